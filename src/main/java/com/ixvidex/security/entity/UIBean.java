package com.ixvidex.security.entity;

public class UIBean {

    /**
     * The drawer's items: the pages that have no home card.
     */
    public enum NavigateItemType {
        CPU_COOLER,
        APP_LOCK,
        WHITE_LIST
    }
}
