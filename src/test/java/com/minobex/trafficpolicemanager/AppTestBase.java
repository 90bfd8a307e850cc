package com.minobex.trafficpolicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.ServiceStandIn;

/**
 * Runs the app under Robolectric against the web service stand-in, started once on a free
 * loopback port and reset to its data files before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static ServiceStandIn standIn;

    protected static synchronized ServiceStandIn standIn() throws Exception {
        if (standIn == null) {
            standIn = new ServiceStandIn(standin.ServiceData.load());
            standIn.start(0);
        }
        return standIn;
    }

    @Before
    public void useStandIn() throws Exception {
        // each test is a fresh process for the app: no question table is open yet
        com.minobex.trafficpolicemanager.dao.ExamDatabase.instance = null;
        standIn().reset();
        standIn().useFromThisJvm();
    }

    /** From here on the network fails: nothing answers on the proxy port. */
    public static void networkFails() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** What the list calls when the user scrolls its last row into view. */
    public static PullToRefreshBase.OnLastItemVisibleListener scrolledToEnd(PullToRefreshListView ptr) throws Exception {
        java.lang.reflect.Field f = PullToRefreshAdapterViewBase.class.getDeclaredField("mOnLastItemVisibleListener");
        f.setAccessible(true);
        return (PullToRefreshBase.OnLastItemVisibleListener) f.get(ptr);
    }

    /** Pulls the list down, as the user does to refresh it. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView ptr) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<android.widget.ListView>) f.get(ptr)).onRefresh(ptr);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the network. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity's loading dialog, if any, is gone. */
    public static void waitIdle(final com.minobex.trafficpolicemanager.ui.CommonActivity activity) {
        waitFor(() -> activity.getMydialog() == null || !activity.getMydialog().isShowing());
    }

    /**
     * Robolectric leaves an activity's window visibility at GONE, where a Chronometer never
     * ticks; a device shows the window of the resumed activity.
     */
    public static <T extends Activity> T shown(T activity) {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return activity;
    }

    /** Builds the activity that an intent started, checking that it is the expected screen. */
    public static <T extends Activity> T open(Class<T> screen, Intent started) {
        org.junit.Assert.assertEquals(screen.getName(), started.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(screen, started).setup().get();
    }

    public static Intent nextStarted() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the visible text views under v, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
