// Stand-in for Alipay's PayTask: no payment is made; every pay call answers "user cancelled" (resultStatus 6001) unless a test set another answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String result = "";
    private static String memo = "用户取消";

    public PayTask(Activity activity) {
    }

    /**
     * 只供测试：设置之后支付调用的回答
     */
    public static void setResultForTest(String resultStatus, String result, String memo) {
        PayTask.resultStatus = resultStatus;
        PayTask.result = result;
        PayTask.memo = memo;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }
}
