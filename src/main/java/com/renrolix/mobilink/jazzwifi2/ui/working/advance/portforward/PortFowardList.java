/*
 * Shows port-forwarding entries as a ListView with a titled header row above them. The constructor
 * builds the header and keeps the caller's item list by reference. It then attaches an adapter
 * that builds one PortwardView per entry. After changing that list, the caller calls refresh() so
 * the adapter redraws. Each row shows the entry's name in bold plus text filled from string
 * templates, or only "-" when every field is blank, and onMeasure lets the list grow to the height
 * of all its rows.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.portforward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import com.renrolix.mobilink.jazzwifi2.R;

import app.util.CommonUtils;

public class PortFowardList extends ListView {

	/**
	 * Holds one entry's four display strings; each starts as "-", which isBlank treats the same as
	 * an empty value.
	 */
	public static class PortForwardItem{
		public String name = "-";
		public String mac = "-";
		public String localPort = "-";
		public String wanPort = "-";
		
		public PortForwardItem(){
			
		}
		
		/**
		 * Arguments map by position: protocol goes into mac, externalPort into localPort and
		 * internalPort into wanPort, and the adapter later shows them under those field names.
		 */
		public PortForwardItem(String name, String protocol,String externalPort,String internalPort){
			this.name = name;
			this.mac = protocol;
			this.localPort = externalPort;
			this.wanPort = internalPort;
		}
		
	}
	
	/**
	 * Stored as the caller's own list object; the adapter reads it on every getCount and getView,
	 * so edits made by the caller appear after refresh().
	 */
	public List<PortForwardItem> items;
	
	PortfowardAdapter adapter;
	
	LinearLayout headerLayout;
	TextView headerView;
	
	public PortFowardList(Context context,List<PortForwardItem> items) {
		super(context);
		
		
		CommonUtils.dpToPixels(getContext(), 2);
		
		// The header text sits inside headerLayout, which is added as a ListView header rather
		// than as an adapter row.
		headerView = new TextView(getContext());
		headerView.setTextSize(13);
		headerView.setText(context.getResources().getString(R.string.wifi_configure_portforward_title));
		
		CommonUtils.applyMatchWidthParams(headerView);
		headerView.setTextColor(Color.WHITE);
		headerView.setBackgroundResource(R.color.wifi_config_section_header_bg_color);
		
		setBackgroundResource(R.drawable.white_border_container);
		int controlPadding = (int) CommonUtils.dpToPixels(getContext(), 5);
		setPadding(controlPadding, controlPadding, controlPadding, controlPadding);
		
		headerLayout = new LinearLayout(getContext());
		headerLayout.addView(headerView);
		
		this.items = items;
		
		
		setFooterDividersEnabled(true);
		
		adapter = new PortfowardAdapter();
		
		// The header is added before setAdapter; ListView then wraps the adapter, so getView still
		// receives position 0 for the first item rather than for the header.
		addHeaderView(headerLayout);
		
		
		setAdapter(adapter);
	
	}

	/**
	 * Treats null, "" and "-" all as blank, so a default-constructed item counts as fully blank.
	 */
	private boolean isBlank(String source){
		return "-".equals(source) || TextUtils.isEmpty(source);
	}
	/**
	 * One row laid out vertically: a bold title line, a line with the protocol text, and a line
	 * with the local and remote port texts side by side.
	 */
	public class PortwardView extends LinearLayout{
		public LinearLayout firstRow;
		
		public LinearLayout secondRow;
		public TextView titleView;
		
		public TextView detailView;
		
		public TextView localPortView;
		public TextView remotePortView;

		public PortwardView(Context context) {
			super(context);
			setPadding(0, 10, 0, 10);
			setOrientation(LinearLayout.VERTICAL);
			
			CommonUtils.dpToPixels(getContext(), 10);
			
			LinearLayout firstLayout = new LinearLayout(context);
			
			
			CommonUtils.applyMatchWidthParams(firstLayout);
			addView(firstLayout);
			
			titleView = new TextView(context);
			titleView.setTextSize(18);
			titleView.setTextColor(ContextCompat.getColor(context, R.color.wifi_config_row_value_color));
			titleView.getPaint().setFakeBoldText(true);
			firstLayout.addView(titleView);
			
			
			this.firstRow= new LinearLayout(context);
			
			CommonUtils.applyMatchWidthParams(firstRow);
			addView(firstRow);
			
			detailView = new TextView(context);
			detailView.setTextSize(12);
			detailView.setTextColor(ContextCompat.getColor(context, R.color.wifi_config_row_value_color));
			firstRow.addView(detailView);
			
			secondRow = new LinearLayout(context);
			CommonUtils.applyMatchWidthParams(secondRow);
			addView(secondRow);
			
			localPortView = new TextView(context);
			localPortView.setTextSize(12);
			localPortView.setTextColor(ContextCompat.getColor(context, R.color.wifi_config_row_value_color));
			
			// labelWidth is static, so only the first PortwardView created in the process measures
			// the sample text with its 12sp paint; later views keep that value.
			if(labelWidth == 0){
				String textString = "Local Port: 65535";
				labelWidth = (int)localPortView.getPaint().measureText(textString);
				
				
			}

			
			secondRow.addView(localPortView);
			
			remotePortView = new TextView(context);
			remotePortView.setTextSize(12);
			remotePortView.setPadding(CommonUtils.dpToPixels(getContext(), 10), 0, 0, 0);
			remotePortView.setTextColor(Color.BLACK);
			
			secondRow.addView(remotePortView);
			
		}
		
		
	}

	/**
	 * Must be called after items changes so the adapter re-reads its size and rebinds the visible
	 * rows.
	 */
	public void refresh(){
		adapter.notifyDataSetChanged();
	}
	
	public class PortfowardAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// A recycled view is reused only when it is a PortwardView; anything else is replaced
			// with a new one.
			if(view == null){
				view = new PortwardView(getContext());
			}else if(!(view instanceof PortwardView)){
				view = new PortwardView(getContext());
			}
			
			PortForwardItem item = items.get(position);
			PortwardView portView = (PortwardView) view;
			// Example: an item from the no-arg constructor has all four fields "-", so the row
			// shows just "-" with both detail lines hidden; if only name is "Web", the title is
			// "Web" and the templates are filled with "-" for the other fields.
			if(isBlank(item.name) && isBlank(item.localPort) && isBlank(item.mac) && isBlank(item.wanPort)){
				portView.titleView.setText("-");
				
				portView.firstRow.setVisibility(View.GONE);
				portView.secondRow.setVisibility(View.GONE);
			}else{
				portView.titleView.setText(item.name );
				
				portView.firstRow.setVisibility(View.VISIBLE);
				portView.secondRow.setVisibility(View.VISIBLE);
				
				// Each template's "XX" is replaced with the field. The local-port label shows
				// localPort and the remote-port label shows wanPort.
				String localPort = portView.getContext().getString(R.string.wifi_configure_portforward_local_port).replace("XX", item.localPort);
				String detailText = portView.getContext().getString(R.string.wifi_configure_portforward_protocol).replace("XX", item.mac);
				String remotePort = portView.getContext().getString(R.string.wifi_configure_portforward_remote_port).replace("XX", item.wanPort);
				portView.detailView.setText(detailText);
				portView.localPortView.setText(localPort);
				portView.remotePortView.setText(remotePort);
			}
			return view;
		}
		
	}
	
	static int labelWidth;

	// Measure with an unbounded height so that every row is laid out
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to be
		// the largest that fits; with AT_MOST, ListView adds up the heights of all rows instead of
		// sizing to one, so the list takes its full height inside a scrolling parent.
		int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);
	}

}
