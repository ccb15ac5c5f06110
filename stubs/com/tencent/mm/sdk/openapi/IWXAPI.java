package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat app's API: what a share hands to WeChat.
 */
public interface IWXAPI {
    boolean sendReq(SendMessageToWX.Req req);
}
