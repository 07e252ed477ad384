/*
 * Shows category entries in a RecyclerView, one row per CategoryModel with its name and an image
 * loaded through Glide. onCreateViewHolder inflates a row and ViewHolder looks up its two views
 * once, and onBindViewHolder fills them from the list entry at that position. The constructor
 * stores the caller's list itself, so getItemCount and each bind read that same list.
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
import com.dalsanix.screen.videostatus.downloader.Model.CategoryModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context context;
    private List<CategoryModel> Category_ListArray;

    public CategoryAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.Category_ListArray = list;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout size parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_category_item, parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryAdapter.ViewHolder holder, final int position) {
        // An exception while binding is only printed, so the row keeps whatever it showed before.
        try {

            CategoryModel categoryModel = Category_ListArray.get(position);

            holder.name.setText(categoryModel.getcat_name());

            // The placeholder shows while loading and also replaces a failed load; centerCrop
            // fills the ImageView and trims the overflow.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_category)
                    .error(R.drawable.placeholder_category);

            Glide.with(context).load(categoryModel.getcat_image()).apply(requestOptions).into(holder.image);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return Category_ListArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private ImageView image;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name_category);
            image = itemView.findViewById(R.id.image_category);

        }
    }
}
