package window;

/**
 * Base of the pages that scan and then open a result page: CPU cooler, junk clean, phone boost
 * and battery saver.
 */
public class BaseScanActivity extends BaseActivity {

    protected void exitPage() {
        finish();
    }
}
