package window;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvidex.security.constant.Constant;
import com.valmera.antivirus.security.R;

/**
 * Base of the app's pages: the shared preferences, where the page was opened from, and the hooks
 * the pages override.
 */
public class BaseActivity extends AppCompatActivity {
    protected AppPrefs preferences;
    /**
     * Both hold the intent's ProcessTypeSource, -1 when it has none.
     */
    protected int sourceId = -1;
    protected int processTypeSource = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPrefs.getInstance();
        handleIntent(getIntent());
    }

    /**
     * Reads where the page was opened from, then loads the page's ads.
     */
    protected void handleIntent(Intent intent) {
        sourceId = intent.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1);
        processTypeSource = sourceId;
        onLoadAds(intent);
    }

    /**
     * The page's toolbar, whose arrow goes back as the back key does.
     */
    protected Toolbar setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return toolbar;
    }

    protected void onLoadAds(Intent intent) {
    }

    protected boolean isFeatureEnabled() {
        return true;
    }

    protected boolean hasToolbar() {
        return false;
    }

    protected boolean isHomePage() {
        return false;
    }
}
