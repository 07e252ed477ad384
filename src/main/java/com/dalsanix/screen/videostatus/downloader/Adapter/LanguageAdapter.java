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

/**
 * Binds each language (a CategoryModel) to a row showing its name and image, the same row as a
 * category's; the list is held by reference, not copied.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private Context context;
    private List<CategoryModel> Language_ListArray;

    public LanguageAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.Language_ListArray = list;
    }

    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_category_item, parent, false);
        return new LanguageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageAdapter.ViewHolder holder, final int position) {
        try {

            CategoryModel languageModel = Language_ListArray.get(position);

            holder.name.setText(languageModel.getcat_name());

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_category)
                    .error(R.drawable.placeholder_category);

            Glide.with(context).load(languageModel.getcat_image()).apply(requestOptions).into(holder.image);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Language_ListArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView image;

        ViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name_category);
            image = (ImageView) itemView.findViewById(R.id.image_category);
        }
    }
}
