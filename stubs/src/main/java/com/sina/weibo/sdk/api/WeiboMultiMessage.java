// Stand-in for the Weibo SDK's WeiboMultiMessage: a share of an image and a media object.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
