package com.zenvivel.hgame.wxapi;

/**
 * WeChat delivers pay responses here; WXEntryActivity hands them on.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
