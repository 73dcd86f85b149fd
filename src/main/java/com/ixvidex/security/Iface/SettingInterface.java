/*
 * Settings screen contract: initHeadView and initContentView build views, and getSetItem supplies
 * AppEntity.AppSetItem entries.
 */
package com.ixvidex.security.Iface;

import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;

import java.util.List;

public interface SettingInterface {
    void initHeadView();
    void initContentView();
    List<AppEntity.AppSetItem> getSetItem();
    /**
     * Binds one AppEntity.AppSetItem's behaviour to the LinearLayout passed with it.
     */
    void setItemAction(LinearLayout linearLayout, AppEntity.AppSetItem appSetItem);
}
