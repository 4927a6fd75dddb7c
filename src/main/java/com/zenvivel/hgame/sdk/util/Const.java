package com.zenvivel.hgame.sdk.util;

public class Const {
    /**
     * Core type name for xwalk.
     */
    public static final String MC_CORE_TYPE_XWALK = "xwalk";
}
