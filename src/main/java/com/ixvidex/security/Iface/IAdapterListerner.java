/*
 * Generic click listener that receives the clicked item of type T and its View.
 */
package com.ixvidex.security.Iface;

import android.view.View;

public interface IAdapterListerner<T> {
    void onClick(T item, View view);
}
