package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;

import com.dalsanix.screen.videostatus.downloader.Model.CategoryModel;

import java.util.List;

/**
 * The languages grid: a language is a CategoryModel shown in the same row as a category, so the
 * binding is CategoryAdapter's.
 */
public class LanguageAdapter extends CategoryAdapter {

    /**
     * This adds nothing to CategoryAdapter, so any change to category rows changes the language
     * grid too.
     */
    public LanguageAdapter(Context context, List<CategoryModel> list) {
        super(context, list);
    }
}
