/*
 * A result page that picks its title and texts from the intent extras. The ProcessType extra
 * selects the case, and each case reads the keys its caller put. The page registers with EventBus
 * on create and unregisters on destroy. A HideSafeResultActivity event finishes it, and pressing
 * back posts HandleDatas before finishing.
 */
package com.valmera.antivirus.security.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.valmera.antivirus.security.R;

import de.greenrobot.event.EventBus;

import window.BaseActivity;
import window.CommonUtils;

/**
 * The page every job ends on: the outcome of the job named by the ProcessType extra, read from
 * the extras its caller put. It closes itself when a newer one opens (HideSafeResultActivity), and
 * leaving it tells the home screen to refresh (HandleDatas).
 */
public class ResultSafetyActivity extends BaseActivity {

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety);
        EventBus.getDefault().register(this);
        Toolbar toolbar = setUpToolbar();
        // The page must be started with extras that hold a ProcessType. A null type makes the
        // switch below throw NullPointerException.
        extras = getIntent().getExtras();
        TextView titleView = findViewById(R.id.tv_result_title);
        TextView detailView = findViewById(R.id.tv_result_detail);
        AppEntity.ProcessType type = (AppEntity.ProcessType) extras.getSerializable(Constant.ProcessKey.ProcessType);
        switch (type) {
            case CLEAN:
                toolbar.setTitle(R.string.cards_junk_title);
                long cleaned = number(Constant.ProcessKey.Booster.CleanSpace);
                // A cleaned amount of zero shows the no-junk text instead of a size.
                titleView.setText(cleaned > 0 ? getString(R.string.cards_cleaned, CommonUtils.formatSize(cleaned))
                        : getString(R.string.cards_no_junk));
                detailView.setText(R.string.cards_clean_detail);
                break;
            case PHONE_BOOST:
                // The home card inside its 5 minutes puts 0 for both.
                toolbar.setTitle(R.string.cards_boost_title);
                long freed = number(Constant.ProcessKey.PhoneBoost.CleanSpace);
                long inUse = number(Constant.ProcessKey.PhoneBoost.UseMemory);
                titleView.setText(freed > 0 ? getString(R.string.cards_freed, CommonUtils.formatSize(freed))
                        : getString(R.string.cards_boosted));
                // A zero percent leaves the detail text empty.
                detailView.setText(inUse > 0 ? getString(R.string.cards_memory_in_use, inUse) : "");
                break;
            case BATTERY:
                toolbar.setTitle(R.string.cards_battery_title);
                // Hour and minute go through number(), so extras put as either int or long both
                // work.
                titleView.setText(getString(R.string.cards_extended,
                        number(Constant.ProcessKey.Battery.SaveTimeHour),
                        number(Constant.ProcessKey.Battery.SaveTimeMinute)));
                // These three values are read with getString, which gives null for a missing key
                // or for a value put with another type.
                detailView.setText(getString(R.string.cards_battery_times,
                        extras.getString(Constant.ProcessKey.Battery.PhoneTimeOn),
                        extras.getString(Constant.ProcessKey.Battery.WifiTimeOn),
                        extras.getString(Constant.ProcessKey.Battery.VidioTimeOn)));
                break;
            case CPU_COOLER:
                toolbar.setTitle(R.string.cpu_cool_title);
                titleView.setText(getString(R.string.cards_cooled,
                        extras.getString(Constant.ProcessKey.CpuClean.CPUTempRature)));
                detailView.setText(getString(R.string.cards_dropped,
                        extras.getString(Constant.ProcessKey.CpuClean.CPUDropedTempRature)));
                break;
            default:
                // A security (or deep) scan: "safe" when nothing was found, otherwise every
                // problem was handled on the scan result page.
                toolbar.setTitle(R.string.cards_scan_title);
                // Only the exact string "safe" counts as safe. A missing scanState key shows the
                // fixed texts.
                boolean safe = "safe".equals(extras.getString("scanState"));
                titleView.setText(safe ? R.string.cards_safe : R.string.cards_fixed);
                detailView.setText(safe ? R.string.cards_safe_detail : R.string.cards_fixed_detail);
                break;
        }
    }

    /**
     * Callers put numbers as int or long.
     */
    private long number(String key) {
        // Example: an int 5 and a long 5L both come back as 5L. A missing key casts to null and
        // then throws NullPointerException on longValue.
        return ((Number) extras.get(key)).longValue();
    }

    /**
     * EventBus calls this on the main thread. ScanPageActivity posts this event just before
     * starting a new result page, so an older page closes itself.
     */
    public void onEventMainThread(ScanResultEvent.HideSafeResultActivity event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // The event is posted before finishing so that subscribers refresh when the user leaves by
        // back.
        EventBus.getDefault().post(new ScanResultEvent.HandleDatas());
        finish();
    }

    @Override
    protected void onDestroy() {
        // This unregister balances the register call in onCreate, so the finished activity gets no
        // more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
