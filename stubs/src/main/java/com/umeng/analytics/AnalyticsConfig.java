// Stand-in for Umeng analytics' AnalyticsConfig: the analytics service is not used, so this does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    public static void enableEncrypt(boolean encrypt) {
    }
}
