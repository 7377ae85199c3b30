// Stand-in for the WeChat SDK's Build constants: the lowest WeChat API level that shares to the timeline.
package com.tencent.mm.sdk.constants;

public final class Build {
    public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    private Build() {
    }
}
