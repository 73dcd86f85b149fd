package com.valmera.antivirus.security.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.valmera.antivirus.security.R;
import com.valmera.antivirus.security.v.ProgressButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import window.AppInfoHelper;
import window.BaseScanActivity;
import window.ListItemAnimator;
import window.ProcessHelper;
import window.ProcessInfo;
import window.ProcessListAdapter;
import window.RunningProcessScanner;

/**
 * The shape the junk clean, phone boost and battery saver pages share: what the scan found (a
 * title, a detail text and, for the running apps, a list), an action button that does the page's
 * job, then the result page.
 */
public abstract class ScanPageActivity extends BaseScanActivity implements View.OnClickListener {

    protected TextView titleView;
    protected TextView detailView;
    private RecyclerView listView;
    private final List<AppEntity.ProcessInfoWrapper> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_page);
        setUpToolbar().setTitle(getPageTitle());
        titleView = findViewById(R.id.tv_page_title);
        detailView = findViewById(R.id.tv_page_detail);
        listView = findViewById(R.id.recycler_apps);
        ProgressButton actionButton = findViewById(R.id.btn_action);
        actionButton.setBtnTitle(getString(getActionTitle()));
        actionButton.setOnClickListener(this);
        scan();
    }

    protected abstract int getPageTitle();

    protected abstract int getActionTitle();

    /**
     * Finds what the page acts on and shows it.
     */
    protected abstract void scan();

    /**
     * Does the page's job, puts its outcome into the result page's intent and returns the type
     * the result page shows.
     */
    protected abstract AppEntity.ProcessType act(Intent result);

    /**
     * The action button: the job, then the result page, which replaces any older one.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, act(intent));
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processTypeSource);
        EventBus.getDefault().post(new ScanResultEvent.HideSafeResultActivity());
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Lists the running apps that may be stopped, each package once, and returns the memory they
     * use in bytes.
     */
    protected long showRunningApps() {
        long memory = 0;
        for (ProcessInfo processInfo : RunningProcessScanner.getRunningProcesses(this)) {
            AppEntity.ProcessInfoWrapper wrapper = new AppEntity.ProcessInfoWrapper();
            wrapper.processInfo = processInfo;
            if (!apps.contains(wrapper) && !ProcessHelper.isProtected(processInfo.getPackageName())) {
                wrapper.appIcon = AppInfoHelper.getAppIcon(this, processInfo.getPackageName());
                apps.add(wrapper);
                memory += processInfo.getMemory() * 1024;
            }
        }
        ProcessListAdapter adapter = new ProcessListAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new ListItemAnimator());
        listView.setAdapter(adapter);
        adapter.setData(apps);
        return memory;
    }

    /**
     * The number of apps showRunningApps listed.
     */
    protected int getAppCount() {
        return apps.size();
    }

    /**
     * Stops the selected apps and returns the memory they used in bytes.
     */
    protected long stopSelectedApps() {
        long freed = 0;
        for (AppEntity.ProcessInfoWrapper wrapper : apps) {
            if (wrapper.selected) {
                ProcessHelper.killProcess(this, wrapper.processInfo.getPackageName());
                freed += wrapper.processInfo.getMemory() * 1024;
            }
        }
        return freed;
    }
}
