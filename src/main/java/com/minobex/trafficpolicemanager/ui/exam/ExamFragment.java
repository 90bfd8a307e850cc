/*
 * Shows one exam question on a pager page and scores the user's answer. The host activity must
 * implement SwitchPage, and setItemInfo and setbUtils must be called before the view is created,
 * since onActivityCreated reads both. The page builds one row per option into the container and
 * keeps viewMap from answer keys to views. On a tap it records the choice in the shared
 * ExamItemInfo and colours the correct option green and a wrong choice red. It then advances at
 * once, schedules a later move, or asks the host to commit the score. Because the choice lives in
 * ExamItemInfo, a rebuilt view restores it.
 */
package com.minobex.trafficpolicemanager.ui.exam;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.exam.ExamChoiceOptions;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.bo.exam.ExamTrueFalseOptions;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.widget.ClickLinearlayout;

import java.util.HashMap;
import java.util.Map;

public class ExamFragment extends Fragment {

    //当前选择的答案序号
    private int theClickedItem;

    //是否已点击
    private boolean hasItemClicked = false;

    //布局控件
    private TextView titleTxtv;

    private ImageView iconView;

    private ClickLinearlayout containLinl;

    //答案解析
    private TextView answerTxtv;

    //每一页的内容
    private ExamItemInfo itemInfo;

    //避免每次取答案的时候都要有判断
    private Map<String, View> viewMap = new HashMap<>();

    //获取图片
    private BitmapUtils bUtils;

    /**
     * Created lazily by skipAfter5s and bound to the looper of the thread that first schedules a
     * move.
     */
    private Handler mHandler;

    /**
     * Host activity, cast in onAttach; a host that does not implement SwitchPage fails there with
     * ClassCastException.
     */
    private SwitchPage mActivity;

    /**
     * Calls the page makes to its host: move on, count a click, give the current page index
     * (compared with the item's position), give the running wrong count, and commit the score.
     */
    public interface SwitchPage {
        void nextPage();

        void itemClicked();

        int getCurrentIndex();

        int getWrongNum();

        void commitScore();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = (SwitchPage) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_viewpager, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
    }

