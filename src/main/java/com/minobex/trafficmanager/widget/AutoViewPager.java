/*
 * Inflates a layout that holds a ViewPager and an indicator strip, and places it inside this
 * RelativeLayout. setUrls keeps the given URL list and rebuilds a list of indicator images, one
 * per URL, with the first drawn as selected.
 */
package com.minobex.trafficmanager.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minobex.trafficmanager.R;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends RelativeLayout {

	/**
	 * After setUrls this holds the caller's own list, so later changes to that list show here.
	 */
	private List<String> urlStrs = new ArrayList<String>();
	private List<ImageView> imgvLst = new ArrayList<ImageView>();
	private List<ImageView> iconLst = new ArrayList<ImageView>();

	/**
	 * Field initializers run after the superclass constructor, so getContext() already works here;
	 * the view is inflated without a parent and attached in the constructor.
	 */
	private View childView = LayoutInflater.from(getContext()).inflate(R.layout.widget_auto_viewpager, null);
	private ViewPager viewpager = (ViewPager) childView.findViewById(R.id.widgetautoviewpager);
	private LinearLayout iconContainerLinl = (LinearLayout) childView.findViewById(R.id.iconContainerLinl);

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(childView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setUrls(List<String> lst) {
		urlStrs = lst;
		
		// Clearing first makes a second call replace the indicators instead of appending to them;
		// an empty list leaves none.
		iconLst.clear();
		for (int i = 0; i < urlStrs.size(); i++) {
			ImageView iconImgv = new ImageView(getContext());
			
			// the first indicator starts as selected
			if(i == 0){
				iconImgv.setImageResource(R.drawable.viewpage_clicked);
			}else{
				iconImgv.setImageResource(R.drawable.viewpage_unclicked);
			}
			
			iconLst.add(iconImgv);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
