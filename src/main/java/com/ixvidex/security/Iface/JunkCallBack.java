/*
 * Callback that reports a found junk size as a long through onFindJunk.
 */
package com.ixvidex.security.Iface;

public interface JunkCallBack {
    void onFindJunk(long size);
}
