package window;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessScanner {

    /**
     * The running app processes, one entry per package that runs in each. Since Android 5.1 the
     * system reports only this app's own processes to an ordinary app.
     */
    public static List<ProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessInfo> result = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        // May be null where the system does not answer; memory then counts as 0.
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            long memory = memoryInfos != null ? memoryInfos[i].getTotalPss() : 0;
            // A process without a package list is named after its package.
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String packageName : packages) {
                result.add(new ProcessInfo(packageName, process.processName, process.pid, memory));
            }
        }
        return result;
    }
}
