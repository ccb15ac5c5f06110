/*
 * Each test sends JSON calls to MainActivity.unityToSDK through the send and call helpers of
 * PlatformTestCase. It then checks either the single reply that reaches Unity's GameApp, or what
 * the YSDKApi, Tencent, WXAPIFactory and JPushInterface classes recorded. The setup has already
 * run dwInit and cleared Unity's messages, the QQ shared bundles and the WeChat sent requests. The
 * first reply is therefore the init result, and those lists start empty. Helpers at the end build
 * the order and share objects that the calls pass as dwParameters.
 */
package com.tencent.tmgp.brqihun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.telteria.plats.DwUnionPlats;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.unity3d.player.UnityPlayer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The jobs that Unity starts through MainActivity.unityToSDK. */
public class MainActivityTest extends PlatformTestCase {

    @Test
    public void startCreatesTheApplicationAndInitReachesUnity() {
        // By the time the test body runs, JPush is initialized with debug mode off. Message 0 is
        // the reply to the setup's dwInit.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(JPushInterface.initialized);
        assertFalse(JPushInterface.debugMode);
        String[] init = UnityPlayer.messages.get(0);
        assertEquals("GameApp", init[0]);
        assertEquals("SDKCallback_Init", init[1]);
        assertEquals("0", JSONObject.parseObject(init[2]).getString("status"));
        assertEquals("init complete!", JSONObject.parseObject(init[2]).getString("msg"));
    }

    @Test
    public void qqLoginSignsInAndReusesTheSession() throws Exception {
        // A first QQ login replies with status 0, a positive user id, a non-empty token and an
        // empty platnick.
        JSONObject first = call("SDKCallback_Login", "dwQQLogin", "");
        assertEquals("0", first.getString("status"));
        assertTrue(first.getLongValue("userid") > 0);
        assertFalse(first.getString("token").isEmpty());
        assertEquals("", first.getString("platnick"));
        String openId = loginRecord().open_id;

        // Logging in again with QQ while signed in keeps the same user id and the same open id in
        // YSDKApi's record.
        JSONObject again = call("SDKCallback_Login", "dwQQLogin", "");
        assertEquals("0", again.getString("status"));
        assertEquals(first.getLongValue("userid"), again.getLongValue("userid"));
        assertEquals(openId, loginRecord().open_id);
    }

    @Test
    public void weixinLoginAfterQqSignsInAnotherAccount() throws Exception {
        JSONObject qq = call("SDKCallback_Login", "dwQQLogin", "");
        // Switching to WeChat yields a different user id and a login record under the WX platform.
        JSONObject wx = call("SDKCallback_Login", "dwWeixinLogin", "");
        assertEquals("0", wx.getString("status"));
        assertEquals("WX登陆成功(login success)", wx.getString("msg"));
        assertEquals(ePlatform.WX.val(), loginRecord().platform);
        assertNotEquals(qq.getLongValue("userid"), wx.getLongValue("userid"));
    }

    @Test
    public void loginFailsWhenTheServerCannotBeReached() throws Exception {
        // Stopping the server first makes the login fail. Unity sees status -1 with the failure
        // message, and no one is left signed in.
        server.stop();
        JSONObject login = call("SDKCallback_Login", "dwQQLogin", "");
        assertEquals("-1", login.getString("status"));
        assertEquals("登录失败", login.getString("msg"));
        assertFalse(DwUnionPlats.getInstance().dwIsLogin(activity));
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        call("SDKCallback_Login", "dwQQLogin", "");
        assertTrue(DwUnionPlats.getInstance().dwIsLogin(activity));

        // Logout replies with status 0, resets the user id to "0" and sets the YSDK record to the
        // None platform.
        assertEquals("0", call("SDKCallback_LoginOut", "dwLoginOut", "").getString("status"));
        assertFalse(DwUnionPlats.getInstance().dwIsLogin(activity));
        assertEquals("0", DwUnionPlats.getInstance().dwGetUserID(activity));
        assertEquals(ePlatform.None.val(), loginRecord().platform);
    }

