/*
 * Feeds a ViewPager one ExamFragment per question, with one shared BitmapUtils for their images.
 * setLst copies a new list in, bumps the generation and notifies. getItemId folds the generation
 * into each id, and getItemPosition returns POSITION_NONE, so pages are rebuilt for a new list.
 * getItem stores each fragment it makes in a position map that callers can read. The checked-count
 * and time helpers act on the same ExamItemInfo objects the fragments were given.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlipAdapter extends FragmentPagerAdapter {
    /**
     * The adapter's own copy of the questions. getLst hands it out live, so changes by callers
     * reach the pages.
     */
    private List<ExamItemInfo> lst = new ArrayList<>();
    private Context context;

    private Map<Integer,ExamFragment> data = new HashMap<>();
    // Counts the lists set, so that a new list gives its pages new ids.
    private int generation;

    private BitmapUtils bUtils;

    public SlipAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
        bUtils = new BitmapUtils(c);
        bUtils.configDefaultLoadFailedImage(R.drawable.default_pic);
    }

    /**
     * Counts the items whose hasClicked flag is set. With 3 of 100 questions clicked, it returns
     * 3.
     */
    public int getCheckedCount(){
        int i = 0;
        for (ExamItemInfo item:lst) {
            if (item.isHasClicked()) {
                i++;
            }
        }

        return i;
    }

    public List<ExamItemInfo> getLst() {
        return lst;
    }

    public void setLst(List<ExamItemInfo> l) {
        // A null list is ignored and keeps the current pages. An empty list clears them and leaves
        // zero pages.
        if (l != null) {
            lst.clear();
            lst.addAll(l);
            generation++;
            notifyDataSetChanged();
        }
    }

    /**
     * Turns off the time flag on every item. The fragments hold these same objects, but no notify
     * is sent, so the pager is not rebuilt here.
     */
    public void setTimeComplete(){
        for (ExamItemInfo info: lst) {
            info.setIsTimeAvaliable(false);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets no arguments bundle; its item and image loader are passed by setters
        // just after.
        ExamFragment f = (ExamFragment) ExamFragment.instantiate(context, ExamFragment.class.getName(), null);
        f.setbUtils(bUtils);
        ExamItemInfo item = lst.get(position);
        // Each item records its pager position when its page is built.
        item.setPosition(position);
        f.setItemInfo(item);
        Log.e("111111111111111","getItem方法 "+position+"位置;");

        // A later build for the same position replaces the entry. Entries are not removed when a
        // page is destroyed.
        data.put(position,f);

        return f;
    }

    public Map<Integer,ExamFragment> getMap(){
        return data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("111111111111111","instantiateItem方法 "+position+"位置;");
        return super.instantiateItem(container, position);
    }

    /**
     * The pager finds a page it made before by this id, so a new list must not reuse the old ids.
     */
    @Override
    public long getItemId(int position) {
        // For example, generation 2 and position 5 give (2 << 32) | 5 = 8589934597. The position
        // keeps the low 32 bits and the generation the high ones.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("111111111111111","销毁第"+position+"位置fragment");
        super.destroyItem(container, position, object);
    }
}
