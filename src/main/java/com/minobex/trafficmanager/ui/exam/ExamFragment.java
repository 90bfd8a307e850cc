/*
 * Shows one exam question in a pager and handles the user's single answer. The host Activity must
 * implement SwitchPage, and setItemInfo and setbUtils must be called before onActivityCreated,
 * which finds the views and fills them. Questions of exam type 0 list getAnswerCount
 * ExamChoiceOptions; any other type lists every ExamTrueFalseOptions value. A click while time
 * remains records the choice in itemInfo and locks the options. A correct answer turns the chosen
 * option green and moves on at once. A wrong one turns the chosen option red and the correct one
 * green, shows the explanation, then submits the score after more than ten wrong answers or
 * otherwise moves on after five seconds. When the view is rebuilt, a stored choice is drawn again
 * without being scored.
 */
package com.minobex.trafficmanager.ui.exam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.exam.ExamChoiceOptions;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;
import com.minobex.trafficmanager.bo.exam.ExamTrueFalseOptions;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.widget.ClickLinearlayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 题目内容fragment
 */
public class ExamFragment extends Fragment {

    /**
     * Supplied through setbUtils and used only to load the question image.
     */
    private BitmapUtils bUtils;
    private TextView titleTxtv;
    private ImageView iconView;
    /**
     * canClick(false) on this container is what stops further answers to the question.
     */
    private ClickLinearlayout containLinl;// 选项容器
    private TextView answerTxtv; // 答案解释
    private ExamItemInfo itemInfo; // 题目数据类
    private SwitchPage mActivity;
    /**
     * Created on the first wrong answer from inside a click listener, so it uses the main thread's
     * looper.
     */
    private Handler mHandler; // 等待五秒后自动跳转下一页
    /**
     * Mirrored into itemInfo, which outlives this fragment's views, so the answer can be drawn
     * again after recreation.
     */
    private boolean hasItemClicked = false; // 用户本题目是否已经点击选项
    private int theClickedItem; // 用户点击了哪个选项
    /**
     * Maps an answer string to its view. For true/false questions the key is getCorrectStr and the
     * value is the option TextView. For choice questions the key is getIndexStr and the value is
     * the whole option row.
     */
    private Map<String, View> viewMap = new HashMap<>();


