/*
 * Tests of the home screen's Me tab against the local web service: the user's study minutes after
 * login, logging out, the version check and minutes read from a cache when the network is down.
 * openMeTab is also used by the login and exam tests to reach this tab. Each minutes field shows
 * its label and value on two lines, so values are read from the end of the text.
 */
package com.minobex.trafficpolicemanager.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.LoginTest;
import com.minobex.trafficpolicemanager.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTabTest extends AppTestBase {

    /**
     * Waits for the home screen's loading before switching tabs, then waits until the Me tab's
     * avatar exists, since the tab's views are built only on switching.
     */
    public static HomeActivity openMeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitIdle(home);
        home.findViewById(R.id.metabBtn).performClick();
        waitFor(() -> home.findViewById(R.id.faceImgv) != null);
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersMinutesAfterLoginAndLogsOut() {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        HomeActivity home = openMeTab();
        // The minutes arrive from the network, so the test waits until the done field ends with
        // this user's 120.
        waitFor(() -> text(home, R.id.donetimeTxtv).endsWith("120"));
        assertEquals("张三", text(home, R.id.nameTxtv));
        assertEquals("未学（分钟）\n600", text(home, R.id.notdotimeTxtv));
        assertEquals("异常（分钟）\n5", text(home, R.id.abnormaltimeTxtv));

        // Logging out asks first; the positive button confirms.
        home.findViewById(R.id.loginOperationBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout clears the saved login asynchronously, so the test waits for AppConfig to
        // show it before checking the screen.
        waitFor(() -> !AppConfig.getInstance(RuntimeEnvironment.getApplication()).hasLogined());
        assertEquals("请点击头像登录", text(home, R.id.identityTxtv));
        // Logged out, the logout button is gone and the identity line asks the user to tap the
        // avatar.
        assertEquals(View.GONE, home.findViewById(R.id.loginOperationBtn).getVisibility());
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheNewVersion() {
        HomeActivity home = openMeTab();
        home.findViewById(R.id.updateversionBtn).performClick();
        waitIdle(home);
        // With the service data as loaded, the version check answers that this version is the
        // latest.
        assertEquals("当前版本最新", ShadowToast.getTextOfLatestToast());

        // With a higher VersionCode on the service the same button offers the new version in a
        // dialog.
        standInVersion(2);
        home.findViewById(R.id.updateversionBtn).performClick();
        // The reply comes from the network, so the test waits for the dialog to appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message shows the new version's notes, which here mention 科目三.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("科目三"));
    }

    /**
     * Edits the service's data in place; the base class resets the data before each test, so the
     * change lasts for this test only.
     */
    private static void standInVersion(int code) {
        try {
            standIn().data().db().getAsJsonObject("version").addProperty("VersionCode", code);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void minutesComeFromTheCacheWhenTheNetworkFails() {
        LoginTest.logIn("张三", "110101199001011234", "123456");
        // The first, online view fetches the minutes and stores them for later use.
        HomeActivity online = openMeTab();
        waitFor(() -> text(online, R.id.donetimeTxtv).endsWith("120"));

        // networkFails points the proxy at a port where nothing answers, so later requests fail.
        networkFails();
        HomeActivity offline = openMeTab();
        // The second home screen can't reach the service, yet shows the same minutes read from
        // what the online view stored.
        waitFor(() -> text(offline, R.id.donetimeTxtv).endsWith("120"));
        assertEquals("未学（分钟）\n600", text(offline, R.id.notdotimeTxtv));
    }
}
