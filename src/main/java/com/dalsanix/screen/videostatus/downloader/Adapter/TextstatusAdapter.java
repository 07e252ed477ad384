/*
 * Feeds a RecyclerView from a shared list of text statuses and picks each row's holder by the
 * model's view type: 1 gets an ad row, and any other value gets a text card. Only text cards are
 * bound, because an ad row fills itself. When tapped, each card's three buttons look up the row's
 * current adapter position and pass its model to the DAListener. Save first draws the text view
 * into a new bitmap. Rows of type 1 come from Utils.listAdWrapper_textstatus. The adapter never
 * notifies itself, so whoever changes the list must call its notify methods.
 */
package com.dalsanix.screen.videostatus.downloader.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.Model.TextStutusModel;
import com.dalsanix.screen.videostatus.downloader.R;

import java.util.ArrayList;

/**
 * Binds each TextStutusModel to a card showing its text with Copy, Share and Save buttons; rows
 * with view type 1 are ad rows. The list is held by reference, not copied.
 */
public class TextstatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DAListener {
        void onCopyClick(TextStutusModel model, int position);

        void onShareClick(TextStutusModel model, int position);

        /** The bitmap is the status panel of the card as it is drawn on screen. */
        void onSaveClick(TextStutusModel model, int position, Bitmap bitmap);
    }

    private Context context;
    /**
     * This is the same list object the caller passes in. The caller's additions and removals
     * appear here, but only after the caller notifies the adapter.
     */
    private ArrayList<TextStutusModel> Status_ListArray;
    private DAListener listener;

    public TextstatusAdapter(Context context, ArrayList<TextStutusModel> list, DAListener listener) {
        this.context = context;
        this.Status_ListArray = list;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's viewtype decides the holder. A parsed status that carries no viewtype keeps
        // the int default 0 and becomes a text card.
        return Status_ListArray.get(position).getViewtype();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return AdViewHolder.create(parent);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textstatus, parent, false);
        return new TextstatusAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Ad rows are skipped, because their holder requested its ad when it was created.
        if (viewHolder instanceof TextstatusAdapter.ViewHolder) {
            ((TextstatusAdapter.ViewHolder) viewHolder).text.setText(Status_ListArray.get(position).getText());
        }
    }

    @Override
    public int getItemCount() {
        return Status_ListArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private Button copy, share, save;

        ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.status_text);
            copy = itemView.findViewById(R.id.status_copy);
            share = itemView.findViewById(R.id.status_share);
            save = itemView.findViewById(R.id.status_save);

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION appears while the row is being removed or the list is waiting
                    // for a layout pass. The guard keeps -1 out of get().
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onCopyClick(Status_ListArray.get(position), position);
                    }
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onShareClick(Status_ListArray.get(position), position);
                    }
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The status panel has a solid background, so the saved image has no
                        // transparent (in a JPEG, black) parts.
                        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // draw renders the text view into the new bitmap at its on-screen size.
                        // Each tap makes a fresh bitmap, which is then handed to onSaveClick.
                        text.draw(canvas);
                        listener.onSaveClick(Status_ListArray.get(position), position, bitmap);
                    }
                }
            });
        }
    }
}
