/*
 * Tests the home screen's clean, phone boost and battery cards by clicking each one, checking the
 * intent it starts, and then building and working the page started by that intent. Each test
 * starts from a fresh MainActivity with one fake running app and 1000 of 4000 memory free, so the
 * boost and battery pages list one app and memory in use is 75%. After a boost or battery run, the
 * same card skips its page and goes straight to the result page for a while. Four minutes after a
 * run the boost card still does this and the battery card no longer does.
 */
package com.valmera.antivirus.security.act;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.valmera.antivirus.security.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import window.AppPrefs;

/**
 * The home screen's clean, phone boost and battery cards, the pages they open and the result page
 * those pages end on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    /**
     * The one fake running app that the boost and battery pages list and kill.
     */
    private static final String APP = "com.example.game";

    private MainActivity home;
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        activityManager = shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE));
        // The constructor gets null for the package list, so the field is set afterwards.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(APP, 1234, null);
        process.pkgList = new String[]{APP};
        activityManager.setProcesses(Collections.singletonList(process));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1000 free of 4000 leaves 3000 in use: the 75% the boost result shows.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        activityManager.setMemoryInfo(memory);
    }

    @Test
    public void cleanCardWithJunkOpensJunkPageThatDeletesIt() throws Exception {
        // A 2048-byte file in the cache dir is the junk the clean card finds.
        File junk = new File(home.getCacheDir(), "junk.tmp");
        Files.write(junk.toPath(), new byte[2048]);

        JunkCleanActivity page = open(clickCard(R.id.ll_clean), JunkCleanActivity.class);
        // 2048 bytes show as 2 KB.
        assertTrue(text(page, R.id.tv_page_title).startsWith("2 KB"));
        assertTrue(text(page, R.id.tv_page_detail).contains(junk.getPath()));

        // Cleaning deletes the file and starts the result page with the bytes freed.
        page.findViewById(R.id.btn_action).performClick();
        assertFalse(junk.exists());
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(2048L, result.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0));
        assertEquals("2 KB cleaned", text(open(result, ResultSafetyActivity.class, AppEntity.ProcessType.CLEAN),
                R.id.tv_result_title));
    }

    @Test
    public void cleanCardWithoutJunkOpensResultWithZero() {
        // With no junk the card skips the junk page and starts the result page directly.
        Intent result = clickCard(R.id.ll_clean);
        // The -1 default proves that the extra is really present and set to 0.
        assertEquals(0, result.getIntExtra(Constant.ProcessKey.Booster.CleanSpace, -1));
        assertEquals("No junk found", text(open(result, ResultSafetyActivity.class, AppEntity.ProcessType.CLEAN),
                R.id.tv_result_title));
    }

    @Test
    public void boostCardKillsRunningAppsThenShowsResultForFiveMinutes() {
        PhoneBoostActivity page = open(clickCard(R.id.ll_phone_boost), PhoneBoostActivity.class);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_apps)).getAdapter().getItemCount());

        page.findViewById(R.id.btn_action).performClick();
        // The shadow's last killed package is the one fake app.
        assertEquals(APP, activityManager.getBackgroundPackage());
        assertStoredNow("PHONE_BOOST_LAST_TIME");
        Intent result = shadowOf(page).getNextStartedActivity();
        // (4000 - 1000) / 4000 gives 75 percent.
        assertEquals(75, result.getIntExtra(Constant.ProcessKey.PhoneBoost.UseMemory, -1));
        assertEquals("Memory in use: 75%", text(open(result, ResultSafetyActivity.class, AppEntity.ProcessType.PHONE_BOOST),
                R.id.tv_result_detail));

        // A second click inside the window goes straight to the result page.
        open(clickCard(R.id.ll_phone_boost), ResultSafetyActivity.class, AppEntity.ProcessType.PHONE_BOOST);
    }

    @Test
    public void batteryCardStopsRunningAppsThenShowsResultForThreeMinutes() {
        BatterySaverActivity page = open(clickCard(R.id.ll_battery), BatterySaverActivity.class);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_apps)).getAdapter().getItemCount());

        page.findViewById(R.id.btn_action).performClick();
        assertEquals(APP, activityManager.getBackgroundPackage());
        assertStoredNow("Battery_LAST_TIME");
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(1, result.getIntExtra(Constant.ProcessKey.Battery.BatteryScanType, -1));
        assertTrue(text(open(result, ResultSafetyActivity.class, AppEntity.ProcessType.BATTERY), R.id.tv_result_detail)
                .contains("Wi-Fi: "));

        // A second click inside the battery window goes straight to the result page.
        open(clickCard(R.id.ll_battery), ResultSafetyActivity.class, AppEntity.ProcessType.BATTERY);
    }

    @Test
    public void cardWindowsAreFiveAndThreeMinutes() {
        // Four minutes ago falls inside the boost window but outside the battery one, so boost
        // opens its result and battery opens its page again.
        long fourMinutesAgo = System.currentTimeMillis() - 4 * 60 * 1000;
        AppPrefs.getInstance().putLong("PHONE_BOOST_LAST_TIME", fourMinutesAgo);
        AppPrefs.getInstance().putLong("Battery_LAST_TIME", fourMinutesAgo);
        open(clickCard(R.id.ll_phone_boost), ResultSafetyActivity.class, AppEntity.ProcessType.PHONE_BOOST);
        open(clickCard(R.id.ll_battery), BatterySaverActivity.class);
    }

    @Test
    public void resultPageClosesWhenANewerOneOpensAndBackRefreshesHome() {
        ResultSafetyActivity older = open(clickCard(R.id.ll_clean), ResultSafetyActivity.class);
        // A newer result page posts this event, and the older one finishes on it.
        EventBus.getDefault().post(new ScanResultEvent.HideSafeResultActivity());
        assertTrue(older.isFinishing());

        // Stands in for the home screen; it is registered only around the back press, so it sees
        // just that post.
        HomeRefresh refresh = new HomeRefresh();
        EventBus.getDefault().register(refresh);
        ResultSafetyActivity page = open(clickCard(R.id.ll_clean), ResultSafetyActivity.class);
        // Back on the result page posts HandleDatas, the event the home screen refreshes on.
        page.onBackPressed();
        EventBus.getDefault().unregister(refresh);
        assertTrue(page.isFinishing());
        assertTrue(refresh.posted);
    }

    /**
     * EventBus 2 finds handlers by the onEvent method name prefix; onEventMainThread handlers run
     * on the main thread.
     */
    public static class HomeRefresh {
        boolean posted;

        public void onEventMainThread(ScanResultEvent.HandleDatas event) {
            posted = true;
        }
    }

    private Intent clickCard(int id) {
        home.findViewById(id).performClick();
        // Pops the activity the click started, or null if it started none.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks that the intent opens the page (for the result page, with the type) and starts it.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> page, AppEntity.ProcessType type) {
        // Result pages take their mode from the ProcessType extra, so it is checked before
        // building.
        assertEquals(type, intent.getSerializableExtra(Constant.ProcessKey.ProcessType));
        return open(intent, page);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> page) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStoredNow(String key) {
        // The stored time must fall within the last 5 s, that is, it was written during this test.
        assertTrue(System.currentTimeMillis() - AppPrefs.getInstance().getLong(key, 0) < 5000);
    }
}
