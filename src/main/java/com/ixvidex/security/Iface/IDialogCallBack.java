/*
 * Callback with two no-argument methods, onNegePostive and onPostive, for dialog outcomes.
 */
package com.ixvidex.security.Iface;

public interface IDialogCallBack {
    void onNegePostive();
    void onPostive();
}
