package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;

import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.List;

/**
 * Downloaded (and favourite) portrait videos as grid cells with a Delete button.
 */
public class VideolistAdapter_Download_Portrait extends VideolistAdapter_Fvrt_Landscape {

    /**
     * Only the inflated layout differs, so the grid cell must carry the same row ids as the
     * landscape row.
     */
    public VideolistAdapter_Download_Portrait(Context context, List<VideoModel> list, DAListener listener) {
        super(context, list, listener, R.layout.item_video_saved_portrait);
    }
}
