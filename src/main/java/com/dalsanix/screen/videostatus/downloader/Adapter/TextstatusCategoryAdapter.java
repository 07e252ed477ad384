/*
 * Shows a row of category names and keeps the chosen index in selected, starting at 0. A tap moves
 * selected to the tapped row and rebinds the old and new rows so that only one shows as selected.
 * It then reports the whole list and the index to the listener. Binding reads selected, so
 * selected must be updated before the notify calls.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.R;

import java.util.ArrayList;

/**
 * Binds each text status category name to a chip in a horizontal row. The chosen chip is marked;
 * the first one is chosen at start. The list is held by reference, not copied.
 */
public class TextstatusCategoryAdapter extends RecyclerView.Adapter<TextstatusCategoryAdapter.ViewHolder> {

    public interface Click_ItemListener {
        void onItemClick(ArrayList<String> list, int itemIndex);
    }

    private Context context;
    private ArrayList<String> Category_ListArray;
    private Click_ItemListener listener;
    private int selected = 0;

    public TextstatusCategoryAdapter(Context context, ArrayList<String> list, Click_ItemListener listener) {
        this.context = context;
        this.Category_ListArray = list;
        this.listener = listener;
    }

    @Override
    public TextstatusCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textstatus_category, parent, false);
        return new TextstatusCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextstatusCategoryAdapter.ViewHolder holder, final int position) {
        holder.name.setText(Category_ListArray.get(position));
        // setSelected sets the view's selected state. Only the row whose position equals selected
        // gets true.
        holder.name.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return Category_ListArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.chip_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // For example, with selected at 0 and a tap on row 3, rows 0 and 3 rebind:
                        // row 0 clears its selected state and row 3 sets it. A tap on the already
                        // selected row notifies it twice and changes nothing.
                        int previous = selected;
                        selected = position;
                        notifyItemChanged(previous);
                        notifyItemChanged(selected);
                        listener.onItemClick(Category_ListArray, position);
                    }
                }
            });
        }
    }
}
