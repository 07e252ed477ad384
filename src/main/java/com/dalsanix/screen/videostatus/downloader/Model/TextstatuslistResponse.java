package com.dalsanix.screen.videostatus.downloader.Model;

import java.util.ArrayList;

/**
 * A page of text statuses. nextPageToken is null on the last page.
 */
public class TextstatuslistResponse {

    /**
     * success arrives as a string, not a boolean. items is null when absent.
     */
    public String success;
    public String nextPageToken;
    public ArrayList<TextStutusModel> items;
}
