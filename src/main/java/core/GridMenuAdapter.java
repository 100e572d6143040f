/*
 * Builds the cells of the home screen's quick grid, each a vertical LinearLayout with an ImageView
 * on top and a centred TextView under it. The labels and icons arrays are read at the same index.
 * A recycled cell keeps its two children, and getView only resets their image and text, finding
 * them by child index.
 */
package core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CommonUtils;

/**
 * The home screen's quick grid: one cell an entry, its icon above its label.
 */
public class GridMenuAdapter extends BaseAdapter {
    private final String[] labels;
    /**
     * Icon resource ids, parallel to labels; getCount reads only labels, so icons must be at least
     * as long or getView fails for the extra positions.
     */
    private final Integer[] icons;
    private final Context context;

    public GridMenuAdapter(String[] labels, Integer[] icons, Context context) {
        this.labels = labels;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView is assumed to be a cell this adapter built, since only such cells reach
        // it here.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = CommonUtils.dpToPixels(context, 40);
            // The icon is a square sized by CommonUtils.dpToPixels for 40 and is added first, so
            // it is child 0, where getView looks for it.
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            // The label is added second, so it is child 1.
            cell.addView(label);
        }
        ((ImageView) cell.getChildAt(0)).setImageResource(icons[position]);
        ((TextView) cell.getChildAt(1)).setText(labels[position]);
        // The same cell comes back whether it was new or recycled.
        return cell;
    }
}
