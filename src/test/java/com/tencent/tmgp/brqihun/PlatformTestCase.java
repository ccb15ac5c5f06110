package com.tencent.tmgp.brqihun;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.telteria.plats.DwUnionPlats;
import com.telteria.server.PlatformServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the platform server stand-in and MainActivity as the example does, and runs dwInit as
 * Unity's first call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestCase {
    protected PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startPlatform() throws Exception {
        server = new PlatformServer();
        // The property is set before the activity is built, so its start sees this server.
        System.setProperty(DwUnionPlats.dw_api_uri_property, server.getUri());
        // This shared state would carry over between tests, so it is reset before each activity
        // starts.
        UnityPlayer.messages.clear();
        Tencent.sharedBundles.clear();
        WXAPIFactory.sentRequests.clear();
        YSDKApi.logout();
        // Payments come back unpaid unless a test turns paying on.
        YSDKApi.answerPaid(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // dwInit goes first, like Unity's first call, so every test starts initialised.
        send("dwInit", "");
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    /** Hands the call to MainActivity as Unity does and waits until the SDK's work has settled. */
    protected void send(String method, Object params) throws InterruptedException {
        JSONObject call = new JSONObject();
        call.put("dwMethodName", method);
        call.put("dwParameters", params);
        activity.unityToSDK(call.toJSONString());
        // Every call waits for the SDK's background and main-looper work to settle.
        UnityExample.settle();
    }

    /** Sends the call and returns the one message that it brings to Unity's GameApp as event. */
    protected JSONObject call(String event, String method, Object params) throws InterruptedException {
        int before = UnityPlayer.messages.size();
        send(method, params);
        // Exactly one new message must arrive. None or two fails the test.
        assertEquals(before + 1, UnityPlayer.messages.size());
        String[] message = UnityPlayer.messages.get(before);
        assertEquals("GameApp", message[0]);
        assertEquals(event, message[1]);
        return JSONObject.parseObject(message[2]);
    }

    protected static UserLoginRet loginRecord() {
        // getLoginRecord fills the object it is given.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }
}
