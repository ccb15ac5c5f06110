package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat app: the API it makes keeps every request sent to WeChat, in order, in
 * sentRequests, for a run to read.
 */
public class WXAPIFactory {

    public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                // Always true here; WeChat's sendReq can return false.
                return true;
            }
        };
    }
}
