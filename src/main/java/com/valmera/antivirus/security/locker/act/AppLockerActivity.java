/*
 * Shows one row for each launchable app, with a switch that stores whether that package is locked.
 * loadApps fills apps once in onCreate, before the adapter is attached. Each bind reads the locked
 * set from the shared preferences, and moving the switch writes the change back through setLocked.
 * This app's own package is kept out of the list.
 */
package com.valmera.antivirus.security.locker.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmera.antivirus.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import window.BaseActivity;

/**
 * The apps the launcher shows, this one left out, each with a lock switch. The locked packages
 * are kept in the preferences (AppPrefs.getLockedApps).
 */
public class AppLockerActivity extends BaseActivity {
    /**
     * Only loadApps fills this list; the adapter reads it by position and never changes it.
     */
    private final List<ResolveInfo> apps = new ArrayList<>();
    /**
     * Kept for the adapter, which loads each row's icon and label through it.
     */
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        setUpToolbar().setTitle(R.string.app_locker_title);
        // Must run before the adapter is set, so that getItemCount sees the full list.
        loadApps();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LockerAdapter());
    }

    /**
     * One row a package (an app may have several launcher activities), sorted by name.
     */
    private void loadApps() {
        packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        // Putting this app's own package in the set first makes the add below fail for it, so it
        // never gets a row.
        seen.add(getPackageName());
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            // Set.add returns false for a package already seen, so only the first launcher
            // activity of each package is kept. Two launcher entries from one package give one
            // row.
            if (seen.add(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        // Sorted by the label the package manager loads for each entry.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
    }

    private class LockerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_row, parent, false);
            // The switch is made visible once, when the row is inflated; nothing hides it again,
            // so recycled rows keep it.
            view.findViewById(R.id.sw_lock).setVisibility(View.VISIBLE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResolveInfo info = apps.get(position);
            final String packageName = info.activityInfo.packageName;
            View view = holder.itemView;
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(info.loadIcon(packageManager));
            ((TextView) view.findViewById(R.id.tv_title)).setText(info.loadLabel(packageManager));
            ((TextView) view.findViewById(R.id.tv_summary)).setText(packageName);
            SwitchCompat lock = view.findViewById(R.id.sw_lock);
            // A recycled row's listener must not store the state shown for the new package.
            lock.setOnCheckedChangeListener(null);
            // The stored set is read again on every bind, so a row shows the state saved by any
            // earlier toggle.
            lock.setChecked(preferences.getLockedApps().contains(packageName));
            lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setLocked reads the set, adds or removes this package and stores the set
                    // back, so toggling one row leaves the other locked packages in place.
                    preferences.setLocked(packageName, isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
