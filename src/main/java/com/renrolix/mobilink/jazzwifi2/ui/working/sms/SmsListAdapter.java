/*
 * Feeds SMS rows to a list view and tracks a multi-select state; each row is a string map in the
 * format SMSActivityOrigin.toMap builds. Selection lives in each row's "selected" value.
 * selectMode decides whether checkboxes show, and selectedCount is kept only by selectSingle,
 * toggleSelect and the resets. isAllSelected, isNoneSelected and isSingleSelected read that count,
 * whereas getSelectedItems reads the maps. setItems, called from the constructor or updateItems,
 * leaves select mode and zeroes the count.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.sms;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmsListAdapter extends BaseAdapter {

    boolean selectMode = false;
    Context context;
    List<Map<String,String>> items;
    int selectedCount = 0;
    /**
     * The list is kept as given, not copied, so selection writes go into the caller's maps.
     */
    public SmsListAdapter(Context context, List<Map<String, String>> items) {
        super();
        this.context = context;
        this.setItems(items);
    }

    static class ViewHolder{
        TextView numberText;
        TextView messageText;
        TextView dateText;
        CheckBox checkBox;

        View statusView;
    }
    public final static void logDebug(String message) {
        Log.v("ADDC",message);
    }

    private void setItems(List<Map<String, String>> items) {
        this.items = items;
        this.selectMode = false;
        this.selectedCount = 0;
    }

    /**
     * Built from the maps, so rows checked by tapping a checkbox are included even though
     * selectedCount did not change.
     */
    public List<Map<String, String>> getSelectedItems() {

        List<Map<String, String>> list = new ArrayList<>();
        for(Map<String,String> item : items) {
            String s = item.get("selected");
            if("true".equals(s)) {
                list.add(item);
            }
        }
        return list;
    }

    public void clearSelection() {

        this.selectMode = false;
        this.selectedCount = 0;
        // Every row is reset and select mode ends, so the checkboxes hide on the next redraw.
        int count = this.items.size();
        for (int i = 0; i < count; i++) {
            Map<String, String> item = this.items.get(i);
            item.put("selected", "false");
        }
        this.notifyDataSetChanged();
    }

    public boolean isAllSelected() {

        // Count-based, so an empty list with a count of 0 reports all selected. Example: 5 rows
        // with all 5 toggled on gives true.
        return (this.selectedCount == items.size());
    }
    public boolean isNoneSelected() {

        return (this.selectedCount == 0);
    }

    public boolean isSingleSelected() {

        return (this.selectedCount == 1);
    }

    public void updateItems(List<Map<String,String>> items) {
        this.setItems(items);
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
        ViewHolder holder;
        View view  = convertView;
        // A new row inflates the layout and caches its views in a ViewHolder tag, and recycled
        // rows reuse them.
        if(convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.smsinbox_list_item, null);
            holder.numberText = (TextView) view.findViewById(R.id.number);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            holder.messageText = (TextView) view.findViewById(R.id.message);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.statusView = view.findViewById(R.id.statusTip);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = items.get(position);
        holder.numberText.setText(map.get("number"));
        holder.messageText.setText(map.get("message"));
        holder.dateText.setText(map.get("date"));
        if(this.selectMode) {
            SMSActivityOrigin.showView(holder.checkBox);
        } else {
            SMSActivityOrigin.goneView(holder.checkBox);
        }
        // The checkbox updates the map only, not selectedCount.
        // Set before setChecked, so a recycled row writes into its own position's map.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    items.get(position).put("selected", "true");
                } else {
                    items.get(position).put("selected", "false");
                }
            }
        });
        // This throws if a row has no "selected" value. toMap always writes "false".
        if(map.get("selected").equals("false")){
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        // add sms state
        String smsState = map.get("sms_state");
        String messageStatus = map.get("message_status");
        logDebug("--------->status="+messageStatus);
        // Hidden first so a recycled row does not keep an earlier tip. It is shown only when
        // message_status is "true" and sms_state is 0 (unread icon) or 1 (unsent icon).
        SMSActivityOrigin.goneView(holder.statusView);
        if ("true".equals(messageStatus)) {
            if ("0".equals(smsState)) {
                holder.statusView.setBackgroundResource(R.drawable.sms_status_unread);
                SMSActivityOrigin.showView(holder.statusView);
            } else if ("1".equals(smsState)) {
                holder.statusView.setBackgroundResource(R.drawable.sms_status_unsent);
                SMSActivityOrigin.showView(holder.statusView);
            }
        }
        return view;
    }
    /**
     * Enters select mode with the count set to 1 and marks only the row at position. Flags already
     * "true" on other rows stay, and a position outside the list marks nothing. Example: position
     * 2 of 5 rows sets row 2 and stops.
     */
    public void selectSingle(int position) {

        this.selectMode = true;
        this.selectedCount = 1;

        int count = this.items.size();

        for (int i = 0; i < count; i++) {
            if (position == i) {
                this.items.get(i).put("selected", "true");
                break;
            }
        }
        this.notifyDataSetChanged();
    }
    /**
     * Outside select mode, or for a row without a "selected" value, nothing changes. Otherwise the
     * flag flips and the count moves by one, for example from 1 to 2 when a second row is turned
     * on.
     */
    public void toggleSelect(int position) {
        if (!this.selectMode) {
            return;
        }

        String selected = this.items.get(position).get("selected");
        if(selected == null) {
            return;
        }

        if (selected.equals("false")) {
            this.items.get(position).put("selected", "true");
            selectedCount++;
        } else {
            this.items.get(position).put("selected", "false");
            selectedCount--;
        }
        this.notifyDataSetChanged();

    }

}
