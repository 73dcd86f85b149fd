/*
 * A process-wide singleton that scans installed apps, browser history, the clipboard and junk, and
 * keeps the findings for the result pages. prepareScan clears the last findings and reads the
 * clipboard; it must run first, because runScan merges into the maps without clearing them.
 * startScan runs the stages on one background thread. Findings are written into the fields only
 * inside runnables posted to the main thread, so the getters see them from there. Posted work
 * checks a scan number and the idle flag, so setIdle(true) or a newer scan drops the older scan's
 * callbacks. The white list, guide states, last level and problem count are kept in AppPrefs.
 */
package com.ixvidex.security.mgr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.MyApp;
import com.valmera.antivirus.security.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import window.AppPrefs;
import window.CommonUtils;
import window.HistoryItem;
import window.JunkManager;

/**
 * Runs the security scan and holds what it found, which the result page's cards act on. The scan
 * works off the main thread and delivers every IProcessStateChange callback on the main thread.
 */
public class ScanManager {

    /**
     * The names of these constants are the AppPrefs keys that getSpecialScanState and
     * setSpecialScanState use.
     */
    public enum SpecailScanType {
        LOCK_STATE,
        LOCKER_USAGE_STATE,
        USAGE_PERMISSION_GUID
    }

    /**
     * The browser's history and searches, at the URIs that android.provider.Browser once named.
     */
    private static final Uri BROWSER_HISTORY = Uri.parse("content://browser/bookmarks");
    private static final Uri BROWSER_SEARCHES = Uri.parse("content://browser/searches");
    /**
     * With HISTORY_ARGS this selects the rows whose bookmark column is 0. The same selection is
     * used to query and to delete.
     */
    private static final String HISTORY_ROWS = "bookmark = ?";
    private static final String[] HISTORY_ARGS = {"0"};
    /**
     * An asset file with one lower-case MD5 per line. Blank lines and lines starting with "#" are
     * skipped.
     */
    private static final String SIGNATURES = "virus_signatures.txt";
    /**
     * The AppPrefs key of the white-listed package names.
     */
    private static final String WHITE_LIST = "WHITE_LIST";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the least gap between two showings of a daily guide.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static ScanManager instance;

    /**
     * Every listener callback is posted through this handler, so listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so a new scan's runScan starts only after an older one has returned or seen
     * it is stopped.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Trojans are keyed by their APK's MD5; risk apps by package name.
     */
    private final Map<String, AppInfo> trojans = new LinkedHashMap<>();
    private final Map<String, AppInfo> riskApps = new LinkedHashMap<>();
    private final List<HistoryItem> browsingHistory = new ArrayList<>();
    private final List<HistoryItem> searchHistory = new ArrayList<>();
    /**
     * Never null: "" stands for no text, and the size and has-methods rely on that.
     */
    private String clipboardText = "";
    /**
     * Loaded lazily on first use and kept for the life of the process.
     */
    private Set<String> signatures;
    /**
     * Volatile because the main thread sets it and the scan thread polls it between packages and
     * before posting.
     */
    private volatile boolean idle = true;
    /**
     * Each scan has its own number, so that callbacks of a stopped scan are dropped.
     */
    private volatile int scanId;
    private AppEntity.ProcessType processType = AppEntity.ProcessType.SECURITY_SCAN;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    private Context context() {
        return MyApp.getAppContext();
    }

    private AppPrefs prefs() {
        return AppPrefs.getInstance();
    }

    public void setProcessType(AppEntity.ProcessType processType) {
        this.processType = processType;
    }

    /**
     * Clears the last results and reads the clipboard while the app is in front.
     */
    public void prepareScan() {
        // Marks a scan as running even before startScan, so isScanStopped returns false during
        // preparation.
        idle = false;
        trojans.clear();
        riskApps.clear();
        browsingHistory.clear();
        searchHistory.clear();
        prepareClipboardClean();
    }