    @Test
    public void paymentNeedsALogin() throws Exception {
        // Without a login, the payment fails with status -1 and the sign-in message.
        JSONObject pay = call("SDKCallback_Payment", "dwPayment", order(1));
        assertEquals("-1", pay.getString("status"));
        assertEquals("请先登录", pay.getString("msg"));
    }

    @Test
    public void unpaidPaymentReportsTheBillingMessage() throws Exception {
        // The setup left answerPaid(false), so billing reports the cancel message and Unity gets
        // status -1 with it.
        call("SDKCallback_Login", "dwQQLogin", "");
        JSONObject pay = call("SDKCallback_Payment", "dwPayment", order(1));
        assertEquals("-1", pay.getString("status"));
        assertEquals("用户取消支付", pay.getString("msg"));
    }

    @Test
    public void paidPaymentsReportTheServersTradeNumber() throws Exception {
        call("SDKCallback_Login", "dwWeixinLogin", "");
        // With billing answering paid, both payment types succeed, and each reply's orderid is one
        // that YSDKApi recorded as paid.
        YSDKApi.answerPaid(true);
        // Type 5 goes through buyGoods; any other type through recharge and the server's verify.
        for (int payType : new int[] {5, 1}) {
            JSONObject pay = call("SDKCallback_Payment", "dwPayment", order(payType));
            assertEquals("0", pay.getString("status"));
            assertTrue(YSDKApi.paidOrders.contains(pay.getString("orderid")));
        }
    }

    @Test
    public void qqShareCutsTitleAndSummary() throws Exception {
        // The QQ link share keeps the first 30 characters of the title and the first 40 of the
        // summary. The 45-character title becomes "A title that runs well past th". dwUrl and
        // dwImgUrl reach the bundle as targetUrl and imageUrl.
        JSONObject share = share("QQ", "link", "A title that runs well past thirty characters",
                "A summary that runs well past forty characters, and on", "https://game.example/i.png");
        assertEquals("0", share.getString("status"));
        Bundle shared = Tencent.sharedBundles.get(0);
        assertEquals("A title that runs well past th", shared.getString("title"));
        assertEquals("A summary that runs well past forty char", shared.getString("summary"));
        assertEquals("https://game.example/invite", shared.getString("targetUrl"));
        assertEquals("https://game.example/i.png", shared.getString("imageUrl"));
    }

    @Test
    public void shareErrorsReachUnity() throws Exception {
        // An empty title, a missing dwUrl and an unsupported platform each fail with their own
        // message, and no bundle reaches Tencent.
        JSONObject noTitle = share("QQ", "text", "", "desc", null);
        assertEquals("-1", noTitle.getString("status"));
        assertEquals("QQ分享标题不能为空", noTitle.getString("msg"));
        JSONObject params = shareParams("QQ", "link", "title", "desc", null);
        // shareParams always sets dwUrl, so it is removed here to test the missing case.
        params.remove("dwUrl");
        assertEquals("QQ分享必须要填跳转URL", call("SDKCallback_Share", "dwShare", params).getString("msg"));
        assertEquals("不支持此平台分享", share("SINA", "link", "title", "desc", null).getString("msg"));
        assertTrue(Tencent.sharedBundles.isEmpty());
    }

