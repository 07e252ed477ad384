package com.dalsanix.screen.videostatus.downloader.Model;

/**
 * A category or a language, as listed by the category service.
 */
public class CategoryModel {

    /**
     * Gson fills these fields by name from the service's JSON keys.
     */
    private int id;
    private String cat_name;
    private String cat_image;

    public int getId() {
        return id;
    }

    public String getcat_name() {
        return cat_name;
    }

    public String getcat_image() {
        return cat_image;
    }
}
