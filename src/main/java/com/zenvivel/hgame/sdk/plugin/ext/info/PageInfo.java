package com.zenvivel.hgame.sdk.plugin.ext.info;

/**
 * The page config the page sent through AppExt.pageConfig, kept as sent.
 */
public class PageInfo {
    /**
     * Raw JSON string; it is neither parsed nor checked here.
     */
    public String json;

    public PageInfo(String json) {
        this.json = json;
    }
}