    @Test
    public void weixinSharesReachWeChat() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler serves one 300x200 PNG at
        // /icon.png and a 404 for any other path, so missing.png fails to download.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        images.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/icon.png")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The length header matches the PNG bytes written next.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        String imgUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/icon.png";
        try {
            // The lowercase platform "weixin" and the type "Text" are still accepted, as the
            // request count and contents checked below show.
            send("dwShare", shareParams("weixin", "Text", "title", "hello", null));
            send("dwShare", shareParams("WEIXIN_CIRCLE", "image", "title", "desc", imgUrl));
            send("dwShare", shareParams("WEIXIN", "link", "title", "desc", imgUrl));
            // An image that can't be fetched is reported to Unity and nothing reaches WeChat.
            String missing = imgUrl.replace("icon.png", "missing.png");
            for (String type : new String[] {"image", "link"}) {
                // Both image and link fail the download with status -1 and the image-failure
                // message.
                JSONObject failed = call("SDKCallback_Share", "dwShare", shareParams("WEIXIN", type, "title", "desc", missing));
                assertEquals("-1", failed.getString("status"));
                assertEquals("分享图片获取失败", failed.getString("msg"));
            }
        } finally {
            images.stop(0);
        }
        // Only the three successful shares reached WeChat, in the order they were sent.
        assertEquals(3, WXAPIFactory.sentRequests.size());
        SendMessageToWX.Req text = WXAPIFactory.sentRequests.get(0);
        // "WEIXIN" shares go to the chat session; "WEIXIN_CIRCLE" shares go to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);
        SendMessageToWX.Req image = WXAPIFactory.sentRequests.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertTrue(((WXImageObject) image.message.mediaObject).imageData.length > 0);
        // Image and link messages both carry a non-empty thumbnail, and the image message carries
        // the downloaded bytes.
        assertTrue(image.message.thumbData.length > 0);
        SendMessageToWX.Req link = WXAPIFactory.sentRequests.get(2);
        assertEquals("https://game.example/invite", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertTrue(link.message.thumbData.length > 0);
        // The link request's transaction id starts with "webpage".
        assertTrue(link.transaction.startsWith("webpage"));
    }

    @Test
    public void pushSettingsReachJPush() throws Exception {
        // dwPush sets the alias. dwSetAllPush false stops push and true resumes it. dwSetEmailPush
        // adds or removes the gameemail tag.
        send("dwPush", "player42");
        assertEquals("player42", JPushInterface.alias);
        send("dwSetAllPush", "false");
        assertTrue(JPushInterface.stopped);
        send("dwSetAllPush", "true");
        assertFalse(JPushInterface.stopped);
        send("dwSetEmailPush", "true");
        assertTrue(JPushInterface.tags.contains("gameemail"));
        send("dwSetEmailPush", "false");
        assertFalse(JPushInterface.tags.contains("gameemail"));
    }

    @Test
    public void openUrlStartsTheStockBrowser() throws Exception {
        // By default Robolectric does not check that a started activity exists, so the explicit
        // stock-browser component is started as given.
        send("dwOpenURL", "https://game.example/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://game.example/news"), started.getData());
        assertArrayEquals(new String[] {"com.android.browser", "com.android.browser.BrowserActivity"},
                new String[] {started.getComponent().getPackageName(), started.getComponent().getClassName()});

        // Without the stock browser the link opens in the browser that the device has.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/news"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        send("dwOpenURL", "https://game.example/news");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://game.example/news"), started.getData());
        assertNull(started.getComponent());
    }

    /**
     * Every order carries zone 1, product gem60 priced 600 for 60 units, and role 1001 named hero;
     * only the pay type varies.
     */
    private static JSONObject order(int payType) {
        JSONObject order = new JSONObject();
        order.put("dwPayType", payType);
        order.put("dwGameZone", "1");
        order.put("dwProductId", "gem60");
        order.put("dwProductPrice", 600);
        order.put("dwProductAmount", 60);
        order.put("dwPrice", 600);
        order.put("dwTitle", "60 gems");
        order.put("dwRoleId", 1001);
        order.put("dwRoleName", "hero");
        return order;
    }

    /**
     * Expects exactly one SDKCallback_Share reply, as call asserts.
     */
    private JSONObject share(String platform, String type, String title, String desc, String imgUrl)
            throws InterruptedException {
        return call("SDKCallback_Share", "dwShare", shareParams(platform, type, title, desc, imgUrl));
    }

    /**
     * dwImgUrl may be null, while dwUrl is always the invite link.
     */
    private static JSONObject shareParams(String platform, String type, String title, String desc, String imgUrl) {
        JSONObject share = new JSONObject();
        share.put("dwPlatformType", platform);
        share.put("dwShareType", type);
        share.put("dwTitle", title);
        share.put("dwDesc", desc);
        share.put("dwImgUrl", imgUrl);
        share.put("dwUrl", "https://game.example/invite");
        return share;
    }
}
