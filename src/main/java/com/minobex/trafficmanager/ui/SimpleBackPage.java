/*
 * Maps integer ids to a page title and the fragment class that shows it. getPageByValue scans the
 * constants for a matching id and returns the first match, or null when none matches. The ids used
 * are 2 to 4 and 6 to 11. For example, getPageByValue(9) gives OL_ONE_EXAM_ORDER, while 1 and 5
 * give null, which callers must handle. The setters change the single shared constant for the
 * whole process.
 */
package com.minobex.trafficmanager.ui;

import com.minobex.trafficmanager.ui.me.MyAttendanceFragment;
import com.minobex.trafficmanager.ui.me.MyCompleteCourseFragment;
import com.minobex.trafficmanager.ui.me.MyMessageFragment;
import com.minobex.trafficmanager.ui.me.order.MyOrderFragment;
import com.minobex.trafficmanager.ui.order.OLExamOneOrderFragment;
import com.minobex.trafficmanager.ui.order.OLExamThreeOrderFragment;
import com.minobex.trafficmanager.ui.order.StudyOrderFragment;
import com.minobex.trafficmanager.ui.study.VideoListFragment;

public enum SimpleBackPage {
	
	APPLY(2, "报名", ApplyFragment.class),
	STUDY_ORDER(3, "选择期次", StudyOrderFragment.class),
	MY_ATTENDANCE(4, "我的考勤", MyAttendanceFragment.class),
	MY_MESSAGE(6,"我的消息", MyMessageFragment.class),
	MY_COMPLETE_COURSE(7,"我的结业", MyCompleteCourseFragment.class),
	VIDEO_LIST(8, "视频列表", VideoListFragment.class),
	OL_ONE_EXAM_ORDER(9, "科目一补考预约", OLExamOneOrderFragment.class),
	OL_THREE_EXAM_ORDER(10, "科目三考试预约", OLExamThreeOrderFragment.class),
	MY_ORDER(11, "我的预约", MyOrderFragment.class);

	/**
	 * The lookup key. It should stay unique, since the first constant with a matching value wins.
	 */
	private int value;
	private String title;
	private Class<?> clz;

	public int getValue() {
		return value;
	}

	/**
	 * Enum constants are singletons, so this changes the value for every user of the constant
	 * until the process ends.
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
	 * A linear scan over values(), which returns a fresh array on each call.
	 */
	public static SimpleBackPage getPageByValue(int val) {
		for (SimpleBackPage page : values()) {
			if (page.getValue() == val)
				return page;
		}
		return null;
	}
}
