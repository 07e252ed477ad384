package com.dalsanix.screen.videostatus.downloader.Model;

import java.util.ArrayList;

/**
 * A page of videos. nextPageToken is null on the last page.
 */
public class VideoResponse {

    /**
     * items is null when absent, and listAdWrapper then adds nothing.
     */
    public String success;
    public String nextPageToken;
    public ArrayList<VideoModel> items;
}
