/*
 * Lists plain strings as tappable rows, builds each row in code rather than from a layout file,
 * and reports taps as a position to one registered listener. The adapter itself is every row's
 * click listener: onBindViewHolder stores the position as the row's tag, and onClick reads it
 * back. The text view's id is generated once per adapter and shared by row creation and the view
 * holder lookup.
 */
package com.renrolix.mobilink.jazzwifi2.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.List;

import app.util.CommonUtils;

public class FunctionsAdapter extends RecyclerView.Adapter<FunctionsAdapter.ViewHolder> implements View.OnClickListener {

    private List<String> items;
    private OnItemClickListener listener = null;
    /**
     * Generated once per adapter, so every row built here uses the same id and ViewHolder can find
     * the text view with findViewById.
     */
    private int textViewId = View.generateViewId();

    public FunctionsAdapter(List<String> items) {
        this.items = items;
    }

    /**
     * Row layout: a vertical container with 20 dp top padding, a 16 sp label inset 20 dp from the
     * start, then a 1 dp divider with the same inset placed 20 dp below the label.
     */
    private LinearLayout createItemView(Context context, int textViewId) {
        int margin = CommonUtils.dpToPixels(context, 20.0f);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setPadding(0, margin, 0, 0);
        AppCompatTextView textView = new AppCompatTextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMarginStart(margin);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(16);
        textView.setTextColor(context.getColor(R.color.black));
        textView.setId(textViewId);
        // Fake bold thickens the stroke of the current typeface rather than switching to a bold
        // font.
        textView.getPaint().setFakeBoldText(true);
        View divider = new View(context);
        divider.setBackgroundResource(R.color.divider_line);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPixels(context, 1.0f));
        separatorParams.setMarginStart(margin);
        separatorParams.topMargin = margin;
        divider.setLayoutParams(separatorParams);
        linearLayout.addView(textView);
        linearLayout.addView(divider);
        return linearLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionsAdapter.ViewHolder holder, int position) {
        // The tag is set again on every bind because recycled rows move to new positions, and
        // onClick relies on it being current.
        holder.itemView.setTag(position);
        String settingItem = items.get(position);
        holder.textView.setText(settingItem);
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public FunctionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout view = createItemView(parent.getContext(), textViewId);
        return new ViewHolder(view, textViewId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while no listener is set; otherwise the position is unboxed from the
        // tag stored at bind time.
        if (listener != null) {
            int position = (int) view.getTag();
            listener.onItemClick(view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView, @IdRes int textViewId) {
            super(itemView);
            textView = itemView.findViewById(textViewId);
        }
    }

}
