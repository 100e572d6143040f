package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the transfer list. Items are DUItem entries that show a name, a size text and a
 * progress label.
 */
public class DUDialogAdapter extends RecyclerView.Adapter<DUDialogAdapter.ViewHolder> {

    private final List<DUItem> array;

    /**
     * Initialize the dataset of the Adapter
     */
    public DUDialogAdapter(List<DUItem> objects) {
        // Copies the caller's list, so later changes to it do not reach the adapter. A null list
        // gives an empty adapter.
        if (null != objects) {
            array = new ArrayList<>(objects);
        } else {
            array = new ArrayList<>();
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return array.size();
    }

    /**
     * pos must be an existing index, or set() throws.
     */
    public void update(int pos, DUItem object) {
        array.set(pos, object);
        notifyItemChanged(pos);
    }

    public void updateLast(DUItem object) {
        if (null == object) return;

        int lastPos = array.size() - 1;
        // Only the last row is matched, by name. A repeated name replaces that row's two transfer
        // counters. Any other name, or an empty list, appends a new row. The row's size text is
        // not changed here.
        if (-1 < lastPos && object.getName().equals(array.get(lastPos).name)) {
            DUItem last = array.get(lastPos);
            last.totalToTransfer = object.totalToTransfer;
            last.totalTransferredSoFar = object.totalTransferredSoFar;
            notifyItemChanged(lastPos);
        } else {
            array.add(object);
            notifyItemInserted(array.size() - 1);
        }
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        DUItem item = array.get(position);

        holder.tvName.setText(item.name);

        holder.tvSize.setText(item.fileSizeDownload);

        // A totalToTransfer of -1 marks an unknown total, so no percentage is computed.
        if (-1L == item.totalToTransfer) {
            holder.tvPercent.setText(holder.itemView.getContext().getResources().getString(R.string.d_u_uni));
        } else {
            int percent = item.getPercent();
            // Exactly 100 shows the completion text instead of "100%".
            String text = (100 == percent)
                    ? holder.itemView.getContext().getResources().getString(R.string.d_u_complete)
                    : percent + "%";
            holder.tvPercent.setText(text);
        }

    }

    /**
     * Create a new View (invoked by the layout manager)
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_du_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvSize;
        TextView tvPercent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvPercent = itemView.findViewById(R.id.tv_percent);
        }
    }
}
