package com.dalsanix.screen.videostatus.downloader.Model;

import java.util.ArrayList;

/**
 * The text status category names of one language.
 */
public class TextstatusCategoryResponse {

    /**
     * This is null, not an empty list, when the response has no items key.
     */
    public ArrayList<String> items;
}
