package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat app's shared message: its object, texts and thumbnail.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
