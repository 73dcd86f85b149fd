/*
 * Checks the CPU cooler page against fake running processes. The page lists the other apps, lets
 * one be unticked, kills the ticked ones when cool-down is tapped, and opens the result page with
 * temperatures in its extras. The ActivityManager shadow supplies the processes and records the
 * last package killed, and the test checks AppPrefs for the score and the time the page stores.
 */
package com.valmera.antivirus.security.act;

import static com.valmera.antivirus.security.ScanFixture.context;
import static com.valmera.antivirus.security.ScanFixture.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import window.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        // Each fake process lists only its own package.
        return new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[]{packageName});
    }

    @Test
    public void coolDownKillsTheSelectedAppsAndReportsTheTemperatures() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process("com.example.a", 101));
        processes.add(process("com.example.b", 102));
        processes.add(process("com.example.c", 103));
        // This app's own process, which the list leaves out: four processes give three rows.
        processes.add(process(context().getPackageName(), 104));
        ActivityManager am = (ActivityManager) context().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);

        final CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        // The clean button shows once the page has finished reading the processes.
        idleUntil(() -> activity.findViewById(R.id.clean_btn_view).getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.recycler_scan_cpu);
        assertEquals(3, list.getAdapter().getItemCount());
        // The page does not consume volume keys.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Laid out tall enough for every row; the third app is left out of the cool-down.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Unticks the third row, com.example.c, so that only a and b are selected for the
        // cool-down.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_process_select).performClick();

        activity.findViewById(R.id.clean_btn).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CPU_COOLER, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals("6°C", result.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature));
        assertTrue(result.getStringExtra(Constant.ProcessKey.CpuClean.CPUTempRature).endsWith("°C"));
        // The shadow keeps only the last package killed; b rather than c shows the unticked app
        // was not killed last.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        assertEquals(3, AppPrefs.getInstance().getInt("IS_CPU_SCORE", 0));
        // A non-zero time shows the cool-down time was stored.
        assertTrue(AppPrefs.getInstance().getLong("CPU_COOLER_LAST_TIME", 0) > 0);
    }
}
