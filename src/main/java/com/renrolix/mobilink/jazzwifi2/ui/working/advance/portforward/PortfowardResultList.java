/*
 * Lists port-forwarding entries whose fields are all filled in, each as a bold name over one line
 * built from a result template. refresh() filters the shared source list into a private results
 * list and notifies the adapter, which reads only results. The keyword field is read when each row
 * is bound, so after changing it a refresh() is needed for visible rows to show it. The item type
 * and the blank rule match PortFowardList.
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

import java.util.ArrayList;
import java.util.List;

import com.renrolix.mobilink.jazzwifi2.R;

import app.util.CommonUtils;

/**
 * Shows only complete entries from source. Each row is the result template filled with keyword and
 * the entry's wanPort. The list stays empty until refresh() is first called.
 */
public class PortfowardResultList extends ListView {

	/**
	 * Same list object the caller passed in; refresh() reads its current contents each time it
	 * runs.
	 */
	public List<PortFowardList.PortForwardItem> source;
	
	/**
	 * Rebuilt from scratch on each refresh(), so the adapter sees source as it was at the last
	 * refresh.
	 */
	private final List<PortFowardList.PortForwardItem> results = new ArrayList<PortFowardList.PortForwardItem>();
	private PortfowardResultAdapter adapter;
	
	/**
	 * Substituted for "XX" when a row is bound; starts empty.
	 */
	public String keyword = "";
	public boolean hidden = true;
	
	public PortfowardResultList(Context context,List<PortFowardList.PortForwardItem> source) {
		super(context);
		
		setBackgroundResource(R.drawable.white_border_container);
		int controlPadding = (int) CommonUtils.dpToPixels(getContext(), 5);
		setPadding(controlPadding, controlPadding, controlPadding, controlPadding);
		
		this.source = source;
		
		
		setFooterDividersEnabled(true);
		
		adapter = new PortfowardResultAdapter();
		
		
		
		setAdapter(adapter);
	
	}

	/**
	 * null, "" and "-" all count as blank.
	 */
	private boolean isBlank(String source){
		return "-".equals(source) || TextUtils.isEmpty(source);
	}
	/**
	 * Row view with a bold title line, a line holding detailView, and a secondRow that holds no
	 * children.
	 */
	public class PortwardResultView extends LinearLayout{
		public LinearLayout firstRow;
		
		public LinearLayout secondRow;
		public TextView titleView;
		
		public TextView detailView;
		

		public PortwardResultView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout firstLayout = new LinearLayout(context);
			
			
			CommonUtils.applyMatchWidthParams(firstLayout);
			addView(firstLayout);
			
			titleView = new TextView(context);
			titleView.setTextSize(17);
			titleView.setTextColor(Color.BLACK);
			titleView.getPaint().setFakeBoldText(true);
			firstLayout.addView(titleView);
			
			
			this.firstRow= new LinearLayout(context);
			
			CommonUtils.applyMatchWidthParams(firstRow);
			addView(firstRow);
			
			detailView = new TextView(context);
			detailView.setTextSize(13);
			detailView.setTextColor(Color.BLACK);
			firstRow.addView(detailView);
			
			secondRow = new LinearLayout(context);
			CommonUtils.applyMatchWidthParams(secondRow);
			addView(secondRow);
			
			
		}
		
		
	}

	/**
	 * Clearing first keeps repeated calls from duplicating entries; for example, a source holding
	 * ("Web", "TCP", "80", "8080") and an all-"-" item yields one result row.
	 */
	public void refresh(){
		results.clear();
		for(int i=0;i<source.size();i++){
			PortFowardList.PortForwardItem item = source.get(i);
			// An entry is kept only if all four fields are non-blank; a single "-" or empty field
			// excludes it.
			if(!isBlank(item.name) && ! isBlank(item.localPort) && !isBlank(item.mac) && !isBlank(item.wanPort)){
				results.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		
	}
	
	public class PortfowardResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int arg0) {
			return results.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids follow the order of results after each
			// refresh.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// A recycled view is reused only when it is a PortwardResultView.
			if(view == null){
				view = new PortwardResultView(getContext());
			}else if(!(view instanceof PortwardResultView)){
				view = new PortwardResultView(getContext());
			}
			
			PortFowardList.PortForwardItem item = results.get(position);
			PortwardResultView portView = (PortwardResultView) view;
			if(isBlank(item.name) && isBlank(item.localPort) && isBlank(item.mac) && isBlank(item.wanPort)){
				portView.titleView.setText("-");
				
				portView.firstRow.setVisibility(View.GONE);
				portView.secondRow.setVisibility(View.GONE);
			}else{
				portView.titleView.setText(item.name );
				
				portView.firstRow.setVisibility(View.VISIBLE);
				portView.secondRow.setVisibility(View.VISIBLE);
				
				// "XX" takes the search keyword and "MM" takes the entry's WAN port.
				String localPort = portView.getContext().getString(R.string.wifi_configure_portforward_query_result_port).replace("XX", keyword).replace("MM", item.wanPort);
				portView.detailView.setText(localPort);
				
			}
			return view;
		}
		
	}
	

	// Measure with an unbounded height so that every row is laid out
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size is shifted by 2 to fit beside the mode bits, and AT_MOST makes ListView measure
		// every row so its height covers all results.
		int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);
	}	
	
	
}
