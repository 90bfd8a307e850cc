/*
 * Enum of pages shown on a plain back-button screen. Each constant pairs a numeric value with a
 * page title and the Fragment class to display. getPageByValue maps a stored number back to its
 * constant.
 */
package com.minobex.trafficpolicemanager.ui;

import com.minobex.trafficpolicemanager.ui.me.MyAttendanceFragment;
import com.minobex.trafficpolicemanager.ui.me.MyCompleteCourseFragment;
import com.minobex.trafficpolicemanager.ui.me.MyMessageFragment;
import com.minobex.trafficpolicemanager.ui.me.order.MyOrderFragment;
import com.minobex.trafficpolicemanager.ui.order.OLExamOneOrderFragment;
import com.minobex.trafficpolicemanager.ui.order.OLExamThreeOrderFragment;
import com.minobex.trafficpolicemanager.ui.order.StudyOrderFragment;
import com.minobex.trafficpolicemanager.ui.study.VideoListFragment;

/**
 * a page that can go back by pressing backbutton
 * 简单的有后退按钮的Fragment，由此枚举表示
 */
public enum SimpleBackPage {
	/**
	 * Values skip 1 and 5 and differ from ordinals (APPLY has ordinal 0 but value 2), so lookups
	 * must go through getPageByValue.
	 */
	APPLY(2,"报名",ApplyFragment.class),
	STUDY_ORDER(3,"选择期次",StudyOrderFragment.class),
	MY_ATTENDANCE(4,"我的考勤",MyAttendanceFragment.class),
	MY_MESSAGE(6,"我的消息",MyMessageFragment.class),
	MY_COMPLETE_COURSE(7,"我的结业",MyCompleteCourseFragment.class),
	VIDEO_LIST(8,"视频列表",VideoListFragment.class),
	OL_ONE_EXAM_ORDER(9,"科目一补考预约",OLExamOneOrderFragment.class),
	OL_THREE_EXAM_ORDER(10,"科目三考试预约",OLExamThreeOrderFragment.class), 
	MY_ORDER(11,"我的预约",MyOrderFragment.class);

	private int value;//值
	private String title;//页面标题
	private Class<?> clz;//对应Fragment
	public int getValue() {
		return value;
	}
	/**
	 * These setters change the shared enum constant, so every later user of that page sees the
	 * change.
	 */
	public void setValue(int value) {
		this.value = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Class<?> getClz() {
		return clz;
	}
	public void setClz(Class<?> clz) {
		this.clz = clz;
	}
	private SimpleBackPage(int value, String title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}
	
	/**
	 * Linear scan that returns the first matching constant; an unknown value such as 5 returns
	 * null, so callers must check.
	 */
	public static SimpleBackPage getPageByValue(int val){
		SimpleBackPage result=null;
		SimpleBackPage[] pages=SimpleBackPage.values();
		for(SimpleBackPage page:pages){
			if(page.getValue()==val){
				result=page;
				break;
			}
		}
		return result;
	}
}