    /**
     * Stages run in order: viruses, privacy, junk. setIdle(true) stops a running scan.
     */
    public void startScan(final IProcessStateChange listener) {
        // Each start bumps the number, so a scan still queued or running from an earlier start
        // fails isStopped and gets no more callbacks through.
        final int id = ++scanId;
        idle = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runScan(id, listener);
            }
        });
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public boolean isScanStopped() {
        return idle;
    }

    private boolean isStopped(int id) {
        // A scan is stopped when the whole manager is idle or when a newer scan has taken its
        // number.
        return idle || id != scanId;
    }

    private void post(final int id, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check is made when the runnable runs on the main thread, not when it is
                // posted. A stop therefore also drops callbacks that were already queued.
                if (!isStopped(id)) {
                    runnable.run();
                }
            }
        });
    }

    private void postProgress(int id, final IProcessStateChange listener, final float progress) {
        post(id, new Runnable() {
            @Override
            public void run() {
                listener.onProgressChanged(progress);
            }
        });
    }

    private void postStage(int id, final IProcessStateChange listener, final IProcessStateChange.StageType stage) {
        post(id, new Runnable() {
            @Override
            public void run() {
                listener.onStageChanged(stage);
            }
        });
    }

    /**
     * Progress runs 0 to 60 over the apps, then 80 after the history queries, then 100 after junk.
     * Each stage's result is posted after that stage's progress.
     */
    private void runScan(int id, final IProcessStateChange listener) {
        final long start = System.currentTimeMillis();
        postStage(id, listener, IProcessStateChange.StageType.START_VIRUSES);
        final Map<String, AppInfo> viruses = new LinkedHashMap<>();
        final Map<String, AppInfo> risks = new LinkedHashMap<>();
        scanApps(id, listener, viruses, risks);
        // Only this first stage is checked for a stop. The later stages still run their queries,
        // but post drops every callback they send.
        if (isStopped(id)) {
            return;
        }
        post(id, new Runnable() {
            @Override
            public void run() {
                trojans.putAll(viruses);
                riskApps.putAll(risks);
                // The listener gets the live fields, not copies, so later removals from trojans or
                // riskApps show in what it holds.
                listener.onVirusScanFinished(trojans, riskApps, System.currentTimeMillis() - start);
            }
        });

        postStage(id, listener, IProcessStateChange.StageType.START_PRIVACY);
        // These queries run on the scan thread; only the addAll is moved to the main thread.
        final List<HistoryItem> history = queryHistory(BROWSER_HISTORY, true);
        final List<HistoryItem> searches = queryHistory(BROWSER_SEARCHES, false);
        postProgress(id, listener, 80);
        post(id, new Runnable() {
            @Override
            public void run() {
                browsingHistory.addAll(history);
                searchHistory.addAll(searches);
                // The reported count adds history rows, search rows and the clipboard as 0 or 1.
                // For example, 12 rows, 3 searches and some copied text give 16.
                listener.onPrivacyScanFinished(history.size() + searches.size() + getClipboardSize());
            }
        });

        postStage(id, listener, IProcessStateChange.StageType.START_GARBAGE);
        final long junk = JunkManager.getInstance().scan(null);
        postProgress(id, listener, 100);
        post(id, new Runnable() {
            @Override
            public void run() {
                listener.onGarbageScanFinished(junk);
            }
        });
    }

    /**
     * Hashes each installed app's APK and looks it up in the signature list; an app that asks for
     * a privacy-sensitive permission is a risk. System apps and white-listed apps are left out.
     * The virus stage takes the progress from 0 to 60.
     */
    private void scanApps(int id, final IProcessStateChange listener, Map<String, AppInfo> viruses, Map<String, AppInfo> risks) {
        // Apps are collected into the caller's local maps, and runScan copies them into the fields
        // later on the main thread.
        PackageManager pm = context().getPackageManager();
        List<String> riskPermissions = Arrays.asList(context().getResources().getStringArray(R.array.risk_permissions));
        Set<String> whiteList = prefs().getStringSet(WHITE_LIST);
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Each package checks isStopped, so a stop ends the loop after at most one more package.
        for (int i = 0; i < packages.size() && !isStopped(id); i++) {
            final PackageInfo info = packages.get(i);
            ApplicationInfo app = info.applicationInfo;
            // Skipped apps post no progress, so the bar jumps over them. A package with no
            // ApplicationInfo is skipped as well.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || whiteList.contains(info.packageName)) {
                continue;
            }
            post(id, new Runnable() {
                @Override
                public void run() {
                    listener.onScanPackageChanged(info.packageName);
                }
            });
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(info.packageName);
            appInfo.setAppName(String.valueOf(pm.getApplicationLabel(app)));
            appInfo.setFilePath(app.sourceDir);
            // A null MD5, from an unreadable file, can never match a signature, so that app can
            // only be judged as a risk.
            appInfo.setAppMd5(md5(app.sourceDir));
            if (appInfo.getAppMd5() != null && getSignatures().contains(appInfo.getAppMd5())) {
                // Keyed by MD5, so two apps with identical APKs share one entry; the later put
                // replaces the value but keeps the first position.
                viruses.put(appInfo.getAppMd5(), appInfo);
                post(id, new Runnable() {
                    @Override
                    public void run() {
                        listener.onVirusDetected();
                    }
                });
            } else if (info.requestedPermissions != null
                    && !Collections.disjoint(riskPermissions, Arrays.asList(info.requestedPermissions))) {
                risks.put(info.packageName, appInfo);
            }
            // Progress counts every package, skipped ones too. With 150 packages, the 75th one (i
            // = 74) gives 60 × 75 / 150 = 30. An empty list never enters the loop, so there is no
            // division by zero.
            postProgress(id, listener, 60f * (i + 1) / packages.size());
        }
    }

    /**
     * Synchronized so that only one thread fills the set.
     */
    private synchronized Set<String> getSignatures() {
        if (signatures == null) {
            signatures = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context().getAssets().open(SIGNATURES)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and lower-cased to match md5's lower-case hex output.
                    line = line.trim().toLowerCase();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        signatures.add(line);
                    }
                }
            } catch (IOException e) {
                // A missing or unreadable asset is a hard error, thrown on the scan thread.
                // signatures is already a non-null set by then, so a later call returns whatever
                // was read before the failure.
                throw new IllegalStateException("missing " + SIGNATURES, e);
            }
        }
        return signatures;
    }

    /**
     * The file's MD5 in lower-case hex, or null when it can't be read.
     */
    private static String md5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            // BigInteger drops leading zeros, and %032x pads them back. A digest starting with
            // byte 0x0a would give 31 digits, and the padding restores the leading "0" to make 32.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any failure, whether an unreadable file or a missing algorithm, yields null instead
            // of an exception.
            return null;
        }
    }

    /**
     * History rows carry a title and a URL; search rows only the query. A missing provider gives
     * an empty list.
     */
    private List<HistoryItem> queryHistory(Uri uri, boolean history) {
        List<HistoryItem> items = new ArrayList<>();
        String[] projection = history ? new String[]{"title", "url"} : new String[]{"search"};
        // try-with-resources accepts a null resource and skips closing it, so a null cursor just
        // gives an empty list.
        try (Cursor cursor = context().getContentResolver().query(uri, projection,
                history ? HISTORY_ROWS : null, history ? HISTORY_ARGS : null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(history ? new HistoryItem(cursor.getString(0), cursor.getString(1))
                        : new HistoryItem(cursor.getString(0), null));
            }
        } catch (RuntimeException e) {
            // No browser provider here, or no permission to read it.
        }
        return items;
    }

    private void deleteHistory(Uri uri, String where, String[] args) {
        try {
            context().getContentResolver().delete(uri, where, args);
        } catch (RuntimeException e) {
            // No browser provider here, or no permission to write it.
        }
    }

    public Map<String, AppInfo> getTrojans() {
        return trojans;
    }

    public Map<String, AppInfo> getVirusApps() {
        return getTrojans();
    }

    public boolean hasTrojans() {
        return !trojans.isEmpty();
    }

    public void removeTrojan(AppInfo info) {
        // Removes one entry whose value equals info. Trojans are keyed by MD5, so removing by
        // package name would not work here.
        trojans.values().remove(info);
    }

    /**
     * An ignored app joins the white list, which later scans leave out.
     */
    public void ignoreTrojan(AppInfo info) {
        // Read, add, then write back, so the set is stored with the new package. The next scan's
        // scanApps skips it.
        Set<String> whiteList = prefs().getStringSet(WHITE_LIST);
        whiteList.add(info.getPackageName());
        prefs().putStringSet(WHITE_LIST, whiteList);
        removeTrojan(info);
    }

    public List<String> getWhiteList() {
        // A new list, so changes to it don't reach the stored set.
        return new ArrayList<>(prefs().getStringSet(WHITE_LIST));
    }

    public void removeFromWhiteList(String packageName) {
        Set<String> whiteList = prefs().getStringSet(WHITE_LIST);
        whiteList.remove(packageName);
        prefs().putStringSet(WHITE_LIST, whiteList);
    }

    public List<AppInfo> getPrivacyResults() {
        // A copy in scan order; removals go through removePrivacyApp or processPrivacyRisks.
        return new ArrayList<>(riskApps.values());
    }

    public boolean hasPrivacyRisks() {
        return !riskApps.isEmpty();
    }

    public int getRiskCount() {
        return riskApps.size();
    }

    public void removePrivacyApp(String packageName) {
        riskApps.remove(packageName);
    }

    /**
     * The user has seen the risk apps: they count no more until the next scan finds them.
     */
    public void processPrivacyRisks() {
        // Only the in-memory findings are cleared; nothing is stored about these apps.
        riskApps.clear();
    }

    public void processDeepScanPrivacyRisks() {
        processPrivacyRisks();
    }

    public List<HistoryItem> getBrowsingHistory() {
        return new ArrayList<>(browsingHistory);
    }

    public List<HistoryItem> getBrowserHistory() {
        return getBrowsingHistory();
    }

    public boolean hasBrowsingHistory() {
        return !browsingHistory.isEmpty();
    }

    public void clearBrowsingHistory() {
        // The local list is cleared even when the provider delete fails, because deleteHistory
        // swallows the error.
        deleteHistory(BROWSER_HISTORY, HISTORY_ROWS, HISTORY_ARGS);
        browsingHistory.clear();
    }

    public void ignoreBrowsingHistory() {
        browsingHistory.clear();
    }

    public List<HistoryItem> getSearchHistory() {
        return new ArrayList<>(searchHistory);
    }

    public boolean hasSearchHistory() {
        return !searchHistory.isEmpty();
    }

    public void clearSearchHistory() {
        // With no selection, the delete asks for every search row.
        deleteHistory(BROWSER_SEARCHES, null, null);
        searchHistory.clear();
    }

    public void ignoreSearchHistory() {
        searchHistory.clear();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Reads the clipboard's text again, so that what is cleaned is what it holds now.
     */
    public void prepareClipboardClean() {
        ClipData clip = clipboard().getPrimaryClip();
        // Only the first clip item's text is read. A clip without text, or no clip at all, counts
        // as empty.
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        clipboardText = text == null ? "" : text.toString();
    }

    public String getClipboardData() {
        return clipboardText;
    }

    public int getClipboardSize() {
        // The clipboard counts as at most one finding, however long its text.
        return clipboardText.isEmpty() ? 0 : 1;
    }

    public boolean hasClipboardData() {
        return !clipboardText.isEmpty();
    }

    public void clearClipboard() {
        // Puts an empty plain-text clip in place of the current one, and clears the cached text so
        // hasClipboardData turns false.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        clipboardText = "";
    }

    public long getGarbageSize() {
        return JunkManager.getInstance().getJunkSize();
    }

    public boolean hasGarbage() {
        return getGarbageSize() > 0;
    }

    public void cleanGarbage() {
        JunkManager.getInstance().clean();
    }

    /**
     * USB debugging left on is the vulnerability.
     */
    public boolean hasVulnerability() {
        // A missing setting reads as 0, which counts as no vulnerability.
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * Turns USB debugging off, or opens the developer settings where the app may not.
     */
    public void fixVulnerability() {
        ContentResolver resolver = context().getContentResolver();
        try {
            // Writing a global setting needs a permission that apps usually lack, hence the
            // fallback.
            Settings.Global.putInt(resolver, Settings.Global.ADB_ENABLED, 0);
        } catch (SecurityException e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        }
    }

    public void enableRealTimeProtection() {
        AppPrefs.getInstance().setRealTimeProtectionOn(true);
    }

    /**
     * Danger findings that are not apps: real-time protection off and a vulnerability.
     */
    public int getExtraVirusCount() {
        // Ranges over 0 to 2: protection off and USB debugging on give 2.
        return (AppPrefs.getInstance().isRealTimeProtectionOn() ? 0 : 1) + (hasVulnerability() ? 1 : 0);
    }

    private boolean getSpecialScanState(SpecailScanType type) {
        // A state never stored reads as true, so every guide is allowed until setSpecialScanState
        // stores false.
        return prefs().getBoolean(type.name(), true);
    }

    public void setSpecialScanState(SpecailScanType type, boolean state) {
        prefs().putBoolean(type.name(), state);
    }

    private boolean isUsageAccessMissing() {
        return CommonUtils.isUsageAccessSupported(context()) && !CommonUtils.hasUsageAccess(context());
    }

    /**
     * Shown while usage access is missing, until the user declines it.
     */
    public boolean needShowUsageGuide() {
        // Both parts must hold: a device that does not support usage access never shows this
        // guide.
        return isUsageAccessMissing() && getSpecialScanState(SpecailScanType.USAGE_PERMISSION_GUID);
    }

    /**
     * Shown at most once a day until the user opens the app locker or dismisses the card.
     */
    public boolean needShowAppLockGuide() {
        // The time check compares milliseconds. A guide last shown 20 hours ago fails it, and one
        // shown 25 hours ago passes.
        return !AppPrefs.getInstance().isAppLockGuideClicked() && getSpecialScanState(SpecailScanType.LOCK_STATE)
                && System.currentTimeMillis() - prefs().getAppLockGuideTime() >= DAY;
    }

    /**
     * Locked apps need usage access; shown at most once a day while it is missing, until declined.
     */
    public boolean needShowAppLockUsage() {
        // Every condition must hold, so the card needs at least one locked app.
        return !prefs().getLockedApps().isEmpty() && isUsageAccessMissing()
                && getSpecialScanState(SpecailScanType.LOCKER_USAGE_STATE)
                && System.currentTimeMillis() - prefs().getAppLockUsageTime() >= DAY;
    }

    /**
     * DANGER for trojans or other danger findings, RISK for risk apps or private data, OPTIMIZABLE
     * for junk alone, else SAFETY.
     */
    public VirusEntity.SecurityLevel getSecurityLevel() {
        // The first matching check wins. With no trojans but protection off, the level is DANGER
        // even when nothing else was found.
        if (trojans.size() + getExtraVirusCount() > 0) {
            return VirusEntity.SecurityLevel.DANGER;
        } else if (hasPrivacyRisks() || hasBrowsingHistory() || hasSearchHistory() || hasClipboardData()) {
            return VirusEntity.SecurityLevel.RISK;
        } else if (hasGarbage()) {
            return VirusEntity.SecurityLevel.OPTIMIZABLE;
        }
        return VirusEntity.SecurityLevel.SAFETY;
    }

    /**
     * Stored in the level's string form, which getLastSecurityLevel returns.
     */
    public void setSecurityLevel(VirusEntity.SecurityLevel level) {
        prefs().putString("LAST_SECURITY_LEVEL", level + "");
    }

    public String getLastSecurityLevel() {
        // Returns "" until a level has been stored.
        return prefs().getString("LAST_SECURITY_LEVEL", "");
    }

    public int getProblemCount() {
        return prefs().getInt("PROBLEM_COUNT", 0);
    }

    public void setProblemCount(int count) {
        prefs().putInt("PROBLEM_COUNT", count);
    }

    private boolean isFahrenheit() {
        return prefs().getBoolean("TEMPERATURE_FAHRENHEIT", false);
    }

    public int convertTemperature(int celsius) {
        // Integer arithmetic truncates: 37 gives 37 × 9 / 5 = 66, plus 32 = 98.
        return isFahrenheit() ? celsius * 9 / 5 + 32 : celsius;
    }

    public String getTemperatureUnit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    /**
     * Each app cooled takes 2 °C off, 10 °C at most.
     */
    public int getCooledDegrees(int appCount) {
        // 5 or more apps give the cap of 10; 3 apps give 6.
        return Math.min(appCount * 2, 10);
    }

    /**
     * The drop in the unit shown.
     */
    public int getDroppedTemperature(int appCount) {
        int degrees = getCooledDegrees(appCount);
        // A drop is a difference, so it is scaled without the 32 offset: 6 °C gives 54 / 5 = 10 °F
        // after truncation.
        return isFahrenheit() ? degrees * 9 / 5 : degrees;
    }
}
