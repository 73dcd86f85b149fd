/*
 * Drives the scan result page's child pages end to end under Robolectric. Each test seeds the
 * device through the shared fixture, scans, opens the result page and taps a card to start a child
 * page. It then works that page and checks the result code the page sets. The two activities are
 * built separately and nothing links them, so the child's result is fed back into the result page
 * by hand, and the test then checks that the card is gone. The ScanManager singleton and AppPrefs
 * carry state between the scan, the pages and the assertions, so the order of setup steps matters.
 */
package com.valmera.antivirus.security.act;

import static com.valmera.antivirus.security.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;
import com.valmera.antivirus.security.locker.act.AppLockerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import window.AppPrefs;

/**
 * Each page the scan result page opens: its own action, the result code it returns, and that
 * result handed back to the result page removing the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildPagesTest {
    /**
     * Singleton shared with the pages under test; assertions read the scan state it holds after
     * each page action.
     */
    private final ScanManager scanManager = ScanManager.getInstance();

    /** Only the cards a test asks for, plus the clipboard's, which keeps the result page open. */
    @Before
    public void fewCards() {
        // With protection on and the guide marked clicked, the real-time protection and app-lock
        // cards that otherwise lead the list stay away.
        AppPrefs.getInstance().setRealTimeProtectionOn(true);
        AppPrefs.getInstance().setAppLockGuideClicked(true);
        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
        // Set before each test's own scan, since resultPage scans afresh and picks up the
        // clipboard then.
        setClipboard("secret");
    }

    private static void idle(long millis) {
        // The main looper runs posted and delayed tasks only when told; this runs every task due
        // within the next millis of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ScanResultActivity resultPage() throws Exception {
        // Scans first so that the page reads a finished scan from ScanManager when it is created.
        runScan();
        // The same process type extra the home screen puts on the intent when a scan ends.
        Intent intent = new Intent(context(), ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        // 1.5 s of looper time lets the page bind its cards before tests look them up.
        idle(1500);
        return page;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity page, int index) {
        // Child pages list their entries in R.id.recyclerView; only laid-out rows are children, so
        // index 0 is the first visible row.
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** The result page's card with this title, or null. */
    private static View card(ScanResultActivity page, String title) {
        // Walks only the laid-out children, so a card that was never bound on screen also reads as
        // null.
        RecyclerView list = page.findViewById(R.id.result_desc);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_card_title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the card (or its first button) and starts the page it asks for. */
    private static <T extends Activity> T open(ScanResultActivity page, String title, boolean button, Class<T> type) {
        View card = card(page, title);
        (button ? card.findViewById(R.id.btn_card_first) : card).performClick();
        // The card must start its page for a result; a plain start leaves this null and the next
        // line fails.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Built from the very intent the result page sent, so its extras reach the child as in a
        // real launch.
        T child = Robolectric.buildActivity(type, started.intent).setup().get();
        idle(100);
        return child;
    }

    /** Hands the finished child page's result back to the result page. */
    private static void giveBack(ScanResultActivity page, Activity child) {
        // The child must have finished itself after setting its result; the app locker test
        // finishes it by hand first.
        assertTrue(child.isFinishing());
        // Replays the result against the original intent, so the result page sees the request code
        // it used to start the child.
        shadowOf(page).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // 2 s covers the card's removal on the result page.
        idle(2000);
    }

    /**
     * Counts the rows the browser provider returns for the given columns; try-with-resources
     * closes the cursor.
     */
    private static int rows(String uri, String... columns) {
        try (Cursor cursor = context().getContentResolver().query(Uri.parse(uri), columns, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void browsingClearDeletesTheHistoryAndReturns33() throws Exception {
        addHistory("Example", "http://example.com/");
        ScanResultActivity page = resultPage();
        // This card opens its page on a tap of the card itself.
        BrowsingHistoryActivity child = open(page, "Browsing history", false, BrowsingHistoryActivity.class);
        assertEquals("http://example.com/", text(row(child, 0), R.id.tv_content));

        // Clear sets 33 and empties the bookmarks table that addHistory filled.
        child.findViewById(R.id.btn_clear).performClick();
        assertEquals(33, shadowOf(child).getResultCode());
        assertEquals(0, rows("content://browser/bookmarks", "title", "url"));
        giveBack(page, child);
        assertNull(card(page, "Browsing history"));
    }

    @Test
    public void searchOpensAnEntryAndIgnoreReturns44() throws Exception {
        addSearch("cheap flights");
        ScanResultActivity page = resultPage();
        SearchHistoryActivity child = open(page, "Search history", false, SearchHistoryActivity.class);
        // Tapping an entry runs the saved query again as a web search intent.
        row(child, 0).performClick();
        Intent search = shadowOf(child).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("cheap flights", search.getStringExtra(SearchManager.QUERY));

        // Ignore sets 44 and drops the search history from ScanManager.
        child.findViewById(R.id.btn_igonre).performClick();
        assertEquals(44, shadowOf(child).getResultCode());
        assertFalse(scanManager.hasSearchHistory());
        // Ignoring leaves the browser's rows alone.
        assertEquals(1, rows("content://browser/searches", "search"));
        giveBack(page, child);
        assertNull(card(page, "Search history"));
    }

    @Test
    public void uninstallReturns55OnceTheAppIsGone() throws Exception {
        // An app holding the fixture's risky permission becomes a privacy risk in the scan.
        installApp("com.example.spy", "plain apk", RISKY_PERMISSION);
        ScanResultActivity page = resultPage();
        // The plural title is built for a count of 1, matching the one risky app.
        String title = page.getResources().getQuantityString(R.plurals.result_privacy_title, 1, 1);
        UninstallAppActivity child = open(page, title, false, UninstallAppActivity.class);
        assertEquals("com.example.spy", text(row(child, 0), R.id.tv_summary));

        // The user cancels the system's uninstall screen: the app stays listed.
        row(child, 0).findViewById(R.id.btn_action).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(child).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.example.spy", delete.intent.getDataString());
        // A cancelled uninstall leaves the child open with the app still listed.
        shadowOf(child).receiveResult(delete.intent, Activity.RESULT_CANCELED, null);
        assertFalse(child.isFinishing());

        // On the second try the app is removed before the OK result arrives, as the system's
        // uninstaller would do; the child then sets 55 and ScanManager drops the risk.
        row(child, 0).findViewById(R.id.btn_action).performClick();
        uninstallApp("com.example.spy");
        shadowOf(child).receiveResult(shadowOf(child).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(55, shadowOf(child).getResultCode());
        assertFalse(scanManager.hasPrivacyRisks());
        giveBack(page, child);
        assertNull(card(page, title));
    }

    @Test
    public void vulnerabilityFixReturns111AndTheResultPageFixesIt() throws Exception {
        // Turning adb on in global settings makes the scan report USB debugging as a
        // vulnerability.
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        ScanResultActivity page = resultPage();
        VulnerabilityDetailsActivity child = open(page, "USB debugging is on", true, VulnerabilityDetailsActivity.class);
        assertEquals("USB debugging is on", text(child.getWindow().getDecorView(), R.id.tv_found));

        // Fix only sets 111; the vulnerability clears once the result page receives that result,
        // which is why hasVulnerability is checked after giveBack.
        child.findViewById(R.id.btn_fix).performClick();
        assertEquals(111, shadowOf(child).getResultCode());
        giveBack(page, child);
        assertFalse(scanManager.hasVulnerability());
        assertNull(card(page, "USB debugging is on"));
    }

    @Test
    public void appLockerKeepsTheSwitchInPrefs() throws Exception {
        // Registers a launcher activity for the app so that the locker lists it as lockable.
        installApp("com.example.chat", "plain apk");
        ComponentName main = new ComponentName("com.example.chat", "com.example.chat.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Brings back the app-lock card that fewCards kept away.
        AppPrefs.getInstance().setAppLockGuideClicked(false);
        AppPrefs.getInstance().setRealTimeProtectionOn(false);
        ScanResultActivity page = resultPage();
        String title = page.getString(R.string.result_applock_title);
        AppLockerActivity child = open(page, title, true, AppLockerActivity.class);

        // This app's own launcher entry is left out.
        assertEquals(1, ((RecyclerView) child.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Toggling the switch stores the package in the locked set in AppPrefs straight away.
        row(child, 0).findViewById(R.id.sw_lock).performClick();
        assertEquals(Collections.singleton("com.example.chat"), AppPrefs.getInstance().getLockedApps());
        // The locker does not finish on its own here, so the test finishes it before handing the
        // result back.
        child.finish();
        giveBack(page, child);
        assertNull(card(page, title));
    }

    @Test
    public void whiteListRemoveLetsTheNextScanFindTheAppAgain() throws Exception {
        installApp("com.example.eicar", EICAR);
        ScanResultActivity page = resultPage();
        // The second button on a trojan card white-lists the app, so the next scan skips it.
        card(page, "com.example.eicar").findViewById(R.id.btn_card_second).performClick();
        runScan();
        assertFalse(scanManager.hasTrojans());

        page.findViewById(R.id.rl_white_list).performClick();
        // The white list page is opened with a plain start, not for a result.
        Intent intent = shadowOf(page).getNextStartedActivity();
        WhiteListActivity child = Robolectric.buildActivity(WhiteListActivity.class, intent).setup().get();
        idle(100);
        assertEquals("com.example.eicar", text(row(child, 0), R.id.tv_summary));
        // Removing the row empties the white list, so the next scan reports the trojan again.
        row(child, 0).findViewById(R.id.btn_action).performClick();
        assertTrue(scanManager.getWhiteList().isEmpty());
        runScan();
        assertTrue(scanManager.hasTrojans());
    }
}
