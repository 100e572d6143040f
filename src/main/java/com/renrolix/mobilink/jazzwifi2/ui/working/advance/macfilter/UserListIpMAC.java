/*
 * Shows client entries in a ListView whose first row is a fixed header; each later row shows a
 * client's name over its IP and MAC. The adapter reports items.size()+1 rows and maps row n to
 * items at n-1, which is why callers subtract one from a clicked position. setItems swaps the
 * contents in place and notifies the adapter, and onMeasure lets the list take its full content
 * height.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolix.mobilink.jazzwifi2.R;
import java.util.List;

import model.ClientEntry;

import app.util.CommonUtils;
import app.util.ResourceUtils;

public class UserListIpMAC extends ListView {

    public class ClientListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for the header, so an empty list still shows the header.
            return items.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row 0 always returns the same headerContainer instance and never uses a recycled
            // view.
            if (position == 0) {
                return headerContainer;
            }

            // Only a UserHang can be reused; any other recycled view, such as the header, is
            // replaced by a new row.
            if (convertView == null) {
                convertView = new UserHang(getContext());
            } else if (!(convertView instanceof UserHang)) {
                convertView = new UserHang(getContext());
            }

            UserHang userHang = (UserHang) convertView;

            ClientEntry item = items.get(position - 1);

            Context context = convertView.getContext();

            // The "xx" placeholder in each resource string is replaced with the value.
            String macString = context.getResources().getString(R.string.mac_title_with_value).replace("xx", item.mac);
            String ipString = context.getResources().getString(R.string.ip_title_with_value).replace("xx", item.ip);

            userHang.setTitleAndSubtitle(item.name, ipString + "   " + macString);

            return convertView;
        }
    }

    public List<ClientEntry> items;
    ClientListAdapter adapter;
    TextView headerView;
    LinearLayout headerContainer;
    public static String headerText="";

    public UserListIpMAC(Context context, List<ClientEntry> items) {
        super(context);
        // headerText is static, so each new list overwrites it.
        headerText = ResourceUtils.getStringById(context,R.string.status_userinfo);

        CommonUtils.dpToPixels(getContext(),2);
        headerView=new TextView(getContext());
        headerView.setTextSize(13);
        headerView.setText(headerText);
        CommonUtils.applyMatchWidthParams(headerView);
        headerView.setTextColor(Color.WHITE);
        headerView.setBackgroundResource(R.color.smart_blue);
        setBackgroundResource(R.drawable.border_light_red_content_trans);
        int paddingIP=CommonUtils.dpToPixels(getContext(),5);
        setPadding(paddingIP,paddingIP,paddingIP,paddingIP);

        // The header TextView is wrapped in a LinearLayout, which the adapter returns for row 0.
        headerContainer = new LinearLayout(getContext());
        headerContainer.addView(headerView);

        this.items = items;
        setFooterDividersEnabled(true);
        adapter = new ClientListAdapter();
        setAdapter(adapter);
    }

    public  void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the list given to the constructor rather than the reference, so
     * that caller's list changes too. If the same object is passed in, clear() empties it before
     * addAll and the list ends up empty.
     */
    public  void setItems(List<ClientEntry> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Two-line row with a bold 17sp title over a 13sp subtitle.
     */
    public class UserHang extends LinearLayout {

        TextView titleView;

        TextView subtitleView;


        public UserHang(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            titleView.setTextSize(17);
            TextPaint tp = titleView.getPaint();
            tp.setFakeBoldText(true);
            titleView.setTextColor(Color.BLACK);
            addView(titleView);

            subtitleView = new TextView(context);
            subtitleView.setTextSize(13);
            subtitleView.setTextColor(Color.BLACK);
            addView(subtitleView);
        }

        public void setTitleAndSubtitle(String title, String subtitle) {
            titleView.setText(title);
            subtitleView.setText(subtitle);
        }
    }

    // Lets the list grow to its full content height (e.g. inside a scrolling parent)
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