    private void setFragView() {
        // Positions are zero-based, so position 0 shows as "1.  " followed by the title.
        titleTxtv.setText((itemInfo.getPosition() + 1) + ".  " + itemInfo.getExamTitle());
        // An empty file path hides the image; otherwise bUtils loads the fixed image host plus
        // that path, so bUtils must already be set.
        if (!TextUtils.isEmpty(itemInfo.getFilePath())) {
            iconView.setVisibility(View.VISIBLE);
            bUtils.display(iconView, "http://trafficapp.example/TrafficImg/" + itemInfo.getFilePath());
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Type 0 builds a multiple-choice list; every other value is treated as true/false.
        if (itemInfo.getExamType() == 0) { //选择题

            initChoiceQuestion();

        } else { // 判断题

            initTrueFalseQuestion();

        }


    }

    /**
     * 自动轮换到下一题
     */
    private void skipAfter5s() {
        // The no-argument Handler binds to the calling thread's looper; clicks run on the main
        // thread, so the delayed message comes back there.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Advances only if this page is still the current one. With position 3 and
                    // current index 3 it calls nextPage; if the user has already moved to 4, the
                    // timer does nothing.
                    if (itemInfo.getPosition() == mActivity.getCurrentIndex()) {
                        mActivity.nextPage();
                    }
                }
            };
        }
        // The move fires 5000 ms after the wrong answer.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * 是非题
     */
    private void initTrueFalseQuestion() {
        // Clearing first keeps keys from an earlier build out of the map.
        viewMap.clear();
        final ExamTrueFalseOptions[] options = ExamTrueFalseOptions.values();
        for (int i = 0; i < options.length; i++) {
            final ExamTrueFalseOptions option = options[i];
            View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_exam_option, null);
            final TextView optionTxtv = (TextView) optionView.findViewById(R.id.examoptionTxtv);
            RelativeLayout itemRelt = (RelativeLayout) optionView.findViewById(R.id.optionItemRelt);

            // True/false keys are each option's correct string and map to the option's TextView,
            // which is what gets coloured; the stored answer is compared against these keys.
            viewMap.put(option.getCorrectStr(), optionTxtv);
            optionTxtv.setText(option.getIndexStr() + "   " + option.getOptionDes());
            itemRelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once the item's time is over, a tap only calls canClick(false) on the
                    // container and records nothing.
                    if (itemInfo.isTimeAvaliable()) {
                        theClickedItem = option.getIndex();
                        hasItemClicked = true;
                        // The choice is written into itemInfo so that the page can be restored and
                        // the host can score it.
                        itemInfo.setHasClicked(hasItemClicked);
                        itemInfo.setClickedItem(theClickedItem);
                        optionTxtv.setSelected(true);
                        containLinl.canClick(false);

                        if (TextUtils.equals(option.getCorrectStr(), itemInfo.getAnswers())) { //回答正确
                            View rightView = viewMap.get(option.getCorrectStr());
                            rightView.setBackgroundColor(getResources().getColor(R.color.green));
                            itemInfo.setGetPoint(true);
                            // A right answer advances immediately, with no delay.
                            mActivity.nextPage();

                        } else { //回答错误
                            // An answer that matches no option's key shows a toast and returns
                            // before scoring and before itemClicked, so the host is not told of
                            // the tap.
                            View rView = viewMap.get(itemInfo.getAnswers());
                            if (null == rView) {
                                CommUtil.showToast(getActivity(), "本题目有错，请更新题库或联系开发人员");
                                return;
                            }
                            rView.setBackgroundColor(getResources().getColor(R.color.green));

                            View wView = viewMap.get(option.getCorrectStr());
                            wView.setBackgroundColor(getResources().getColor(R.color.red));
                            itemInfo.setGetPoint(false);

                            // Shows the chosen option's correct description, then the item's
                            // explanation.
                            answerTxtv.setText(option.getCorrectDes() + "\n" + itemInfo.getResolves() + "\n");

                            // More than 10 wrong answers reported by the host (11 or more) ends
                            // the exam through commitScore instead of scheduling the move.
                            if (mActivity.getWrongNum() > 10) {
                                mActivity.commitScore();
                            } else {
                                skipAfter5s();
                            }
                        }

                        mActivity.itemClicked();
                    } else {
                        containLinl.canClick(false);
                    }

                }
            });
            containLinl.addView(optionView);
        }
        // Restores an earlier choice when the view is rebuilt, once every option's view is in
        // viewMap. The stored index is the chosen option's position.
        if (itemInfo.isHasClicked()) { //有过选择
            ExamTrueFalseOptions option = options[itemInfo.getClickedItem()];
            viewMap.get(option.getCorrectStr()).setSelected(true);
            containLinl.canClick(false);

            if (TextUtils.equals(option.getCorrectStr(), itemInfo.getAnswers())) {
                View rightView = viewMap.get(option.getCorrectStr());
                rightView.setBackgroundColor(getResources().getColor(R.color.green));

            } else if (viewMap.get(itemInfo.getAnswers()) != null) {
                // Colours are restored only when the stored answer matches an option; otherwise
                // only the selected state is shown.
                answerTxtv.setText(option.getCorrectDes() + "\n" + itemInfo.getResolves() + "\n");
                View rView = viewMap.get(itemInfo.getAnswers());
                rView.setBackgroundColor(getResources().getColor(R.color.green));

                View wView = viewMap.get(option.getCorrectStr());
                wView.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * 选择题
     */
    private void initChoiceQuestion() {
        // The item's answer count sets how many rows are built, taking that many options in order,
        // so it must be no more than the number of ExamChoiceOptions values.
        int len = itemInfo.getAnswerCount();
        ExamChoiceOptions[] options = ExamChoiceOptions.values();

        viewMap.clear();
        for (int i = 0; i < len; i++) {
            final ExamChoiceOptions op = options[i];
            View optionView = LayoutInflater.from(getActivity()).inflate(R.layout.view_exam_option, null);
            final TextView optionTxtv = (TextView) optionView.findViewById(R.id.examoptionTxtv);
            RelativeLayout itemRelt = (RelativeLayout) optionView.findViewById(R.id.optionItemRelt);
            String optionDes = getChoiceOptionDes(i);

            // Choice keys are the options' index strings and map to the whole row, unlike the
            // true/false map, which holds the text view.
            viewMap.put(op.getIndexStr(), optionView);
            initChoiceOneOption(itemRelt, op, optionTxtv, optionDes);
            containLinl.addView(optionView);
        }
        // Restores an earlier choice once every row is in viewMap, where it looks the options up.
        if (itemInfo.isHasClicked()) {
            // The stored index is used as a position in the values array, so an option's index
            // must equal its place there; initClickedOption checks the same equality before
            // restoring.
            ExamChoiceOptions op = options[itemInfo.getClickedItem()];
            initClickedOption(op.getIndex(), (TextView) viewMap.get(op.getIndexStr()).findViewById(R.id.examoptionTxtv), op.getIndexStr());
        }
    }

    /**
     * 获取选择题的每个选项描述
     *
     * @param i
     * @return
     */
    private String getChoiceOptionDes(int i) {
        // Indexes 0 to 5 map to the six option fields; any other index gives an empty description.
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

    /**
     * 初始化选择题的每一个选项
     *
     * @param itemRelt
     * @param op
     * @param optionTxtv
     * @param optionDes
     */
    private void initChoiceOneOption(RelativeLayout itemRelt, final ExamChoiceOptions op, final TextView optionTxtv, String optionDes) {
        optionTxtv.setText(op.getIndexStr() + "  " + optionDes);
        itemRelt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Once the item's time has run out, a tap only calls canClick(false) on the
                // container and records nothing.
                if (itemInfo.isTimeAvaliable()) {
                    choiceOptionClick(op.getIndex(), op.getIndexStr(), optionTxtv);
                } else {
                    containLinl.canClick(false);
                }

            }
        });
    }

    /**
     * 初始化选择后的的Option
     *
     * @param i
     * @param optionTxtv
     * @param indexStr
     */
    private void initClickedOption(int i, TextView optionTxtv, String indexStr) {
        // Runs once all rows are built, so every option can be found in viewMap.
        if (itemInfo.isHasClicked() && i == itemInfo.getClickedItem()) { //有过选择
            optionTxtv.setSelected(true);
            containLinl.canClick(false);

            if (TextUtils.equals(indexStr, itemInfo.getAnswers())) {
                View rightView = viewMap.get(indexStr);
                rightView.setBackgroundColor(getResources().getColor(R.color.green));

            } else { // 回答错误
                // A wrong restore shows a fixed label with the stored answer string and the
                // explanation, and colours the answer row only if one matches.
                answerTxtv.setText("正确答案:" + itemInfo.getAnswers() + "\n" + itemInfo.getResolves() + "\n");
                View rView = viewMap.get(itemInfo.getAnswers());
                if (rView != null) {
                    rView.setBackgroundColor(getResources().getColor(R.color.green));
                }

                View wView = viewMap.get(indexStr);
                wView.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * 选择题的选项点击事件
     */

    private void choiceOptionClick(int index, String indexStr, TextView optionTxtv) {
        // Records the choice in the fields and in itemInfo, then scores it. itemClicked runs after
        // checkChoiceClicked, so the host hears of the tap after any nextPage or commitScore call.
        theClickedItem = index;
        hasItemClicked = true;
        itemInfo.setHasClicked(hasItemClicked);
        itemInfo.setClickedItem(theClickedItem);
        optionTxtv.setSelected(true);
        containLinl.canClick(false);

        checkChoiceClicked(indexStr);
        mActivity.itemClicked();

    }

    private void checkChoiceClicked(String optionsStr) {
        // A choice is right only when its index string equals getAnswers() exactly; that row turns
        // green and the page advances at once.
        if (TextUtils.equals(optionsStr, itemInfo.getAnswers())) { //回答正确
            View rightView = viewMap.get(optionsStr);
            rightView.setBackgroundColor(getResources().getColor(R.color.green));

            itemInfo.setGetPoint(true);
            mActivity.nextPage();
        } else { //回答错误
            View rView = viewMap.get(itemInfo.getAnswers());
            // As for true/false: an answer that matches no option is reported, not scored.
            if (null == rView) {
                CommUtil.showToast(getActivity(), "本题目有错，请更新题库或联系开发人员");
                return;
            }
            rView.setBackgroundColor(getResources().getColor(R.color.green));

            View wView = viewMap.get(optionsStr);
            wView.setBackgroundColor(getResources().getColor(R.color.red));
            itemInfo.setGetPoint(false);
            answerTxtv.setText("正确答案:" + itemInfo.getAnswers() + "\n" + itemInfo.getResolves() + "\n");

            // Same threshold as true/false: above 10 wrong answers the score is committed;
            // otherwise the page moves on after 5 s if it is still current.
            if (mActivity.getWrongNum() > 10) {
                mActivity.commitScore();
            } else {
                skipAfter5s();
            }
        }

    }

    private void getFragView() {
        // getView() is non-null only after onCreateView, which is why this runs from
        // onActivityCreated.
        titleTxtv = (TextView) getView().findViewById(R.id.fragmenttitleTxtv);
        iconView = (ImageView) getView().findViewById(R.id.imgv);
        containLinl = (ClickLinearlayout) getView().findViewById(R.id.containerClickLinl);
        answerTxtv = (TextView) getView().findViewById(R.id.examanswerTxtv);
    }

    /**
     * Shared image loader, used by setFragView; it must be set before the view is created.
     */
    public void setbUtils(BitmapUtils bUtils) {
        this.bUtils = bUtils;
    }

    /**
     * The item holds both the question and the user's answer state, so the same object must be
     * passed in again for a rebuilt page to restore the choice.
     */
    public void setItemInfo(ExamItemInfo item) {
        itemInfo = item;
    }

}
