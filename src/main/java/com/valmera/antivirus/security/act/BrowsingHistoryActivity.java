/*
 * Shows the browsing history held by the ScanManager singleton as a list of URLs, lets the user
 * open one in another app, and lets the user act on the whole history. onCreate fetches the list
 * before any view exists, so the inner adapter, which reads historyList directly, sees the loaded
 * data from its first layout. The ignore and clear buttons each make one ScanManager call, then
 * return result code 33 and close.
 */
package com.valmera.antivirus.security.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

import window.BaseActivity;
import window.HistoryItem;
import window.ListItemAnimator;

public class BrowsingHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty and is replaced in loadData by the list ScanManager returns; the adapter sizes
     * and indexes from whatever list this field holds.
     */
    private List<HistoryItem> historyList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ScanManager scanManager;
    private Button btnIgnore;
    private Button btnClear;
    private BrowsingHistoryAdapter adapter;
    /**
     * Sent back through setResult with an empty Intent, the same code whichever of the two buttons
     * was pressed.
     */
    private final int resultCode = 33;

    /**
     * Shared by every row's click listener, so the 1000 ms throttle in bindItem covers the whole
     * list, not each row separately.
     */
    private long lastClickTime;

    @Override
    protected boolean isFeatureEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the adapter created there reports historyList.size()
        // as its item count.
        loadData();
        setContentView(R.layout.activity_browsing_history);
        initToolbar();
        initViews();
        setListeners();
    }

    private void loadData() {
        scanManager = ScanManager.getInstance();
        historyList = scanManager.getBrowsingHistory();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.browsing_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new BrowsingHistoryAdapter();
        recyclerView.setAdapter(adapter);

        btnIgnore = findViewById(R.id.btn_igonre);
        btnClear = findViewById(R.id.btn_clear);
    }

    private void setListeners() {
        btnIgnore.setOnClickListener(this);
        btnClear.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreBrowsingHistory();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().clearBrowsingHistory();
                break;
            default:
                break;
        }
        // Reached after either button, so the result and finish are set once here instead of in
        // each case.
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up arrow set in initToolbar, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Raw-typed adapter whose create and bind calls delegate to typed helpers; the cast in
     * onBindViewHolder holds because every holder comes from inflateViewHolder.
     */
    public class BrowsingHistoryAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BrowsingHistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public BrowsingHistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BrowsingHistoryActivity.this).inflate(R.layout.item_browsing_history, parent, false);
            return new BrowsingHistoryViewHolder(view);
        }


        public void bindItem(BrowsingHistoryViewHolder holder, int position) {
            final String url = historyList.get(position).getUrl();
            holder.icon.setImageResource(R.drawable.browsing_history_icon);
            holder.content.setText(url);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: taps at 0 ms and 600 ms open one page, because the second is under
                    // 1000 ms and is dropped; a tap at 1200 ms opens again. The first tap always
                    // passes, since lastClickTime starts at 0.
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // ACTION_VIEW with the URL as data lets the system pick a handler; the
                        // string is parsed as stored.
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }

        class BrowsingHistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView content;
            public BrowsingHistoryViewHolder(View v) {
                super(v);
                icon = v.findViewById(R.id.iv_icon);
                content = v.findViewById(R.id.tv_content);
            }
        }
    }
}
