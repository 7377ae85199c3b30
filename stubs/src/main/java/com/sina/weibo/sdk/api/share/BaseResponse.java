// Stand-in for the Weibo SDK's BaseResponse: the Weibo app's answer to a share (errCode 0 ok, 1 cancel, 2 fail).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
