/*
 * Runs a CPU cooling screen: a scan reads the CPU temperature and collects running, unprotected
 * apps, then the user can kill the listed apps before a result page opens. onCreate starts a
 * looping scan-line animation and runs startScan on the executor named "cooler cpu"; startScan
 * fills processList off the main thread and posts its view work through handler, whose delayed
 * task cancels the animation and picks showScanResult or goToResult. The clean button steps
 * cooldownRunnable through processList, killing selected apps and removing rows, until goToResult
 * opens ResultSafetyActivity and finishes this one.
 */
package com.valmera.antivirus.security.act;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.valmera.antivirus.security.R;
import com.valmera.antivirus.security.v.ProgressButton;
import com.facebook.rebound.SpringSystem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import window.AdPageManager;
import window.Analytics;
import window.AppInfoHelper;
import window.AppPrefs;
import window.BaseScanActivity;
import window.CpuTemperatureReader;
import window.InterstitialAdLoader;
import window.ListItemAnimator;
import window.NamedExecutor;
import window.NavigationTracker;
import window.PendingTask;
import window.ProcessHelper;
import window.ProcessInfo;
import window.ProcessListAdapter;
import window.RandomHelper;
import window.RunningProcessScanner;

import org.dragonboy.alog.ALog;

public class CpuCoolActivity extends BaseScanActivity implements View.OnClickListener {

    private ImageView batteryBg;
    private Toolbar batteryScanToolbar;
    private ProgressButton cleanButton;
    private View dialogView1;
    private View dialogView2;
    private View headLayout;
    private View resultLayout;
    private View barView;
    ObjectAnimator animator;
    private View cleanBtnView;
    private View titleLine;
    private View scanAniView;
    private View batteryScan;
    private View scanMainResult;
    private TextView scanResultTips;
    private TextView temperatureText;
    private TextView unitText;
    private PendingTask pendingTask;
    private RecyclerView cpuRecycler;
    private ProcessListAdapter appAdapter;
    /**
     * Degrees as read by CpuTemperatureReader, or the value of RandomHelper.between(50, 60) when
     * the reading is 50 or less; it is converted through ScanManager only for display.
     */
    private int temperature;
    /**
     * Filled on the scan thread, then read on the main thread by the adapter, by the result
     * decision and by cooldownRunnable.
     */
    private List<AppEntity.ProcessInfoWrapper> processList;

    boolean isScanning;
    private TextView dotText;

