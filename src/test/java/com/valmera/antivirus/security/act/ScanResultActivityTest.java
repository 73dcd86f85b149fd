/*
 * Tests the scan result page on the states a real scan leaves. It covers the card order, the level
 * and problem count the page shows and stores in ScanManager, the process-all flow, and the
 * actions of single cards. Each test seeds the device through the fixture, calls scanAndOpen and
 * reads cards by title from the list's laid-out children. The tests pin down the level rule: a
 * trojan gives DANGER and privacy items alone give RISK. Junk alone gives OPTIMIZABLE with no
 * count shown, and nothing at all gives SAFETY, where the page forwards to the safety page and
 * finishes.
 */
package com.valmera.antivirus.security.act;

import static com.valmera.antivirus.security.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import window.AppPrefs;

/**
 * The scan result page on the state a real scan leaves. The screen is tall enough to bind every
 * card, as "process all" only runs a card's progress while the card is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScanResultActivityTest {

    private static void idle(long millis) {
        // Runs the looper tasks due within the next millis of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the scan on what is in place and opens the page as the home screen does. */
    private static ScanResultActivity scanAndOpen() throws Exception {
        // The page reads the scan result from ScanManager on creation, so the scan must finish
        // first.
        runScan();
        Intent intent = new Intent(context(), ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        // Gives the page time to bind its cards.
        idle(1000);
        return activity;
    }

    /** The titles of the cards on screen, top down. */
    private static List<String> cards(ScanResultActivity activity) {
        RecyclerView list = activity.findViewById(R.id.result_desc);
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, which is why the class uses a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_card_title)).getText().toString());
        }
        return titles;
    }

    private static View card(ScanResultActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.result_desc);
        // indexOf gives -1 for a missing title and getChildAt(-1) returns null, so a missing card
        // reads as null.
        return list.getChildAt(cards(activity).indexOf(title));
    }

    private static String problems(ScanResultActivity activity) {
        TextView view = activity.findViewById(R.id.tv_result_problems);
        // An empty string when the count is hidden, as happens with junk alone.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String stored() {
        // The level and count as ScanManager stored them, for example "DANGER 3".
        return ScanManager.getInstance().getLastSecurityLevel() + " " + ScanManager.getInstance().getProblemCount();
    }

    /** The app-lock guide shows on a first run; the rule tests leave it out. */
    private static void guideSeen() {
        AppPrefs.getInstance().setAppLockGuideClicked(true);
    }

    @Test
    public void processAllEmptiesTheListAndOpensTheSafetyPage() throws Exception {
        installApp("com.example.eicar", EICAR);
        addHistory("Example", "http://example.com/");
        addJunk("junk.tmp", 2048);
        ScanResultActivity activity = scanAndOpen();
        // With the guide unseen and protection off, the lock and protection cards come first; then
        // come the trojan, the browsing history, the junk and a permissions card that reports
        // none.
        assertEquals("[Lock your private apps, Real-time protection is off, com.example.eicar, Browsing history, "
                + "Junk files, No risky permissions]", cards(activity).toString());

        // Process all first starts the uninstall for the trojan.
        activity.findViewById(R.id.btn_process).performClick();
        idle(2000);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.eicar", uninstall.getDataString());
        // The app is removed before the OK result, as the system's uninstaller would do.
        uninstallApp("com.example.eicar");
        shadowOf(activity).receiveResult(uninstall, android.app.Activity.RESULT_OK, null);
        // 5 s lets the remaining cards run their progress and clear.
        idle(5000);

        RecyclerView list = activity.findViewById(R.id.result_desc);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(ScanManager.getInstance().hasTrojans());
        assertFalse(ScanManager.getInstance().hasBrowsingHistory());
        assertFalse(ScanManager.getInstance().hasGarbage());
        // Process all also turns real-time protection on.
        assertTrue(AppPrefs.getInstance().isRealTimeProtectionOn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        // No scanState extra here, unlike the "safe" passed after a clean scan.
        assertNull(next.getStringExtra("scanState"));
        assertTrue(activity.isFinishing());
    }

    /** DANGER counts every card but PERMISSION; there is no VIRUS card. */
    @Test
    public void dangerCountsAndStoredState() throws Exception {
        guideSeen();
        installApp("com.example.eicar", EICAR);
        addJunk("junk.tmp", 2048);
        ScanResultActivity activity = scanAndOpen();
        assertEquals("[Real-time protection is off, com.example.eicar, Junk files, No risky permissions]",
                cards(activity).toString());
        assertEquals("Danger", ((TextView) activity.findViewById(R.id.tv_result_state)).getText().toString());
        // Protection off, the trojan and the junk make 3; the permissions card that reports none
        // is not counted.
        assertEquals("3 problems", problems(activity));
        assertEquals("DANGER 3", stored());

        installApp("com.example.spy", "plain apk", RISKY_PERMISSION);
        activity = scanAndOpen();
        // The risky app replaces the no-risk card with a permission card that counts, giving 4.
        assertEquals("[Real-time protection is off, com.example.eicar, 1 app can read your private data, Junk files]",
                cards(activity).toString());
        assertEquals("4 problems", problems(activity));
        assertEquals("DANGER 4", stored());
    }

    /** RISK leaves out the VIRUS card, and the PERMISSION card when there is one. */
    @Test
    public void riskCountsAndStoredState() throws Exception {
        guideSeen();
        AppPrefs.getInstance().setRealTimeProtectionOn(true);
        addHistory("Example", "http://example.com/");
        addSearch("query");
        ScanResultActivity activity = scanAndOpen();
        // Both histories count, while the no-virus and no-risk cards do not, giving 2.
        assertEquals("[Browsing history, Search history, No virus found, No risky permissions]", cards(activity).toString());
        assertEquals("Risky", ((TextView) activity.findViewById(R.id.tv_result_state)).getText().toString());
        assertEquals("2 problems", problems(activity));
        assertEquals("RISK 2", stored());

        installApp("com.example.spy", "plain apk", RISKY_PERMISSION);
        activity = scanAndOpen();
        // The risky app's card now comes first and counts, giving 3.
        assertEquals("[1 app can read your private data, Browsing history, Search history, No virus found]",
                cards(activity).toString());
        assertEquals("3 problems", problems(activity));
        assertEquals("RISK 3", stored());
    }

    /** Junk alone hides the count; nothing at all goes straight to the safety page. */
    @Test
    public void optimizableAndSafeStates() throws Exception {
        guideSeen();
        AppPrefs.getInstance().setRealTimeProtectionOn(true);
        addJunk("junk.tmp", 2048);
        ScanResultActivity activity = scanAndOpen();
        assertEquals("[Junk files, No virus found, No risky permissions]", cards(activity).toString());
        // Junk alone gives OPTIMIZABLE with a count of 0 and the count text hidden.
        assertEquals("", problems(activity));
        assertEquals("OPTIMIZABLE 0", stored());

        // Without the junk nothing is left to report, so the page opens the safety page with
        // scanState "safe" and finishes.
        ScanManager.getInstance().cleanGarbage();
        activity = scanAndOpen();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("safe", next.getStringExtra("scanState"));
        assertTrue(activity.isFinishing());
        assertEquals("SAFETY", ScanManager.getInstance().getLastSecurityLevel());
    }

    @Test
    public void ignoringATrojanWhiteListsItAndLowersTheCount() throws Exception {
        guideSeen();
        installApp("com.example.eicar", EICAR);
        ScanResultActivity activity = scanAndOpen();
        // The trojan plus protection off give 2.
        assertEquals("DANGER 2", stored());

        // The second button ignores the trojan: the app is white-listed, its card goes and the
        // stored count drops to 1.
        card(activity, "com.example.eicar").findViewById(R.id.btn_card_second).performClick();
        idle(1000);
        assertEquals("[Real-time protection is off, No risky permissions]", cards(activity).toString());
        assertTrue(ScanManager.getInstance().getWhiteList().contains("com.example.eicar"));
        assertEquals("1 problems", problems(activity));
        assertEquals("DANGER 1", stored());
        // A fresh scan skips the white-listed app.
        runScan();
        assertFalse(ScanManager.getInstance().hasTrojans());
    }

    @Test
    public void clipboardDialogCleansAndRemovesTheCard() throws Exception {
        guideSeen();
        setClipboard("secret");
        ScanResultActivity activity = scanAndOpen();
        // The clipboard card opens a dialog that shows the copied text.
        card(activity, "Clipboard").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("secret", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());

        dialog.findViewById(R.id.btn_dialog_clean).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(cards(activity).contains("Clipboard"));
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Cleaning leaves an empty clip rather than no clip.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A short junk message leaves both buttons whole, on the default screen. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void junkDialogShowsItsButtonsWholeAndCleans() throws Exception {
        guideSeen();
        AppPrefs.getInstance().setRealTimeProtectionOn(true);
        // Four files of 2150 bytes make 8600 bytes, shown as 8.4 KB (8600 / 1024 is about 8.40).
        for (int i = 0; i < 4; i++) {
            addJunk("junk" + i + ".tmp", 2150);
        }
        ScanResultActivity activity = scanAndOpen();
        card(activity, "Junk files").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out before the line counts are read; native graphics mode measures
        // text for real.
        idle(100);
        assertEquals("8.4 KB in 4 files", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        for (int id : new int[] {R.id.btn_dialog_cancel, R.id.btn_dialog_clean}) {
            // One line each means neither button label wraps on the small screen.
            assertEquals(1, ((TextView) dialog.findViewById(id)).getLineCount());
        }

        dialog.findViewById(R.id.btn_dialog_clean).performClick();
        idle(1000);
        assertFalse(cards(activity).contains("Junk files"));
        assertFalse(ScanManager.getInstance().hasGarbage());
    }

    /** A child page removes its card only by returning its own request code. */
    @Test
    public void browsingPageResultRemovesTheCard() throws Exception {
        guideSeen();
        addHistory("Example", "http://example.com/");
        ScanResultActivity activity = scanAndOpen();
        // A tap on the card starts the browsing history page with its request code.
        card(activity, "Browsing history").performClick();
        Intent browsing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowsingHistoryActivity.class.getName(), browsing.getComponent().getClassName());

        // A cancel keeps the card; only 33, the code that page's child returns, removes it.
        shadowOf(activity).receiveResult(browsing, android.app.Activity.RESULT_CANCELED, null);
        idle(1000);
        assertTrue(cards(activity).contains("Browsing history"));
        shadowOf(activity).receiveResult(browsing, 33, null);
        idle(1000);
        assertFalse(cards(activity).contains("Browsing history"));
    }

    /** Granting usage access from its card brings the page back with its scan type. */
    @Test
    public void usageAccessGrantBringsThePageBack() throws Exception {
        guideSeen();
        // A resolvable settings activity lets the card's settings intent be started.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // With usage access denied, the page shows the usage access card.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(), AppOpsManager.MODE_IGNORED);
        ScanResultActivity activity = scanAndOpen();
        String title = activity.getString(R.string.result_usage_title);
        card(activity, title).findViewById(R.id.btn_card_first).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Access is granted while the page waits, and within 600 ms of looper time the page starts
        // a new copy of itself.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
        idle(600);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), again.getComponent().getClassName());
        activity = Robolectric.buildActivity(ScanResultActivity.class, again).setup().get();
        idle(1000);
        // The new page drops the usage card and keeps the others.
        assertFalse(cards(activity).contains(title));
        assertTrue(cards(activity).contains("Real-time protection is off"));
    }
}
