package window;

import android.content.Context;
import android.os.Environment;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.valmera.antivirus.security.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk is the files in the app cache folders: this app's own and each Android/data/&lt;app&gt;/cache
 * on external storage. The security scan's junk stage and the junk clean page share these numbers.
 */
public class JunkManager {
    private static JunkManager instance;

    private final List<File> junkFiles = new ArrayList<>();
    private long junkSize;

    public static synchronized JunkManager getInstance() {
        if (instance == null) {
            instance = new JunkManager();
        }
        return instance;
    }

    /**
     * Walks the cache folders again and returns the bytes found. The callback may be null.
     */
    public synchronized long scan(CleanScanCallBack callBack) {
        junkFiles.clear();
        junkSize = 0;
        if (callBack != null) {
            callBack.onScanStart();
        }
        Context context = MyApp.getAppContext();
        collect(context.getCacheDir(), callBack);
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                collect(new File(app, "cache"), callBack);
            }
        }
        if (callBack != null) {
            callBack.onAllFinish();
        }
        return junkSize;
    }

    private void collect(File file, CleanScanCallBack callBack) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, callBack);
            }
        } else if (file.isFile()) {
            junkFiles.add(file);
            junkSize += file.length();
            if (callBack != null) {
                callBack.onScanFileChange(file.getPath());
            }
        }
    }

    public boolean hasJunk() {
        return scan(null) > 0;
    }

    public synchronized long getJunkSize() {
        return junkSize;
    }

    public synchronized List<File> getJunkFiles() {
        return new ArrayList<>(junkFiles);
    }

    /**
     * Deletes the junk found by the last scan and returns the bytes freed.
     */
    public synchronized long clean() {
        long freed = 0;
        for (File file : junkFiles) {
            long length = file.length();
            if (file.delete()) {
                freed += length;
            }
        }
        junkFiles.clear();
        junkSize = 0;
        return freed;
    }
}
