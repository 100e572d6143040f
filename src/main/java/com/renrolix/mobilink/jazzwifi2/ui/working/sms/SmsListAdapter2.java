/*
 * Backs an SMS list view with a list of string maps, each holding keys such as date, message,
 * sms_state, message_status and selected. Sent items (sms_state "1") are drawn right-aligned and
 * inbox items ("0") left-aligned, each in a column a third of the screen wide. In selection mode
 * every row shows a checkbox. startSelection enters the mode, toggleSelection and the checkboxes
 * flip the "selected" flags, and clearSelection leaves it. selectionState counts the selected
 * items next to those flags and is kept in step by the selection methods and the checkbox
 * listener.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("RtlHardcoded")
public class SmsListAdapter2 extends BaseAdapter {

    Context context;
    List<Map<String, String>> items;
    boolean selectionMode;
    /**
     * Number of items whose "selected" flag is on; the is*Selected checks read only this count,
     * never the flags.
     */
    int selectionState;
    /**
     * One third of the screen width, rounded: 1080 px gives 360.33 + 0.5, which the cast cuts to
     * 360.
     */
    int columnWidth;


    public SmsListAdapter2(Context context, List<Map<String, String>> items) {
        super();
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        columnWidth= (int) ((double) dm.widthPixels / 3 + 0.5f);

        resetItems(items);
    }

    /**
     * Leaves selection mode with a zero count but does not touch the items' "selected" flags.
     */
    private void resetItems(List<Map<String, String>> items) {
        this.items = items;
        selectionMode = false;
        selectionState = 0;
    }

    private void applyColumnLayout(View view, int gravity) {
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity=gravity;
        params.width=columnWidth;
        view.setLayoutParams(params);
    }

    /**
     * Returns the message of the one selected item; with zero or several selected it returns null
     * at once.
     */
    public String getSelectedMessage() {
        if (!isSingleSelected())
            return null;

        for (Map<String, String> item : items)
            if ("true".equals(item.get("selected")))
                return item.get("message");

        return null;
    }

    public List<Map<String, String>> getSelectedItems() {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> item : items)
            if ("true".equals(item.get("selected")))
                result.add(item);
        return result;
    }

    /**
     * Writes "false" into every item, not just the selected ones, so the flags and the zero count
     * agree afterwards.
     */
    public void clearSelection() {
        if (!selectionMode)
            return;
        selectionMode = false;
        selectionState = 0;
        for (int i = 0, count = items.size(); i < count; ++i)
            items.get(i).put("selected", "false");
        notifyDataSetChanged();
    }

    /**
     * With an empty list and nothing selected, both this and isNoneSelected return true.
     */
    public boolean isAllSelected() {
        return selectionState == items.size();
    }

    public boolean isNoneSelected() {
        return selectionState == 0;
    }

    public boolean isSingleSelected() {
        return selectionState == 1;
    }

    public void updateItems(List<Map<String, String>> items) {
        resetItems(items);
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // Inflates a new row only when no recycled one is given; the holder stored as the tag
        // saves the child lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sms_item, null);

            holder.dateText = (TextView) view.findViewById(R.id.date_text_view);
            holder.stateText = (TextView) view.findViewById(R.id.state_text_view);
            holder.unreadDot = view.findViewById(R.id.unread_dot);
            holder.container = view.findViewById(R.id.content_description_container);
            holder.messageText = (TextView) view.findViewById(R.id.message_text_view);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Map<String, String> item = items.get(position);
        holder.dateText.setText(item.get("date"));
        holder.messageText.setText(item.get("message"));

        String state = item.get("sms_state");
        String status = item.get("message_status");
        // Only states "1" and "0" restyle the row; any other value keeps the alignment and dot
        // left by the row's previous use.
        if ("1".equals(state)) {
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.stateText.getLayoutParams();
            params.gravity=Gravity.RIGHT;
            holder.stateText.setLayoutParams(params);
            holder.stateText.setText(context.getString(R.string.sent));
            // The dot shows while message_status is "true"; markMessageRead clears that flag for
            // inbox items.
            if ("true".equals(status)) {
                holder.unreadDot.setBackgroundResource(R.drawable.sent_sms);
                SMSActivityOrigin.showView(holder.unreadDot);
            } else {
                SMSActivityOrigin.goneView(holder.unreadDot);
            }
            applyColumnLayout(holder.container, Gravity.RIGHT);
        } else if ("0".equals(state)) {
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.stateText.getLayoutParams();
            params.gravity=Gravity.LEFT;
            holder.stateText.setLayoutParams(params);
            holder.stateText.setText(context.getString(R.string.inbox));
            if ("true".equals(status)) {
                holder.unreadDot.setBackgroundResource(R.drawable.received_sms);
                SMSActivityOrigin.showView(holder.unreadDot);
            } else {
                SMSActivityOrigin.goneView(holder.unreadDot);
            }
            applyColumnLayout(holder.container, Gravity.LEFT);
        }

        if (selectionMode) {
            SMSActivityOrigin.showView(holder.checkBox);
        } else {
            SMSActivityOrigin.goneView(holder.checkBox);
        }

        // The listener is set before setChecked below so the recycled checkbox no longer reports
        // to the row it showed before. When setChecked changes the box, this listener fires for
        // the current position, and the wasChecked test keeps the count from moving twice: an item
        // already "true" being checked again leaves selectionState as it was. A missing flag
        // counts as checked here.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                boolean wasChecked = !"false".equals(items.get(position).get("selected"));
                if (isChecked) {
                    if (!wasChecked)
                        ++selectionState;
                    items.get(position).put("selected", "true");
                } else {
                    if (wasChecked)
                        --selectionState;
                    items.get(position).put("selected", "false");
                }
            }
        });
        // Expects each item to carry a "selected" value.
        if (item.get("selected").equals("false")) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        return view;
    }

    /**
     * Only inbox items lose their unread mark; for any position below the size the list is
     * redrawn, even when nothing changed.
     */
    public void markMessageRead(int position) {
        if(position < items.size()) {
            Map<String, String> item = items.get(position);
            if("0".equals(item.get("sms_state"))){
                item.put("message_status", "false");
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while already selecting. Sets the count to 1 and marks only the item at pos; the
     * other items' flags are not reset here.
     */
    public void startSelection(int pos) {
        if (selectionMode)
            return;
        selectionMode = true;
        selectionState = 1;
        for (int i = 0, count = items.size(); i < count; ++i)
            if (pos == i) {
                items.get(i).put("selected", "true");
                break;
            }
        notifyDataSetChanged();

    }

    /**
     * Ignored outside selection mode and for items with no "selected" flag. Turning "false" into
     * "true" adds one to the count; any other value becomes "false" and takes one off.
     */
    public void toggleSelection(int pos) {
        if (!selectionMode)
            return;

        String flag = items.get(pos).get("selected");
        if (flag == null)
            return;

        if (flag.equals("false")) {
            items.get(pos).put("selected", "true");
            ++selectionState;
        } else {
            items.get(pos).put("selected", "false");
            --selectionState;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView dateText;
        TextView stateText;
        View unreadDot;
        View container;
        TextView messageText;
        CheckBox checkBox;
    }
}
