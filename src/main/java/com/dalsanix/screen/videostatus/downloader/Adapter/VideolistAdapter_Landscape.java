/*
 * Feeds a RecyclerView from a shared list of feed videos. Type 1 rows get an ad holder, and the
 * rest get a video holder inflated from the layout given at construction. Binding fills the title
 * and the uploader's name and starts two Glide loads: a center-cropped thumbnail and a
 * circle-cropped uploader picture. Any exception while binding is printed, and the row stays as
 * far as it got. Taps on the row go to onItemClick, and taps on the uploader's picture or name go
 * to onUserClick, each with the row's adapter position read at tap time.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.List;

/**
 * Binds each VideoModel of a landscape feed to a row showing its thumbnail, title and uploader;
 * rows with view type 1 are ad rows. The list is held by reference, not copied.
 */
public class VideolistAdapter_Landscape extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DAListener {
        /** A tap on the video. */
        void onItemClick(VideoModel model, int position);

        /** A tap on the uploader's picture or name. */
        void onUserClick(VideoModel model, int position);
    }

    private Context context;
    private List<VideoModel> Video_ListArray;
    private DAListener listener;
    /**
     * Resource ID for video rows. Any layout passed in needs row_user_pic and row_user_name,
     * because the holder sets click listeners on both and a missing one throws while the holder is
     * built.
     */
    private int layout;

    public VideolistAdapter_Landscape(Context context, List<VideoModel> list, DAListener listener) {
        this(context, list, listener, R.layout.item_video_landscape);
    }

    /**
     * The portrait feed binds the same rows into its own grid cell layout.
     */
    protected VideolistAdapter_Landscape(Context context, List<VideoModel> list, DAListener listener, int layout) {
        this.context = context;
        this.Video_ListArray = list;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public int getItemViewType(int position) {
        // A VideoModel parsed from the feed keeps viewtype 0 unless its JSON carries one. The
        // wrapper sets 1 on the ad rows it makes.
        return Video_ListArray.get(position).getViewtype();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return AdViewHolder.create(parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new VideolistAdapter_Landscape.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (!(viewHolder instanceof VideolistAdapter_Landscape.ViewHolder)) {
            return;
        }
        VideolistAdapter_Landscape.ViewHolder holder = (VideolistAdapter_Landscape.ViewHolder) viewHolder;
        try {

            VideoModel videoModel = Video_ListArray.get(position);

            holder.title.setText(videoModel.getVid_name());
            // Joined with one space: firstname A and lastname B show as A B, and a null part shows
            // as the word null.
            holder.user_name.setText(videoModel.getFirstname() + " " + videoModel.getLastname());

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_category)
                    .error(R.drawable.placeholder_category);
            Glide.with(context).load(videoModel.getVid_thumb()).apply(requestOptions).into(holder.thumb);

            RequestOptions userOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder);
            // circleCrop draws the uploader's picture round, and the person placeholder shows
            // while it loads or if it fails.
            Glide.with(context).load(videoModel.getPic()).apply(userOptions).into(holder.user_pic);

        } catch (Exception e) {
            // The catch covers the lookup and every view update, so one bad model cannot stop the
            // list from scrolling. A recycled row keeps whatever the earlier bind left in views
            // this one did not reach.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Video_ListArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb, user_pic;
        private TextView title, user_name;

        ViewHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.row_thumb);
            title = itemView.findViewById(R.id.row_title);
            user_pic = itemView.findViewById(R.id.row_user_pic);
            user_name = itemView.findViewById(R.id.row_user_name);

            // The position is read at tap time, so it is the row's current place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(Video_ListArray.get(position), position);
                    }
                }
            });

            // One listener serves both views, so a tap on either one reports the same callback.
            View.OnClickListener userClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onUserClick(Video_ListArray.get(position), position);
                    }
                }
            };
            user_pic.setOnClickListener(userClick);
            user_name.setOnClickListener(userClick);
        }
    }
}
