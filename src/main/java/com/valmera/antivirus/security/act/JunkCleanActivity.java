/*
 * A junk-clean page built on ScanPageActivity. scan starts JunkManager with this activity as the
 * callback. Each reported file is counted and its path collected until onAllFinish writes the
 * size, the count and the path list into the views. The action cleans through JunkManager and
 * passes the cleaned amount to the result page as CLEAN.
 */
package com.valmera.antivirus.security.act;

import android.content.Intent;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import window.CommonUtils;
import window.JunkManager;

/**
 * Shows the junk that JunkManager finds (its size, how many files and where they are) and cleans
 * it.
 */
public class JunkCleanActivity extends ScanPageActivity implements CleanScanCallBack {

    private int fileCount;
    private final StringBuilder paths = new StringBuilder();

    @Override
    protected int getPageTitle() {
        return R.string.cards_junk_title;
    }

    @Override
    protected int getActionTitle() {
        return R.string.cards_junk_action;
    }

    @Override
    protected void scan() {
        JunkManager.getInstance().scan(this);
    }

    @Override
    public void onScanStart() {
        // Resetting here stops a repeated scan from adding to the earlier count and path list.
        fileCount = 0;
        paths.setLength(0);
    }

    @Override
    public void onScanFileChange(String filePath) {
        fileCount++;
        paths.append('\n').append(filePath);
    }

    @Override
    public void onAllFinish() {
        titleView.setText(getString(R.string.cards_junk_found,
                CommonUtils.formatSize(JunkManager.getInstance().getJunkSize())));
        // Each path starts with a newline, so the list begins on the line after the count text.
        detailView.setText(getString(R.string.cards_junk_files, fileCount) + paths);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected AppEntity.ProcessType act(Intent result) {
        result.putExtra(Constant.ProcessKey.Booster.CleanSpace, JunkManager.getInstance().clean());
        return AppEntity.ProcessType.CLEAN;
    }
}
