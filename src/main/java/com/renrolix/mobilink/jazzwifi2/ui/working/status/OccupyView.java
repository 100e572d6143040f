/*
 * A blank view that only takes up space, used as a spacer. onMeasure uses fixed sizes when they
 * are set and otherwise sizes from the parent's spec, giving one axis, by default width, its
 * weight's share of the space under AT_MOST.
 */
package com.renrolix.mobilink.jazzwifi2.ui.working.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class OccupyView extends View{
	public OccupyView(Context context) {
		super(context);
	}

	/**
	 * Picks which axis is sized by weight: width when true, height when false.
	 */
	boolean widthByWeight=true;
	/**
	 * -1 means measure from the spec; any other value is used as is.
	 */
	int fixedWidth=-1;
	int fixedHeight=-1;
	
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Under AT_MOST the view takes the whole space, unless height is the weighted axis. Then
		// it takes its weight's share: weight 1 of sum 4 in 400 px gives 100. A sum of 0, or the
		// -1 of a parent without weightSum, falls back to the full size.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
			if(!widthByWeight){
				ViewParent parent=getParent();
				ViewGroup.LayoutParams params=getLayoutParams();
				if(params instanceof LinearLayout.LayoutParams && parent instanceof LinearLayout){
					float sum=((LinearLayout)parent).getWeightSum();
					float weight=((LinearLayout.LayoutParams)params).weight;
					result=sum<=0?specSize:(int)(weight*specSize/sum);
				}
			}
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// UNSPECIFIED gets a 500 px default.
			result=500;
		}
		return result;
	}
	/**
	 * Same rules as measureHeight, but the weight applies when widthByWeight is true.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
			if(widthByWeight){
				ViewParent parent=getParent();
				ViewGroup.LayoutParams params=getLayoutParams();
				if(params instanceof LinearLayout.LayoutParams && parent instanceof LinearLayout){
					float sum=((LinearLayout)parent).getWeightSum();
					float weight=((LinearLayout.LayoutParams)params).weight;
					result=sum<=0?specSize:(int)(weight*specSize/sum);
				}
			}
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result=500;
		}
		return result;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Fixed sizes win over the spec, even when it is EXACTLY.
		int width=fixedWidth==-1?measureWidth(widthMeasureSpec):fixedWidth;
		int height=fixedHeight==-1?measureHeight(heightMeasureSpec):fixedHeight;
		setMeasuredDimension(width, height);
	}
}
