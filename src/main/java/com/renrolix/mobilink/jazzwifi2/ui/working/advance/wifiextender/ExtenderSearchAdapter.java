/*
 * Adapts a list of ExtenderResult rows for a RecyclerView. The constructor copies the given rows
 * into the adapter's own list, onCreateViewHolder inflates one item layout whose five TextViews
 * the ViewHolder looks up once, and onBindViewHolder fills those views and attaches a click
 * handler. Clicks are forwarded to whatever OnItemClickListener has been registered through
 * setOnItemClickListener.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.List;

public class ExtenderSearchAdapter extends RecyclerView.Adapter<ExtenderSearchAdapter.ViewHolder> {
    private List<ExtenderResult> items;
    private OnItemClickListener itemClickListener;

    public ExtenderSearchAdapter(List<ExtenderResult> items) {
        // The field has no initializer, so it is still null here and a fresh list is always
        // created; the rows are copied, so adding to or removing from the caller's list later does
        // not change what the adapter shows, and a null argument gives an empty adapter.
        if (this.items == null)
            this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ExtenderResult result = items.get(position);
        // The handler reads itemClickListener when the click happens, so a listener set after
        // binding still receives clicks, and the captured result makes a click on row 2 report the
        // item at index 2 as bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(result);
            }
        });

        // Shows the zero-based adapter position, so the first row displays "0".
        holder.positionView.setText(String.valueOf(position));
        holder.titleView.setText(result.title);
        holder.subtitleView.setText(result.subtitle);
        holder.detailView.setText(result.detail);

        holder.extraView.setText(result.extra);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_extender_search_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passing null is allowed; clicks are then ignored.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ExtenderResult result);
    }

    public static class ExtenderResult {
        public String title, subtitle, extra, detail;
        /**
         * Not read by this adapter.
         */
        public boolean selected;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView positionView;
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
        TextView extraView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            positionView = itemView.findViewById(R.id.position);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            detailView = itemView.findViewById(R.id.detail);
            extraView = itemView.findViewById(R.id.extra);
        }
    }
}
