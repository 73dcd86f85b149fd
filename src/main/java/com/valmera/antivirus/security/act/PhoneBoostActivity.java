package com.valmera.antivirus.security.act;

import android.app.ActivityManager;
import android.content.Intent;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import window.CommonUtils;

/**
 * Lists the running apps and stops the selected ones to free memory. The time of the boost is
 * stored under PHONE_BOOST_LAST_TIME, which the home card reads.
 */
public class PhoneBoostActivity extends ScanPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.cards_boost_title;
    }

    @Override
    protected int getActionTitle() {
        return R.string.cards_boost_action;
    }

    @Override
    protected void scan() {
        long memory = showRunningApps();
        titleView.setText(getString(R.string.cards_boost_found, getAppCount()));
        detailView.setText(getString(R.string.cards_boost_memory, CommonUtils.formatSize(memory)));
    }

    @Override
    protected AppEntity.ProcessType act(Intent result) {
        long freed = stopSelectedApps();
        preferences.putLong("PHONE_BOOST_LAST_TIME", System.currentTimeMillis());
        result.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, freed);
        result.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, getMemoryInUse());
        return AppEntity.ProcessType.PHONE_BOOST;
    }

    /**
     * The percent of the device's memory in use; 0 where the system reports no total.
     */
    private int getMemoryInUse() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem > 0 ? (int) ((info.totalMem - info.availMem) * 100 / info.totalMem) : 0;
    }
}
