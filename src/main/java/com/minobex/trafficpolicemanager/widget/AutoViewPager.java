/*
 * Composite layout that inflates a pager layout into itself and builds one indicator image per
 * URL, with the first marked as selected. The constructor finds the pager and the indicator
 * container; setUrls then rebuilds the indicator list from the given URLs.
 */
package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minobex.trafficpolicemanager.R;

import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends RelativeLayout {

	private List<String> urlStrs = new ArrayList<String>();
	private List<ImageView> imgvLst = new ArrayList<ImageView>();
	private List<ImageView> iconLst = new ArrayList<ImageView>();
	
	private ViewPager viewpager;
	private LinearLayout iconContainerLinl;
	private View childView;

	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated with no parent, so the XML root's own layout params are ignored and addView
		// attaches it with default params.
		childView = LayoutInflater.from(getContext()).inflate(R.layout.widget_auto_viewpager, null);
		viewpager = (ViewPager) childView.findViewById(R.id.widgetautoviewpager);
		iconContainerLinl = (LinearLayout) childView.findViewById(R.id.iconContainerLinl);

		addView(childView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setUrls(List<String> urls) {
		// The caller's list itself is stored, not a copy, so later changes to it show up here.
		this.urlStrs = urls;
		// Clearing first keeps exactly one icon per URL on repeated calls; for example, three URLs
		// give icons 0 to 2, and only icon 0 uses the selected image.
		this.iconLst.clear();
		for (int i = 0; i < urlStrs.size(); i++) {
			ImageView iconImgv = new ImageView(getContext());
			if (i == 0) {
				iconImgv.setImageResource(R.drawable.viewpage_clicked);
			} else {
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
