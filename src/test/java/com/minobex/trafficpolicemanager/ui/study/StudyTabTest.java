/*
 * Tests the Study tab: the screens its rows start, article paging with its cached first page,
 * timed reading of articles and signs, the video list and TestActivity's titles. Activities are
 * built directly with Robolectric, and the intents they start are followed through nextStarted().
 * Reading time is made by idling the main looper for a set duration and then read back as
 * StudyMinutes from standIn() data. scans() counts what the opened detail screens reported.
 */
package com.minobex.trafficpolicemanager.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.BackCommitActivity;
import com.minobex.trafficpolicemanager.ui.LoginTest;
import com.minobex.trafficpolicemanager.ui.SimpleBackPage;
import com.minobex.trafficpolicemanager.ui.TestActivity;
import com.minobex.trafficpolicemanager.ui.exam.ExamIllustrateActivity;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;
import com.minobex.trafficpolicemanager.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StudyTabTest extends AppTestBase {

    /**
     * Reads the user's StudyMinutes from standIn() data. The call can throw checked exceptions,
     * which is why the quiet wrapper below exists for use inside lambdas.
     */
    private static double minutesOf(String card) throws Exception {
        return standIn().data().user(card).get("StudyMinutes").getAsDouble();
    }

    @Test
    public void eachRowOpensItsScreenWithTypeAndTitle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitIdle(home);
        ListView rows = (ListView) home.findViewById(R.id.studyitemLstv);
        // The expected screen for each row index, with eight entries; more than eight rows would
        // throw ArrayIndexOutOfBoundsException. Each row's intent must also carry the title and
        // type of the StudyItems value at the same index.
        Class<?>[] screens = {StudyListActivity.class, StudyListActivity.class, StudyListActivity.class,
                StudyListActivity.class, StudyListActivity.class, FlagListActivity.class, ExamTypeActivity.class,
                ExamIllustrateActivity.class};
        for (int i = 0; i < rows.getCount(); i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            if (screens[i] == ExamTypeActivity.class) {
                // not logged in: the question bank asks first; "取消" opens it untimed
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Idling the main looper lets the dialog's click start the activity before
                // nextStarted() reads it.
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent intent = nextStarted();
            StudyItems item = StudyItems.values()[i];
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(item.getTitleStr(), intent.getStringExtra("studytitle"));
            assertEquals(item.getType(), intent.getIntExtra("studytype", -1));
        }
    }

    private static StudyListActivity openArticles(int type) {
        // The list reads its type and title from these extras; type 0 is the article type every
        // test here uses.
        Intent intent = new Intent().putExtra("studytype", type).putExtra("studytitle", "法律法规");
        StudyListActivity list = Robolectric.buildActivity(StudyListActivity.class,
                intent.setClassName("com.minobex.trafficpolicemanager", StudyListActivity.class.getName())).setup().get();
        waitIdle(list);
        return list;
    }

    /** The article rows the list shows. */
    private static int rowsShown(StudyListActivity list) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.commFragRefreshlstv)).getRefreshableView();
        // A list with no adapter yet counts as zero rows, and header and footer views are not
        // article rows.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void articlesPageRefreshAndFallBackToTheCachedFirstPage() throws Exception {
        StudyListActivity list = openArticles(0);
        // The first page shows 20 rows. The end loads 2 more, for 22; a further end toasts
        // "已到最后一页", and a pull goes back to 20.
        assertEquals(20, rowsShown(list));

        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.commFragRefreshlstv);
        scrolledToEnd(ptr).onLastItemVisible();
        waitFor(() -> rowsShown(list) == 22);
        scrolledToEnd(ptr).onLastItemVisible();
        assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());

        // a pull on the list
        pull(ptr);
        waitFor(() -> rowsShown(list) == 20);

        // the network fails: the cached first page shows
        networkFails();
        // Opening after networkFails() shows net_not_connected but still 20 rows, from the first
        // page kept by the earlier load.
        StudyListActivity offline = openArticles(0);
        assertEquals(getString(R.string.net_not_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(20, rowsShown(offline));
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void timedArticleCommitsItsReadingTime() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        StudyListActivity list = openArticles(0);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.commFragRefreshlstv)).getRefreshableView();
        // Position 1 is the clicked item, and getItemAtPosition(1) gives the same item, whose
        // content the detail screen must show.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        StudyDetailActivity detail = shown(open(StudyDetailActivity.class, nextStarted()));
        assertTrue(screen(detail).contains(((com.minobex.trafficpolicemanager.bo.StudyItemInfo) rows.getItemAtPosition(1)).getContentText()));
        // Opening the article is recorded once in scans() before any reading time passes.
        waitFor(() -> standInScans() == 1);

        // Idling moves the main looper's clock 125 seconds as reading time, and leaving with back
        // commits it. The int cast drops any fraction of the stored minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        detail.onBackPressed();
        waitFor(detail::isFinishing);
        assertEquals(122, (int) minutesOf("110101199001011234"));
    }

    private static int standInScans() {
        try {
            return standIn().data().scans().size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signsShowTheirPicturesAndTimedStudyShowsInTheMeTab() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        FlagListActivity flags = Robolectric.buildActivity(FlagListActivity.class).setup().get();
        waitIdle(flags);
        ListView rows = (ListView) flags.findViewById(R.id.commonLstv);
        // Six signs; the first row's picture loads without a click.
        assertEquals(6, rows.getCount());
        ImageView firstPicture = (ImageView) rows.getChildAt(0).findViewById(R.id.imgv);
        waitFor(() -> firstPicture.getDrawable() != null);

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent started = nextStarted();
        // The detail screen gets the sign picture's address in "webcontent" and hides its action
        // bar.
        assertEquals("http://study.example/PhoneApp/SignImg/sign_no_entry.png", started.getStringExtra("webcontent"));
        FlagDetailActivity detail = shown(open(FlagDetailActivity.class, started));
        assertFalse(detail.getSupportActionBar().isShowing());
        ImageView photo = (ImageView) detail.findViewById(R.id.ddphotoview);
        // Waits for the picture and for one scan, which must have type "2".
        waitFor(() -> photo.getDrawable() != null && standInScans() == 1);
        assertEquals("2", standIn().data().scans().get(0).getAsJsonObject().get("type").getAsString());

        // After 310 seconds the screen shows a confirm dialog. Confirming commits the time, and
        // StudyMinutes reaches 125.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> minutesOfQuietly() == 125.0);

        HomeActivity home = com.minobex.trafficpolicemanager.ui.home.MeTabTest.openMeTab();
        TextView done = (TextView) home.findViewById(R.id.donetimeTxtv);
        // donetimeTxtv shows the total after a line break, so the text ends with "\n125".
        waitFor(() -> done.getText().toString().endsWith("\n125"));
    }

    private static double minutesOfQuietly() {
        try {
            return minutesOf("110101199001011234");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void videoListShowsEachTypesVideos() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UIHelper.showSimpleBack(home, SimpleBackPage.VIDEO_LIST);
        BackCommitActivity page = open(BackCommitActivity.class, nextStarted());
        ListView types = (ListView) page.findViewById(R.id.videotypeLstv);
        ListView videos = (ListView) page.findViewById(R.id.videoLstv);
        // The first type shows two videos. Choosing type 1 shows one, and clicking it starts an
        // intent whose data is that video's address.
        waitFor(() -> videos.getCount() == 2);
        assertEquals(2, types.getCount());
        types.performItemClick(types.getChildAt(1), 1, 1);
        waitFor(() -> videos.getCount() == 1);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        assertEquals("http://study-app.example/PhoneApp/Video/drunk.mp4", nextStarted().getDataString());
    }

    @Test
    public void testActivityListsArticleTitles() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView titles = (ListView) test.findViewById(R.id.listLstv);
        // The adapter is set only after the titles load. There are two titles, and the first is
        // "网上学习说明".
        waitFor(() -> titles.getAdapter() != null);
        assertEquals(2, titles.getCount());
        assertEquals("网上学习说明", titles.getAdapter().getItem(0));
    }
}