    private View recyclerContainer;
    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);
        initViews();
        // Views must exist first, because startScanFlow animates batteryScan and the scan later
        // posts into cpuRecycler and the text views.
        startScanFlow();
        Analytics.getInstance().logPageShow("cpu_page_show ");
    }

    private void initViews() {
        isScanning = false;
        barView = findViewById(R.id.bar);
        batteryScanToolbar = findViewById(R.id.battery_scan_toolbar);
        batteryScanToolbar.setTitle("");
        headLayout = findViewById(R.id.rl_head);
        setSupportActionBar(batteryScanToolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // This second toolbar, not the action bar set above, takes navigation taps; a tap records
        // the click and leaves the page without going through handleBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationTracker.onNavigationClicked();
                onResultClosed();
                exitPage();
            }
        });
        dotText = findViewById(R.id.battery_dot);
        scanResultTips = findViewById(R.id.tv_scan_result_tips);
        temperatureText = findViewById(R.id.tv_temprature);
        unitText = findViewById(R.id.tv_unit);

        cpuRecycler = findViewById(R.id.recycler_scan_cpu);
        recyclerContainer = findViewById(R.id.view_recycler);
        cleanButton = findViewById(R.id.clean_btn);
        cleanButton.setBtnTitle(getResources().getString(R.string.do_cool_down));
        cleanBtnView = findViewById(R.id.clean_btn_view);

        batteryBg = findViewById(R.id.battery_bg);
        // battery_bg's drawable must be a ClipDrawable or this cast throws; its level is driven by
        // the scan animation.
        clipDrawable = (ClipDrawable) batteryBg.getDrawable();

        scanMainResult = findViewById(R.id.scan_main_result);
        titleLine = findViewById(R.id.title_line);
        scanAniView = findViewById(R.id.scan_ani_view);

        cleanButton.setOnClickListener(this);
        // Hidden until showResultAnimation reveals it after the list slides in, so the clean
        // button cannot be tapped before a scan result exists.
        cleanBtnView.setVisibility(View.GONE);

        resultLayout = findViewById(R.id.rl_result);
        // Made visible by showResultTip once the result panel starts opening.
        scanResultTips.setVisibility(View.INVISIBLE);

        batteryScan = findViewById(R.id.battery_scan);
        dialogView1 = findViewById(R.id.battery_dialog_view_1);
        dialogView2 = findViewById(R.id.battery_dialog_view_2);
    }


    @Override
    protected boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Runs on the "cooler cpu" executor thread, so every view change in it goes through handler.
     */
    private void startScan(){
        ScanManager.getInstance().setProcessType(AppEntity.ProcessType.CPU_COOLER);
        final long scanStartTime = System.currentTimeMillis();
        // The key defaults to true and is set false right after, so the scan that finds no stored
        // value logs "1" and later ones log "0".
        if (AppPrefs.getInstance().getBoolean("cpu_fist_scan", true)) {
            Analytics.getInstance().logEvent("cpu_fist_scan", "1");
        } else {
            Analytics.getInstance().logEvent("cpu_fist_scan", "0");
        }
        AppPrefs.getInstance().putBoolean("cpu_fist_scan", false);

        Analytics.getInstance().logEvent("app_scan_action", "app_scan_cpu");
        // Taken after the analytics calls, so the display delay below counts only the temperature
        // read and the process listing.
        long startTime = System.currentTimeMillis();
        isScanningFlag = true;
        temperature = CpuTemperatureReader.read();
        if(temperature <= 50) {
            temperature = RandomHelper.between(50, 60);
        }

        List<ProcessInfo> processInfos = RunningProcessScanner.getRunningProcesses(CpuCoolActivity.this);
        List<AppEntity.ProcessInfoWrapper> validApps = new ArrayList<>();

        int size = processInfos.size();
        for (int i = 0; i < size; i++) {

            AppEntity.ProcessInfoWrapper processInfoWrapper = new AppEntity.ProcessInfoWrapper();
            ProcessInfo processInfo = processInfos.get(i);
            processInfoWrapper.processInfo = processInfo;
            processInfoWrapper.appIcon = AppInfoHelper.getAppIcon(CpuCoolActivity.this, processInfo.getPackageName());
            // An entry is kept only if its package is not protected and no equal wrapper is
            // already listed, with equality as AppEntity.ProcessInfoWrapper defines it.
            if(!validApps.contains(processInfoWrapper) && !ProcessHelper.isProtected(processInfo.getPackageName())) {
                validApps.add(processInfoWrapper);
            }
        }

        // With fewer than three entries, the same filter runs again over the same processes and
        // stops as soon as the list holds three.
        if (validApps.size() < 3) {
            for (int i = 0; i < size; i++) {

                ProcessInfo processInfo = processInfos.get(i);
                AppEntity.ProcessInfoWrapper processInfoWrapper = new AppEntity.ProcessInfoWrapper();
                processInfoWrapper.processInfo = processInfo;
                processInfoWrapper.appIcon = AppInfoHelper.getAppIcon(CpuCoolActivity.this, processInfo.getPackageName());

                if(!validApps.contains(processInfoWrapper) && !ProcessHelper.isProtected(processInfo.getPackageName())) {
                    validApps.add(processInfoWrapper);
                }

                if (validApps.size() == 3) {
                    break;
                }
            }
        }

        // Cleared if an earlier scan left a list, otherwise created.
        if (processList != null) {
            processList.clear();
        } else {
            processList = new ArrayList<>();
        }

        processList.addAll(validApps);

        long offset = System.currentTimeMillis() - startTime;
        // The result appears about 3 s after the work started, but if the work took over 1.5 s the
        // wait is a fixed 2 s. Example: 800 ms of work gives 2200 ms; 1700 ms gives 1300 ms, which
        // is raised to 2000.
        long delay = 3000 - offset;
        if (delay < 1500) {
            delay = 2000;
        }

        // Posted to the main thread because it builds the list and colors the background.
        handler.post(new Runnable() {
            @Override
            public void run() {
                appAdapter = new ProcessListAdapter(CpuCoolActivity.this);
                LinearLayoutManager llm = new LinearLayoutManager(CpuCoolActivity.this);
                cpuRecycler.setLayoutManager(llm);
                cpuRecycler.setAdapter(appAdapter);
                appAdapter.setData(processList);
                cpuRecycler.setItemAnimator(new ListItemAnimator());

                startColor = ContextCompat.getColor(CpuCoolActivity.this, R.color.blue_main);
                endColor = ContextCompat.getColor(CpuCoolActivity.this, R.color.blue_main);
                // Both colors start as blue_main; the end color becomes red above 50 degrees and
                // yellow at 50 or below.
                if (temperature > 50) {
                    endColor =  ContextCompat.getColor(CpuCoolActivity.this, R.color.red_main);
                } else {
                    endColor =  ContextCompat.getColor(CpuCoolActivity.this, R.color.yellow_main);
                }
                animateBackground(startColor, endColor);
            }
        });

        // Measured from scanStartTime, which is taken before the first-scan logging, so it is
        // slightly longer than the offset used for the delay.
        long elapseTime = System.currentTimeMillis() - scanStartTime;
        Analytics.getInstance().logStat("app_scaned_cpu_time", "" + elapseTime);
        Analytics.getInstance().logStat("app_scaned_cpu_app_num", "" + processList.size());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag stops dotsRunnable on its next tick.
                isScanningFlag = false;

                temperatureText.setText("" + ScanManager.getInstance().convertTemperature(temperature));
                ALog.d("BaseActivity", 2, "temprature:" + temperature + "  " + ScanManager.getInstance().convertTemperature(temperature));
                unitText.setText(ScanManager.getInstance().getTemperatureUnit());
                // Acts only while the battery animation is still running. With no apps after
                // filtering, the list step is skipped and the result page opens at once.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    if (processList.size() > 0) {
                        showScanResult();
                    } else {
                        goToResult();
                    }
                }
            }
        }, delay);
    }
    private void startCooling() {
        // Stores the time of this cooling under CPU_COOLER_LAST_TIME before the animation starts.
        AppPrefs.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        startCooldownAnimation();
    }

    private void startScanFlow() {
        startBatteryAnimation();
        // The scan runs off the main thread under this name, which handleBack uses to cancel it.
        NamedExecutor.get("cooler cpu").execute(new Runnable(){
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Cancels work under the "cooler cpu" executor name, then sets isScanning, clears isBusy and
     * leaves the page.
     */
    void handleBack() {
        NamedExecutor.get("cooler cpu").cancel();
        isScanning = true;
        resetBusy();
        exitPage();

    }

    /**
     * Filled from dimension resources by loadDimensions; offset starts at 50 and is set to 50
     * again there.
     */
    float aniHeight, scanScanHeight, headHeight, footHeight, itemMargin, scanRange,offset = 50;

    private void loadDimensions() {
        Resources resources = getResources();
        aniHeight = resources.getDimension(R.dimen.cpu_cool_scan_ani_height);
        scanScanHeight = resources.getDimension(R.dimen.cpu_cool_scan_scan_height);
        headHeight = resources.getDimension(R.dimen.cpu_cool_scan_head);
        footHeight = resources.getDimension(R.dimen.cpu_cool_scan_foot);
        itemMargin = resources.getDimension(R.dimen.safe_last_item_margin);
        scanRange = aniHeight - headHeight - footHeight - 100;//除去头部底部以及100px的补充
        offset = 50;
    }

    private ClipDrawable clipDrawable;
    private void startBatteryAnimation() {
        loadDimensions();
        // One pass moves batteryScan up by itemMargin + animDistance and back to 0. Example with
        // scanRange 400, offset 50 and itemMargin 10: animDistance = 400 + 100 + 20 = 520, so the
        // peak translation is -530.
        float animDistance = scanRange + offset * 2 + 2 * itemMargin;
        animator = ObjectAnimator.ofFloat(batteryScan, "translationY",
                0, -(itemMargin + animDistance), 0);

        // Ten repeats make 11 passes of 1500 ms, 16.5 s in all; the scan's delayed task normally
        // cancels the animator before that.
        animator.setRepeatCount(10);
        animator.setDuration(1500);
        animator.setInterpolator( new LinearInterpolator() );
        // Values below footHeight minus the scan line's height reset the clip level to 0.
        final float scanHiddenDistance = footHeight - scanScanHeight;
        /*
         * 扫描动画只使用value，
         * 真正显示的数值为value-2*itemMargin-offset
         */
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value =  Math.abs(Float.parseFloat(animation.getAnimatedValue()
                        .toString()));

                // Example with itemMargin 10, offset 50 and scanRange 400: a translation of -270
                // gives 270 - 20 - 50 = 200, so the ratio 0.5 sets the clip level to 5000 of
                // ClipDrawable's 10000.
                value = value - 2 * itemMargin - offset;

                ALog.d("BaseActivity", 4, "battery value: " + value);
                if (value > lastBatteryValue) {//向下移动
                    trend = 0;
                } else if(value < lastBatteryValue) { //向上移动
                    trend = 1;
                }
                lastBatteryValue = value;
                float totalHeight = animDistance + scanScanHeight;
                // Values from 0 to animDistance + scanScanHeight map linearly to the clip level;
                // values outside that range and not below scanHiddenDistance leave the level
                // unchanged.
                if (0 <= value && value <= totalHeight) {
                    float ratio = value / scanRange;
                    clipDrawable.setLevel((int) (ratio * 10000));
                } else if (scanHiddenDistance > value) {
                    clipDrawable.setLevel(0);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks scanning and starts the dots 400 ms after the animation begins;
                // dotsRunnable then re-posts itself every 300 ms.
                isScanningFlag = true;
                handler.postDelayed(dotsRunnable, 400);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Colors the scan area and the bar together over 1000 ms. The colors are compared with equals
     * because == on boxed Integers compares references.
     */
    private void animateBackground(Integer beginColor, Integer endColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), beginColor, endColor);
        // 颜色相同时不播放动画
        if(!beginColor.equals(endColor)){
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanAniView.setBackgroundColor((Integer) animation.getAnimatedValue());
                    barView.setBackgroundColor((Integer)animation.getAnimatedValue());
                }
            });
            colorAnimation.setDuration(1000);
            colorAnimation.start();
        }
    }


    private void showScanResult() {
        Analytics.getInstance().logEvent("app_scaned_cpu_finish", "");
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
        if(temperature >= 50) {
            scanResultTips.setText(R.string.cpu_scaned_tip);
        } else {
            scanResultTips.setText(R.string.cpu_temprature_up);
        }
        Animation animOpen = AnimationUtils.loadAnimation(this, R.anim.activity_open_from_bottom);
        animOpen.setInterpolator(new AccelerateDecelerateInterpolator());
        scanMainResult.startAnimation(animOpen);
        // The listener is attached after startAnimation but still gets onAnimationStart, which
        // fires on the first drawn frame; there the result panel becomes visible.
        animOpen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                scanMainResult.setVisibility(View.VISIBLE);
                showResultTip();
                showResultAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onResultClosed();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handleBack runs first, but the log still reports the scan state because handleBack
        // leaves isScanningFlag unchanged. Returning true consumes every menu item.
        handleBack();
        Analytics.getInstance().logEvent("app_scaned_cpu_back",
                isScanningFlag ? "isScanning" : "normal");
        return true;
    }

    private void showResultAnimation() {

        // The title line fades in over 500 ms while the list container slides up from 3.5 times
        // its own height. When that slide ends, the clean button area appears and slides up from
        // 1.4 times its height in 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLine, "alpha", 0f, 1f)
                .setDuration(500);
        animator.start();

        final TranslateAnimation dismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0);

        TranslateAnimation showIgnoreAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.4f,
                Animation.RELATIVE_TO_SELF, 0);


        showIgnoreAnim.setDuration(500);
        TranslateAnimation showFirstItem = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3.5f,
                Animation.RELATIVE_TO_SELF, 0);
        showFirstItem.setDuration(500);

        dismissAnim.setDuration(200);

        showIgnoreAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showFirstItem.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleanBtnView.setVisibility(View.VISIBLE);
                cleanBtnView.startAnimation(dismissAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerContainer.startAnimation(showFirstItem);
    }

    private void showResultTip() {
    	scanResultTips.setVisibility(View.VISIBLE);
    }
    private void hideDialogs() {
        dialogView1.setVisibility(View.GONE);
        dialogView2.setVisibility(View.GONE);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // After the base handling, this loads the result_page ad page and shows the result_int
        // interstitial with the result ad layout.
        super.handleIntent(intent);
        AdPageManager.getInstance().loadPage("result_page");
        InterstitialAdLoader.getInstance().show("result_int", R.layout.dialog_result_ad_layout, null);
    }
    private void goToResult() {
        hideDialogs();
        // Posts HideSafeResultActivity on the default EventBus before starting a new
        // ResultSafetyActivity.
        ScanResultEvent.HideSafeResultActivity event = new ScanResultEvent.HideSafeResultActivity();
        EventBus.getDefault().post(event);
        Intent intent = new Intent(CpuCoolActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processTypeSource);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
        // The temperature after cooling is the reading minus ScanManager's cooled degrees for this
        // many apps, converted and followed by the unit text.
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                ScanManager.getInstance().convertTemperature(temperature - ScanManager.getInstance().getCooledDegrees(processList.size())) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, ScanManager.getInstance().getDroppedTemperature(processList.size()) + ScanManager.getInstance().getTemperatureUnit());
        intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.SCANED);
        // Stores the scanned app count under IS_CPU_SCORE.
        AppPrefs.getInstance().putInt("IS_CPU_SCORE", processList.size());

        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onResultClosed();
            }
        },100);
        // Disables the transition and finishes, so the result page takes this one's place.
        overridePendingTransition(0,0);
        finish();
    }

    private void onResultClosed() {
    }

    void startCooldownAnimation() {
        Analytics.getInstance().logEvent("app_scan_action", "app_cool_cpu");

        // Restarts at index 0 and runs the first tick at once.
        step = 0;
        handler.postDelayed(cooldownRunnable, 0);
    }

    @Override
    public void onClick(View v) {
        // Only clean_btn taps start cooling and reset the 2000 ms window; taps on other views
        // leave lastClickTime unchanged.
        if (System.currentTimeMillis() - lastClickTime >= 2000) {
            switch (v.getId()) {
                case R.id.clean_btn:
                    startCooling();
                    lastClickTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }
    }

    void resetBusy() {
        isBusy = false;
    }
    private boolean isBusy = false;
    private int dotState = 1;
    private boolean isScanningFlag = false;
    /**
     * Previous clip value, compared in the update listener to set trend.
     */
    private float lastBatteryValue = 0;
    private int trend = 0;//0:向下  1：向上
    /**
     * Shows ".", "..", "..." in turn as dotState goes 1 to 2 to 3 and back to 1, every 300 ms;
     * once isScanningFlag is false it neither updates nor re-posts.
     */
    Runnable dotsRunnable = new Runnable() {
        public void run() {
            if (isScanningFlag) {
                if (dotState == 1) {
                    dotText.setText(".");
                    dotState = 2;
                } else if (dotState == 2) {
                    dotText.setText("..");
                    dotState = 3;
                } else if (dotState == 3) {
                    dotText.setText("...");
                    dotState = 1;
                }
                handler.postDelayed(dotsRunnable, 300);
            }
        }
    };

    /**
     * Index into processList of the next app to handle; reset by startCooldownAnimation.
     */
    int step = 0;
    Runnable cooldownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick kills the app at index step and removes the adapter's first row, which shows
            // that app; step counts the removals. For example, three apps finish in about 3 × 320
            // ms, and the next tick opens the result page.
            if (step >= processList.size() || appAdapter.isEmpty()) {
                // Checked first, so an empty list or an emptied adapter ends cooling on the next
                // tick.
                goToResult();
            } else if(step > 6){
                //not normal, show result
                appAdapter.clearAll();
                // After seven removals with rows still left, the remaining rows are cleared and
                // step jumps to the list size, so the tick 500 ms later opens the result page.
                // Example: with ten apps, seven are removed one by one and the other three are
                // cleared together.
                step = processList.size();
                handler.postDelayed(this, 500);
            } else {
                AppEntity.ProcessInfoWrapper wrapper = processList.get(step);
                // Only wrappers marked selected are killed, but the row is removed either way.
                if (wrapper.selected) {
                    ProcessInfo app = wrapper.processInfo;
                    ProcessHelper.killProcess(CpuCoolActivity.this, app.getPackageName());
                }
                appAdapter.removeItem(0);
                step++;
                handler.postDelayed(this, 320);
            }

        }
    };

    /**
     * Created with the activity on the main thread, so every runnable posted here from the scan
     * thread runs on the UI thread.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
            } else if (msg.what == 1) {

            }

        }

    };

    SpringSystem springSystem = SpringSystem.create();

    Integer startColor, endColor;

    @Override
    protected void onDestroy() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        if (processList != null) {
            processList.clear();
        }
        super.onDestroy();
        // Removing every pending callback stops dotsRunnable, cooldownRunnable and the delayed
        // result step, which would otherwise run against a destroyed activity.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the page; other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pressing back calls exitPage directly, without handleBack's executor cancel or
                // the back event log.
                exitPage();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
