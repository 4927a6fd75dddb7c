/*
 * Wraps report callback outcomes in the plugin result type. The data form fixes a success message
 * and carries the callback's JSON, and the packaged string comes from getEncodeData.
 */
package com.zenvivel.hgame.sdk.plugin.ext.report;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class HGameToutiaoReportResult extends HGamePluginResult {

    public HGameToutiaoReportResult(Status status) {
        super(status);
    }

    public HGameToutiaoReportResult(Status status, ToutiaoReportCallbackData data) {
        super(status, "操作成功", "", data.toJsonString());
    }

    @Override
    public String getPackageResultStr() {
        return getEncodeData();
    }
}
