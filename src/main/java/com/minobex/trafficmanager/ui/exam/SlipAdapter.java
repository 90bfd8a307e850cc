/*
 * Supplies one ExamFragment page per question to a ViewPager and keeps its own copy of the
 * question list. setLst replaces the list, bumps a generation counter and notifies the pager.
 * Because getItemPosition answers POSITION_NONE and getItemId mixes in the generation, every page
 * is rebuilt for a new list instead of being reused. getItem stamps each question with its
 * position, gives the fragment a shared BitmapUtils and records it in a position-keyed map that
 * callers read through getMap.
 */
package com.minobex.trafficmanager.ui.exam;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlipAdapter extends FragmentPagerAdapter {

    private List<ExamItemInfo> lst;
    private Context context;
    /**
     * Keyed by position. A page created again at the same position overwrites its entry, and
     * destroyItem leaves entries in place.
     */
    private Map<Integer, ExamFragment> data = new HashMap<>();
    // Counts the lists set, so that a new list gives its pages new ids.
    private int generation;
    private BitmapUtils bUtils;


    public SlipAdapter(FragmentManager fm, Context c) {
        super(fm);
        lst = new ArrayList<>();
        context = c;
        bUtils = new BitmapUtils(context);
        // The default_pic image is shown when an image fails to load, for every fragment that
        // shares this instance.
        bUtils.configDefaultLoadFailedImage(R.drawable.default_pic);
    }

    /**
     * 获取选择的项的数量
     */
    public int getCheckedCount() {
        // Counts the questions whose hasClicked flag is set; an empty list gives 0.
        int sum = 0;
        for (ExamItemInfo info : lst) {
            if (info.isHasClicked()) {
                sum++;
            }
        }
        return sum;
    }

    public List<ExamItemInfo> getLst() {
        // Returns the live internal list, so changes made through it are seen by getCount and
        // getItem.
        return lst;
    }

    public void setLst(List<ExamItemInfo> l) {
        // A null argument is ignored, which leaves the current list, generation and pages as they
        // were.
        if (l != null) {
            lst.clear();
            lst.addAll(l);
            generation++;
            notifyDataSetChanged();
        }
    }

    public void setTimeComplete() {
        for (ExamItemInfo info : lst) {
            info.setIsTimeAvaliable(false);
        }
    }

    @Override
    public Fragment getItem(int position) {
        ExamFragment f = (ExamFragment) Fragment.instantiate(context, ExamFragment.class.getName(), null);
        f.setbUtils(bUtils);
        ExamItemInfo item = lst.get(position);
        // The question records its own page position, and this is set again each time its page is
        // created.
        item.setPosition(position);
        f.setItemInfo(item);
        Log.e("111111111111111", "getItem方法 " + position + "位置;");
        data.put(position, f);
        return f;
    }

    public Map<Integer, ExamFragment> getMap() {
        return data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("111111111111111", "instantiateItem方法 " + position + "位置;");
        return super.instantiateItem(container, position);
    }

    /**
     * The pager finds a page it made before by this id, so a new list must not reuse the old ids.
     */
    @Override
    public long getItemId(int position) {
        // The cast to long must come before the shift, because an int shifted by 32 does not move
        // at all. For example, generation 2 and position 5 give 2·2^32 + 5 = 8589934597.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    /**
     * 返回POSITION_NONE，数据变化时重新创建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep its existing fragments after notifyDataSetChanged
        // even when the question at that position had changed.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("111111111111111", "销毁第" + position + "位置fragment");
        super.destroyItem(container, position, object);
    }


}
