package com.minobex.trafficpolicemanager.ui.study;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.exam.ExamIllustrateActivity;

/**
 * 学习页的条目
 */
public enum StudyItems {
    LAW(R.drawable.study_law, "法律法规", StudyListActivity.class, 0),
    DRIVE(R.drawable.study_drive, "安全驾驶", StudyListActivity.class, 1),
    TRAFFIC(R.drawable.study_traffic, "交通安全", StudyListActivity.class, 2),
    TUTORIAL(R.drawable.study_tutorial, "学习教程", StudyListActivity.class, 3),
    NOTICE(R.drawable.study_notice, "通知公告", StudyListActivity.class, 4),
    FLAG(R.drawable.study_flag, "标志标线", FlagListActivity.class, 0),
    QUESTION_BANK(R.drawable.study_question, "题库练习", ExamTypeActivity.class, ExamTypeActivity.TYPE_QUESTION_BANK),
    EXAM(R.drawable.study_exam, "模拟考试", ExamIllustrateActivity.class, ExamTypeActivity.TYPE_EXAM);

    private int resId;//图标
    private String titleStr;//标题
    private Class<?> clz;//对应页面
    private int type;//类型

    StudyItems(int resId, String titleStr, Class<?> clz, int type) {
        this.resId = resId;
        this.titleStr = titleStr;
        this.clz = clz;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public Class<?> getClz() {
        return clz;
    }

    public int getType() {
        return type;
    }
}
