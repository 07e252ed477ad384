package com.dalsanix.screen.videostatus.downloader.Model;

import java.util.ArrayList;

/**
 * The categories and languages lists.
 */
public class CategoryResponse {

    /**
     * Gson leaves either list null when the response lacks its key.
     */
    public ArrayList<CategoryModel> category;
    public ArrayList<CategoryModel> language;
}
