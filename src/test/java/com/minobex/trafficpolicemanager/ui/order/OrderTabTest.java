/*
 * Tests the Order tab's booking pages and the registration form against standIn() data in
 * Robolectric. Each test logs in or not, then opens a page from a fresh HomeActivity through
 * openFromOrderTab or UIHelper. It fills views, presses the action bar's commit button and reads
 * the toast, then checks what standIn() stored. openPage is also used by the Me tab tests, so
 * pages from both tabs are built and awaited the same way. Only the latest toast is visible, so
 * each check expects the message of the step just taken.
 */
package com.minobex.trafficpolicemanager.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.BackCommitActivity;
import com.minobex.trafficpolicemanager.ui.LoginTest;
import com.minobex.trafficpolicemanager.ui.SimpleBackPage;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTabTest extends AppTestBase {

    /** Opens a page of the Order tab by its button, as the program does. */
    public static BackCommitActivity openFromOrderTab(int buttonId) {
        // Each call builds a new HomeActivity, so a second call after a booking shows the list as
        // it now stands.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitIdle(home);
        home.findViewById(R.id.ordertabBtn).performClick();
        // The tab's buttons can appear only after the tab content is shown, hence the wait before
        // the click.
        waitFor(() -> home.findViewById(buttonId) != null);
        home.findViewById(buttonId).performClick();
        return openPage(nextStarted());
    }

    public static BackCommitActivity openPage(Intent started) {
        // waitIdle lets the page's first loads finish before callers read its views.
        BackCommitActivity page = open(BackCommitActivity.class, started);
        waitIdle(page);
        return page;
    }

    private static void commit(BackCommitActivity page) {
        // The commit button lives in the action bar's custom view, not in the page layout.
        page.getSupportActionBar().getCustomView().findViewById(R.id.commitBtn).performClick();
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog; a dialog must already be showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The row as the list's adapter binds it. */
    private static android.view.View row(ListView list, int row) {
        // Passing null as convertView makes the adapter bind a new row, so rows that are not on
        // screen can be checked as well.
        return list.getAdapter().getView(row, null, list);
    }

    private static Button orderButton(ListView list, int row) {
        return (Button) row(list, row).findViewById(R.id.orderBtn);
    }

    @Test
    public void bookingAClassTakesAPlaceAndASecondIsRefused() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        BackCommitActivity page = openFromOrderTab(R.id.studyorderBtn);
        ListView classes = (ListView) page.findViewById(R.id.studyorderLstv);
        // There are three classes. Row 0 has 18 places, and row 1 is full, with its button
        // disabled and reading "已满员".
        assertEquals(3, classes.getCount());
        assertFalse(orderButton(classes, 1).isEnabled());
        assertEquals("已满员", orderButton(classes, 1).getText().toString());
        assertEquals("剩余：18", ((TextView) row(classes, 0).findViewById(R.id.surplusTxtv)).getText().toString());

        // Booking row 0 closes the page. Reopening shows that class as booked, with 17 places, one
        // fewer.
        orderButton(classes, 0).performClick();
        waitFor(page::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        BackCommitActivity again = openFromOrderTab(R.id.studyorderBtn);
        ListView after = (ListView) again.findViewById(R.id.studyorderLstv);
        assertEquals("已预约", orderButton(after, 0).getText().toString());
        assertEquals("剩余：17", ((TextView) row(after, 0).findViewById(R.id.surplusTxtv)).getText().toString());
        // A booking of a second class, row 2, is refused with a toast, and the page stays open.
        orderButton(after, 2).performClick();
        waitIdle(again);
        assertEquals("您已预约过集中学习，不能重复预约", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    private static int bookings(String type) throws Exception {
        String json = standIn().data().call("GetMyTestOrder",
                java.util.Map.of("DriverCard", "110101199001011234", "TestType", type));
        // Counts bookings as the number of "TestId" keys. Split leaves one more piece than there
        // are matches, so one booking gives two pieces and returns 1. A reply without the quoted
        // "100" counts as none.
        return json.contains("\"100\"") ? json.split("TestId").length - 1 : 0;
    }

    @Test
    public void subjectOneExamChecksPhoneAndBooksAFreeTime() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        BackCommitActivity page = openFromOrderTab(R.id.examoneorderBtn);
        TextView driveType = (TextView) page.findViewById(R.id.drivetypeTxtv);
        // The driver type and the three offered times arrive by separate loads, so both are
        // awaited before commit.
        waitFor(() -> "C1-小型汽车".equals(driveType.getText().toString()));
        Spinner times = (Spinner) page.findViewById(R.id.examtimeSpinner);
        waitFor(() -> times.getCount() == 3);

        // The first commit, with no phone, stops at a toast. With a number the page asks for
        // confirmation, and the confirmed booking shows as one subject-one record.
        commit(page);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.phoneEdit)).setText("13800000001");
        commit(page);
        confirm();
        waitFor(page::isFinishing);
        assertEquals(1, bookings("1"));
    }

    @Test
    public void subjectOneExamRefusesAPastTime() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        // Shifting standIn()'s clock by -30 before the page loads makes the offered time fall
        // before today. Commit then stops at a toast, and no dialog opens.
        standIn().data().moveClock(-30);
        BackCommitActivity page = openFromOrderTab(R.id.examoneorderBtn);
        waitFor(() -> ((Spinner) page.findViewById(R.id.examtimeSpinner)).getCount() == 3);
        ((EditText) page.findViewById(R.id.phoneEdit)).setText("13800000001");
        commit(page);
        assertEquals("请选择今天之后的考试时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void subjectOneExamRefusesACardOfTheWrongLength() {
        // This user's card has 15 characters, not 18, and commit refuses it for its length.
        LoginTest.logIn("王五", "110101900101123", "wang55");
        BackCommitActivity page = openFromOrderTab(R.id.examoneorderBtn);
        ((EditText) page.findViewById(R.id.phoneEdit)).setText("13800000003");
        commit(page);
        assertEquals("身份证号码/档案编号位数不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subjectThreeExamShowsItsTimeAndBooks() throws Exception {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        BackCommitActivity page = openFromOrderTab(R.id.examthreeorderBtn);
        TextView time = (TextView) page.findViewById(R.id.examtimeShowTxtv);
        waitFor(() -> time.getText().length() > 0);
        // Subject three offers one shown time that ends in " 08:30". Its booking is stored under
        // type "3".
        assertTrue(time.getText().toString().endsWith(" 08:30"));
        ((EditText) page.findViewById(R.id.phoneEdit)).setText("13800000001");
        commit(page);
        confirm();
        waitFor(page::isFinishing);
        assertEquals(1, bookings("3"));
    }

    private static void type(BackCommitActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Fills the registration form of a new user, with the password typed again as confirm. */
    private static void typeRegistration(BackCommitActivity page, String confirm) {
        type(page, R.id.nameEdit, "赵六");
        type(page, R.id.identityEdit, "110101199202023456");
        type(page, R.id.passwordEdit, "zl2026");
        type(page, R.id.confirmpwdEdit, confirm);
        type(page, R.id.phoneEdit, "13800000004");
    }

    @Test
    public void registrationSubmitsTheFormAndTheNewUserLogsIn() throws Exception {
        // Registration needs no login and opens through UIHelper.showBackCommit with APPLY.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UIHelper.showBackCommit(home, SimpleBackPage.APPLY);
        BackCommitActivity page = openPage(nextStarted());
        // the three lists arrive in any order
        waitFor(() -> ((Spinner) page.findViewById(R.id.areaSpinner)).getCount() == 2
                && ((Spinner) page.findViewById(R.id.drivetypeSpinner)).getCount() == 2
                && ((Spinner) page.findViewById(R.id.illegaltypeSpinner)).getCount() == 2);
        // A confirm of "zl2025" against the password "zl2026" is refused before the form is sent.
        typeRegistration(page, "zl2025");
        commit(page);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(page, R.id.confirmpwdEdit, "zl2026");
        commit(page);
        waitFor(page::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // A successful registration puts the new name in AppConfig and stores a user whose
        // DriverType is "C1-小型汽车".
        assertEquals("赵六", AppConfig.getInstance(RuntimeEnvironment.getApplication()).getDriveName());
        JsonElement user = standIn().data().user("110101199202023456");
        assertEquals("C1-小型汽车", user.getAsJsonObject().get("DriverType").getAsString());

        // Clearing the login and logging in again with the chosen password shows that the stored
        // account works.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearLoginInfo();
        LoginTest.logIn("赵六", "110101199202023456", "zl2026");
        assertTrue(AppConfig.getInstance(RuntimeEnvironment.getApplication()).hasLogined());
    }

    @Test
    public void registrationWhoseListsNeverLoadedSaysSo() {
        // the first start, offline: no list is cached or loaded
        networkFails();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UIHelper.showBackCommit(home, SimpleBackPage.APPLY);
        BackCommitActivity page = openPage(nextStarted());
        typeRegistration(page, "zl2026");
        commit(page);
        // With none of the three lists loaded, commit stops at this toast and the page stays open.
        assertEquals("准驾车型、违法类型或学习地点未加载", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
