/*
 * Feeds a ListView with text-only rows built in code, each row a LinearLayout holding one
 * TextView. Labels and alignment flags are kept in two parallel structures keyed by position and
 * are filled from OptionItem values by addItem or setItems. getView reads both for the same
 * position to set the text, gravity and colour. Both mutators invalidate the data set so the list
 * rebuilds its rows.
 */
package ussd.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ViewTextScaler;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionListAdapter extends BaseAdapter {

    Context context;
    /**
     * Row labels in display order; its size is the adapter's count.
     */
    List<String> labels;
    /**
     * Right-alignment flag per row position, kept in step with labels.
     */
    Map<Integer, Boolean> alignments;

    public OptionListAdapter(Context context) {
        this.context = context;
        alignments = new HashMap<>();
        labels = new ArrayList<>();
    }

    public void addItem(OptionItem optionItem) {
        // The key is taken from getCount() before the label is appended, so the flag lands on the
        // index the label is about to get; with 3 labels it goes under 3.
        alignments.put(getCount(), optionItem.rightAligned);
        labels.add(optionItem.text);
        notifyDataSetInvalidated();
    }

    /**
     * Replaces all rows; a null list leaves the adapter empty.
     */
    public void setItems(List<OptionItem> optionItems) {
        labels.clear();
        alignments.clear();
        if(optionItems != null) {
            for(int i = 0; i < optionItems.size(); i++) {
                OptionItem optionItem = optionItems.get(i);
                labels.add(optionItem.text);
                alignments.put(i, optionItem.rightAligned);
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        TextView textView;
        // A recycled row carries its TextView in the tag, so rows are only built here when none is
        // passed in.
        if (view == null) {
            // New view
            LinearLayout row = new LinearLayout(context);
            view = row;
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Add a TextView to the row
            textView = new TextView(context);

            // Text size from the dimension resource, converted from pixels
            float textSizeValue = context.getResources().getDimension(R.dimen.microsurvey_option_text);
            // TextView.setTextSize(float) reads its argument as sp, so the pixel dimension is
            // turned back into sp to keep the text from being scaled twice.
            textSizeValue = ViewTextScaler.pxToSpLogged(context, textSizeValue);
            textView.setTextSize(textSizeValue);

            // LayoutParams for the TextView
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.addView(textView, textParams);

            // Stores the TextView so the reuse branch below can reach it without a view lookup.
            view.setTag(textView);
        } else {
            // Reuse the view
            textView = (TextView) view.getTag();
        }

        if(textView != null) {
            // Null when no flag was stored for this position, which is handled the same as
            // right-aligned.
            Boolean alignment = alignments.get(position);

            // True or missing flags give end gravity in the primary dark colour; only an explicit
            // false gives start gravity in orange.
            int gravity = Gravity.END;
            if(alignment != null && !alignment)
                gravity = Gravity.START;


            int colorRes = R.color.primary_dark;
            if(alignment != null && !alignment)
                colorRes = R.color.orange;

            textView.setTextColor(context.getColor(colorRes));

            textView.setGravity(gravity);
            textView.setText(labels.get(position));
        }

        return view;
    }

}
