/*
 * Forwards each IMainView call unchanged to the IMainView it wraps and returns that view's
 * answers, adding no logic of its own. Every method dereferences the wrapped view, so it must not
 * be null.
 */
package window;

import android.app.Activity;

import com.ixvidex.security.mvp.view.IMainView;

/**
 * Hands the presenter's calls on to the home screen.
 */
public class MainViewBridge implements IMainView {
    private final IMainView view;

    public MainViewBridge(IMainView view) {
        this.view = view;
    }

    @Override
    public Activity getOwnActivty() {
        return view.getOwnActivty();
    }

    @Override
    public int getSourceId() {
        return view.getSourceId();
    }

    @Override
    public void postScan(long delayTime) {
        view.postScan(delayTime);
    }

    @Override
    public boolean isCanShowSplashAd() {
        return view.isCanShowSplashAd();
    }

    @Override
    public void updateNavigateData() {
        view.updateNavigateData();
    }

    @Override
    public void onToggleDrawer(boolean toOpen) {
        view.onToggleDrawer(toOpen);
    }
}
