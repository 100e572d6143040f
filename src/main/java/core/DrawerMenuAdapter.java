/*
 * Feeds the side drawer's list one row per string in items, each row a white, padded TextView
 * showing that string. Rows the list recycles are reused as they are, and only their text is set
 * again for the new position.
 */
package core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.CommonUtils;

/**
 * The side drawer's rows, one a menu name.
 */
public class DrawerMenuAdapter extends BaseAdapter {
    private final Activity activity;
    private final String[] items;

    public DrawerMenuAdapter(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id stays tied to an item only while the items array
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast only holds because this adapter never builds anything but TextViews, so any
        // recycled row is one of its own.
        TextView row = (TextView) convertView;
        // Padding and colour are set only when a row is first built; a recycled row already
        // carries them.
        if (row == null) {
            row = new TextView(activity);
            // The same pixel amount from CommonUtils.dpToPixels for 16 goes on all four sides.
            int pad = CommonUtils.dpToPixels(activity, 16);
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(Color.WHITE);
        }
        row.setText(items[position]);
        return row;
    }
}
