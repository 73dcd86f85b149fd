/*
 * Lists the search history that ScanManager holds and lets the user act on it. onCreate reads the
 * list once into searches, which the inner adapter uses for its rows. Tapping a row launches a web
 * search for that query, limited to one search per second. The clear button clears the history
 * through ScanManager, and any other click ignores it. Both paths set result 44 and finish.
 */
package com.valmera.antivirus.security.act;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import java.util.List;

import window.BaseActivity;
import window.HistoryItem;

/**
 * The browser searches the scan found, one query a row; a tap searches it again. Either button
 * applies its action through ScanManager and closes with result code 44, as BrowsingHistoryActivity
 * does for the browsing history (whose layouts this page shares).
 */
public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final int RESULT_SEARCH = 44;
    private List<HistoryItem> searches;
    /**
     * The time the last search started. It is 0 until the first search, so the first tap always
     * passes the check.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_history);
        searches = ScanManager.getInstance().getSearchHistory();

        setUpToolbar().setTitle(R.string.search_history);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SearchAdapter());
        findViewById(R.id.btn_igonre).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_clear clears. The ignore button, or any other view this listener is set on,
        // takes the ignore branch.
        if (v.getId() == R.id.btn_clear) {
            ScanManager.getInstance().clearSearchHistory();
        } else {
            ScanManager.getInstance().ignoreSearchHistory();
        }
        // An empty intent with code 44 tells the caller that one of the two actions was taken.
        // Leaving by back sets no result here.
        setResult(RESULT_SEARCH, new Intent());
        finish();
    }

    /**
     * Taps less than a second apart start one search only.
     */
    private void search(String query) {
        // Example: taps at 5000 ms and 5600 ms start one search. A third tap at 6100 ms is 1100 ms
        // after the first, so it starts another.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
            startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query));
        }
    }

    private class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browsing_history, parent, false);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.browsing_history_icon);
            // The holder needs no fields, because onBindViewHolder looks up its views on every
            // bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row shows the item's title, which is also the query sent on a tap.
            final String query = searches.get(position).getTitle();
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(query);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(query);
                }
            });
        }

        @Override
        public int getItemCount() {
            return searches.size();
        }
    }
}
