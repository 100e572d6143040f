/*
 * Holds a single string and shows it as the only row of a RecyclerView, inflated from
 * wifi_disk_d_u_limit_height_item with the text in its tv view. The constructor wraps the text in
 * a one-element list. Nothing here changes that list afterwards, so getItemCount returns 1 and
 * position 0 is the only row bound.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;
import java.util.ArrayList;
import java.util.List;

public class WifiDiskLimitHeightAdapter2 extends RecyclerView.Adapter<WifiDiskLimitHeightAdapter2.ViewHolder>{
    private final List<String> array;

    public WifiDiskLimitHeightAdapter2(String text) {
        array = new ArrayList<>(1);
        array.add(text);
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String text = array.get(position);
        holder.tv.setText(text);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wifi_disk_d_u_limit_height_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds tv once when the holder is created, so onBindViewHolder only sets its text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.tv);
        }
    }

}
