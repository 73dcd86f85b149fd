// Stand-in for the ad SDK's gift-box ad, which is not served here: it logs what it is asked
// and shows nothing.
package window;

import android.util.Log;

import com.ixvidex.security.Iface.IShowGiftAd;

public class GiftAdManager implements IShowGiftAd {
    private static final GiftAdManager INSTANCE = new GiftAdManager();

    public static GiftAdManager getInstance() {
        return INSTANCE;
    }

    public void show(String adTag, int adType, long showTime) {
        showGiftAd(adTag, adType, showTime);
    }

    @Override
    public void showGiftAd(String adTag, int adType, long showTime) {
        Log.i("GiftAdManager", "showGiftAd " + adTag + " type=" + adType + " time=" + showTime);
    }
}
