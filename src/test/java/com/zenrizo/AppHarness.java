package com.zenrizo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvavik.network.ServerURL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.WebService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the web service stand-in for each test and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHarness {

    protected WebService server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new WebService();
        // Each test gets a new server, so the app is pointed at its address before any request is
        // made.
        ServerURL.NewUrl = server.url();
        // This field is static and shared across tests, so it is reset before each one.
        AppController.ISLOGINFIRSTTIME = "first_login";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // The queue is stopped before the server, so that no queued request goes to a stopped
        // server.
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    protected SharedPreferences prefs() {
        // Tests write values here that the app reads, so this file name must match the app's.
        return app.getSharedPreferences("Telvavik", 0);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the work posted to the main thread on each round, so replies from network
            // threads get delivered.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A real sleep lets background threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass on the main looper's clock. */
    protected static void advance(long millis) {
        // Moves only the looper's clock. Background threads are not sped up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected Intent intent(Class<?> activity) {
        return new Intent(app, activity);
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row a list shows at a position, as its adapter makes it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the TextView with this id inside a view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Whether a progress dialog that the app showed is still on screen. */
    protected static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Points the app at an address where every request fails. */
    protected void serverDown() {
        ServerURL.NewUrl = server.url() + "down/";
    }

    protected void networkOff() {
        // With no active network info, ConnectionDetector reports the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A tap at the centre of a RecyclerView row. */
    protected static void tap(RecyclerView list, int position) {
        // Null if that row is not laid out, so callers tap only rows that are on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point, which the gesture detector takes as a single
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The drawer screen, with the drawer's row at a position tapped. */
    protected NavigationActivityMaterial drawerRow(int position) {
        NavigationActivityMaterial activity = launch(NavigationActivityMaterial.class, intent(NavigationActivityMaterial.class));
        // Lets the drawer lay out before one of its rows is tapped.
        advance(100);
        tap((RecyclerView) activity.findViewById(com.vts.pismobileversion.R.id.RecyclerView), position);
        // Lets the chosen screen attach before the caller looks up its views.
        advance(100);
        return activity;
    }
}