    /**
     * The cast throws ClassCastException if the host Activity does not implement SwitchPage.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = (SwitchPage) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_viewpager, container, false);
    }

    /**
     * getView is first non-null here, after onCreateView, so lookup and filling happen at this
     * point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
    }

    private void setFragView() {

        // getPosition is zero-based. Position 4 is shown as "5.  " followed by the title.
        titleTxtv.setText((itemInfo.getPosition() + 1) + ".  " + itemInfo.getExamTitle());
        if (!TextUtils.isEmpty(itemInfo.getFilePath())) {
            iconView.setVisibility(View.VISIBLE);
            // The image is shown only when a file path is present; it is loaded from a fixed
            // folder on the exam host.
            bUtils.display(iconView, "http://exam-server.example/TrafficImg/" + itemInfo.getFilePath());
        } else {
            iconView.setVisibility(View.GONE);
        }
        // 选择题
        if (itemInfo.getExamType() == 0) {
            initChoiceQuestion();
        } else {
            // 判断题
            initTrueFalseQuestion();
        }
    }


    /**
     * 跳到下一页的倒计时
     */
    private void skipAfter5s() {
        // One handler is reused for the fragment's lifetime, and each call queues message 1 five
        // seconds ahead.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The page advances only if this question is still the current one, so a user
                    // who has already moved on is not moved again.
                    if (itemInfo.getPosition() == mActivity.getCurrentIndex()) {
                        mActivity.nextPage();
                    }
                }
            };
        }
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * 设置判断题选项
     */
    private void initTrueFalseQuestion() {
        // Clearing the map keeps entries from an earlier build from being found.
        viewMap.clear();
        // 选项列表
        final ExamTrueFalseOptions[] options = ExamTrueFalseOptions.values();
        int len = options.length;
        for (int i = 0; i < len; i++) {
            final ExamTrueFalseOptions option = options[i];
            final View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_exam_option, null);
            final TextView optionTxtv = (TextView) optionView.findViewById(R.id.examoptionTxtv);
            final RelativeLayout itemRelt = (RelativeLayout) optionView.findViewById(R.id.optionItemRelt);
            // Keys are getCorrectStr values so they can be compared directly with
            // itemInfo.getAnswers.
            viewMap.put(option.getCorrectStr(), optionTxtv);

            optionTxtv.setText(option.getIndexStr() + "   " + option.getOptionDes());
            // 答题区域的点击事件
            itemRelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 允许点击
                    if (itemInfo.isTimeAvaliable()) {
                        theClickedItem = option.getIndex();
                        hasItemClicked = true;
                        itemInfo.setHasClicked(hasItemClicked);
                        itemInfo.setClickedItem(theClickedItem);
                        optionTxtv.setSelected(true);
                        containLinl.canClick(false);

                        // 选择正确
                        if (TextUtils.equals(option.getCorrectStr(), itemInfo.getAnswers())) {
                            View rightView = viewMap.get(option.getCorrectStr());
                            rightView.setBackgroundColor(getResources().getColor(R.color.green));
                            itemInfo.setGetPoint(true);
                            // A correct answer advances immediately, without the five-second
                            // delay.
                            mActivity.nextPage();

                            // 选择错误
                        } else {
                            View rView = viewMap.get(itemInfo.getAnswers());
                            // 题目答案不在判断题选项中
                            if (rView == null) {
                                // The answer matches no option. The question is left unscored and
                                // itemClicked is not called.
                                CommUtil.showToast(getActivity(), "本题目有错，请更新题库或联系开发人员");
                                return;
                            }

                            rView.setBackgroundColor(getResources().getColor(R.color.green));
                            View wView = viewMap.get(option.getCorrectStr());
                            wView.setBackgroundColor(getResources().getColor(R.color.red));
                            itemInfo.setGetPoint(false);
                            // The explanation combines the chosen option's getCorrectDes text with
                            // the question's resolution text.
                            answerTxtv.setText(option.getCorrectDes() + "\n" + itemInfo.getResolves() + "\n");

                            // 答错题目大于10个，提交成绩
                            if (mActivity.getWrongNum() > 10) {
                                mActivity.commitScore();
                            } else {
                                skipAfter5s();
                            }
                        }
                        // Called for both right and wrong answers, but never on the
                        // unmatched-answer return above.
                        mActivity.itemClicked();
                    } else {
                        // Expired time locks the options without saving any choice.
                        containLinl.canClick(false);
                    }
                }
            });

            // 每个选项加入容器
            containLinl.addView(optionView);
        }

        // 已经点击哪项 则不能再次点击选项
        if (itemInfo.isHasClicked()) {
            // Runs once every option is in viewMap. The stored getIndex value is used as the
            // position, so each option's getIndex must equal its position in values().
            ExamTrueFalseOptions option = options[itemInfo.getClickedItem()];
            // Only the stored choice is redrawn here; nothing is scored and the activity is not
            // notified.
            viewMap.get(option.getCorrectStr()).setSelected(true);
            containLinl.canClick(false);
            if (TextUtils.equals(option.getCorrectStr(), itemInfo.getAnswers())) {
                View rightView = viewMap.get(option.getCorrectStr());
                rightView.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (viewMap.get(itemInfo.getAnswers()) != null) {
                answerTxtv.setText(option.getCorrectDes() + "\n" + itemInfo.getResolves() + "\n");
                View rView = viewMap.get(itemInfo.getAnswers());
                rView.setBackgroundColor(getResources().getColor(R.color.green));
                View wView = viewMap.get(option.getCorrectStr());
                wView.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    }

    // 设置选择题选项
    private void initChoiceQuestion() {
        // 有几个选项
        final int len = itemInfo.getAnswerCount();

        // 选项列表
        final ExamChoiceOptions[] options = ExamChoiceOptions.values();
        // Cleared so that rows from an earlier build are not coloured.
        viewMap.clear();

        for (int i = 0; i < len; i++) {
            final ExamChoiceOptions op = options[i];
            final View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_exam_option, null);
            final TextView optionTxtv = (TextView) optionView.findViewById(R.id.examoptionTxtv);
            final RelativeLayout itemRelt = (RelativeLayout) optionView.findViewById(R.id.optionItemRelt);
            // Option text comes from the matching getOptionsN field; only the first six positions
            // have text.
            String optionDes = getChoiceOptionDes(i);
            // The whole row is stored, so green and red colour the row rather than just its text.
            viewMap.put(op.getIndexStr(), optionView);

            initChoiceOneOption(itemRelt, op, optionTxtv, optionDes);
            containLinl.addView(optionView);
        }

        // 已经点击哪项 则不能再次点击选项: once every row is in viewMap
        if (itemInfo.isHasClicked()) {
            // Runs once every row is in viewMap. The stored getClickedItem is used as an array
            // position, so each option's getIndex must match its position in values().
            ExamChoiceOptions op = options[itemInfo.getClickedItem()];
            // The row's TextView is looked up again so that initClickedOption can mark it
            // selected.
            initClickedOption(op.getIndex(), (TextView) viewMap.get(op.getIndexStr()).findViewById(R.id.examoptionTxtv), op.getIndexStr());
        }
    }

    /**
     * Positions outside 0 to 5 return the empty string.
     */
    private String getChoiceOptionDes(int i) {
        String optionDes = "";
        switch (i) {
            case 0:
                optionDes = itemInfo.getOptions1();
                break;
            case 1:
                optionDes = itemInfo.getOptions2();
                break;
            case 2:
                optionDes = itemInfo.getOptions3();
                break;
            case 3:
                optionDes = itemInfo.getOptions4();
                break;
            case 4:
                optionDes = itemInfo.getOptions5();
                break;
            case 5:
                optionDes = itemInfo.getOptions6();
                break;
        }
        return optionDes;
    }

    // 添加选择题的一个选项
    private void initChoiceOneOption(RelativeLayout itemRelt, final ExamChoiceOptions op, final TextView optionTxtv, String optionDes) {

        optionTxtv.setText(op.getIndexStr() + "  " + optionDes);
        // 答题区域的点击事件
        itemRelt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 允许点击
                if (itemInfo.isTimeAvaliable()) {
                    // The option's TextView is passed in so the click can mark it selected.
                    choiceOptionClick(op.getIndex(), op.getIndexStr(), optionTxtv);
                } else {
                    containLinl.canClick(false);
                }
            }
        });
    }

    // 判断用户已经点击的选项内容
    private void initClickedOption(int i, TextView optionTxtv, String indexStr) {
        // Acts only when i equals the stored choice. From its single caller this holds exactly
        // when getIndex matches the option's position.
        if (itemInfo.isHasClicked()) {
            if (i == itemInfo.getClickedItem()) {
                optionTxtv.setSelected(true);
                containLinl.canClick(false);
                if (TextUtils.equals(indexStr, itemInfo.getAnswers())) {
                    View rightView = viewMap.get(indexStr);
                    rightView.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    // The correct answer is shown by its index string, followed by the question's
                    // resolution text.
                    answerTxtv.setText("正确答案:" + itemInfo.getAnswers() + "\n" + itemInfo.getResolves() + "\n");
                    View rView = viewMap.get(itemInfo.getAnswers());
                    // Unlike the click path, an answer that matches no row here just skips the
                    // green mark.
                    if (rView != null) {
                        rView.setBackgroundColor(getResources().getColor(R.color.green));
                    }
                    View wView = viewMap.get(indexStr);
                    wView.setBackgroundColor(getResources().getColor(R.color.red));
                }
            }
        }
    }

    // 选项被点击时
    private void choiceOptionClick(int index, String indexStr, TextView optionTxtv) {
        // The choice is saved into itemInfo before it is checked, so a page change caused by
        // checkChoiceClicked still finds it recorded.
        theClickedItem = index;
        hasItemClicked = true;
        itemInfo.setHasClicked(hasItemClicked);
        itemInfo.setClickedItem(theClickedItem);
        optionTxtv.setSelected(true);
        containLinl.canClick(false);
        checkChoiceClicked(indexStr);
        // Runs after checkChoiceClicked, so when the answer is correct the activity hears of the
        // click after nextPage has already been called.
        mActivity.itemClicked();
    }

    // 检测用户选择的选项是否正确
    private void checkChoiceClicked(String optionsStr) {
        // 选择正确
        if (TextUtils.equals(optionsStr, itemInfo.getAnswers())) {
            View rightView = viewMap.get(optionsStr);
            rightView.setBackgroundColor(getResources().getColor(R.color.green));
            itemInfo.setGetPoint(true);
            // A correct choice advances immediately, as for true/false questions.
            mActivity.nextPage();

            // 选择错误
        } else {
            View rView = viewMap.get(itemInfo.getAnswers());
            // As for true/false: an answer that matches no option is reported, not scored.
            if (rView == null) {
                CommUtil.showToast(getActivity(), "本题目有错，请更新题库或联系开发人员");
                return;
            }
            rView.setBackgroundColor(getResources().getColor(R.color.green));
            View wView = viewMap.get(optionsStr);
            wView.setBackgroundColor(getResources().getColor(R.color.red));
            itemInfo.setGetPoint(false);
            answerTxtv.setText("正确答案:" + itemInfo.getAnswers() + "\n" + itemInfo.getResolves() + "\n");
            // 答错题目大于10个，提交成绩
            if (mActivity.getWrongNum() > 10) {
                mActivity.commitScore();
            } else {
                skipAfter5s();
            }
        }
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView.
     */
    private void getFragView() {
        titleTxtv = (TextView) getView().findViewById(R.id.fragmenttitleTxtv);
        iconView = (ImageView) getView().findViewById(R.id.imgv);
        containLinl = (ClickLinearlayout) getView().findViewById(R.id.containerClickLinl);
        answerTxtv = (TextView) getView().findViewById(R.id.examanswerTxtv);
    }

    public void setbUtils(BitmapUtils bUtils) {
        this.bUtils = bUtils;
    }

    /**
     * The same object receives the user's click state, so reusing it after a rebuild shows the
     * earlier answer again.
     */
    public void setItemInfo(ExamItemInfo item) {
        itemInfo = item;
    }


    /**
     * Description: 与activity交互的接口
     */
    public interface SwitchPage {
        void nextPage();

        void commitScore();

        int getCurrentIndex();

        void itemClicked();

        int getWrongNum();
    }
}
