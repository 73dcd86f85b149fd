/*
 * Manages the privacy risk apps held by ScanManager. onCreate takes the list, and the adapter
 * shows one row per app with an uninstall button. A tap opens the system uninstall screen for that
 * package and remembers it in uninstalling. When that screen returns, onActivityResult checks
 * whether the package is still installed. If it is gone, the package is removed from ScanManager
 * and from the shown list. Once the list is empty, the page sets result 55 and finishes.
 */
package com.valmera.antivirus.security.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import java.util.List;

import window.AppInfoHelper;
import window.BaseActivity;
import window.ListItemAnimator;
import window.PackageUtils;

/**
 * The risk apps the scan found, each with an uninstall button that opens the system's uninstall
 * screen. An app that is gone afterwards leaves ScanManager and the list; once none is left the page
 * closes with result code 55, on which ScanResultActivity drops the privacy card.
 */
public class UninstallAppActivity extends BaseActivity {
    private static final int REQUEST_UNINSTALL = 1;
    private static final int RESULT_PRIVACY = 55;
    /**
     * Rows are removed from this list directly, so the list returned by ScanManager must support
     * remove.
     */
    private List<AppInfo> apps;
    private AppAdapter adapter;
    /**
     * The package whose uninstall screen is open.
     */
    private String uninstalling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        apps = ScanManager.getInstance().getPrivacyResults();

        setUpToolbar().setTitle(R.string.risk_apps_title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void uninstall(String packageName) {
        // Only one package is tracked. A later tap overwrites it, so the returning result is
        // checked against the last package opened.
        uninstalling = packageName;
        // The package: URI names the app that ACTION_DELETE should remove.
        startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)), REQUEST_UNINSTALL);
    }

    /**
     * The uninstall screen's result code says nothing reliable, so whether the app is still
     * installed decides.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any other request code, or when the package is still installed, nothing changes.
        if (requestCode != REQUEST_UNINSTALL || PackageUtils.isAppInstalled(this, uninstalling)) {
            return;
        }
        // The row is found below by package name, because the tapped position is not stored.
        ScanManager.getInstance().removePrivacyApp(uninstalling);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(uninstalling)) {
                apps.remove(i);
                // notifyItemRemoved with the index lets the item animator animate just that row
                // instead of rebinding the whole list.
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        // Example: with two apps, the first removal leaves one row and the page stays open. The
        // second removal empties the list, sets 55 and closes the page.
        if (apps.isEmpty()) {
            setResult(RESULT_PRIVACY);
            finish();
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_row, parent, false);
            Button button = view.findViewById(R.id.btn_action);
            // Every row uses this layout, so the button's text and visibility are set once per
            // created holder rather than on each bind.
            button.setText(R.string.page_uninstall);
            button.setVisibility(View.VISIBLE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AppInfo app = apps.get(position);
            View view = holder.itemView;
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(AppInfoHelper.getAppIcon(UninstallAppActivity.this, app.getPackageName()));
            ((TextView) view.findViewById(R.id.tv_title)).setText(app.getAppName());
            ((TextView) view.findViewById(R.id.tv_summary)).setText(app.getPackageName());
            // The listener is replaced on every bind, so a recycled row uninstalls the app now
            // bound to it.
            view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstall(app.getPackageName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
