// Stand-in for the payment SDK's pay task: takes no payment and answers unpaid (cancelled) by default.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: sets the resultStatus that later payV2 calls return ("9000" means paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", status);
        map.put("result", "");
        map.put("memo", "6001".equals(status) ? "用户取消" : "");
        return map;
    }
}
