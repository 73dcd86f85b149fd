package com.valmera.antivirus.security.act;

import android.content.Intent;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import java.util.List;

import window.BatteryInfo;

/**
 * Lists the running apps that drain the battery and stops the selected ones. The time of the save
 * is stored under Battery_LAST_TIME, which the home card reads.
 */
public class BatterySaverActivity extends ScanPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.cards_battery_title;
    }

    @Override
    protected int getActionTitle() {
        return R.string.cards_battery_action;
    }

    @Override
    protected void scan() {
        showRunningApps();
        List<Integer> time = BatteryInfo.getSaveTime(this);
        titleView.setText(getString(R.string.cards_battery_found, getAppCount()));
        detailView.setText(getString(R.string.cards_battery_time, time.get(0), time.get(1)));
    }

    /**
     * The result page gets the same extras as the home card's, with BatteryScanType 1 (saved now).
     */
    @Override
    protected AppEntity.ProcessType act(Intent result) {
        stopSelectedApps();
        preferences.putLong("Battery_LAST_TIME", System.currentTimeMillis());
        List<Integer> time = BatteryInfo.getSaveTime(this);
        result.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        result.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, time.get(0));
        result.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, time.get(1));
        result.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryInfo.getPhoneTime(this));
        result.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryInfo.getWifiTime(this));
        result.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryInfo.getVideoTime(this));
        return AppEntity.ProcessType.BATTERY;
    }
}
