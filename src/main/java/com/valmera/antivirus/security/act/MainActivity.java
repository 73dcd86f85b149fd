/*
 * Runs the home screen of a security scanner, which shows a colour-coded status, loops an idle
 * pulse animation and runs a three-stage scan (viruses, then privacy, then junk) with animated
 * stage cards. A presenter created in onCreate receives the lifecycle calls, and the navigation
 * fragment shares that presenter. The scan engine reports each stage through scanStateListener.
 * Each finished stage writes its counts into a ScanInfo, plays a reveal sequence and then starts
 * the next stage's icon swap. After the junk stage the ScanInfo is reported as JSON, the result
 * screen opens and the view goes back home. The status level, its title and its background colour
 * come from stored preferences and scan-manager counts through setStatusText and onLevelChanged.
 */
package com.valmera.antivirus.security.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.mvp.model.IMainPresenter;
import com.ixvidex.security.mvp.view.IMainView;
import com.ixvidex.security.ui.InterruptDialog;
import com.ixvidex.security.view.fragment.NavigationFragment;
import com.valmera.antivirus.security.R;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import dr.security.drlibrary.analyse.jasonbean.ScanInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import window.AdEvents;
import window.AdManager;
import window.AdPreloader;
import window.Analytics;
import window.AnimUtils;
import window.AppPrefs;
import window.BaseActivity;
import window.BatteryInfo;
import window.CommonUtils;
import window.GiftAdManager;
import window.InterstitialAdManager;
import window.JunkManager;
import window.Logger;
import window.LoggerFactory;
import window.MainPresenter;
import window.MainViewBridge;
import window.PendingTask;
import window.StartupStats;
import window.StatsReporter;

