/*
 * Feeds a spinner from its own copy of a string list. The constructor and setItems copy the given
 * items, so later changes to the caller's list don't show until setItems is called again. getView
 * and getDropDownView both draw through createText, which reuses a TextView when Android hands one
 * back and styles only new ones. getView also remembers the spinner it draws into, and
 * getSelectedValue asks that spinner for the selected position.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter that shows plain text items at a given size in sp.
 */
public class ListSpinnerAdapter extends BaseAdapter {

    /**
     * This is the adapter's own copy; setItems refills it in place, and the shown code never swaps
     * it for another list.
     */
    List<String> items = new ArrayList<>();
    int textSize;
    Context context;
    /**
     * The spinner this adapter draws its selected item for; getSelectedValue reads its selection.
     */
    AdapterView<?> spinner;

    public ListSpinnerAdapter(List<String> items, int textSize, Context context) {
        this.items.addAll(items);
        this.textSize = textSize;
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<String> items, Context context) {
        this.context = context;
        setItems(items);
    }

    /**
     * Text of the spinner's selected item; the first item until the spinner has drawn one.
     */
    public String getSelectedValue() {
        // With an empty item list this throws IndexOutOfBoundsException, so callers need at least
        // one item.
        int position = spinner == null ? 0 : spinner.getSelectedItemPosition();
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only getView records the parent, so getSelectedValue reads the spinner whose closed view
        // this adapter drew.
        if (viewGroup instanceof AdapterView) {
            spinner = (AdapterView<?>) viewGroup;
        }
        return createText(position, view);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return createText(position, view);
    }

    private TextView createText(int position, View view) {
        TextView textView;
        // A recycled view already carries the padding, color and size, so only its text is set.
        if (view instanceof TextView) {
            textView = (TextView) view;
        } else {
            textView = new TextView(context);
            int padding = CommonUtils.dpToPixels(context, 8);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(textSize);
        }
        textView.setText(items.get(position));
        return textView;
    }
}
