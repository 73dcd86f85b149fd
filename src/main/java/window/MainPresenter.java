/*
 * Turns the home screen's lifecycle calls into actions on the IMainView it is given, and keeps no
 * state beyond that view. onCreate logs the launch source, asks for storage write permission when
 * the helper checks call for it, and posts a delayed scan when the launching intent carries the
 * scan type. onHandleIntent posts the same scan with no delay for a later intent. onclick starts a
 * drawer page and closes the drawer.
 */
package window;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mvp.model.IMainPresenter;
import com.ixvidex.security.mvp.view.IMainView;
import com.valmera.antivirus.security.act.CpuCoolActivity;
import com.valmera.antivirus.security.act.WhiteListActivity;
import com.valmera.antivirus.security.locker.act.AppLockerActivity;

/**
 * The home screen's logic that is not view work: a scan the launching intent asks for, the storage
 * permission, and the drawer's pages.
 */
public class MainPresenter implements IMainPresenter {
    /**
     * Request code that ties the permission request in onCreate to its answer in
     * onPermissGrantCallback; an answer with any other code is ignored there.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * A scan asked for at launch waits for the home screen to be laid out.
     */
    private static final long LAUNCH_SCAN_DELAY = 500L;

    private final IMainView view;

    public MainPresenter(IMainView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Intent intent) {
        Analytics.getInstance().logEvent("app_home_source", view.getSourceId());
        Activity activity = view.getOwnActivty();
        // The request is made only when both checks agree, and its answer arrives later through
        // onPermissGrantCallback.
        if (CommonUtils.isPermissionRequired(activity) && !CommonUtils.isPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        // A scan asked for at launch gets the 500 ms delay, while a later intent posts the same
        // scan with 0.
        if (isScanIntent(intent)) {
            view.postScan(LAUNCH_SCAN_DELAY);
        }
    }

    private boolean isScanIntent(Intent intent) {
        // Calling equals on the constant makes a missing extra (null) give false, and a null
        // intent is rejected first, so neither counts as a scan request.
        return intent != null && Constant.IntentAction.INTNT_TYPE_SCAN.equals(intent.getStringExtra(Constant.IntentAction.INTNT_TYPE));
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (isScanIntent(intent)) {
            view.postScan(0);
        }
    }

    @Override
    public void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as denied. Only the first entry is read because one permission is asked for.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            StartupStats.setPermissionState(granted ? 1 : 0);
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, not only on create, so the drawer data is rebuilt each time the
        // screen comes back.
        view.updateNavigateData();
    }

    /**
     * Opens the chosen page and closes the drawer, which is at the end side.
     */
    @Override
    public void onclick(UIBean.NavigateItemType navigateItemType) {
        Activity activity = view.getOwnActivty();
        Class<?> page;
        // CPU_COOLER and APP_LOCK have their own pages; every other item type falls through to the
        // white list page.
        switch (navigateItemType) {
            case CPU_COOLER:
                page = CpuCoolActivity.class;
                break;
            case APP_LOCK:
                page = AppLockerActivity.class;
                break;
            default:
                page = WhiteListActivity.class;
                break;
        }
        Intent intent = new Intent(activity, page);
        // Tags the start so the opened page can tell that it came from the sidebar.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        activity.startActivity(intent);
        // Passing false closes the drawer, and this happens after the page has been started.
        view.onToggleDrawer(false);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onKeyDown() {
    }
}
