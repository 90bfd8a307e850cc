/*
 * Drives the study and exam flows under Robolectric, with the local web service from AppTestBase
 * supplying questions and users and keeping the records the app sends. Each flow logs in or stays
 * a guest, then goes through the licence type list, which must first fill the question table. It
 * then opens the paper screen with its window made visible so its countdown ticks. answer works
 * out the right option from the question's own data and clicks it or a wrong one, and the tests
 * move simulated time forward on the main looper to reach study prompts, time limits and commits.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.dao.ExamDatabase;
import com.minobex.trafficpolicemanager.ui.LoginTest;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;
import com.minobex.trafficpolicemanager.ui.study.ExamTypeActivity;
import com.minobex.trafficpolicemanager.ui.study.QuestionBankActivity;
import com.minobex.trafficpolicemanager.ui.study.StudyItems;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class ExamTest extends AppTestBase {

    @Before
    public void storageMounted() {
        // a device with its storage mounted, where the question file is saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The licence types screen, once it has listed them and filled the question table. */
    private static ExamTypeActivity openTypes(Intent started) {
        // open checks that the intent really targets the type list before building it.
        ExamTypeActivity types = open(ExamTypeActivity.class, started);
        // Listing the types and filling the question table happen behind the loading dialog, so
        // the count is only checked once it has closed.
        waitIdle(types);
        // 200 is the number of questions across both licence types in the service data.
        assertEquals(200, ExamDatabase.getInstance(RuntimeEnvironment.getApplication()).getSum());
        return types;
    }

    /** Chooses the licence type in a row; returns the paper it starts, checked to be of that type. */
    private static Intent chooseType(ExamTypeActivity types, int row, String licenceType) {
        ListView list = (ListView) types.findViewById(R.id.commonLstv);
        // Row 0 is C1 and row 1 is B2, as the tests' calls to chooseType show.
        assertEquals(2, list.getCount());
        // The row's own view, its position and its id (all equal to row) are passed as a real tap
        // would pass them.
        list.performItemClick(list.getChildAt(row), row, row);
        // The type list starts the paper screen with the licence string in the "type" extra.
        Intent started = nextStarted();
        assertEquals(licenceType, started.getStringExtra("type"));
        return started;
    }

    /** Clicks the option of question i that is right, or a wrong one. */
    private static void answer(ViewPager pager, int i, boolean right) {
        // The adapter keeps the question list and a map from position to the page built for it.
        SlipAdapter adapter = (SlipAdapter) pager.getAdapter();
        ExamItemInfo item = adapter.getLst().get(i);
        // The page for i must already be built, which holds for the current page and its
        // neighbours.
        View page = adapter.getMap().get(i).getView();
        // For a choice question the answer is an option letter; for a true/false question it is
        // "Y" or "N".
        String answer = item.getAnswers();
        int choice;
        if (item.getExamType() == 0) {
            // Only the first letter counts: "C" gives option 2; a wrong pick takes the next option
            // and wraps around, so with 4 options "D" gives (3 + 1) % 4 = 0.
            choice = answer.charAt(0) - 'A';
            if (!right) choice = (choice + 1) % item.getAnswerCount();
        } else {
            // Option 0 is the "true" choice: a right answer to "Y" picks 0, a wrong one picks 1,
            // and for "N" it is the reverse.
            choice = answer.equals("Y") == right ? 0 : 1;
        }
        android.view.ViewGroup options = (android.view.ViewGroup) page.findViewById(R.id.containerClickLinl);
        // The click goes to the option's row view, the part that takes taps.
        options.getChildAt(choice).findViewById(R.id.optionItemRelt).performClick();
    }

    /** Logs in and opens the C1 question bank from the Study tab. */
    private static QuestionBankActivity openBank() {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        // A fresh home screen is built after login, so the Study tab starts from the logged-in
        // state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView rows = (ListView) home.findViewById(R.id.studyitemLstv);
        // The Study rows follow the order of the StudyItems enum, so an item's ordinal is its row.
        int row = StudyItems.QUESTION_BANK.ordinal();
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent started = chooseType(openTypes(nextStarted()), 0, "C1");
        // Made visible so the hidden study clock ticks; waitIdle then waits for the 100 questions
        // to load.
        QuestionBankActivity bank = shown(open(QuestionBankActivity.class, started));
        waitIdle(bank);
        return bank;
    }

    @Test
    public void questionBankDownloadsAnswersAndCommitsStudyTime() throws Exception {
        QuestionBankActivity bank = openBank();
        ViewPager pager = (ViewPager) bank.findViewById(R.id.viewpager);
        assertEquals(100, pager.getAdapter().getCount());

        // A right answer moves the pager on to the next question, which the next line checks.
        answer(pager, 0, true);
        assertEquals(1, pager.getCurrentItem());
        answer(pager, 1, false);
        TextView explanation = (TextView) ((SlipAdapter) pager.getAdapter()).getMap().get(1).getView().findViewById(R.id.examanswerTxtv);
        // A wrong answer shows the question's explanation on its page.
        assertTrue(explanation.getText().toString().contains(((SlipAdapter) pager.getAdapter()).getLst().get(1).getResolves()));

        // the hidden clock counts: after 5 minutes the prompt stores them
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(305));
        // The prompt is an alert whose positive button stores the minutes studied.
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.google.gson.JsonArray records = standIn().data().studyRecords();
        // The commit is sent over the network, so the test waits until the service has received
        // it.
        waitFor(() -> records.size() == 1);
        JsonObject commit = records.get(0).getAsJsonObject();
        assertEquals("TK", commit.get("StudyType").getAsString());
        // 305 seconds since opening rounds to 5 minutes; StudyType "TK" marks question bank study.
        assertEquals(5, minutesOf(commit));
        HomeActivity me = com.minobex.trafficpolicemanager.ui.home.MeTabTest.openMeTab();
        TextView done = (TextView) me.findViewById(R.id.donetimeTxtv);
        // This user has 120 minutes in the service data, so the Me tab then shows 120 + 5 = 125.
        waitFor(() -> done.getText().toString().endsWith("\n125"));

        // a further minute is stored on leaving
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // Leaving commits the minute run since the prompt as a second record.
        bank.onBackPressed();
        waitFor(bank::isFinishing);
        assertEquals(1, minutesOf(records.get(1).getAsJsonObject()));
    }

    @Test
    public void aWrongAnswerBeforeTheRightOptionShowsAgainOnARebuiltPage() {
        // Checks that a wrong answer is remembered when the pager drops a page and builds it
        // again.
        QuestionBankActivity bank = openBank();
        ViewPager pager = (ViewPager) bank.findViewById(R.id.viewpager);
        SlipAdapter adapter = (SlipAdapter) pager.getAdapter();
        // Type 0 is a choice question and type 1 a true/false one, so both kinds of page are
        // checked.
        for (int type = 0; type <= 1; type++) {
            // option A of a choice whose answer comes later; 正确 for a false statement
            int i = 0;
            while (adapter.getLst().get(i).getExamType() != type || adapter.getLst().get(i).getAnswers().equals(type == 0 ? "A" : "Y")) i++;
            // The chosen question is made current so its page is built before its option is
            // clicked.
            pager.setCurrentItem(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            android.view.ViewGroup options = (android.view.ViewGroup) adapter.getMap().get(i).getView().findViewById(R.id.containerClickLinl);
            options.getChildAt(0).findViewById(R.id.optionItemRelt).performClick();

            // far pages are let go, and built again on coming back
            pager.setCurrentItem(99, false);
            // After a jump to the last page, page i lies outside the pager's kept range and its
            // view is dropped.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, adapter.getMap().get(i).getView());
            pager.setCurrentItem(i, false);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // Returning rebuilds page i from the remembered answer; the explanation and the picked
            // option must both show again.
            View page = adapter.getMap().get(i).getView();
            assertTrue(((TextView) page.findViewById(R.id.examanswerTxtv)).getText().toString().contains(adapter.getLst().get(i).getResolves()));
            options = (android.view.ViewGroup) page.findViewById(R.id.containerClickLinl);
            // The wrongly picked option stays marked as selected.
            assertTrue(options.getChildAt(0).findViewById(R.id.examoptionTxtv).isSelected());
        }
    }

    /**
     * Duration of a commit in whole minutes, rounded to the nearest minute: 89 seconds gives 1 and
     * 90 seconds gives 2.
     */
    private static long minutesOf(JsonObject commit) throws Exception {
        // StartTime and EndTime are parsed with the app's own time format, so the test reads them
        // the way the app writes them.
        java.text.SimpleDateFormat format = com.minobex.trafficpolicemanager.util.Const.timeFormat;
        long ms = format.parse(commit.get("EndTime").getAsString()).getTime() - format.parse(commit.get("StartTime").getAsString()).getTime();
        return Math.round(ms / 60000.0);
    }

    /**
     * Sits a timed exam as a logged-in B2 user and checks that eleven wrong answers end it at
     * once.
     */
    @Test
    public void mockExamEndsAfterElevenWrongAnswersAndShowsTheResult() throws Exception {
        LoginTest.logIn("李四", "320102198505052345", "abc123");
        ExamIllustrateActivity illustrate = Robolectric.buildActivity(ExamIllustrateActivity.class).setup().get();
        illustrate.findViewById(R.id.startexamBtn).performClick();
        Intent typesIntent = nextStarted();
        // From the exam description screen the type list gets an int "type" marking exam use,
        // while the paper it then starts gets the licence string.
        assertEquals(ExamTypeActivity.TYPE_EXAM, typesIntent.getIntExtra("type", 0));
        Intent examIntent = chooseType(openTypes(typesIntent), 1, "B2");
        ExaminationActivity exam = shown(open(ExaminationActivity.class, examIntent));
        waitIdle(exam);
        ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
        assertEquals(100, pager.getAdapter().getCount());
        TextView clock = (TextView) exam.getSupportActionBar().getCustomView().findViewById(R.id.actionbarclockWise);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // 60 seconds after opening the clock shows 44:00, so the exam runs for 45 minutes (2700 -
        // 60 = 2640 seconds, 44:00).
        assertEquals("44:00", clock.getText().toString());

        // The unfold button opens a dialog with a grid holding one number per question.
        exam.findViewById(R.id.unfoldBtn).performClick();
        GridView numbers = (GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogexamnumGrdv);
        assertEquals(100, numbers.getCount());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // One right answer and then eleven wrong ones, twelve answered in all.
        answer(pager, 0, true);
        for (int i = 1; i <= 11; i++) {
            answer(pager, i, false);
        }
        Intent[] started = new Intent[1];
        // nextStarted takes the intent off the queue, so the one-element array keeps the intent
        // the condition found; a lambda can't assign a local variable.
        waitFor(() -> (started[0] = nextStarted()) != null);
        Intent result = started[0];
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(11, result.getIntExtra("examwrongcount", -1));
        assertEquals(12, result.getIntExtra("examdocount", -1));
        // One right answer gives a score of 1.
        assertEquals(1, result.getIntExtra("exampoint", -1));
        // The score reached the service as an exam result, and the exam's time as a study record
        // of type "MN".
        assertEquals("1", standIn().data().examResults().get(0).getAsJsonObject().get("Score").getAsString());
        assertEquals("MN", standIn().data().studyRecords().get(0).getAsJsonObject().get("StudyType").getAsString());

        ExamResultActivity shownResult = open(ExamResultActivity.class, result);
        // 100 questions with 12 answered leave 88 not done.
        assertTrue(screen(shownResult).contains("您的成绩为：1分\n错题：11个，未做：88个"));
        shownResult.findViewById(R.id.reexamBtn).performClick();
        // Re-sitting goes back to the exam description screen.
        assertEquals(ExamIllustrateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }


    @Test
    public void licenceTypesStillOpenTheirPaperOnARecreatedScreen() {
        // Built directly with an int "type" for exam use, as the description screen sends it.
        org.robolectric.android.controller.ActivityController<ExamTypeActivity> types = Robolectric.buildActivity(ExamTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamTypeActivity.class).putExtra("type", ExamTypeActivity.TYPE_EXAM)).setup();
        waitIdle(types.get());
        // Recreating the screen rebuilds it from its saved state; row 0 must still open the C1
        // paper afterwards.
        types.recreate();
        waitIdle(types.get());
        chooseType(types.get(), 0, "C1");
    }

    @Test
    public void noPaperIsHandedInBeforeItArrives() {
        // With the network down the paper never arrives, and waitIdle returns once loading has
        // given up.
        networkFails();
        ExaminationActivity exam = open(ExaminationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExaminationActivity.class).putExtra("type", "C1"));
        waitIdle(exam);
        // Handing in with no questions must not even raise the confirm dialog.
        exam.getSupportActionBar().getCustomView().findViewById(R.id.actionbarcommitBtn).performClick();
        assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void meTabUpdatesTheQuestionBank() {
        HomeActivity home = com.minobex.trafficpolicemanager.ui.home.MeTabTest.openMeTab();
        // The Me tab's update button downloads the questions again and fills the table.
        home.findViewById(R.id.updateexamBtn).performClick();
        waitFor(() -> "更新题库成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(200, ExamDatabase.getInstance(RuntimeEnvironment.getApplication()).getSum());
    }

    /**
     * A guest who sits the exam untimed, after 46 minutes, which is past the 45-minute limit,
     * still gets the result screen.
     */
    @Test
    public void timeUpEndsTheExamOfAGuestWithItsResult() {
        ExamIllustrateActivity illustrate = Robolectric.buildActivity(ExamIllustrateActivity.class).setup().get();
        illustrate.findViewById(R.id.startexamBtn).performClick();
        // not logged in: "取消" sits the exam untimed for study
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click start the type list before nextStarted reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ExaminationActivity exam = shown(open(ExaminationActivity.class, chooseType(openTypes(nextStarted()), 0, "C1")));
        waitIdle(exam);
        ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
        answer(pager, 0, true);
        answer(pager, 1, false);

        // Moving time past the limit ends the exam with the answers given so far: one right and
        // one wrong.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(46));
        Intent result = nextStarted();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("exampoint", -1));
        assertEquals(1, result.getIntExtra("examwrongcount", -1));
        assertEquals(2, result.getIntExtra("examdocount", -1));
    }
}
