/*
 * Prepares scan input inside Robolectric and drives ScanManager to the end of a scan. Apps go into
 * the shadow package manager, each backed by a real APK file written under the files folder.
 * History and search rows live in static lists served by BrowserProvider, which is registered on
 * first use. Junk is zero-filled files in the cache folder. runScan starts a scan and pumps the
 * main looper until the garbage callback fires.
 */
package com.valmera.antivirus.security;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Real input for the security scan: installed apps with their APK files, browser history and
 * searches behind a provider at authority "browser", clipboard text and junk files.
 */
public class ScanFixture {
    /** The standard EICAR anti-virus test file. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    public static final String RISKY_PERMISSION = "android.permission.READ_CONTACTS";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates missing parent folders, overwrites any existing file, and writes one byte per char
     * through ISO-8859-1, so a string of n chars below 256 becomes exactly n bytes.
     */
    private static File writeFile(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("ISO-8859-1"));
        }
        return file;
    }

    /** Installs a user app whose APK holds the given content and asks for the given permissions. */
    public static PackageInfo installApp(String packageName, String apkContent, String... permissions) throws IOException {
        // The package is both named and labelled by packageName. For example, package a.b gets
        // files/a.b.apk holding apkContent as its sourceDir.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        info.applicationInfo.sourceDir = writeFile(new File(context().getFilesDir(), packageName + ".apk"), apkContent).getPath();
        // The ApplicationInfo is new, so its flags are zero, which means it is installed as a user
        // app rather than a system one.
        shadowOf(context().getPackageManager()).installPackage(info);
        return info;
    }

    public static void uninstallApp(String packageName) {
        // Removes only the package record; the APK file written by installApp stays on disk.
        shadowOf(context().getPackageManager()).removePackage(packageName);
    }

    /** The provider is set up once a test; setting it up empties it. */
    private static void browserProvider() {
        // Asking for a client shows whether the authority is already registered. An existing
        // client is closed at once, so rows added earlier in the same test survive. Setting the
        // provider up runs onCreate, which clears both lists.
        ContentProviderClient client = context().getContentResolver().acquireContentProviderClient("browser");
        if (client == null) {
            Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        } else {
            client.close();
        }
    }

    public static void addHistory(String title, String url) {
        browserProvider();
        // A history row is stored as title then URL, so a query on history must project exactly
        // two columns.
        BrowserProvider.history.add(new String[]{title, url});
    }

    public static void addSearch(String query) {
        browserProvider();
        // A search row holds one value, so a query on searches must project exactly one column.
        BrowserProvider.searches.add(new String[]{query});
    }

    public static void setClipboard(String text) {
        ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** A junk file of the given size in the app's cache folder. */
    public static File addJunk(String name, int bytes) throws IOException {
        // new char[bytes] is all zero chars, written as that many bytes. For example,
        // addJunk("a.tmp", 1024) gives a 1024-byte file under getCacheDir, where JunkManager.scan
        // looks.
        return writeFile(new File(context().getCacheDir(), name), new String(new char[bytes]));
    }

    /** Runs the main looper, letting real time pass for the scan thread, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The 20-second limit is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives the scan thread real time to run. idleFor then runs
            // main-looper messages due within 50 ms of simulated time, which is where callbacks
            // posted to the main thread run.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs ScanManager's scan to its end, as the home screen starts it. */
    public static void runScan() throws Exception {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but still has to flip the flag.
        final boolean[] done = {false};
        ScanManager.getInstance().prepareScan();
        ScanManager.getInstance().startScan(new Listener() {
            @Override
            public void onGarbageScanFinished(long count) {
                done[0] = true;
            }
        });
        // Waits only for the garbage callback and ignores the count it reports; a scan that never
        // calls it fails after 20 seconds.
        idleUntil(() -> done[0]);
    }

    /** Rows the scan reads and the clean deletes, as the old browser provider held them. */
    public static class BrowserProvider extends ContentProvider {
        static final List<String[]> history = new ArrayList<>();
        static final List<String[]> searches = new ArrayList<>();

        private static List<String[]> rows(Uri uri) {
            // A URI whose path contains "searches" reads the search list; any other path reads
            // history.
            return uri.getPath().contains("searches") ? searches : history;
        }

        @Override
        public boolean onCreate() {
            history.clear();
            searches.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns. The projection must
            // therefore be non-null and match the row length, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows(uri)) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Selection and args are ignored: every delete clears the whole list and returns how
            // many rows it held, so three history rows give 3.
            int count = rows(uri).size();
            rows(uri).clear();
            return count;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup, insert and update are not served by this fixture; they return null or
            // 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A scan listener that takes every callback and does nothing. */
    public static class Listener implements IProcessStateChange {
        /**
         * Each callback is empty, so a test overrides only the one it needs, as runScan does with
         * onGarbageScanFinished.
         */
        public void onStageChanged(StageType stageType) {
        }

        public void onProgressChanged(float progress) {
        }

        public void onVirusScanFinished(Map<String, AppInfo> virusList, Map<String, AppInfo> odd, long scanTime) {
        }

        public void onPrivacyScanFinished(int count) {
        }

        public void onGarbageScanFinished(long count) {
        }

        public void onScanPackageChanged(String packageName) {
        }

        public void onVirusDetected() {
        }

        public void onSecurityLevelChanged(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to) {
        }
    }
}
