package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;

import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.List;

/**
 * The portrait feed's grid cells: thumbnail, title and uploader, as in the landscape feed;
 * getItemViewType (0 a video, 1 an ad row) feeds the screens' span lookups.
 */
public class VideolistAdapter_Portrait extends VideolistAdapter_Landscape {

    /**
     * Only the layout differs, and it needs the same row ids as the landscape row, uploader views
     * included.
     */
    public VideolistAdapter_Portrait(Context context, List<VideoModel> list, DAListener listener) {
        super(context, list, listener, R.layout.item_video_portrait);
    }
}
