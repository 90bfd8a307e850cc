/*
 * Robolectric tests of the login screen, run against the local web service that AppTestBase resets
 * before each test. openLogin reaches the screen as a user does, through the Me tab's avatar, and
 * logIn fills the three fields and waits for the screen to close; the exam and Me tab tests reuse
 * logIn to start logged in. The tests cover a successful login saved to AppConfig, a refusal
 * showing the service's message in an alert, and an empty field caught before any request.
 */
package com.minobex.trafficpolicemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.AppTestBase;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;
import com.minobex.trafficpolicemanager.ui.home.MeTabTest;
import com.minobex.trafficpolicemanager.util.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** Opens the Me tab and, from it, the login screen. */
    public static LoginActivity openLogin() {
        HomeActivity home = MeTabTest.openMeTab();
        home.findViewById(R.id.faceImgv).performClick();
        return open(LoginActivity.class, nextStarted());
    }

    /**
     * Each input id names a container whose first child is the EditText, so the text is set on
     * that child.
     */
    public static void type(Activity a, int inputId, String text) {
        ((EditText) ((ViewGroup) a.findViewById(inputId)).getChildAt(0)).setText(text);
    }

    /** Logs in from the program's start as a user of the stand-in's data. */
    public static LoginActivity logIn(String name, String card, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.nameInput, name);
        type(login, R.id.identitycardinput, card);
        type(login, R.id.passwordInput, password);
        login.findViewById(R.id.loginBtn).performClick();
        // The reply arrives from the network; waiting until the screen is finishing means the
        // reply has been handled, so callers see the saved user.
        waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void loginSavesTheUserAndReturnsOk() {
        LoginActivity login = logIn("张三", "110101199001011234", "123456");
        // Whoever opened the login screen gets RESULT_OK back.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(config.hasLogined());
        assertEquals("张三", config.getDriveName());
        assertEquals("C1-小型汽车", config.getDriveType());
        // The password is kept in AppConfig as typed, along with the name and the licence type the
        // service returned.
        assertEquals("123456", config.getPassword());
    }

    @Test
    public void refusedLoginShowsTheServiceMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.nameInput, "张三");
        type(login, R.id.identitycardinput, "110101199001011234");
        type(login, R.id.passwordInput, "wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // The refusal comes back asynchronously, so the test waits for the alert instead of
        // checking at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("姓名、身份证号或密码错误", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // On a refusal the screen stays open and nothing is saved.
        assertFalse(login.isFinishing());
        assertFalse(AppConfig.getInstance(RuntimeEnvironment.getApplication()).hasLogined());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        type(login, R.id.nameInput, "张三");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("身份证栏不能为空", ShadowToast.getTextOfLatestToast());
        // No loading dialog was ever made, which shows the empty ID card field was refused before
        // any request was sent.
        assertTrue(login.getMydialog() == null);
    }
}
