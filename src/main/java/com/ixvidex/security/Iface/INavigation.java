/*
 * Receives, through onclick, the UIBean.NavigateItemType chosen when navigation is triggered.
 */
package com.ixvidex.security.Iface;

import com.ixvidex.security.entity.UIBean;

public interface INavigation {
    void onclick(UIBean.NavigateItemType navigateItemType);
}
