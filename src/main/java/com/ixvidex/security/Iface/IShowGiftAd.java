/*
 * Callback asked to show an ad given its tag, integer type, and long show time.
 */
package com.ixvidex.security.Iface;

public interface IShowGiftAd {
    void showGiftAd(String adTag, int adType, long showTime);
}
