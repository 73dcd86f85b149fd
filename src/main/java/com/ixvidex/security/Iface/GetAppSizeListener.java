/*
 * Listener that receives a single total size as a long on success.
 */
package com.ixvidex.security.Iface;

public interface GetAppSizeListener {
    void onSuccess(long totalSize);
}
