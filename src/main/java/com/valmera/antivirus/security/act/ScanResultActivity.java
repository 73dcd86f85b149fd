/*
 * Shows the outcome of a security scan or deep scan as a colored header and a list of result
 * cards, and lets the user fix them one at a time or all at once. The scan type and the
 * ScanManager singleton decide which cards go into resultItems, and the first card's kind sets the
 * red, yellow or blue header. The process button walks the cards from selectedIndex: each finished
 * card is removed and MSG_CHECK_LIST re-enters processNextItem 250 ms later. Cards that need
 * another screen wait for onActivityResult, where itemHandled picks between resuming that walk and
 * removing a single card.
 */
package com.valmera.antivirus.security.act;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.adapter.ScanResultAdapter;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.ScanResultDialog;
import com.ixvidex.security.view.ToUsageDialog;
import com.valmera.antivirus.security.MyApp;
import com.valmera.antivirus.security.R;
import com.valmera.antivirus.security.locker.act.AppLockerActivity;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import de.greenrobot.event.EventBus;

import dr.security.drlibrary.LibConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import window.AppPrefs;
import window.BaseActivity;
import window.CommonUtils;
import window.DeepScanAnalytics;
import window.FileUtils;
import window.ListItemAnimator;
import window.PackageUtils;
import window.PendingTask;
import window.RecyclerViewUtils;
import window.ResultItem;
import window.ScanResultAnalytics;

/**
 * Scan result screen. When the level is SAFETY it forwards straight to ResultSafetyActivity.
 * Otherwise it keeps one ordered list of ResultItem cards that the adapter, the handler messages
 * and the activity results all change by index.
 */
