package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;

import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.List;

/**
 * Downloaded landscape videos: the same rows as the favourites, with a Delete button.
 */
public class VideolistAdapter_Download_Landscape extends VideolistAdapter_Fvrt_Landscape {

    /**
     * This passes the favourites row layout explicitly; the three-argument super constructor would
     * choose the same one.
     */
    public VideolistAdapter_Download_Landscape(Context context, List<VideoModel> list, DAListener listener) {
        super(context, list, listener, R.layout.item_video_saved_landscape);
    }
}
