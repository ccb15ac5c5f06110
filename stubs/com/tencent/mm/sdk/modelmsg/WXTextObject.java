package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat app's text object.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