import org.dragonboy.alog.ALog;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener, IMainView {

    private static final Logger logger = LoggerFactory.getLogger(MainActivity.class.getSimpleName());
    /**
     * Declared with a fixed day-based pattern; no code in this class reads it.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private RelativeLayout headLayout, menuLayout, topLayout, mainScanLayout, scanLayout, mainScanLayout2, virusMainLayout, virusLayout, privacyMainLayout, privacyLayout, garbageMainLayout, garbageLayout, scanTopLayout;
    private ImageView scanCircleImage, virusImage, privacyImage, garbageImage, scanningSwipeImage, scanningRingImage, scanningStageImage, scanImage, scanHalfImage, scanHalfImage2;
    private TextView titleText, messageText, topTitleText, virusCountText, privacyCountText, garbageCountText, unitText, scanningProgressText, scanningMessageText;
    private ProgressBar scanningProgressBar;
    private LinearLayout scanBottomLayout, batteryLayout, cleanLayout, phoneBoostLayout;
    private DrawerLayout drawerLayout;
    private View contentView;
    private NavigationFragment navigationFragment;
    private Toolbar toolbar;
    private GifImageView boxGifImage;
    private ValueAnimator virusAnimator;
    private ValueAnimator privacyAnimator;
    private ValueAnimator garbageAnimator;
    private ValueAnimator scanningAnimator;
    IMainPresenter presenter;
    MainViewBridge viewBridge;
    ScaleAnimation zoomAnimation;
    AnimationSet halfAnimSet;
    AnimationSet halfAnimSet2;

    private ScanInfo scanInfo;

    private static final int MSG_RESET = 1;
    private static final int MSG_OPEN_SCAN = 2;
    /**
     * Created on the main thread during construction, so it is bound to the main looper. Both
     * message kinds therefore run on the UI thread. MSG_RESET restarts the idle pulse loop, and
     * MSG_OPEN_SCAN is a delayed scan start queued by postScan.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESET:
                    resetScanView();
                    break;
                case MSG_OPEN_SCAN:
                    startScan();
                    break;
            }
        }
    };

    /**
     * The level the screen shows now. setStatusText uses it as the "from" side of a colour
     * transition. It starts at RISK, so the first transition is computed from the yellow RISK
     * colour.
     */
    private VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.RISK;

    private long scanStartTime = 0;
    /**
     * True until the first status is applied. onLevelChanged uses it to set the first background
     * colour at once rather than animating to it.
     */
    private boolean themeUnset = true;
    /**
     * Created lazily by showInterruptDialog and reused afterwards. openScanResult dismisses it if
     * it exists, so a dialog left open does not cover the result screen.
     */
    private InterruptDialog interruptDialog = null;
    boolean isIdle = true;

    private PendingTask pendingTask = null;

    /**
     * One link of the idle animation loop, posted 200 ms after the ring animation's scale ends. It
     * first removes any other pending copy of itself, so overlapping posts cannot start parallel
     * loops, and then restarts the half-circle animation.
     */
    private Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(fadeOutRunnable);
            restartHalfAnimation();
        }
    };

    /**
     * Posted 300 ms after the circle zoom repeats. It drops any other pending copy of itself and
     * then starts the second ring animation, which closes the loop back to fadeOutRunnable.
     */
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(pulseRunnable);
            startRingAnimation();
        }
    };

    boolean scanRunning = false;
    /**
     * Receives scan engine callbacks once ScanManager.startScan has been called at the end of the
     * startScan transition. Each "finished" callback cancels the shake animators started so far,
     * plays the reveal for its card, and then hands the big stage icon to the next card. The stage
     * chain is virus, then privacy, then garbage.
     */
    private final IProcessStateChange scanStateListener = new IProcessStateChange() {
        @Override
        public void onStageChanged(StageType stageType) {
            switch (stageType) {
                case START_VIRUSES:
                    // Posted to the handler so the view work runs on the main thread whatever
                    // thread the engine reports from.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playIconSwap(virusMainLayout, virusLayout, scanningStageImage,
                                    R.drawable.icon_virus, virusAnimator);
                        }
                    });
                    break;
            }
        }

        // Swaps the big stage icon in three timed steps. The current icon fades out while rising
        // by a quarter of the progress height, the drawable is replaced, and the new icon fades in
        // while rising from that same offset below into place. For example, a 80 px dimension
        // gives a 20 px travel. The card's shake animator starts right away, in parallel with the
        // 400 ms swap, and keeps running until a later callback cancels it.
        void playIconSwap(final ViewGroup mainLayout, final ViewGroup layout, final ImageView stageImage, final int icon,
                          final Animator nextRoundAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Brings the card from the dimmed 0.2 alpha set by resetScanUi to full opacity so
                // that the active stage stands out.
                mainLayout.setAlpha(1.0f);
            }
            int offset = getResources().getDimensionPixelOffset(R.dimen.main_img_progress_height) / 4;
            layout.setBackgroundResource(R.drawable.bg_scan_bottom);
            Animator topOut = AnimUtils.playTogether(new ValueAnimator[]{
                    AnimUtils.alphaTo(200L, 0.0F, stageImage),
                    AnimUtils.translationY(200L, 0.0F, -offset, stageImage)
            });
            ValueAnimator bottomOut = AnimUtils.action(new Runnable() {
                @Override
                public void run() {
                    stageImage.setImageResource(icon);
                }
            });
            Animator bottomIn = AnimUtils.playTogether(new ValueAnimator[]{
                    AnimUtils.alphaTo(200L, 1.0F, stageImage),
                    AnimUtils.translationY(200L, offset, 0.0F, stageImage),
            });
            AnimUtils.playSequentially(topOut, bottomOut, bottomIn).start();
            nextRoundAnimation.start();
        }

        // Reveals the result of a finished stage, then runs the next stage.
        Animator buildSequence(final ViewGroup mainLayout, final ViewGroup layout, final ImageView stageImage, final TextView countText,
                               final TextView unitText, final Runnable resultRun, final Runnable nextRoundRun) {

            List<TextView> bottomLayoutViews = new ArrayList<>();
            if (countText != null) {
                bottomLayoutViews.add(countText);
            }
            if (unitText != null) {
                bottomLayoutViews.add(unitText);
            }


            ValueAnimator progressDropdown = AnimUtils.action(new Runnable() {
                @Override
                public void run() {
                    if (resultRun != null) {
                        resultRun.run();
                    }
                    layout.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
                    mainLayout.setAlpha(1f);
                }
            });

            ValueAnimator zoomOut = AnimUtils.scaleTo(1L, 0.0F, stageImage);
            Animator stageImageInValue = AnimUtils.playTogether(new ValueAnimator[]{
                    AnimUtils.scale(400L, new float[]{1, 1.3f, .4f}, stageImage),
                    AnimUtils.alpha(400L, 1, 0, stageImage)
            });
            ValueAnimator bottomOut = AnimUtils.showViews(bottomLayoutViews.toArray(new TextView[bottomLayoutViews.size()]));
            ValueAnimator bottomIn = AnimUtils.alpha(400L, 0, 1,
                    bottomLayoutViews.toArray(new TextView[bottomLayoutViews.size()]));

            ValueAnimator nextRoundValue = AnimUtils.action(new Runnable() {
                @Override
                public void run() {
                    if (nextRoundRun != null) {
                        nextRoundRun.run();
                    }
                }
            });

            // Playing these sequentially is what delays the next stage's icon swap until this
            // card's reveal has finished, about 800 ms plus the instant steps.
            return AnimUtils.playSequentially(progressDropdown, zoomOut, stageImageInValue, bottomOut, bottomIn, nextRoundValue);

        }

        // The engine's progress value is truncated toward zero before display, so 42.7 shows as
        // "42".
        @Override
        public void onProgressChanged(float height) {
            scanningProgressText.setText("" + (int) height);
        }

        @Override
        public void onVirusScanFinished(Map<String, AppInfo> virusList, Map<String, AppInfo> odd, long scanTime) {
            scanInfo.setVirusSize(virusList.size());
            scanInfo.setRiskSize(odd.size());

            final List<String> virusPgList = new ArrayList<>();
            final List<String> virusMD5List = new ArrayList<>();
            final List<String> oddPgList = new ArrayList<>();
            final List<String> oddNameList = new ArrayList<>();

            for (Map.Entry<String, AppInfo> entity : virusList.entrySet()) {
                virusMD5List.add(entity.getKey());
                virusPgList.add(entity.getValue().getPackageName());
            }

            for (Map.Entry<String, AppInfo> entity : odd.entrySet()) {
                oddPgList.add(entity.getValue().getPackageName());
                oddNameList.add(entity.getValue().getAppName());
            }

            scanInfo.setRiskNameList(oddNameList);
            scanInfo.setRiskPgList(oddPgList);
            scanInfo.setVirusMD5List(virusMD5List);
            scanInfo.setVirusPgList(virusPgList);

            scanningMessageText.setText(R.string.message_scanning_privacy);
            // Stops the virus card's shake before its reveal starts, so the card is still while it
            // scales and fades.
            AnimUtils.cancel(virusAnimator);
            final int virusCount = virusList.size() + ScanManager.getInstance().getExtraVirusCount();
            buildSequence(virusMainLayout, virusLayout, virusImage,
                    virusCountText, null, new Runnable() {
                        @Override
                        public void run() {
                            virusCountText.setText("" + virusCount);
                            updateStatusForType(Constant.ScanType.VIRUS, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            playIconSwap(privacyMainLayout, privacyLayout, scanningStageImage,
                                    R.drawable.icon_private, privacyAnimator);
                        }
                    }).start();
        }

        // Fills the privacy part of the report from the manager's browser history, search history
        // and clipboard sizes. The count shown on the card is the count the engine passed, not a
        // sum of those sizes.
        @Override
        public void onPrivacyScanFinished(final int count) {
            scanInfo.setBrowserSize(ScanManager.getInstance().getBrowserHistory().size());
            scanInfo.setSearchSize(ScanManager.getInstance().getSearchHistory().size());
            scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardSize());

            scanningMessageText.setText(R.string.message_scanning_junk);
            AnimUtils.cancel(virusAnimator, privacyAnimator);
            buildSequence(privacyMainLayout, privacyLayout, privacyImage,
                    privacyCountText, null, new Runnable() {
                        @Override
                        public void run() {
                            privacyCountText.setText("" + count);
                            updateStatusForType(Constant.ScanType.PRIVATE, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            playIconSwap(garbageMainLayout, garbageLayout, scanningStageImage,
                                    R.drawable.icon_garbage, garbageAnimator);
                        }
                    }).start();
        }

        // Ends the scan. It clears the first-launch flag, stores the scan time, and completes and
        // reports ScanInfo as JSON. The scan time is the elapsed milliseconds as a string, so a
        // start at 10,000 ms and a finish at 25,500 ms gives "15500". The over type is "2" when
        // the manager says the scan was stopped and "1" otherwise.
        @Override
        public void onGarbageScanFinished(final long count) {
            AppPrefs.getInstance().setFirstLaunch(false);
            AppPrefs.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());

            scanInfo.setGarbageSize(ScanManager.getInstance().getGarbageSize());
            scanInfo.setScanTime("" + (System.currentTimeMillis() - scanStartTime));
            scanInfo.setOverType(ScanManager.getInstance().isScanStopped() ? "2" : "1");
            String s = new Gson().toJson(scanInfo);
            StatsReporter.reportScanInfo(s);

            AnimUtils.cancel(virusAnimator, privacyAnimator, garbageAnimator);
            buildSequence(garbageMainLayout, garbageLayout, garbageImage,
                    garbageCountText, unitText, new Runnable() {
                        @Override
                        public void run() {
                            // The byte count is split into a formatted number and a separate unit
                            // string, which is why only the garbage card passes unitText to
                            // buildSequence.
                            garbageCountText.setText("" + CommonUtils.formatSizeValue(count));
                            unitText.setText(CommonUtils.formatSizeUnit(count));
                            updateStatusForType(Constant.ScanType.GARBAGE, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            AnimUtils.cancel(scanningAnimator);
                            // When the scan layout is no longer visible, for example because the
                            // interrupt dialog's cancel already returned home, the closing
                            // animation and the result screen are skipped.
                            if (isScanLayoutVisible()) {
                                // The sweep image fades out while the ring flashes and grows
                                // fivefold with acceleration over 600 ms. The result screen opens
                                // only when this finishes, and the home layout is restored one
                                // second later, behind the new activity.
                                Animator presentAnimator = AnimUtils.playTogether(new ValueAnimator[]{
                                        AnimUtils.rotation(400L, new float[]{360, 360}, scanningSwipeImage),
                                        AnimUtils.alphaTo(400L, 0, scanningSwipeImage),
                                        AnimUtils.alphaValues(600L, new float[]{0, 1, 0.8f, 0}, scanningRingImage),
                                        AnimUtils.withInterpolator(AnimUtils.scale(600L, new float[]{1, 5}, scanningRingImage),
                                                new AccelerateInterpolator(1.5f))
                                });
                                presentAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        openScanResult();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetToHome();
                                            }
                                        }, 1000);
                                    }
                                });
                                presentAnimator.start();

                            }
                        }
                    }).start();
        }

        @Override
        public void onScanPackageChanged(String packageName) {
        }

        @Override
        public void onVirusDetected() {
            // Marks the status as DANGER as soon as a virus is found, without waiting for the
            // virus stage to finish.
            updateStatusForType(Constant.ScanType.VIRUS, true);
        }

        @Override
        public void onSecurityLevelChanged(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to) {
        }
    };
    private long lastBackPressTime = 0;
    private int spareCounter = 0;
    private int scrollOffset = 0;

    /**
     * Convenience launcher that starts this activity from any context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Restarts the idle pulse loop each time the activity becomes visible, 200 ms after onStart.
     * After that it forwards onStart to the presenter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        scheduleReset();
        presenter.onStart();
    }

    /**
     * The presenter must exist before initViews, because initViews hands it to the navigation
     * fragment. EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate");

        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        viewBridge = new MainViewBridge(this);
        presenter = new MainPresenter(viewBridge);
        presenter.onCreate(getIntent());
        isIdle = true;

        initViews();
    }

    /**
     * Warms the ad slots used by the result page before any scan can finish.
     */
    @Override
    protected void onLoadAds(Intent intent) {
        super.onLoadAds(intent);
        AdPreloader.getInstance().preload("result_page");
        InterstitialAdManager.getInstance().load("result_int", R.layout.dialog_result_ad_layout, null);
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * The null check skips the reset if the views have not been looked up yet, because
     * resetScanView touches scanCircleImage and the title texts.
     */
    void scheduleReset(){
        if (scanCircleImage != null) {
            handler.sendEmptyMessageDelayed(MSG_RESET, 200);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        logger.debug("onPause");
        presenter.onPause();
    }

    /**
     * Looks up every view and wires the click listeners. It then starts the idle loop and prepares
     * the three shake animators before any scan callback can start or cancel them. It also sets
     * the first status through refreshStatus, which applies the first colour without animation
     * because themeUnset is still true.
     */
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        contentView = findViewById(R.id.rl_main);

        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        navigationFragment.setPresenter(presenter);

        headLayout = findViewById(R.id.ll_main_head);
        toolbar = findViewById(R.id.toolbar);
        // The navigation icon is set only while a scan runs, and cleared again in resetToHome. So
        // this click path asks whether to interrupt a scan.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterruptDialog();
            }
        });
        toolbar.setFocusableInTouchMode(true);

        topLayout = findViewById(R.id.rl_top);
        menuLayout = findViewById(R.id.rl_menu);
        menuLayout.setOnClickListener(this);

        boxGifImage = findViewById(R.id.rl_box);
        boxGifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftAdManager.getInstance().show("gift_one_tap", R.color.blue_main, 5000L);
            }
        });

        mainScanLayout = findViewById(R.id.rl_main_scan);
        scanImage = findViewById(R.id.img_scan);
        scanCircleImage = findViewById(R.id.img_scan_circle);

        scanHalfImage = findViewById(R.id.img_scan_half);
        scanHalfImage2 = findViewById(R.id.img_scan_half_1);

        scanLayout = findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        messageText = findViewById(R.id.tv_message);
        messageText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        // The home title and message start partly transparent, at 0.8 and 0.4 alpha.
        titleText.setAlpha(0.8F);
        messageText.setAlpha(0.4F);


        scanTopLayout = findViewById(R.id.rl_scan_top);
        topTitleText = findViewById(R.id.tv_top_tltle);

        mainScanLayout2 = findViewById(R.id.rl_main_scan2);
        scanBottomLayout = findViewById(R.id.rl_scan_bottom);

        virusMainLayout = findViewById(R.id.rl_main_virus);
        virusLayout = findViewById(R.id.rl_virus);
        virusImage = findViewById(R.id.img_virus);
        virusCountText = findViewById(R.id.tv_virus);

        privacyMainLayout = findViewById(R.id.rl_main_privacy);
        privacyLayout = findViewById(R.id.rl_privacy);
        privacyImage = findViewById(R.id.img_privacy);
        privacyCountText = findViewById(R.id.tv_privacy);

        garbageMainLayout = findViewById(R.id.rl_main_garbage);
        garbageLayout = findViewById(R.id.rl_garbage);
        garbageImage = findViewById(R.id.img_garbage);
        garbageCountText = findViewById(R.id.tv_garbage);
        unitText = findViewById(R.id.tv_unit);

        scanningProgressBar = findViewById(R.id.img_scanning_circle);

        scanningSwipeImage = findViewById(R.id.img_scanning_swipe);
        scanningRingImage = findViewById(R.id.img_scanning_ring);
        scanningStageImage = findViewById(R.id.img_scanning_stage);

        scanningProgressText = findViewById(R.id.tv_scanning_progress);
        scanningMessageText = findViewById(R.id.tv_scanning_message);
        cleanLayout = findViewById(R.id.ll_clean);
        phoneBoostLayout = findViewById(R.id.ll_phone_boost);
        batteryLayout = findViewById(R.id.ll_battery);

        cleanLayout.setOnClickListener(this);
        phoneBoostLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);

        resetScanView();
        createShakeAnimators();

        refreshStatus();

        reportStartup();
        measureScrollOffset();
    }

    /**
     * Records startup state for statistics. The home icon state is 1 on first launch and 0
     * otherwise. The permission state is recorded only when the permission is required. The home
     * state is "0" before the first scan, "2" for a stored DANGER level, "1" for RISK, and "3" for
     * everything else. The drawer open and close logging listener is attached only on the
     * first-scan path.
     */
    public void reportStartup() {
        StartupStats.reset();
        StartupStats.init(this);
        int home_icon = AppPrefs.getInstance().isFirstLaunch() ? 1 : 0;
        StartupStats.setHomeIconState(home_icon);
        if (CommonUtils.isPermissionRequired(this)) {
            if (!CommonUtils.isPermissionGranted(this)) {
                StartupStats.setPermissionState(0);
            } else {
                StartupStats.setPermissionState(1);
            }
        }
        StatsReporter.reportHomeShown();

        if (AppPrefs.getInstance().isFirstScan()) {
            StatsReporter.reportHomeState("0");
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    Analytics.getInstance().logEvent("app_drawer", "hide");
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    Analytics.getInstance().logEvent("app_drawer", "show");
                    super.onDrawerOpened(drawerView);
                }
            });
        } else {
            // The stored level is compared with the enum's string form, so getLastSecurityLevel
            // must hold that same text for a match.
            if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.DANGER + "")) {
                StatsReporter.reportHomeState("2");
            } else if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.RISK + "")) {
                StatsReporter.reportHomeState("1");
            } else if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE + "")) {
                StatsReporter.reportHomeState("3");
            } else {
                StatsReporter.reportHomeState("3");
            }
        }


    }

    /**
     * Picks the status after a stage, in order of severity. Any virus apps (including the extra
     * count) give DANGER for all three stage types. Risks give RISK only after the privacy or
     * garbage stage. Only the garbage stage can reach SAFETY, with the optimizable title when junk
     * remains and the secure title when none does. For example, a VIRUS call with no viruses, or a
     * PRIVATE call with no viruses or risks, leaves the status untouched.
     */
    private void updateStatusForType(Constant.ScanType type, boolean writeDate) {
        if (type == Constant.ScanType.VIRUS || type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            int appSize = ScanManager.getInstance().getVirusApps().size() + ScanManager.getInstance().getExtraVirusCount();
            if (appSize > 0) {
                topTitleText.setText(R.string.message_top_danger);
                setStatusText(VirusEntity.SecurityLevel.DANGER, getString(R.string.message_title_danger), appSize + " " + getString(R.string.message_problems));
                return;
            }
        }

        if (type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            int riskSize = ScanManager.getInstance().getRiskCount();
            if (riskSize > 0) {
                topTitleText.setText(R.string.message_top_Risky);
                setStatusText(VirusEntity.SecurityLevel.RISK, getString(R.string.message_title_risky), riskSize + " " + getString(R.string.message_problems));
                return;
            }
        }


        if (type == Constant.ScanType.GARBAGE) {
            // With writeDate set, the stored scan time is refreshed, which getSecurityLevel later
            // uses for its 12-hour check.
            if (writeDate) {
                AppPrefs.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
            }

            if (ScanManager.getInstance().getGarbageSize() > 0) {
                topTitleText.setText(R.string.message_top_optimizable);
                setStatusText(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_optimizable), getString(R.string.message_protected));
            } else {
                topTitleText.setText(R.string.message_top_secure);
                setStatusText(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_secure), getString(R.string.message_protected));
            }
        }
    }

    /**
     * Swaps in the new level and passes the old one to onLevelChanged so the background can
     * animate between the two level colours.
     */
    private void setStatusText(VirusEntity.SecurityLevel targetLevel, String title, String subtitle) {
        titleText.setText(title);
        messageText.setText(subtitle);
        VirusEntity.SecurityLevel from = securityLevel;
        securityLevel = targetLevel;
        onLevelChanged(from, securityLevel);
    }

    /**
     * Derives the home level from stored state. Before the first scan the level is RISK. A stored
     * DANGER stays DANGER. Otherwise a missing scan time, or a scan 12 hours old or older, gives
     * RISK, and the 24-hour check ends in the same result. A recent scan gives RISK if RISK was
     * stored and SAFETY for anything else. For example, a scan 3 hours ago with OPTIMIZABLE stored
     * returns SAFETY, and a scan 13 hours ago returns RISK.
     */
    private VirusEntity.SecurityLevel getSecurityLevel() {
        if (AppPrefs.getInstance().isFirstScan()) {
            return VirusEntity.SecurityLevel.RISK;
        } else {
            if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.DANGER + "")) {
                return VirusEntity.SecurityLevel.DANGER;
            } else {
                Long data = AppPrefs.getInstance().getLong("LAST_SCAN_TIME", 0l);
                if (data == 0) {
                    return VirusEntity.SecurityLevel.RISK;
                }

                long time = System.currentTimeMillis() - data;
                if (time >= 1000 * 60 * 60 * 24) {
                    return VirusEntity.SecurityLevel.RISK;
                } else if (time >= 1000 * 60 * 60 * 12) {
                    return VirusEntity.SecurityLevel.RISK;
                }

                if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.RISK + "")) {
                    return VirusEntity.SecurityLevel.RISK;
                } else if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE + "")) {
                    return VirusEntity.SecurityLevel.SAFETY;
                }

                return VirusEntity.SecurityLevel.SAFETY;
            }
        }
    }

    /**
     * Maps a level to its title string. "Unknown" is returned only if the level matches none of
     * the four cases.
     */
    private String getLevelTitle(VirusEntity.SecurityLevel level) {
        String title = "Unknown";
        switch (level) {
            case SAFETY:
                title = getString(R.string.message_title_secure);
                break;
            case OPTIMIZABLE:
                title = getString(R.string.message_title_optimizable);
                break;
            case DANGER:
                title = getString(R.string.message_title_danger);
                break;
            case RISK:
                title = getString(R.string.message_title_risky);
                break;
        }
        return title;
    }


    /**
     * SAFETY is split into two titles by the stored level, so a recent OPTIMIZABLE result shows
     * the optimizable title while the colour stays that of SAFETY.
     */
    private String getStatusTitle() {
        VirusEntity.SecurityLevel level = getSecurityLevel();
        if (level != VirusEntity.SecurityLevel.SAFETY) {
            return getLevelTitle(level);
        } else {
            if (ScanManager.getInstance().getLastSecurityLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE + "")) {
                return getString(R.string.message_title_optimizable);
            } else {
                return getString(R.string.message_title_secure);
            }
        }
    }

    /**
     * Builds the subtitle. DANGER shows the problem count. RISK shows "never" when no scan time
     * exists, the day or 12-hour message when the scan is old, and otherwise the problem count.
     * Counts above 1 use the plural string, so 0 and 1 both use the singular form. Every other
     * level shows the protected message.
     */
    private String getStatusSubtitle() {
        VirusEntity.SecurityLevel level = getSecurityLevel();
        int problemCount = ScanManager.getInstance().getProblemCount();
        String subTitle;
        if (level == VirusEntity.SecurityLevel.DANGER) {
            if (problemCount > 1) {
                subTitle = problemCount + " " + getString(R.string.message_problems);
            } else {
                subTitle = problemCount + " " + getString(R.string.message_problem);
            }
        } else if (level == VirusEntity.SecurityLevel.RISK) {
            Long data = AppPrefs.getInstance().getLong("LAST_SCAN_TIME", 0l);
            if (data == 0) {
                subTitle = getString(R.string.message_never);
            } else {
                long time = System.currentTimeMillis() - data;
                if (time >= 1000 * 60 * 60 * 24) {
                    subTitle = getString(R.string.message_day);
                } else if (time >= 1000 * 60 * 60 * 12) {
                    subTitle = getString(R.string.message_tiem_12);
                } else {
                    if (problemCount > 1) {
                        subTitle = problemCount + " " + getString(R.string.message_problems);
                    } else {
                        subTitle = problemCount + " " + getString(R.string.message_problem);
                    }
                }
            }

        } else if (level == VirusEntity.SecurityLevel.SAFETY) {
            subTitle = getString(R.string.message_protected);
        } else {
            subTitle = getString(R.string.message_protected);
        }
        return subTitle;
    }

    /**
     * Each of the three helpers reads the preferences and the scan manager on its own, so the
     * level, title and subtitle are computed separately from the same stored state.
     */
    public void refreshStatus() {
        setStatusText(getSecurityLevel(), getStatusTitle(), getStatusSubtitle());
    }

    /**
     * SAFETY, OPTIMIZABLE and any unmatched level share the blue colour, so a change between them
     * produces no colour animation.
     */
    private int getLevelColor(VirusEntity.SecurityLevel level) {
        Resources resources = getResources();
        int color;
        switch (level) {
            case SAFETY:
            case OPTIMIZABLE:
                color = resources.getColor(R.color.blue_main);
                break;
            case RISK:
                color = resources.getColor(R.color.yellow_main);
                break;
            case DANGER:
                color = resources.getColor(R.color.red_main);
                break;
            default:
                color = resources.getColor(R.color.blue_main);
                break;
        }
        return color;
    }

    private int getLevelIcon(VirusEntity.SecurityLevel level) {
        int iconResource = R.drawable.icon_secure;
        switch (level) {
            case RISK:
                iconResource = R.drawable.icon_risk;
                break;
            case DANGER:
                iconResource = R.drawable.icon_danger;
                break;
        }
        return iconResource;

    }

    /**
     * The first call sets the background colour at once. Later calls animate the colour from the
     * old level's colour to the new one over 1000 ms, and only when the two differ. For example,
     * RISK to DANGER fades yellow to red, while SAFETY to OPTIMIZABLE does nothing because both
     * are blue.
     */
    public void onLevelChanged(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to) {
        int oldColor = getLevelColor(from);
        int newColor = getLevelColor(to);
        int icon = getLevelIcon(to);

        logger.debug("changeTheme from:" + Integer.toHexString(oldColor) + " to:" + Integer.toHexString(newColor));

        logScanColor(newColor);

        if (VirusEntity.SecurityLevel.SAFETY == to) {
        }

        switch (to) {
            default:
                if (themeUnset) {
                    themeUnset = false;
                    onThemeApplied();
                    applyScanningColor(newColor);
                } else if (oldColor != newColor) {
                    ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
                    if (oldColor == newColor) {
                        return;
                    }
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            applyScanningColor(value);
                        }
                    });
                    animator.setDuration(1000);
                    animator.start();
                }
                break;
        }

    }

    public void onThemeApplied() {
    }

    /**
     * Builds a 100 ms side-to-side shake of one shake width that repeats without end. It is
     * returned unstarted. playIconSwap starts it, and the finish callbacks, resetToHome and
     * onDestroy cancel it.
     */
    ValueAnimator createShakeAnimator(final View view) {
        final int shake = (int) getResources().getDimension(R.dimen.shake_width);
        final ValueAnimator shakeAnimator =
                AnimUtils.translationX(100L, new float[]{0, shake, -shake, 0}, view);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return shakeAnimator;
    }

    public void createShakeAnimators() {
        virusAnimator = createShakeAnimator(virusImage);
        privacyAnimator = createShakeAnimator(privacyImage);
        garbageAnimator = createShakeAnimator(garbageImage);
    }

    /**
     * Opens the result screen without a transition. If no source id has been set (-1), it is
     * recorded as coming from home before being passed along.
     */
    private void openScanResult() {
        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        if (sourceId == -1) {
            sourceId = Constant.ProcessKey.ProcessTypeFromSource.fromhome;
        }
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceId);

        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void onProcessFinished() {
    }

    /**
     * Pulses the scan circle to 1.05× scale around its centre over 400 ms and plays it twice
     * (repeat count 1). The repeat posts pulseRunnable 300 ms later. Later calls reset and restart
     * the same animation object, so its listener is attached only once. The repeat argument is not
     * read.
     */
    void startZoomAnimation(boolean repeat) {
        if (zoomAnimation != null) {
            zoomAnimation.reset();
            zoomAnimation.cancel();
            scanCircleImage.startAnimation(zoomAnimation);
            return;
        }
        zoomAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(400);
        zoomAnimation.setRepeatMode(Animation.RESTART);
        zoomAnimation.setRepeatCount(1);
        zoomAnimation.setInterpolator(new AccelerateInterpolator());
        zoomAnimation.setFillEnabled(false);

        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Worked loop timing: the half animation and this zoom start at 0 ms, and the zoom
                // repeats at 400 ms. The ring starts at 700 ms and ends at 1500 ms, and the half
                // animation restarts at about 1700 ms.
                MainActivity.this.handler.postDelayed(MainActivity.this.pulseRunnable, 300);
            }
        });
        scanCircleImage.startAnimation(zoomAnimation);
    }

    /**
     * Grows the second half-circle image 1.5× from its centre while it fades to 0.3 alpha over 800
     * ms. When the scale ends, fadeOutRunnable is posted 200 ms later, which restarts the first
     * half animation and keeps the idle loop going. Repeat calls restart the stored set instead of
     * building a new one.
     */
    void startRingAnimation() {

        if (halfAnimSet2 != null) {
            halfAnimSet2.reset();
            halfAnimSet2.cancel();
            scanHalfImage2.startAnimation(halfAnimSet2);
            return;
        }

        halfAnimSet2 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(800);
        alphaAnimation.setFillAfter(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setFillEnabled(false);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MainActivity.this.handler.postDelayed(MainActivity.this.fadeOutRunnable, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        halfAnimSet2.addAnimation(scaleAnimation);
        halfAnimSet2.addAnimation(alphaAnimation);
        scanHalfImage2.startAnimation(halfAnimSet2);
    }

    /**
     * The first link of the idle loop. It plays the same 1.5× grow and fade on the first half
     * image, and its start also starts the circle zoom. The set is built once and then reset and
     * restarted on later calls.
     */
    void startHalfAnimation() {

        if (halfAnimSet != null) {
            halfAnimSet.reset();
            halfAnimSet.cancel();
            scanHalfImage.startAnimation(halfAnimSet);
            return;
        }

        halfAnimSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(800);
        alphaAnimation.setFillAfter(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setFillEnabled(false);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                MainActivity.this.startZoomAnimation(true);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        halfAnimSet.addAnimation(scaleAnimation);
        halfAnimSet.addAnimation(alphaAnimation);
        scanHalfImage.startAnimation(halfAnimSet);
    }

    private void restartHalfAnimation() {
        handler.removeCallbacks(fadeOutRunnable);
        startHalfAnimation();
    }

    /**
     * Cancels the running ring animations and the pending loop posts so only one loop exists, then
     * fades the circle and status texts back in over 300 ms. It ends by restarting the loop from
     * the half animation.
     */
    private void resetScanView() {
        if (halfAnimSet2 != null) {
            halfAnimSet.cancel();
            halfAnimSet2.cancel();
        }
        handler.removeCallbacks(fadeOutRunnable);
        handler.removeCallbacks(pulseRunnable);
        AnimUtils.visibilityAnimator(View.VISIBLE, scanCircleImage, titleText, messageText);
        AnimUtils.alpha(300L, 0, 1, scanCircleImage, titleText, messageText);
        restartHalfAnimation();
    }

    private void logScanColor(int color) {
        logger.debug("changeScanColor color:" + Integer.toHexString(color));
    }

    /**
     * Only the root content view's background takes the level colour, whether set at once or on
     * each animation frame.
     */
    private void applyScanningColor(int color) {
        logger.debug("changeScanningColor color:" + Integer.toHexString(color));
        contentView.setBackgroundColor(color);
    }

    /**
     * Returns every stage card to its pre-scan state. Cards are dimmed to 0.2 alpha with a zero
     * count, count and unit texts are hidden, card images are visible at full size, the big stage
     * icon is reset to the virus icon, and the sweep, stage and ring images are transparent.
     */
    private void resetScanUi() {
        virusLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        virusMainLayout.setAlpha(0.2f);
        virusCountText.setText("0");
        privacyLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        privacyMainLayout.setAlpha(0.2f);
        privacyCountText.setText("0");
        garbageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        garbageMainLayout.setAlpha(0.2f);
        garbageCountText.setText("0");
        topTitleText.setText(R.string.message_top_scanning);
        scanningStageImage.setImageResource(R.drawable.icon_virus);
        scanningMessageText.setText(R.string.message_scanning_risks);

        AnimUtils.setVisibility(View.GONE, virusCountText, privacyCountText, garbageCountText, unitText);
        AnimUtils.setVisibility(View.VISIBLE, virusImage, privacyImage, garbageImage);
        AnimUtils.setAlpha(1.0f, virusImage, privacyImage, garbageImage);

        AnimUtils.setScale(1.0f,
                virusCountText, privacyCountText, garbageCountText, unitText);
        AnimUtils.setScale(1.0f,
                virusImage, privacyImage, garbageImage);

        AnimUtils.setAlpha(0f,
                scanningSwipeImage, scanningStageImage, scanningRingImage);
        AnimUtils.setScale(1.0f,
                scanningRingImage);

        scanningProgressBar.setProgress(0);
    }

    /**
     * The scan layout's visibility is how back handling and the final animation tell that a scan
     * is on screen.
     */
    private boolean isScanLayoutVisible() {
        return mainScanLayout2.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels the idle loop and starts a fresh ScanInfo with the first-scan flag ("1" or "0") and
     * the start time. It locks the drawer and resets the cards. The home views fade out over 400
     * ms while the scan header and bottom fade in. Only when that transition ends is the scan
     * layout shown, the progress bar animated from 0 to 100 over 500 ms, the sweep rotation
     * started after 200 ms, and the engine started with scanStateListener.
     */
    public void startScan() {
        ALog.d("BaseActivity", 2, "startScan");
        if (halfAnimSet2 != null) {
            halfAnimSet.cancel();
            halfAnimSet2.cancel();
        }
        handler.removeCallbacks(fadeOutRunnable);
        handler.removeCallbacks(pulseRunnable);
        scanInfo = new ScanInfo();
        String isFirst = AppPrefs.getInstance().isFirstScan() ? "1" : "0";
        scanInfo.setIsFirstScan(isFirst);
        scanStartTime = System.currentTimeMillis();

        ScanManager.getInstance().prepareScan();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        resetScanUi();
        AnimUtils.cancel(scanningAnimator);
        // Any earlier sweep animator is cancelled first so that only one infinite rotation runs.
        // It is created unstarted and is started only after the transition finishes.
        scanningAnimator = AnimUtils.rotation(400L, new float[]{200, 200}, scanningSwipeImage);
        scanningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanningAnimator.setRepeatMode(ValueAnimator.RESTART);
        isIdle = false;

        scanningProgressBar.setVisibility(View.VISIBLE);
        final ValueAnimator progressAnim = AnimUtils.alphaValues(400L, new float[]{0F, 1F}, new View[]{mainScanLayout2, scanTopLayout, scanningSwipeImage, scanningProgressBar});
        AnimatorSet set = AnimUtils.playTogether(new ValueAnimator[]{
                AnimUtils.alphaValues(400L, new float[]{1F, 0}, topLayout, mainScanLayout, titleText, messageText),
                AnimUtils.alphaValues(400L, new float[]{0.1F, 0.6F, 1, 1}, scanBottomLayout, scanTopLayout)
        });
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimUtils.visibilityAnimator(View.GONE, topLayout, mainScanLayout, titleText, messageText).start();
                scanTopLayout.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.drawable.back);
                topLayout.setVisibility(View.GONE);
                mainScanLayout2.setVisibility(View.VISIBLE);

                mainScanLayout2.setAlpha(0f);
                scanTopLayout.setAlpha(0f);

                progressAnim.start();
                AnimUtils.progress(500L, new int[]{0, 100}, new ProgressBar[]{scanningProgressBar}).start();

                scanningAnimator.setStartDelay(200);
                scanningAnimator.start();
                ScanManager.getInstance().startScan(scanStateListener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        // The 400 ms set duration applies to both child animators, which already use 400 ms.
        set.setDuration(400);
        set.start();

    }

    /**
     * Undoes a scan. It clears the back icon, unlocks the drawer and restores the home images.
     * Then, in sequence, it shows the home views, hides the scan views, fades the home views in
     * over 200 ms and recomputes the status. It also marks the manager idle and cancels the shake
     * and sweep animators so nothing keeps running off screen.
     */
    public void resetToHome() {

        toolbar.setNavigationIcon(null);
        scanRunning = false;
        scanImage.setAlpha(1.0f);
        scanCircleImage.setAlpha(1.0f);
        scanHalfImage.setAlpha(1.0f);
        scanHalfImage2.setAlpha(1.0f);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        isIdle = true;
        final Animator r = AnimUtils.playSequentially(new ValueAnimator[]{
                AnimUtils.visibilityAnimator(View.VISIBLE, topLayout, mainScanLayout, titleText, messageText),
                AnimUtils.visibilityAnimator(View.INVISIBLE, scanTopLayout, mainScanLayout2),
                AnimUtils.alphaTo(200L, 1, topLayout, mainScanLayout, titleText, messageText),
                AnimUtils.action(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                        onThemeApplied();

                    }
                })});

        r.start();
        ScanManager.getInstance().setIdle(true);
        onThemeApplied();
        AnimUtils.cancel(virusAnimator, privacyAnimator, garbageAnimator, scanningAnimator);
    }

    @Override
    public void onBackPressed() {
        // Closes the end drawer if it is open. Otherwise the default back behaviour applies.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the title/message taps and the scan button start a scan. The analytics value
        // separates them: 1 for the texts, 0 for the button.
        switch (v.getId()) {
            case R.id.rl_title:
            case R.id.tv_title:
            case R.id.tv_message:
                startScan();
                Analytics.getInstance().logEvent("app_scan_click", 1);
                break;
            case R.id.rl_scan:
                Analytics.getInstance().logEvent("app_scan_click", 0);
                startScan();
                break;
            case R.id.rl_menu:
                drawerLayout.openDrawer(Gravity.END);
                Analytics.getInstance().logEvent("app_drawer", "click");
                break;
            case R.id.ll_clean:
                Analytics.getInstance().logEvent("main_card_clean");
                openCleanPage();
                break;
            case R.id.ll_phone_boost:
                Analytics.getInstance().logEvent("main_card_phonebooster");
                openPhoneBoost();
                break;
            case R.id.ll_battery:
                Analytics.getInstance().logEvent("main_card_battery");
                openBatteryPage();
                break;
            default:
                break;
        }
    }

    private void openCleanPage() {
        StatsReporter.reportCleanClick("1");
        // With junk present the clean screen opens. Otherwise the safety result opens directly
        // with a cleaned space of 0.
        if (JunkManager.getInstance().hasJunk()) {
            Intent intent = new Intent(this, JunkCleanActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            startActivity(intent);
        } else {

            Intent intent = new Intent(this, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            startActivity(intent);

            overridePendingTransition(0, 0);
        }
    }

    private void openPhoneBoost() {
        // The booster opens only if more than 5 minutes have passed since the stored boost time. A
        // missing time defaults to 0, so the first use always opens the booster. Within the
        // window, the safety result opens with zero cleaned space and memory.
        if (System.currentTimeMillis() - AppPrefs.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0l) > 5 * 60 * 1000) {
            Intent intent = new Intent(this, PhoneBoostActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.valmera.antivirus.security.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(this, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

    }

    private void openBatteryPage() {

        // Uses the same cooldown idea with 3 minutes. Within the window the safety result gets the
        // saved time split as hours (first list entry) and minutes (second entry), plus the phone,
        // wifi and video times. The list must hold at least two entries.
        if (System.currentTimeMillis() - AppPrefs.getInstance().getLong("Battery_LAST_TIME", 0l) > 3 * 60 * 1000) {

            Intent intent = new Intent(this, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            startActivity(intent);

        } else {

            Intent intent = new Intent(this, ResultSafetyActivity.class);
            List<Integer> list = BatteryInfo.getSaveTime(this);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, list.get(0));
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, list.get(1));
            intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryInfo.getPhoneTime(this));
            intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryInfo.getWifiTime(this));
            intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryInfo.getVideoTime(this));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread. This one
     * recomputes the home status when scan data has been handled elsewhere.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas handleDatas) {
        refreshStatus();
    }

    public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground processFinishedChangeBackground) {
        onProcessFinished();
    }

    public void onEventMainThread(ScanResultEvent.UpdateHomeCardEvent event) {
    }

    public void onEventMainThread(EventBusEvent.CloseScreenAd event) {
    }

    public void onEventMainThread(AdEvents.StatusEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onHandleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onPermissGrantCallback(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removing all handler callbacks and messages stops the idle loop posts, pending resets and
     * delayed scan starts from running after destruction. The EventBus unregister pairs with the
     * register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy");
        presenter.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        AnimUtils.cancel(scanningAnimator, virusAnimator, privacyAnimator, garbageAnimator);
    }

    /**
     * Back is consumed here; other keys go to the base class. Back is handled in this order: an
     * open drawer is closed; during a scan the interrupt dialog is shown; otherwise the
     * double-press exit applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    if (isScanLayoutVisible()) {
                        showInterruptDialog();
                    } else {
                        // A second back press within two seconds exits.
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            lastBackPressTime = System.currentTimeMillis();
                        } else {
                            presenter.onKeyDown();
                            // Exit notifies the presenter and the ad manager before finishing the
                            // activity.
                            AdManager.getInstance().onExit();
                            finish();
                        }
                    }
                }

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses one dialog instance and only acts when it is not already showing, so repeated back or
     * toolbar taps do not stack dialogs. The interrupt statistic is reported on each new show.
     * Cancel returns home and queues MSG_RESET to restart the idle loop. Continue does nothing,
     * and the scan keeps running.
     */
    private void showInterruptDialog() {
        if (interruptDialog == null) {
            interruptDialog = new InterruptDialog(this);
        }
        if (!interruptDialog.isShowing()) {
            StatsReporter.reportInterruptShown();
            interruptDialog.setInterruptClickInterface(new InterruptDialog.InterruptClickInterface() {
                @Override
                public void cancel() {
                    resetToHome();
                    handler.sendEmptyMessage(MSG_RESET);
                    StatsReporter.reportInterruptCancel();
                }

                @Override
                public void onContinue() {

                }
            }).show();
        }
    }


    private void measureScrollOffset() {
        new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                scrollOffset = location[1];
            }
        }, 500);
    }

    @Override
    public Activity getOwnActivty() {
        return this;
    }

    @Override
    public int getSourceId() {
        // Returns the source id held by the base activity, which openScanResult may have set to
        // the home source.
        return sourceId;
    }

    /**
     * A non-positive delay starts the scan at once; otherwise the start goes through the handler
     * as MSG_OPEN_SCAN after the delay.
     */
    @Override
    public void postScan(long delayTime) {
        if (delayTime <= 0) {
            startScan();
        } else {
            handler.sendEmptyMessageDelayed(MSG_OPEN_SCAN, delayTime);
        }
    }

    @Override
    public boolean isCanShowSplashAd() {
        return true;
    }

    @Override
    public void updateNavigateData() {
        // Skipped when the navigation fragment has not been found yet, because initViews is where
        // it is looked up.
        if (navigationFragment != null) {
            navigationFragment.updateData();
        }
    }

    @Override
    public void onToggleDrawer(boolean toOpen) {
        // Both directions act on the drawer anchored at the end edge, the same one that the menu
        // button and back handling use.
        if (toOpen) {
            drawerLayout.openDrawer(Gravity.END);
        } else {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }
}