public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ViewGroup rootView;
    private AppBarLayout appBar;
    private TextView titleView;
    private RelativeLayout whiteListLayout;
    private TextView stateView;
    private TextView problemsView;
    private ImageView backgroundView;
    private RecyclerView resultList;
    private ScanResultAdapter resultAdapter;
    /**
     * Level fixed once in initScanState and never reassigned afterwards. The refresh methods
     * compare the recomputed level against this starting value to decide which header transition
     * to show.
     */
    private VirusEntity.SecurityLevel securityLevel;
    private LinearLayout contentLayout;
    private PendingTask loader;
    private Button processButton;
    private RelativeLayout buttonLayout;
    /**
     * Read from the launching intent. SECURITY_SCAN enables the guide, history, clipboard and
     * garbage cards and writes level and count back to ScanManager; other values take the
     * deep-scan paths.
     */
    private AppEntity.ProcessType processType;
    private ScanManager scanManager;
    /**
     * Bytes shown on the GARBAGE card. It is shrunk step by step while the cleaning progress bar
     * runs.
     */
    private long garbageSize;
    /**
     * Time of the last accepted card click, used to ignore clicks that come within 1000 ms of it.
     */
    private long lastClickTime;
    private CoordinatorLayout coordinator;

    /**
     * Request codes for screens opened with startActivityForResult. onActivityResult dispatches on
     * them, and several branches only accept a result whose resultCode equals the request code.
     */
    private final int REQUEST_NONE = 0;
    private final int REQUEST_GARBAGE = 11;
    private final int REQUEST_CLIPBOARD = 22;
    private final int REQUEST_BROWSING = 33;
    private final int REQUEST_SEARCH = 44;
    private final int REQUEST_PRIVACY = 55;
    private final int REQUEST_UNINSTALL = 66;
    /**
     * Handler message codes. 0 runs the entry animation, MSG_CHECK_LIST resumes batch processing,
     * and the two progress codes animate a card's progress bar before removing it.
     */
    private final int MSG_CHECK_LIST = 100;
    private final int MSG_PROGRESS_APP = 200;
    private final int MSG_PROGRESS_VULN = 250;
    private final int REQUEST_USAGE = 77;
    private final int REQUEST_APPLOCK_GUIDE = 88;
    private final int REQUEST_APPLOCK_USAGE = 99;
    private final int REQUEST_VULNERABILITY = 111;

    /**
     * Number shown in the header. DANGER and RISK levels derive it from the list size, while
     * OPTIMIZABLE sets it to 1 but hides it.
     */
    private int problemCount;
    /**
     * Color resource id the header backgrounds currently show, so the next color animation starts
     * from the right color.
     */
    private int lastColor;
    private int baseColor;
    /**
     * Progress bar value from 0 to 100 for the card at selectedIndex. It rises by 10 per tick and
     * is reset to 0 once it passes 100.
     */
    private int progress;
    /**
     * Cards in priority order: danger cards first, then risk, garbage and the informational
     * VIRUS/PERMISSION entries. computeSecurityLevel relies on this order because it reads only
     * the first card.
     */
    private List<ResultItem> resultItems = new ArrayList<>();
    /**
     * True while a single card's own button is being handled, false during the process-all walk.
     * After an uninstall or permission screen returns, it decides between removing that card by
     * type and continuing the walk.
     */
    private boolean itemHandled = false;
    /**
     * Position of the card currently being processed. Removing a card keeps this value, so the
     * following card slides into the same position for the next step.
     */
    private int selectedIndex = 0;
    /**
     * Turned false when a PERMISSION card is added. That card is then excluded from the header
     * count by subtracting one more from the list size.
     */
    private boolean permissionCounted = true;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * initViews must run before initScanState, because the SAFETY branch there already changes
     * rootView, coordinator and buttonLayout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scan_result);
        initViews();
        initScanState();
        // A SAFETY level has already handed off to ResultSafetyActivity and finished, so the list,
        // animation and listeners are only built for the other levels. initRecyclerView must come
        // before initListeners, which uses the adapter and button it creates.
        if(securityLevel!= VirusEntity.SecurityLevel.SAFETY)
        {
            applyResultState();
            initRecyclerView();
            startEntryAnimation();
            initListeners();
            ScanResultAnalytics.logResultShown();
        }

    }

    /**
     * Replaces this screen with the safe-result screen. It first posts HideSafeResultActivity on
     * the EventBus, then passes the scan type and source along.
     */
    private void openSafetyResult(boolean type)
    {
        ScanResultEvent.HideSafeResultActivity safeEvent = new ScanResultEvent.HideSafeResultActivity();
        EventBus.getDefault().post(safeEvent);
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processTypeSource);
        // Only the direct SAFETY path passes true; the path after every card was processed passes
        // false and sends no scanState extra.
        if(type)
            intent.putExtra("scanState","safe");
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        startActivity(intent);
        // Zero animation ids turn off the transition, so the safe screen appears in place of this
        // one.
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * 初始化状态（根据不同的扫描结果添加item）
     */
    private void initScanState() {
        //判断从哪里跳转过来的深度扫描和安全扫描
        processType = (AppEntity.ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        // Security scans take the level ScanManager already holds. Deep scans recompute it from
        // trojans and privacy results, so a deep scan starts at DANGER, RISK or SAFETY, never
        // OPTIMIZABLE.
        scanManager = ScanManager.getInstance();
        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
            securityLevel =scanManager.getSecurityLevel();
        else
            securityLevel = getInitialSecurityLevel();
        // Cards are added from the most to the least severe, because computeSecurityLevel later
        // judges the whole list by its first card.
        switch (securityLevel) {
            case DANGER:
                addDangerItems();
                addVirusItems();
                break;
            case RISK:
                addRiskItems();
                addVirusItems();
                break;
            // Garbage belongs to security scans only; for deep scans this level just gets the
            // VIRUS and PERMISSION entries.
            case OPTIMIZABLE:
                if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                {
                    addGarbageItem();
                }
                addVirusItems();
                break;
            // Nothing to fix: the screen is colored blue, its content hidden, and control passes
            // to the safe-result screen.
            case SAFETY:
                rootView.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.blue_main));
                coordinator.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                openSafetyResult(true);
                finish();
                break;
        }
        //更新安全等级
        if(processType== AppEntity.ProcessType.SECURITY_SCAN)
            scanManager.setSecurityLevel(securityLevel);
    }

    /**
     * 高危项
     */
    private void addDangerItems() {
        // The app-lock, usage and real-time protection guide cards only appear after a security
        // scan. Showing an app-lock card also stores the current time in the preferences.
        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
        {
            if (scanManager.needShowAppLockGuide()) {
                addItem("APPLOCK_ONE", null);
                preferences.setAppLockGuideTime(System.currentTimeMillis());
            }

            if (scanManager.needShowAppLockUsage()) {
                addItem("APPLOCK_TWO", null);
                preferences.setAppLockUsageTime(System.currentTimeMillis());
            }

            if (scanManager.needShowUsageGuide()) {
                addItem("USEAGE", null);
            }

            // 增加实时防护item
            if (!AppPrefs.getInstance().isRealTimeProtectionOn()) {
                addItem("PROTECTION", null);
            }

        }

        // One card per trojan entry in the map. A security scan makes TROJAN cards, which are
        // handled by uninstalling a package; other scans make TROJAN_FILE cards, which are handled
        // by deleting a file path.
        if (scanManager.hasTrojans()) {
            Map<String, AppInfo> map = scanManager.getTrojans();
            for (String key : map.keySet()) {
                AppInfo appInfo = map.get(key);
                if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                {
                    addItem("TROJAN", appInfo);
                }else
                {
                    addItem("TROJAN_FILE", appInfo);
                }

            }
        }

        // The vulnerability card needs both a detected vulnerability and a security scan.
        if (scanManager.hasVulnerability()&&processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            addItem("VULNERABILITY",null);
        }

        // A danger result also lists every risk card after its own cards, so the header count
        // covers both groups.
        addRiskItems();
    }

    /**
     * 风险项
     */
    private void addRiskItems() {
        // The privacy card is added for both scan types, before anything else in the risk group.
        if (scanManager.hasPrivacyRisks()) {
            addItem("PRIVACY", scanManager.getPrivacyResults());
        }

        // 以下内容只在安全扫描时添加
        if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
        {
            // History, clipboard and garbage cards exist only for security scans. Each card
            // carries the data that the adapter shows.
            if (scanManager.hasBrowsingHistory()) {
                addItem("BROWSING", scanManager.getBrowsingHistory());
            }

            if (scanManager.hasSearchHistory()) {
                addItem("SEARCH", scanManager.getSearchHistory());
            }

            if (scanManager.hasClipboardData()) {
                addItem("CLIPBOARD", scanManager.getClipboardData());
            }

            addGarbageItem();
        }

    }

    /**
     * 添加垃圾item
     */
    private void addGarbageItem()
    {
        // Stores the size both in the card and in garbageSize. The card keeps the original value,
        // and the field is what the cleaning animation reduces.
        if(scanManager.hasGarbage()) {
            addItem("GARBAGE", scanManager.getGarbageSize());
            garbageSize = scanManager.getGarbageSize();
        }
    }

    private void addVirusItems()
    {
        // A VIRUS entry is listed for every level except DANGER, where trojan cards already cover
        // it.
        if(securityLevel != VirusEntity.SecurityLevel.DANGER)
            addItem("VIRUS", null);
        // PERMISSION stands in for the privacy card when there are no privacy risks.
        // permissionCounted records that the list now holds one extra informational entry.
        if (!scanManager.hasPrivacyRisks()) {
            permissionCounted = false;
            addItem("PERMISSION", null);
        }
    }


    /**
     * Appends one card. The first parameter is the card's type string, not the activity's
     * processType field.
     */
    private  void  addItem(String processType,Object data)
    {
        ResultItem item = new ResultItem();
        item.setType(processType);
        item.setData(data);
        resultItems.add(item);
    }

    /**
     * Looks up the fixed views. The navigation click posts HandleDatas on the EventBus before
     * finishing, as the back key does.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rootView = findViewById(R.id.root);
        appBar = findViewById(R.id.app_bar);
        titleView = findViewById(R.id.toobar_title);
        whiteListLayout = findViewById(R.id.rl_white_list);
        stateView = findViewById(R.id.tv_result_state);
        problemsView = findViewById(R.id.tv_result_problems);
        backgroundView = findViewById(R.id.im_background);
        contentLayout = findViewById(R.id.ll_top_content);
        coordinator = findViewById(R.id.coordinator);
        buttonLayout = findViewById(R.id.rl_btn);
        // The gradient is sized from stateView's text size, so stateView must be found before this
        // call.
        initTitleGradient();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
                EventBus.getDefault().post(event);
                finish();

            }
        });
    }

    /**
     * Vertical gradient from y=0 to the text size, mirrored beyond that, giving the state text a
     * two-color fill.
     */
    private void initTitleGradient() {
        LinearGradient linearGradient = new LinearGradient(0.0F, 0.0F, 0.0F,
                stateView.getPaint().getTextSize(), ContextCompat.getColor(MyApp.getAppContext(), R.color.result_title_start),
                ContextCompat.getColor(MyApp.getAppContext(), R.color.result_title_end), Shader.TileMode.MIRROR);
        stateView.getPaint().setShader(linearGradient);
    }

    /**
     * Sets the first header text, count and color for the starting level. The count leaves out
     * informational entries.
     */
    private void applyResultState() {
        switch (securityLevel) {
            case DANGER:
                // Example: 4 danger and risk cards plus PERMISSION (permissionCounted false) is 5
                // items, and the count is 5-1 = 4.
                if(permissionCounted){
                    problemCount = resultItems.size();
                }else {
                    problemCount = resultItems.size()-1;
                }

                showResultState(getResString(R.string.result_state_danger), getResString(R.string.result_state_danger),
                        problemCount, false);
                setBaseColor(R.color.red_main);
                rootView.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.red_main));
                appBar.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.red_main));
                break;
            case RISK:
                // RISK always has a VIRUS entry, so one is subtracted; with PERMISSION too it is
                // two. Example: BROWSING, GARBAGE, VIRUS, PERMISSION gives 4-2 = 2.
                if(permissionCounted){
                    problemCount = resultItems.size()-1;
                }else {
                    problemCount = resultItems.size()-2;
                }
                showResultState(getResString(R.string.result_state_risk), getResString(R.string.result_state_risk),
                        problemCount, false);
                setBaseColor(R.color.yellow_main);
                rootView.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.yellow_main));
                appBar.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.yellow_main));
                break;
            // An optimizable result hides the count (0, true), although problemCount itself is set
            // to 1.
            case OPTIMIZABLE:
                showResultState(getResString(R.string.result_state_optimizable), getResString(R.string.result_state_optimizable),
                        0, true);
                setBaseColor(R.color.blue_main);
                rootView.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.blue_main));
                appBar.setBackgroundColor(ContextCompat.getColor(MyApp.getAppContext(), R.color.blue_main));
                // This value is not shown; the header count stays hidden at this level.
                problemCount = 1;
                break;
        }
    }

    /**
     * Writes the header texts. For security scans the count shown is also stored in ScanManager,
     * and 0 is stored when the count is hidden.
     */
    private void showResultState(String title, String state, int problems, boolean hideProblems) {
        titleView.setText(title);
        stateView.setText(state);
        // A count of 0 is hidden like an explicit hide request, so the header never shows "0".
        if (hideProblems || problems == 0) {
            problemsView.setVisibility(View.GONE);
            if(processType== AppEntity.ProcessType.SECURITY_SCAN)
                scanManager.setProblemCount(0);
        } else {
            // The count is placed in front of a localized suffix, for example "3 " followed by the
            // string resource.
            problemsView.setText(problems + " " +getResString(R.string.result_top_problems_num));
            if(processType== AppEntity.ProcessType.SECURITY_SCAN)
                scanManager.setProblemCount(problems);
        }
    }

    /**
     * Both fields start at the same color. Later transitions update only lastColor.
     */
    private void setBaseColor(int color) {
        lastColor = color;
        baseColor = color;
    }

    /**
     * Attaches the adapter to the shared resultItems list, so adapter and activity always see the
     * same cards and indices. Each time scrolling stops, the visible positions are recorded for
     * analytics.
     */
    private void initRecyclerView() {
        resultList = findViewById(R.id.result_desc);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultAdapter = new ScanResultAdapter(this, resultItems,processType);
        resultList.setLayoutManager(manager);
        resultList.setItemAnimator(new ListItemAnimator());
        resultList.setAdapter(resultAdapter);
        processButton = findViewById(R.id.btn_process);
        // Only the idle state is handled, so the visible cards are recorded once per settled
        // scroll and not on every frame.
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    List<Integer> positions = RecyclerViewUtils.getVisiblePositions(ScanResultActivity.this, resultList);
                    recordAnalysis(positions);
                }
            }
        });
    }

    /**
     * Runs the entry animation and the timed processing steps on the main thread. onDestroy clears
     * its queue, so no delayed step runs against a destroyed screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // All three animations slide vertically from a multiple of the view's own
                    // height (1.5 for the list, 1.4 for the header and buttons) back to their
                    // layout position.
                    TranslateAnimation listAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.5f,
                            Animation.RELATIVE_TO_SELF,0.0f);

                    TranslateAnimation topAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.4f,
                            Animation.RELATIVE_TO_SELF,0.0f);

                    TranslateAnimation contentAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.4f,
                            Animation.RELATIVE_TO_SELF,0.0f);
                    // Durations 500, 700 and 100 ms: the header lands first, the list lands at 700
                    // ms, and only then do the buttons appear and slide in for 100 ms.
                    topAnimation.setDuration(500);
                    listAnimation.setDuration(700);
                    contentAnimation.setDuration(100);
                    // The toolbar stays hidden from startEntryAnimation until the header has
                    // landed.
                    topAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) { }

                    });
                    // The list is scrolled to the top as it starts sliding, and the process
                    // buttons are revealed only after it lands.
                    listAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            resultList.scrollToPosition(0);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            buttonLayout.setVisibility(View.VISIBLE);
                            buttonLayout.startAnimation(contentAnimation);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    // Starts the header and list animations together; their different durations
                    // give the staggered look.
                    appBar.startAnimation(topAnimation);
                    resultList.startAnimation(listAnimation);
                    break;
                // Posted 250 ms after removeCurrentItem, so the removal animation finishes before
                // the next card at the same index is handled.
                case MSG_CHECK_LIST:
                    if (resultItems.size() >= 0) {
                        processNextItem();
                    }
                    break;
                // Animates the progress bar of the card at selectedIndex in steps of 10 every 30
                // ms: 11 ticks from 0 to 100, then the card is removed. If the holder there is not
                // a progress holder, no further tick is posted.
                case MSG_PROGRESS_APP:
                    RecyclerView.ViewHolder holderApp = resultList.findViewHolderForAdapterPosition(selectedIndex);
                    if (holderApp instanceof ScanResultAdapter.ProgressViewHolder) {
                        ScanResultAdapter.ProgressViewHolder pHolder = (ScanResultAdapter.ProgressViewHolder) holderApp;
                        pHolder.progressBar.setProgress(progress);
                        // For garbage, the shown size shrinks by a compounding factor. Example:
                        // 100 MB becomes 90 at progress 10, 72 at 20, 50.4 at 30, and reaches 0 at
                        // 100.
                        if(resultItems.get(selectedIndex).getType().equals("GARBAGE"))
                        {
                            garbageSize *=(1-progress/100f);
                            pHolder.sizeView.setText(CommonUtils.formatSize(garbageSize));
                        }
                        // Progress rises after it is drawn, so 100 is shown before the jump to 110
                        // ends the loop.
                        progress+=10;

                        // Passing 100 resets progress for the next card and removes this one;
                        // removeCurrentItem then schedules the next step.
                        if(progress>100)
                        {
                            progress = 0;
                            removeCurrentItem();
                        }else
                        {
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS_APP,30);
                        }
                    }
                    break;
                // Same stepping as MSG_PROGRESS_APP, but for the vulnerability card's holder type.
                case MSG_PROGRESS_VULN:
                    RecyclerView.ViewHolder holderVulne = resultList.findViewHolderForAdapterPosition(selectedIndex);
                    if (holderVulne instanceof ScanResultAdapter.VulnerabilityViewHolder) {
                        ScanResultAdapter.VulnerabilityViewHolder pHolder = (ScanResultAdapter.VulnerabilityViewHolder) holderVulne;
                        pHolder.progressBar.setProgress(progress);
                        progress+=10;
                        if(progress>100)
                        {
                            progress = 0;
                            removeCurrentItem();
                        }else
                        {
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS_VULN,30);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Wires the whitelist and process-all clicks, the header collapse fade, card clicks that open
     * detail screens, and per-card fix and ignore buttons.
     */
    private void initListeners() {
        whiteListLayout.setOnClickListener(this);
        processButton.setOnClickListener(this);
        // Turns the collapse offset into a 0..1 fraction. Example: an offset of -150 with a scroll
        // range of 300 gives 0.5.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int total = appBarLayout.getTotalScrollRange();
                // A scroll range of 0 makes this NaN, which fails the range test in
                // updateTitleAlpha and takes its collapsed branch.
                float alpha = (float) Math.abs(verticalOffset) / total;
                updateTitleAlpha(alpha);
            }
        });
        // Card body clicks open a detail screen or a clean dialog. Each screen's result is handled
        // in onActivityResult under the matching request code.
        resultAdapter.setOnItemClickListener(new ScanResultAdapter.OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, final String name) {
                // Clicks less than 1000 ms after the last accepted one are dropped, so one tap
                // cannot open the same screen twice.
                if(System.currentTimeMillis()-lastClickTime>=1000)
                {
                    lastClickTime = System.currentTimeMillis();
                    if (name.equals("PRIVACY")) {
                        Intent intent = new Intent(ScanResultActivity.this, UninstallAppActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
                        startActivityForResult(intent, REQUEST_PRIVACY);
                        ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.PERMISSION);
                    }
                    else if (name.equals("BROWSING")) {
                        Intent intent = new Intent(ScanResultActivity.this, BrowsingHistoryActivity.class);
                        startActivityForResult(intent, REQUEST_BROWSING);
                        ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.BROWSING);
                    } else if (name.equals("SEARCH")) {
                        Intent intent = new Intent(ScanResultActivity.this, SearchHistoryActivity.class);
                        startActivityForResult(intent, REQUEST_SEARCH);
                        ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.SEARCH);
                    }
                    else if (name.equals("CLIPBOARD")) {
                        // The dialog is shown first, then the manager prepares the clipboard
                        // clean. The card leaves only through the dialog's dataCleaned callback.
                        showCleanDialog(REQUEST_CLIPBOARD, name);
                        scanManager.prepareClipboardClean();
                        ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.CLIP);
                    } else if (name.equals("GARBAGE")) {
                        showCleanDialog(REQUEST_GARBAGE, name);
                        ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.JUNK);
                    }
                }

            }
        });
        // Handles a card's own fix and ignore buttons. These paths set itemHandled to true, unlike
        // processNextItem, so results that come back later remove just that card instead of
        // continuing a process-all walk.
        resultAdapter.setOnProcessDangerListener(new ScanResultAdapter.OnProcessDangerListener() {
            @Override
            public void onFinshed(String name, int index) {
                // Protection is turned on directly and the card is removed by type after a short
                // delay.
                if ("PROTECTION".equalsIgnoreCase(name)) {

                    ScanManager.getInstance().enableRealTimeProtection();
                    removeItemDelayed(name);
                    ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION);
                } else if ("TROJAN".equalsIgnoreCase(name)) {

                    // Uninstall opens the system prompt only if the package is still installed;
                    // the card is removed in onActivityResult under REQUEST_UNINSTALL, which reads
                    // selectedIndex.
                    itemHandled = true;
                    if (index < resultItems.size()) {
                        selectedIndex = index;
                        AppInfo info = (AppInfo) resultItems.get(index).getData();
                        if (info != null) {
                            // An already uninstalled package gets no prompt, and the card stays
                            // until another action removes it.
                            if(PackageUtils.isAppInstalled(ScanResultActivity.this, info.getPackageName()))
                            {
                                uninstallPackage(info.getPackageName());
                                List<String> packages = new ArrayList<>();
                                packages.add(info.getPackageName());
                                ScanResultAnalytics.logTrojanAction("0", "0", packages);
                            }
                        }
                    }
                }else if(name.equalsIgnoreCase("TROJAN_FILE")){
                    // File trojans are handled at once: the entry is dropped from the manager and
                    // the row is removed by index.
                    itemHandled = true;
                    if (index < resultItems.size()) {
                        selectedIndex = index;
                        AppInfo info = (AppInfo) resultItems.get(index).getData();
                        if(info==null)
                            return;
                        List<String>filePath = new ArrayList<>();
                        filePath.add(info.getPackageName());
                        ScanResultAnalytics.logTrojanAction("0", "2", filePath);

                        // removeItemAt runs even when index is out of range; only the manager
                        // update is skipped then.
                        scanManager.removeTrojan(info);
                    }
                    removeItemAt(index);
                } else if (name.equals("USEAGE")) {
                    // Opens the usage-access flow; onPermissionResult removes the card when the
                    // user comes back.
                    itemHandled = true;
                    requestUsageAccess(REQUEST_USAGE);
                    ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.USAGE);
                    ScanResultAnalytics.logUsageGuide("3");
                } else if (name.equals("APPLOCK_ONE")) {
                    // Marks the guide clicked and sets LOCK_STATE before opening the app locker.
                    // Any return under REQUEST_APPLOCK_GUIDE removes the card, whatever the result
                    // code.
                    AppPrefs.getInstance().setAppLockGuideClicked(true);
                    scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCK_STATE, true);
                    Intent intent = new Intent(ScanResultActivity.this, AppLockerActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromScanResultUsageCard);
                    startActivityForResult(intent, REQUEST_APPLOCK_GUIDE);
                    ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE);
                } else if (name.equals("APPLOCK_TWO")) {
                    // Sets the locker usage state before asking for usage access;
                    // onPermissionResult then stores the real permission state.
                    itemHandled = true;
                    scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                    requestUsageAccess(REQUEST_APPLOCK_USAGE);
                    ScanResultAnalytics.logUsageGuide("3");
                    ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE);
                } else if (name.equals("VULNERABILITY")) {
                    // The vulnerability is fixed only if the details screen returns a result code
                    // equal to REQUEST_VULNERABILITY.
                    Intent intent = new Intent(ScanResultActivity.this, VulnerabilityDetailsActivity.class);
                    startActivityForResult(intent, REQUEST_VULNERABILITY);
                    ScanResultAnalytics.logItemClick(LibConstants.AnalyseScanResultEnum.VULNERABILITY);
                }
            }

            // Ignore marks a trojan as IGNORED with the manager and drops its row at once. For the
            // usage and app-lock guide cards it clears the saved state and removes the card by
            // type.
            @Override
            public void onIgnore(String name, int index) {
                // Any exception in this handler is caught and the click has no further effect.
                try {
                    if ("TROJAN".equals(name)) {
                        if (index < resultItems.size()) {
                            AppInfo info = (AppInfo) resultItems.get(index).getData();
                            if (info != null) {
                                // The type is changed on the same AppInfo object stored in the
                                // card before the manager is told to ignore it.
                                info.setType(DALConstants.AppType.IGNORED);
                                scanManager.ignoreTrojan(info);
                                List<String> packages = new ArrayList<>();
                                packages.add(info.getPackageName());
                                ScanResultAnalytics.logTrojanAction("0", "1", packages);
                                removeItemAt(index);
                            }
                        }
                    } else if ("USEAGE".equals(name)) {
                        // Clearing this state tells ScanManager the usage guide was declined.
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        removeItemDelayed(name);
                    } else if ("APPLOCK_TWO".equals(name)) {
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        removeItemDelayed(name);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 卸载包
     */
    private void uninstallPackage(String packageName) {
        // A "package:" URI with ACTION_DELETE opens the system uninstall prompt for that package.
        // Its outcome returns under REQUEST_UNINSTALL whether or not the user confirmed.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent appUninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(appUninstallIntent, REQUEST_UNINSTALL);
    }

    /**
     * The dialog receives the request code that tells it what to clean. The card is removed by
     * type only when the dialog reports the data cleaned, so dismissing it keeps the card.
     */
    private void showCleanDialog(int id, final String name) {
        ScanResultDialog dialog = new ScanResultDialog(this, id);
        dialog.setProcessData(new ScanResultDialog.ProcessData() {
            @Override
            public void dataCleaned() {
                // Removal by type, not index, because other cards may have moved while the dialog
                // was open.
                removeItemDelayed(name);
            }
        });
        dialog.show();
    }

    /**
     * Toolbar and buttons start hidden; handler message 0 animates the screen in and reveals them
     * as each part lands.
     */
    private void startEntryAnimation() {
        toolbar.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);
        // At this point the level is never SAFETY, because onCreate only calls this for other
        // levels.
        if(securityLevel!= VirusEntity.SecurityLevel.SAFETY)
            handler.sendEmptyMessage(0);
    }

    /**
     * The process button always starts the walk from the first card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_white_list:
                Intent whiteListIntent = new Intent(this, WhiteListActivity.class);
                startActivity(whiteListIntent);
                break;
            case R.id.btn_process:
                // Resets the index so a walk after single-card actions starts from the top again.
                selectedIndex = 0;
                processNextItem();
                ScanResultAnalytics.logProcessAll();
                break;
        }

    }

    /**
     * One step of the process-all walk over the card at selectedIndex. Cards finished at once call
     * removeCurrentItem, whose MSG_CHECK_LIST brings control back here after 250 ms. Animated
     * cards remove themselves when their progress passes 100. Cards needing another screen wait
     * for onActivityResult. An empty list ends the screen with the exit animation.
     */
    private void processNextItem() {
        // No cards left: every problem is handled, so the screen animates out to the safe result.
        // The deep-scan completion is logged as well.
        if (resultItems.size() == 0) {
            finishWithExitAnimation();
            if(processType.equals(AppEntity.ProcessType.DEEP_SCAN))
            {
                DeepScanAnalytics.logAllProcessed();
            }
        } else if (resultItems.size() > selectedIndex) {
            // Brings the card into view so its progress holder exists when the progress messages
            // look it up by position.
            resultList.scrollToPosition(selectedIndex);
            String name = resultItems.get(selectedIndex).getType();
            // In a walk the app-lock guide is only dismissed: the lock state is cleared and the
            // card removed.
            if (name.equals("APPLOCK_ONE")) {
                scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCK_STATE, false);
                removeCurrentItem();
            } else if (name.equals("APPLOCK_TWO")) {
                // itemHandled false means the usage result continues the walk through
                // removeCurrentItem instead of removing by type.
                itemHandled = false;
                requestUsageAccess(REQUEST_APPLOCK_USAGE);
                ScanResultAnalytics.logUsageGuide("3");
            } else if (name.equals("VULNERABILITY")){
                // The vulnerability is fixed before the progress bar starts; the bar only animates
                // removal of the card.
                scanManager.fixVulnerability();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_VULN,20);
            }else if (name.equals("USEAGE")) {
                // The dialog holds the walk until the user chooses. Continue waits for the
                // permission result; Cancel clears the guide state and removes the card, which
                // resumes the walk.
                itemHandled = false;
                ToUsageDialog dialog = new ToUsageDialog(this);
                dialog.setOnBtnClickListener(new ToUsageDialog.OnBtnClickListener() {
                    @Override
                    public void onContinue() {
                        requestUsageAccess(REQUEST_USAGE);
                        ScanResultAnalytics.logUsageGuide("3");
                    }

                    @Override
                    public void onCancel() {
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
                        removeCurrentItem();
                    }
                });
                dialog.show();
                ScanResultAnalytics.logUsageDialogShown("0");
            } else if (name.equals("PROTECTION")) {
                // Protection needs no confirmation and is removed right away.
                scanManager.enableRealTimeProtection();
                removeCurrentItem();
            } else if (name.equals("TROJAN")) {
                // The walk waits on the uninstall prompt; REQUEST_UNINSTALL either moves past a
                // still-installed app or removes the card.
                itemHandled = false;
                AppInfo info = (AppInfo) resultItems.get(selectedIndex).getData();
                uninstallPackage(info.getPackageName());
                List<String>packages = new ArrayList<>();
                packages.add(info.getPackageName());
                ScanResultAnalytics.logTrojanAction("0", "0", packages);
            } else if (name.equals("TROJAN_FILE")) {
                // The file is deleted only if it exists, and the card is removed either way.
                itemHandled = false;
                AppInfo info = (AppInfo) resultItems.get(selectedIndex).getData();
                String filePath =info.getFilePath();
                if(FileUtils.exists(filePath))
                {
                    FileUtils.deleteFile(filePath);
                }
                removeCurrentItem();
                List<String>packages = new ArrayList<>();
                packages.add(info.getPackageName());
                ScanResultAnalytics.logTrojanAction("0", "2", packages);
            } else if (name.equals("PRIVACY")) {

                // Security and deep scans use different manager calls to handle privacy risks; the
                // card is then removed without a progress animation.
                if(processType.equals(AppEntity.ProcessType.SECURITY_SCAN))
                {
                    scanManager.processPrivacyRisks();
                }else
                {
                    scanManager.processDeepScanPrivacyRisks();
                }

                removeCurrentItem();
            } else if (name.equals("BROWSING")) {
                // History is cleared first; the progress ticks then animate and remove the card.
                scanManager.clearBrowsingHistory();

                handler.sendEmptyMessageDelayed(MSG_PROGRESS_APP, 20);
            }else if (name.equals("SEARCH")) {

                scanManager.clearSearchHistory();

                handler.sendEmptyMessageDelayed(MSG_PROGRESS_APP, 20);
            }else if (name.equals("CLIPBOARD")) {

                scanManager.clearClipboard();
                removeCurrentItem();
            }else if (name.equals("GARBAGE")) {

                // Cleaning is started, then the progress ticks shrink garbageSize to 0 on the card
                // before it is removed.
                scanManager.cleanGarbage();

                handler.sendEmptyMessageDelayed(MSG_PROGRESS_APP, 20);
            } else if (name.equals("VIRUS")) {
                // VIRUS and PERMISSION entries are informational, so a walk simply removes them.
                removeCurrentItem();
            } else if (name.equals("PERMISSION")) {
                removeCurrentItem();
            }

        }
        // Posted after every step, including the final one, so listeners hear that the result data
        // changed.
        ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
        EventBus.getDefault().post(event);
    }


    /**
     * Hides the list and buttons, turns the screen blue, then slides the header down five times
     * its height. Opening the safe result waits for that animation to end.
     */
    private void finishWithExitAnimation() {
        if (titleView.getVisibility() == View.VISIBLE) {
            whiteListLayout.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
        buttonLayout.setVisibility(View.INVISIBLE);
        resultList.setVisibility(View.INVISIBLE);
        // Sets the blue directly instead of animating it, since the header is about to slide away.
        rootView.setBackgroundResource(R.color.blue_main);
        appBar.setBackgroundResource(R.color.blue_main);
        // Moves from the current position to 5.0 times the header's height downwards over 300 ms.
        TranslateAnimation topAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.0f);
        topAnimation.setDuration(300);
        topAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openSafetyResult(false);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Keeps the header at its end position so it does not jump back before the next screen
        // opens.
        topAnimation.setFillAfter(true);
        appBar.startAnimation(topAnimation);
        // Reset so a later walk would start from the first card.
        selectedIndex = 0;

    }

    /**
     * Arguments from and to are color resource ids, resolved to colors here. ArgbEvaluator blends
     * each channel, and equal ids skip the animation.
     */
    private void animateBackgroundColor(final View view, int time, int from, int to) {
        if (from != to) {
            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(view, "backgroundColor",
                    ContextCompat.getColor(MyApp.getAppContext(), from), ContextCompat.getColor(MyApp.getAppContext(), to));
            colorAnimator.setDuration(time);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.start();
        }
    }

    /**
     * Removes the card at selectedIndex and keeps the walk going. Since the index is unchanged,
     * the next card moves into this slot, and MSG_CHECK_LIST handles it 250 ms later.
     */
    private void removeCurrentItem() {
        try {
            // An out-of-range index removes nothing, but the refresh, next step and level update
            // still run.
            if(selectedIndex>=0&& selectedIndex<resultItems.size())
            {
                resultItems.remove(selectedIndex);
                resultAdapter.notifyItemRemoved(selectedIndex);
            }
            resultAdapter.notifyDataSetChanged();

            // The 250 ms gap lets the removal animation play before processNextItem looks at the
            // list again.
            handler.sendEmptyMessageDelayed(MSG_CHECK_LIST, 250);
            refreshSecurityLevel(250);
        }catch (Exception ex)
        {

        }

    }

    /**
     * Level of the current list from its first card only: guide, protection, trojan or
     * vulnerability cards give DANGER, privacy/history/clipboard give RISK, garbage gives
     * OPTIMIZABLE, and anything else gives SAFETY. An empty list gives null.
     */
    private VirusEntity.SecurityLevel computeSecurityLevel() {
        VirusEntity.SecurityLevel levelTemp = null;
        // Valid only because cards were added most severe first and keep that order as they are
        // removed.
        Iterator<ResultItem> iterator = resultItems.iterator();
        // item按危险程度从高到低添加，只看第一项
        if (iterator.hasNext()) {
            ResultItem item = iterator.next();
            // Example: if the list is PRIVACY, GARBAGE, VIRUS, the first card is PRIVACY and the
            // level is RISK.
            if (item.getType().equals("PROTECTION")
                    || item.getType().equals("TROJAN_FILE")
                    || item.getType().equals("TROJAN")
                || item.getType().equals("USEAGE") ||
                    item.getType().equals("APPLOCK_ONE") ||
                    item.getType().equals("APPLOCK_TWO") ||
                    item.getType().equals("VULNERABILITY")
                    ) {
               levelTemp = VirusEntity.SecurityLevel.DANGER;
            } else if (item.getType().equals("PRIVACY")
                    || item.getType().equals("BROWSING")
                    || item.getType().equals("SEARCH")
                    || item.getType().equals("CLIPBOARD")) {
                levelTemp = VirusEntity.SecurityLevel.RISK;
            } else if (item.getType().equals("GARBAGE")) {
                levelTemp = VirusEntity.SecurityLevel.OPTIMIZABLE;
            } else {
                // Reached when only VIRUS or PERMISSION entries are left.
                levelTemp = VirusEntity.SecurityLevel.SAFETY;
            }
        }

        // Callers compare the result with ==, so null matches no branch and changes nothing on
        // screen.
        return levelTemp;
    }

    /**
     * Header update used by the process-all walk after each removal. It compares the new level
     * with the starting level: DANGER or RISK dropping to OPTIMIZABLE turns blue; otherwise only
     * the count text changes.
     */
    private void refreshSecurityLevel(int time) {
        VirusEntity.SecurityLevel
                levelTemp = computeSecurityLevel();
        //更新安全等级
        if(processType== AppEntity.ProcessType.SECURITY_SCAN)
            scanManager.setSecurityLevel(levelTemp);
        // From DANGER to RISK the header stays red here and only shows the risk text with the full
        // count.
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            if (levelTemp == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(time);
            } else if (levelTemp == VirusEntity.SecurityLevel.DANGER) {
                showDangerOrRiskState(true);
            }else if (levelTemp == VirusEntity.SecurityLevel.RISK) {
                showDangerOrRiskState(false);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            if (levelTemp == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(time );
            }else if (levelTemp == VirusEntity.SecurityLevel.RISK) {
                updateRiskState(time, false, false);
            }
        }
    }


    /**
     * Header update after removing a card by type or index. Unlike refreshSecurityLevel it turns
     * the header yellow when DANGER drops to RISK, and blue when only informational entries
     * remain.
     */
    private void updateLevelAfterRemove(int time) {
        VirusEntity.SecurityLevel
                levelTemp = computeSecurityLevel();
        //更新安全等级
        if(processType== AppEntity.ProcessType.SECURITY_SCAN)
            scanManager.setSecurityLevel(levelTemp);
        // Levels are compared with the one the screen started at, not the previous step, so every
        // later change from a red start is judged against DANGER.
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            if (levelTemp == VirusEntity.SecurityLevel.DANGER) {
                showDangerOrRiskState(true);
            }else if (levelTemp == VirusEntity.SecurityLevel.RISK) {
                updateRiskState(time, true, true);
            }else if (levelTemp == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(time);
            }else if (levelTemp == VirusEntity.SecurityLevel.SAFETY) {
                // Only informational entries left: the header shows the optimizable blue state,
                // with the count hidden.
                showOptimizableState(time);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            if (levelTemp == VirusEntity.SecurityLevel.RISK) {
                updateRiskState(time, false, false);
            }else if (levelTemp == VirusEntity.SecurityLevel.OPTIMIZABLE) {
                showOptimizableState(time);
            }else if (levelTemp == VirusEntity.SecurityLevel.SAFETY) {
                showOptimizableState(time);
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.OPTIMIZABLE) {
        }
    }

    /**
     * Redraws the header text and count for a danger or risk state without changing its color.
     */
    private void showDangerOrRiskState(boolean isDanger) {
        int tempId = isDanger?R.string.result_state_danger:R.string.result_state_risk;
        int problems;
        // Counts every card except a PERMISSION entry. Example: TROJAN, PRIVACY, PERMISSION gives
        // 3-1 = 2.
        if(permissionCounted)
            problems = resultItems.size() ;
        else
            problems = resultItems.size()-1 ;
         showResultState(getResString(tempId), getResString(tempId),
                        problems, false);

    }

    /**
     * Shows the risk state. change animates both backgrounds to yellow from lastColor, and
     * firstCheck selects the count rule.
     */
    private void updateRiskState(int time, boolean change, boolean firstCheck) {
        // Backgrounds turn yellow only when moving down from danger; a screen already in risk
        // keeps its color.
        if (change) {
            animateBackgroundColor(rootView, time, lastColor, R.color.yellow_main);
            animateBackgroundColor(appBar, time, lastColor, R.color.yellow_main);
            lastColor = R.color.yellow_main;
        }

        int problems;
        // On the first change from danger no VIRUS entry exists, so only PERMISSION is subtracted.
        // Otherwise the VIRUS entry is subtracted too. Example: BROWSING, VIRUS, PERMISSION gives
        // 3-2 = 1.
        if(firstCheck){
            problems = permissionCounted? resultItems.size() : resultItems.size()-1;
        }else {
            problems = permissionCounted? resultItems.size() - 1 : resultItems.size()-2;
        }
        showResultState(getResString(R.string.result_state_risk), getResString(R.string.result_state_risk),
                problems, false);
    }

    /**
     * Fades both backgrounds from the current color to blue over time ms, then shows the
     * optimizable text with the count hidden.
     */
    private void showOptimizableState(int time) {
        animateBackgroundColor(rootView, time, lastColor, R.color.blue_main);
        animateBackgroundColor(appBar, time, lastColor, R.color.blue_main);
        lastColor = R.color.blue_main;
        showResultState(getResString(R.string.result_state_optimizable), getResString(R.string.result_state_optimizable), 0, true);
    }

    /**
     * Removes or refreshes the card whose screen returned. For detail screens, removal needs the
     * result code to equal the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_USAGE:
                // Both usage-access requests share onPermissionResult, which stores the permission
                // state and removes the matching card.
                onPermissionResult(REQUEST_USAGE, "USEAGE");
                break;
            case REQUEST_APPLOCK_USAGE:
                onPermissionResult(REQUEST_APPLOCK_USAGE, "APPLOCK_TWO");
                break;
            // The app-lock guide card is removed on any return, whatever the result code.
            case REQUEST_APPLOCK_GUIDE:
                removeItemDelayed("APPLOCK_ONE");
                break;
            case REQUEST_PRIVACY:
                // The privacy card is removed only on a matching code, but its contents are
                // refreshed in any case. That refresh runs before the 350 ms delayed removal.
                if (resultCode == requestCode) {
                    removeItemDelayed("PRIVACY");
                }
                refreshPrivacyItem();
                break;
            case REQUEST_BROWSING:
                if (resultCode == requestCode) {
                    removeItemDelayed("BROWSING");
                }
                break;
            case REQUEST_SEARCH:
                if (resultCode == requestCode) {
                    removeItemDelayed("SEARCH");
                }
                break;
            case REQUEST_UNINSTALL:

                // Checks the card still at selectedIndex. The uninstall outcome is found by asking
                // whether the package is still installed, not by the result code.
                if (resultItems.size() > selectedIndex) {
                    ResultItem item = resultItems.get(selectedIndex);
                    if(item.getType().equalsIgnoreCase("TROJAN")){
                        AppInfo info = (AppInfo) item.getData();
                        if(PackageUtils.isAppInstalled(this, info.getPackageName()))
                        {
                            // The app is still installed. A process-all walk moves on to the next
                            // card and leaves this one; a single-card action resets the index and
                            // keeps the card.
                            if(!itemHandled)
                            {
                                selectedIndex+=1;
                                processNextItem();
                            }else
                            {
                                selectedIndex = 0;
                            }

                            return;
                        }
                        // The package is gone: the manager drops the trojan, and after 500 ms the
                        // card is removed, by index for a single action or through
                        // removeCurrentItem so a walk continues.
                        scanManager.removeTrojan(info);
                        // The delay reads itemHandled and selectedIndex when it runs, so their
                        // values at that time decide how the card is removed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (itemHandled) {
                                    removeItemAt(selectedIndex);
                                    selectedIndex = 0;
                                } else {
                                    removeCurrentItem();
                                }
                            }
                        }, 500);

                    }
                }
                break;
            // A matching result fixes the vulnerability here, then removes its card by type.
            case REQUEST_VULNERABILITY:
                if (resultCode == requestCode) {
                    scanManager.fixVulnerability();
                    removeItemDelayed("VULNERABILITY");
                }
                break;
        }
    }

    /**
     * Refreshes the privacy card in place after returning from the app screen. It only does this
     * when that card's holder is bound, so an offscreen card is left for normal rebinding.
     */
    private void refreshPrivacyItem() {
        if (findPrivacyIndex() != -1 && resultList.findViewHolderForAdapterPosition(findPrivacyIndex()) instanceof ScanResultAdapter.PrivacyViewHolder) {
            resultAdapter.updatePrivacyItem(scanManager.getPrivacyResults(), findPrivacyIndex());
        }
    }

    /**
     * Position of the first PRIVACY card, or -1 if there is none.
     */
    private int findPrivacyIndex() {
        int index = -1;
        for (int i = 0; i < resultItems.size(); i++) {
            if (resultItems.get(i).getType().equals("PRIVACY")) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes every card of a type after a delay: 350 ms for privacy, history and trojan cards,
     * 200 ms for the others. If only informational entries remain afterwards, processNextItem
     * clears those and ends the screen.
     */
    private void removeItemDelayed(final String type) {

        int time = 350;
        // The starting 350 is always replaced, since this test picks either 350 or 200.
        if (type.equals("PRIVACY") ||
                type.equals("SEARCH") ||
                type.equals("BROWSING")
                || type.equals("TROJAN")
                || type.equals("TROJAN_FILE")) {
            time = 350;
        } else {
            time = 200;
        }

        // Runs after the delay so a returning screen or a closing dialog finishes before the list
        // changes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeItemsOfType(type);
                ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
                EventBus.getDefault().post(event);
                // Example: if VIRUS and PERMISSION remain, the count is 0, so processNextItem
                // removes VIRUS, then PERMISSION, then finds the list empty and exits.
                if (countRemainingProblems() == 0) {
                    processNextItem();
                }
            }
        }, time);
    }

    /**
     * Number of cards other than PERMISSION and VIRUS entries. It is never negative.
     */
    private int countRemainingProblems() {
        int count = resultItems.size();
        for (ResultItem item : resultItems) {
            // Matching here compares string references, so it depends on the types stored by
            // addItem being these same literals.
            if (item.getType() == "PERMISSION" || item.getType() == "VIRUS") {
                count--;
            }

        }
        return count < 0 ? 0 : count;
    }

    /**
     * Removes cards of the given type and updates the header after each removal. A full adapter
     * refresh follows 250 ms later, once the removal animations have played.
     */
    private void removeItemsOfType(String type) {
        for (int i = 0; i < resultItems.size(); i++) {
            if (resultItems.get(i).getType().equals(type)) {
                resultItems.remove(i);
                resultAdapter.notifyItemRemoved(i);
                // Runs for each removed card, so the header follows the list as it shrinks.
                updateLevelAfterRemove(250);
            }
        }
        // The full refresh rebinds the remaining cards so their positions match the shortened
        // list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);

    }

    /**
     * Removes one card by index. It also switches the adapter to processed mode when its 250 ms
     * refresh runs, and continues to the end of the screen if only informational entries remain.
     */
    private void removeItemAt(int index) {
        resultItems.remove(index);
        resultAdapter.notifyItemRemoved(index);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The processed flag is set on the adapter right before the rebind, so the
                // remaining cards redraw in that mode.
                resultAdapter.setProcessed(true);
                resultAdapter.notifyDataSetChanged();
            }
        }, 250);
        updateLevelAfterRemove(250);
        ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
        EventBus.getDefault().post(event);
        // The same end-of-problems check as in removeItemDelayed, delayed so the removal animation
        // can finish.
        if (countRemainingProblems() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNextItem();
                }
            },250);
        }
    }

    /**
     * Resolves a string resource from the activity's resources, in the current locale.
     */
    private String getResString(int id) {
        return getResources().getString(id);
    }

    /**
     * Fades the top content while the header collapses and shows the toolbar title only when it is
     * fully collapsed.
     */
    private void updateTitleAlpha(float alpha) {
        // Example: alpha 0.5 gives content alpha 0.5 with the title hidden; alpha 1 (fully
        // collapsed) gives content alpha 0 and a visible title.
        if (alpha >= 0f && alpha < 1f) {
            contentLayout.setAlpha(1 - alpha);
            titleView.setVisibility(View.INVISIBLE);
        } else {
            contentLayout.setAlpha(0f);
            titleView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Cancels the loader, then clears the handler so queued progress ticks, check messages and
     * permission polls do not run after destruction. The viewed card categories are logged last.
     */
    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroy();
        // Passing null removes every pending message and runnable, including permissionCheckTask.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Logs the categories gathered while scrolling, once per screen, and only if any were
        // seen.
        if (analyseResults.size() > 0) {
            ScanResultAnalytics.logViewedItems(analyseResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts HandleDatas before closing; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScanResultEvent.HandleDatas handleEvent = new ScanResultEvent.HandleDatas();
            EventBus.getDefault().post(handleEvent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Level for scans whose level is not held in ScanManager: DANGER if any trojan, else RISK if
     * any privacy result, else SAFETY.
     */
    public VirusEntity.SecurityLevel getInitialSecurityLevel()
    {
        VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.SAFETY;
        // Trojans take precedence, so privacy results are only checked when there are none.
        if(scanManager.getTrojans().size()>0)
        {
            securityLevel = VirusEntity.SecurityLevel.DANGER;
        }else
        {
            if(scanManager.getPrivacyResults().size()>0)
            {
                securityLevel = VirusEntity.SecurityLevel.RISK;
            }
        }
        return securityLevel;
    }
    /**
     * Card categories already seen on screen, each listed once, logged in onDestroy.
     */
    List<LibConstants.AnalyseScanResultEnum> analyseResults = new ArrayList<>();
    /**
     * Maps visible positions to analytics categories and adds new ones to analyseResults. A type
     * with no mapping, such as VIRUS or PERMISSION, reuses the category of the previous position,
     * or NONE at the first.
     */
    private void recordAnalysis(List<Integer> selects) {
        LibConstants.AnalyseScanResultEnum analyseResult = LibConstants.AnalyseScanResultEnum.NONE;
        for (int i = 0; i < selects.size(); i++) {
            int position = selects.get(i);
            // Positions past the end of the list stop the loop, since later positions would be out
            // of range too.
            if (position >= resultItems.size()) {
                break;
            }
            ResultItem item = resultItems.get(position);
            String type = item.getType();
            if (type.equals("PROTECTION")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.REAL_TIME_PROTECTION;
            } else if (type.equals("TROJAN")|| type.equals("TROJAN_FILE")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.TORJAN;
            } else if (type.equals("PRIVACY")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.PERMISSION;
            } else if (type.equals("BROWSING")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.BROWSING;
            } else if (type.equals("SEARCH")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.SEARCH;
            } else if (type.equals("CLIPBOARD")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.CLIP;
            } else if (type.equals("GARBAGE")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.JUNK;
            } else if (type.equals("USEAGE")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.USAGE;
            } else if (type.equals("APPLOCK_ONE")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.APP_LOCK_GUIDE;
            } else if (type.equals("APPLOCK_TWO")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.APP_LOCK_USAGE;
            }else if (type.equals("VULNERABILITY")) {
                analyseResult = LibConstants.AnalyseScanResultEnum.VULNERABILITY;
            }

            // contains keeps the list free of duplicates, so repeated scrolls add nothing new.
            if (!analyseResults.contains(analyseResult)) {
                analyseResults.add(analyseResult);
            }
        }
    }

    /**
     * Passes the handler, the polling task and the request code to
     * CommonUtils.openUsageAccessSettings; the outcome comes back through onActivityResult with
     * that request code.
     */
    private void requestUsageAccess(int requestCode) {
        CommonUtils.openUsageAccessSettings(this, "", handler, permissionCheckTask, requestCode);
    }

    /**
     * Polls for usage access every 500 ms. Once access is granted, or the device has no
     * usage-access setting, it stops and opens a fresh result screen.
     */
    Runnable permissionCheckTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(permissionCheckTask);
            // Each run removes its own pending copy first, so only one poll is ever queued.
            if (CommonUtils.isUsageAccessSupported(ScanResultActivity.this)) {
                if (!CommonUtils.hasUsageAccess(ScanResultActivity.this)) {
                    handler.postDelayed(permissionCheckTask, 500L);
                } else {
                    restartActivity();
                }
            } else {
                restartActivity();
            }
        }
    };

    /**
     * Stops polling and launches a new ScanResultActivity with the same scan type, which rebuilds
     * the cards from ScanManager's current state.
     */
    private void restartActivity() {
        handler.removeCallbacks(permissionCheckTask);
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        startActivity(intent);
    }

    /**
     * Stops polling and stores whether usage access was granted under the matching ScanManager
     * state. It then removes the card, by type for a single action or through removeCurrentItem
     * during a walk.
     */
    private void onPermissionResult(int requestCode, String key) {
        handler.removeCallbacks(permissionCheckTask);
        // On devices without usage access none of this runs, and the card is not removed.
        if (CommonUtils.isUsageAccessSupported(this)) {
            if (!CommonUtils.hasUsageAccess(this)) {
                switch (requestCode) {
                    case REQUEST_USAGE:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);

                        break;
                    case REQUEST_APPLOCK_USAGE:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, false);
                        break;

                }

            } else {

                switch (requestCode) {
                    case REQUEST_USAGE:

                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, true);
                        break;
                    case REQUEST_APPLOCK_USAGE:
                        scanManager.setSpecialScanState(ScanManager.SpecailScanType.LOCKER_USAGE_STATE, true);
                        break;
                }
            }
            // itemHandled was set by the card's own button, so only that card goes; otherwise the
            // walk continues from the same index.
            if (itemHandled) {
                removeItemDelayed(key);
            } else {
                removeCurrentItem();
            }
        }
    }

}
