/*
 * Drives the Me tab's pages through Robolectric as a logged-in user and checks both the screens
 * and the records held in standIn() data. Most tests log in with CARD and open the Me tab. They
 * click one of its buttons, and openFromMeTab builds the page from the intent that click started;
 * later results are awaited with waitFor. The photo test answers the album and crop requests for
 * result by hand. Other tests seed or read standIn() data directly with call(...), to set up
 * bookings or to check what a cancel changed. ShadowToast gives only the latest toast, so each
 * check expects the message of the step just taken.
 */
package com.minobex.trafficpolicemanager.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.BackCommitActivity;
import com.minobex.trafficpolicemanager.ui.LoginTest;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;
import com.minobex.trafficpolicemanager.ui.home.MeTabTest;
import com.minobex.trafficpolicemanager.ui.me.order.MyExamOrderActivity;
import com.minobex.trafficpolicemanager.ui.me.order.MyStudyOrderActivity;
import com.minobex.trafficpolicemanager.ui.order.OrderTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class MeTabJobsTest extends AppTestBase {
    /**
     * The 18-character card of the user most tests log in as; the same value keys that user's
     * record in standIn() data.
     */
    private static final String CARD = "110101199001011234";

    /**
     * Logs in before the tab opens, so the tab and the pages it starts run for this user.
     */
    private static HomeActivity loggedInMeTab() {
        LoginTest.logIn("张三", CARD, "123456");
        return MeTabTest.openMeTab();
    }

    /** A page that the Me tab opens by the button. */
    private static BackCommitActivity openFromMeTab(HomeActivity home, int buttonId) {
        // The click only starts an activity. nextStarted() yields that intent, and openPage builds
        // the page from it and waits until it is idle.
        home.findViewById(buttonId).performClick();
        return OrderTabTest.openPage(nextStarted());
    }

    /**
     * Returns null when the view holds no drawable or one that is not a BitmapDrawable, so callers
     * can wait on a null check before reading pixels.
     */
    private static Bitmap bitmapOf(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /**
     * Native graphics mode makes Bitmap compress, decode and getPixel work on real pixels, which
     * every colour check below depends on.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void facePhotoShowsAndAPickedCroppedPhotoIsUploaded() throws Exception {
        // The picked and cropped files sit under external storage, which is reported as mounted
        // for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = loggedInMeTab();
        ImageView face = (ImageView) home.findViewById(R.id.faceImgv);
        // the stand-in's photo of this user is a solid 0x5C6BC0 square
        waitFor(() -> bitmapOf(face) != null && bitmapOf(face).getPixel(48, 48) == 0xFF5C6BC0);

        // Clicking the photo shows a chooser dialog. Its album entry asks for a picture by
        // startActivityForResult, and the test answers that request below.
        face.performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.findViewById(R.id.photoalbumTxtv).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // A 300×300 red PNG written under DCIM is the picture the album hands back; mkdirs is
        // needed because the folder may not exist yet.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
        picked.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the album request with the file's URI makes the page ask for a crop next.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names its output file in the "output" extra. Writing a 200×200 scale of
        // the red picture there plays the crop activity's part.
        Uri output = crop.intent.getParcelableExtra("output");
        Bitmap cropped = Bitmap.createScaledBitmap(photo, 200, 200, true);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries no data, so the page has to read the picture from the output
        // file before it uploads it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Pixel (100, 100) is the centre of the 200×200 crop, so red there means the uploaded
        // picture replaced the earlier square.
        assertEquals(Color.RED, bitmapOf(face).getPixel(100, 100));

        // The user's Img field names the stored file. Decoding those bytes checks that the stored
        // picture is red too, not only the screen.
        String img = standIn().data().user(CARD).get("Img").getAsString();
        byte[] stored = standIn().data().file(img);
        Bitmap served = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(Color.RED, served.getPixel(100, 100));

        // a second crop that wrote no picture uploads nothing
        face.performClick();
        // The second round repeats the album step with the same picked file.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photoalbumTxtv).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult again = shadow.getNextStartedActivityForResult();
        // Deleting the crop output before answering leaves the page with no file, so it shows the
        // failure toast instead of uploading.
        new File(((Uri) again.intent.getParcelableExtra("output")).getPath()).delete();
        shadow.receiveResult(again.intent, Activity.RESULT_OK, new Intent());
        assertEquals("图像不存在，上传失败", ShadowToast.getTextOfLatestToast());
        // Img still names the first upload, so the failed attempt left the record unchanged.
        assertEquals(img, standIn().data().user(CARD).get("Img").getAsString());
    }

    @Test
    public void attendanceListsTheRecordsOrSaysThereAreNone() {
        HomeActivity home = loggedInMeTab();
        BackCommitActivity page = openFromMeTab(home, R.id.myattendanceBtn);
        ListView list = (ListView) page.findViewById(R.id.myattendancelstv);
        // This user has two attendance records. Row 1, bound through the adapter, must include
        // "迟到".
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("迟到"));

        // A fresh Me tab logs out through its operation button and the dialog's positive button.
        // The second user, who has no attendance records, then logs in.
        HomeActivity other = MeTabTest.openMeTab();
        other.findViewById(R.id.loginOperationBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginTest.logIn("李四", "320102198505052345", "abc123");
        BackCommitActivity empty = openFromMeTab(MeTabTest.openMeTab(), R.id.myattendanceBtn);
        // With no records the page shows nodataTxtv.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodataTxtv).getVisibility());
    }

    @Test
    public void attendanceLeftBeforeItsReplyFailsQuietly() throws Exception {
        HomeActivity home = loggedInMeTab();
        // a proxy that never answers: the request fails by time-out, after the screen is gone
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            home.findViewById(R.id.myattendanceBtn).performClick();
            // The page is set up and at once paused, stopped and destroyed, so the failure arrives
            // after the screen is gone. The net_not_connected toast must still appear.
            Robolectric.buildActivity(BackCommitActivity.class, nextStarted()).setup().pause().stop().destroy();
            waitFor(() -> home.getString(R.string.net_not_connected).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void completionRecordsList() {
        BackCommitActivity page = openFromMeTab(loggedInMeTab(), R.id.mycompletecourseBtn);
        ListView list = (ListView) page.findViewById(R.id.mycompletecourseLstv);
        // One completion record, whose row 0 must include "审核通过".
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("审核通过"));
    }

    @Test
    public void messagesListAndOpenInTheDetailScreen() {
        BackCommitActivity page = openFromMeTab(loggedInMeTab(), R.id.mymessageBtn);
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.commFragRefreshlstv);
        ListView list = ptr.getRefreshableView();
        // The refreshable view carries header and footer views. Message counts therefore subtract
        // them, and clicks add the header count to a data index.
        int headers = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        // Position headers + 1 is the second message, whose full text must appear in
        // MyMsgDetailActivity.
        list.performItemClick(null, headers + 1, headers + 1);
        MyMsgDetailActivity detail = open(MyMsgDetailActivity.class, nextStarted());
        assertEquals("张三您好，您的结业审核已通过，可以预约科目一补考。",
                ((TextView) detail.findViewById(R.id.msgdetailTxtv)).getText().toString());
    }

    @Test
    public void messagesPageOnAtTheEndOfTheList() throws Exception {
        // The messages are changed in place in standIn() data before the page loads. Twenty-one
        // copies of message 1, with Msgcontent "通知1" to "通知21", join the two existing messages,
        // for 23 in all.
        com.google.gson.JsonArray messages = standIn().data().db().getAsJsonArray("messages");
        for (int i = 1; i <= 21; i++) {
            com.google.gson.JsonObject m = messages.get(1).getAsJsonObject().deepCopy();
            m.addProperty("Msgcontent", "通知" + i);
            messages.add(m);
        }
        BackCommitActivity page = openFromMeTab(loggedInMeTab(), R.id.mymessageBtn);
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.commFragRefreshlstv);
        ListView list = ptr.getRefreshableView();
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // The first page holds 20 of the 23.
        assertEquals(20, list.getAdapter().getCount() - extra);

        // Reaching the end loads the rest: 20 + 3 = 23 rows, with the last at index headers + 22
        // showing "通知21". A second end with nothing more to load gives "已到最后一页".
        scrolledToEnd(ptr).onLastItemVisible();
        waitFor(() -> list.getAdapter().getCount() - extra == 23);
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount() + 22, null, list)).contains("通知21"));
        scrolledToEnd(ptr).onLastItemVisible();
        assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());

        // a pull starts again from the first page
        pull(ptr);
        // Back to 20 rows means the pull replaced the loaded pages instead of adding to them.
        waitFor(() -> list.getAdapter().getCount() - extra == 20);
    }

    /**
     * The name and card that standIn() calls use to identify this user.
     */
    private static Map<String, String> me() {
        return Map.of("DriverName", "张三", "DriverCard", CARD);
    }

    @Test
    public void myClassOrderShowsTheBookedClassAndCancelGivesThePlaceBack() throws Exception {
        LoginTest.logIn("张三", CARD, "123456");
        // Booking Q01 straight through standIn() takes one place before any screen opens.
        standIn().data().call("DoMakeOrder", Map.of("DriverName", "张三", "DriverCard", CARD, "Class_Code", "Q01"));
        BackCommitActivity orders = openFromMeTab(MeTabTest.openMeTab(), R.id.mystudyorderBtn);
        orders.findViewById(R.id.studyorderBtn).performClick();
        MyStudyOrderActivity mine = open(MyStudyOrderActivity.class, nextStarted());
        // waitIdle lets the order load before the period number and the four detail rows are
        // checked.
        waitIdle(mine);
        assertEquals("期次编号：Q01", ((TextView) mine.findViewById(R.id.periodnumTxtv)).getText().toString());
        assertEquals(4, ((ListView) mine.findViewById(R.id.mystudyorderdataLstv)).getAdapter().getCount());

        // The action bar's commit button cancels once the dialog's positive button confirms, and
        // the page closes on success.
        mine.getSupportActionBar().getCustomView().findViewById(R.id.commitBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(mine::isFinishing);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        // The class list reply carries its data as an escaped JSON string, hence the backslashes.
        // Eighteen places left again means the cancel gave back the booked place.
        assertTrue(standIn().data().call("GetAllClassList", me()).contains("\\\"Class_LeftNum\\\":\\\"18\\\""));
    }

    @Test
    public void myExamOrdersShowBothSubjectsAndCancelTheOneAhead() throws Exception {
        LoginTest.logIn("张三", CARD, "123456");
        String times = standIn().data().call("GetTestTime", Map.of());
        // The date is the ten characters starting twelve past the first "Content" in the
        // GetTestTime reply. The subject-one booking uses it, and the row must show it later.
        String date = times.substring(times.indexOf("Content") + 12, times.indexOf("Content") + 22);
        standIn().data().call("SaveBookExam", Map.of("DriverName", "张三", "DriverCard", CARD, "Phone", "1", "TestTime", date));
        // The subject-three booking is made with an empty TestTime.
        standIn().data().call("SaveBookExam3", Map.of("DriverName", "张三", "DriverCard", CARD, "Phone", "1", "TestTime", ""));
        BackCommitActivity orders = openFromMeTab(MeTabTest.openMeTab(), R.id.mystudyorderBtn);

        // Both exam order pages start from the same orders page, and each click starts a
        // MyExamOrderActivity for its subject.
        orders.findViewById(R.id.examthreeorderBtn).performClick();
        MyExamOrderActivity three = open(MyExamOrderActivity.class, nextStarted());
        waitIdle(three);
        ListView threeList = (ListView) three.findViewById(R.id.dataLstv);
        assertEquals(1, threeList.getAdapter().getCount());
        assertTrue(texts(threeList.getAdapter().getView(0, null, threeList)).contains("考试安排："));
        TextView note = (TextView) three.findViewById(R.id.examthreenoteTxtv);
        // Only the subject-three page shows exam_three_note; the subject-one page hides it.
        assertTrue(note.isShown());
        assertEquals(three.getString(R.string.exam_three_note), note.getText().toString());

        orders.findViewById(R.id.examoneorderBtn).performClick();
        MyExamOrderActivity one = open(MyExamOrderActivity.class, nextStarted());
        waitIdle(one);
        ListView oneList = (ListView) one.findViewById(R.id.dataLstv);
        assertFalse(one.findViewById(R.id.examthreenoteTxtv).isShown());
        View row = oneList.getAdapter().getView(0, null, oneList);
        assertTrue(texts(row).contains(date));
        // The cancel button sits in the row itself and is not followed by a dialog. The page
        // closes on success, and the stored order then reads "暂无预约记录".
        row.findViewById(R.id.cancelorderBtn).performClick();
        waitFor(one::isFinishing);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn().data().call("GetMyTestOrder", Map.of("DriverCard", CARD, "TestType", "1")).contains("暂无预约记录"));
    }
}
