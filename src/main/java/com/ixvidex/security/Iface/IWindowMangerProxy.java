/*
 * Callback that receives integer status codes through its single method, onEventStatus.
 */
package com.ixvidex.security.Iface;

public interface IWindowMangerProxy {
    void onEventStatus(int status);
}
