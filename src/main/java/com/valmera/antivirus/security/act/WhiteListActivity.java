/*
 * Lists the packages the scanner's white list returns and lets the user take each one off it.
 * onCreate reads the list once into packages, and the adapter reads from it by position. remove
 * takes an entry out of that same list, passes the removed name to ScanManager, and tells the
 * adapter which row went so the item animator can fade it. The empty text is refreshed after setup
 * and after every removal.
 */
package com.valmera.antivirus.security.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;

import java.util.List;

import window.AppInfoHelper;
import window.BaseActivity;
import window.ListItemAnimator;

/**
 * The apps the user ignored on the scan result page, which scans leave out. Removing one from the
 * white list lets the next scan find it again.
 */
public class WhiteListActivity extends BaseActivity {
    private List<String> packages;
    private WhiteListAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        // The list is read only once; every row and the item count come from this same object
        // afterwards, so it must be set before the adapter is attached.
        packages = ScanManager.getInstance().getWhiteList();

        setUpToolbar().setTitle(R.string.white_list_title);
        emptyView = findViewById(R.id.tv_empty);
        emptyView.setText(R.string.white_list_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new WhiteListAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter cannot show the empty text by itself, so it is shown here at once when
        // nothing is white-listed.
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: the entry leaves packages before notifyItemRemoved, so the count the
     * RecyclerView then asks for has already dropped. With three packages, removing position 1
     * leaves size 2, and the rows that were at 0 and 2 become 0 and 1.
     */
    private void remove(int position) {
        ScanManager.getInstance().removeFromWhiteList(packages.remove(position));
        adapter.notifyItemRemoved(position);
        updateEmptyView();
    }

    private class WhiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_row, parent, false);
            Button button = view.findViewById(R.id.btn_action);
            button.setText(R.string.page_remove);
            button.setVisibility(View.VISIBLE);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. Making
            // the holder final lets the click listener read the row's current position rather than
            // the one it had when it was created.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while the row fades out finds no position.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        remove(holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // AppInfoHelper falls back to the default icon and to the package name when the app is
            // no longer installed, so a white-listed app that was uninstalled still gets a row.
            String packageName = packages.get(position);
            View view = holder.itemView;
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(AppInfoHelper.getAppIcon(WhiteListActivity.this, packageName));
            ((TextView) view.findViewById(R.id.tv_title)).setText(AppInfoHelper.getAppName(WhiteListActivity.this, packageName));
            ((TextView) view.findViewById(R.id.tv_summary)).setText(packageName);
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }
}
