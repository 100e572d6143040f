/*
 * Holds one top_tek_QR_list of MAC strings, pre-filled with ten "-" placeholder slots; setData
 * uses the same ten slots when it is given null.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.advance.macfilter;

import android.content.Context;
import android.widget.LinearLayout;

import com.renrolix.mobilink.jazzwifi2.utils.top_tek_QR_list;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class MACLayout extends LinearLayout {

	public top_tek_QR_list macList;
		
	public MACLayout(Context context) {
		super(context);
		
		List<String> data = new ArrayList<String>();
		for(int i=0;i<10;i++) {
			data.add("-");
		}
		macList = new top_tek_QR_list(context,data,top_tek_QR_list.AddressType.MAC);
		CommonUtils.applyMatchWidthParams(macList);
		this.addView(macList);
		
		
	}
	
	public void setEntry(String mac) {
		macList.addKnownEntry(mac);
	}

	public void setData(List<String> data) {
		if(data==null) {
			data = new ArrayList<String>();
			for(int i=0;i<10;i++) {
				data.add("-");
			}
		}
		// Keeps the caller's list itself, not a copy, and does not redraw, so call resetList
		// afterwards.
		macList.items = data;
	}
	
        public void resetList() {
		macList.refresh();
	}
	
	public List<String> getData(){
		// Returns a copy, so edits to the result leave the shown list unchanged.
		return new ArrayList<String>(macList.items);
	}
	
}
