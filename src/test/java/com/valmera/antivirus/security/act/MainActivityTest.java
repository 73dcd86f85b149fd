/*
 * Tests the home screen: its first-run status, the status rules it applies on refresh, and a full
 * scan from the scan button to the result page. It also covers the dialog that interrupts a scan,
 * the double-back exit and the side drawer. Status is fed in through AppPrefs and an EventBus
 * HandleDatas post. Scans run for real on the state the fixture seeds, and the main looper is
 * stepped by hand to catch the page mid-scan.
 */
package com.valmera.antivirus.security.act;

import de.greenrobot.event.EventBus;

import static com.valmera.antivirus.security.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import window.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One hour in milliseconds, used to backdate the last scan time.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private MainActivity start() {
        // Launches with the launcher intent, as the system would.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the tasks posted during creation so that the permission request has already started
        // before it is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        // The storage permission request.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rl_main).getBackground()).getColor();
    }

    @Test
    public void firstStartShowsRiskyNeverScanned() {
        MainActivity activity = start();
        assertEquals("Risky", text(activity, R.id.tv_title));
        assertEquals("Never scanned", text(activity, R.id.tv_message));
        // The first run also shows the yellow background.
        assertEquals(activity.getResources().getColor(R.color.yellow_main), background(activity));
    }

    /** The status the home screen shows after a result page posts HandleDatas. */
    private static String status(MainActivity activity, String level, long hoursAgo, int problems) {
        // Not a first launch, so the stored level is shown instead of "Never scanned".
        AppPrefs.getInstance().setFirstLaunch(false);
        AppPrefs.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis() - hoursAgo * HOUR);
        AppPrefs.getInstance().putString("LAST_SECURITY_LEVEL", level);
        AppPrefs.getInstance().putInt("PROBLEM_COUNT", problems);
        // The texts are read right after the post with no looper idling, so the refresh must take
        // effect within the post.
        EventBus.getDefault().post(new ScanResultEvent.HandleDatas());
        return text(activity, R.id.tv_title) + " / " + text(activity, R.id.tv_message);
    }

    @Test
    public void statusRules() {
        MainActivity activity = start();
        // Danger shows the problem count whatever the scan age, and uses the singular for 1.
        assertEquals("Danger / 3 problems", status(activity, "DANGER", 30, 3));
        assertEquals("Danger / 1 problem", status(activity, "DANGER", 1, 1));
        // The background colour is read only after 2 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getResources().getColor(R.color.red_main), background(activity));
        assertEquals("Risky / 2 problems", status(activity, "RISK", 2, 2));
        // SAFETY with no problems still reads Risky once the scan is old: 13 hours reads "12
        // hours" and 25 hours reads "a day".
        assertEquals("Risky / Not scanned for 12 hours", status(activity, "SAFETY", 13, 0));
        assertEquals("Risky / Not scanned for a day", status(activity, "SAFETY", 25, 0));
        assertEquals("Optimizable / Protected", status(activity, "OPTIMIZABLE", 2, 0));
        // Only a recent scan keeps SAFETY as Secure.
        assertEquals("Secure / Protected", status(activity, "SAFETY", 2, 0));
    }

    /** Back as the key arrives, which the home screen handles in onKeyDown. */
    private static void back(MainActivity activity) {
        // Unlike onBackPressed, a dispatched key event goes through onKeyDown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void scanShowsCountsAndOpensTheResultPage() throws Exception {
        installApp("com.example.eicar", EICAR);
        installApp("com.example.spy", "plain apk", RISKY_PERMISSION);
        addHistory("Example", "http://example.com/");
        setClipboard("secret");
        addJunk("junk.tmp", 2048);
        final MainActivity activity = start();

        activity.findViewById(R.id.rl_scan).performClick();
        // The scan runs on the fixture state until the home screen starts the result page.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // One trojan plus real-time protection off; one history row plus the clipboard; the junk.
        assertEquals("2", text(activity, R.id.tv_virus));
        assertEquals("2", text(activity, R.id.tv_privacy));
        assertEquals("2", text(activity, R.id.tv_garbage));
        assertEquals("KB", text(activity, R.id.tv_unit));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // The risk count of 1 is the spy app's risky permission.
        assertEquals(1, ScanManager.getInstance().getTrojans().size());
        assertEquals(1, ScanManager.getInstance().getRiskCount());
        // The scan stats are logged as JSON under the StatsReporter tag, with the trojan count.
        assertTrue(ShadowLog.getLogsForTag("StatsReporter").toString().contains("\"virusSize\":1"));

        // Within 2 s after the result page opens, the home screen returns to its idle scan view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_scan).getVisibility());
    }

    /** Runs the main looper task by task until the scan shows, before any scan result arrives. */
    private static void untilScanning(MainActivity activity) {
        // Steps one task at a time so that the test stops as soon as the scanning view shows,
        // before a scan result can be handled.
        while (activity.findViewById(R.id.rl_main_scan2).getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void interruptDialogCancelsOrContinuesTheScan() throws Exception {
        final MainActivity activity = start();
        activity.findViewById(R.id.rl_scan).performClick();
        untilScanning(activity);
        back(activity);
        // Back during a scan opens a dialog, and its cancel button stops the scan.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(ScanManager.getInstance().isScanStopped());
        // Lets real time pass so background work can react to the stop before the queued tasks
        // run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A cancelled scan starts nothing and the idle view returns.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_scan).getVisibility());

        activity.findViewById(R.id.rl_scan).performClick();
        untilScanning(activity);
        back(activity);
        // Continue lets the same scan finish and open the result page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ScanResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesAndOtherKeysPassOn() {
        MainActivity activity = start();
        // Keys other than back, such as volume, are left to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back only arms the exit; a second one within two seconds finishes.
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Robolectric draws no frames itself: a drawn frame lets the drawer settle where it slides. */
    private static void settleDrawer(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 320 by 470 bitmap matches the default test screen size.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensTheCpuCoolerAndBackClosesItFirst() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer at the end edge.
        activity.findViewById(R.id.rl_menu).performClick();
        settleDrawer(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // Back closes an open drawer instead of arming the exit.
        back(activity);
        settleDrawer(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rl_menu).performClick();
        settleDrawer(activity);
        ViewGroup items = activity.findViewById(R.id.nav_view);
        // Three entries; the first starts the CPU cooler and closes the drawer.
        assertEquals(3, items.getChildCount());
        items.getChildAt(0).performClick();
        settleDrawer(activity);
        assertEquals(CpuCoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // The presenter's call to open it.
        activity.onToggleDrawer(true);
        settleDrawer(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }
}
