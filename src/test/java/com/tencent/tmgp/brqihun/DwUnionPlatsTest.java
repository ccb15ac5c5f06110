/*
 * Each test drives DwUnionPlats directly against the activity and server that PlatformTestCase
 * starts. Every listener call is recorded as one string in results, so a single assertion checks
 * both count and content. Calls whose work finishes in the background are followed by
 * UnityExample.settle before checking. Exit, log report and share errors are checked at once,
 * because their listeners have already run when the call returns. Logins and logouts go through
 * the Unity path via call, and loginRecord reads back what YSDKApi holds.
 */
package com.tencent.tmgp.brqihun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.telteria.common.AESEncryptor;
import com.telteria.common.Config;
import com.telteria.entry.DwAppInfo;
import com.telteria.entry.DwShare;
import com.telteria.entry.DwUser;
import com.telteria.plats.DwCallbackListener;
import com.telteria.plats.DwUnionPlats;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The jobs that a game starts on DwUnionPlats directly. */
public class DwUnionPlatsTest extends PlatformTestCase {

    /**
     * getInstance gives the same object that MainActivity uses, so a login made through call is
     * visible here too.
     */
    private final DwUnionPlats plats = DwUnionPlats.getInstance();
    private final List<String> results = new ArrayList<String>();

    @Test
    public void guestLoginReturnsTheAccountServersUser() throws Exception {
        plats.dwGuestLogin(activity, new DwCallbackListener.LoginCallbackListener() {
            @Override
            public void onSuccess(DwUser user) {
                // The success string joins the user id, the platform uid and whether the token is
                // empty, so one comparison covers all three.
                results.add(user.dwUserId + " " + user.dwPlatUid + " " + user.dwUserToken.isEmpty());
            }

            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }
        });
        // settle waits for the login's background work; only then is exactly one result expected.
        UnityExample.settle();
        assertEquals(1, results.size());
        assertEquals(plats.dwGetUserID(activity) + " " + loginRecord().open_id + " false", results.get(0));
        // The guest login is recorded in YSDKApi under the Guest platform.
        assertEquals(ePlatform.Guest.val(), loginRecord().platform);
    }

    @Test
    public void couponAwardNeedsASignedInPlayer() throws Exception {
        // Before any login, the award only logs a message under the debug tag. After the QQ login
        // below, the same call logs the other message.
        plats.dwCouponShow(activity, "1");
        UnityExample.settle();
        assertTrue(debugLog().contains("未领取到礼包"));

        call("SDKCallback_Login", "dwQQLogin", "");
        plats.dwCouponShow(activity, "1");
        UnityExample.settle();
        assertTrue(debugLog().contains("领取到礼包"));
    }

    @Test
    public void wakeupForAnotherAccountTogglesIt() throws Exception {
        // A game that sets no toggle listener, as through Unity, is only signed out.
        controller.newIntent(wakeup(ePlatform.QQ.val(), "another-open-id"));
        call("SDKCallback_Login", "dwQQLogin", "");
        // The listener is set only after this login, so the wakeup sent before it could not reach
        // the listener.
        plats.dwSetOnAccountToggleListener(activity, new DwCallbackListener.AccountToggleListener() {
            @Override
            public void onToggle() {
                results.add("toggle");
            }
        });
        UserLoginRet signedIn = loginRecord();
        // A wakeup naming the signed-in platform and open id is the same account: there is no
        // toggle and the user stays signed in.
        controller.newIntent(wakeup(signedIn.platform, signedIn.open_id));
        assertTrue(results.isEmpty());
        assertTrue(plats.dwIsLogin(activity));

        // A different open id counts as another account: the listener fires once and the user is
        // signed out.
        controller.newIntent(wakeup(ePlatform.QQ.val(), "another-open-id"));
        assertEquals(1, results.size());
        assertFalse(plats.dwIsLogin(activity));
    }

    @Test
    public void exitAndLogReportAnswerAtOnce() {
        // There is no settle here: both listeners must have run by the time the calls return, in
        // call order.
        plats.dwPopExit(activity, new DwCallbackListener.ExitCallbackListener() {
            @Override
            public void onFinished() {
                results.add("exit");
            }
        });
        HashMap<String, String> logs = new HashMap<String, String>();
        logs.put("level", "3");
        plats.dwLogReport(activity, logs, new DwCallbackListener.LogReportCallbackListener() {
            @Override
            public void onSuccess(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onError(int code, String message) {
                results.add("error");
            }
        });
        // The log report answers with code 0 and message "ok".
        assertEquals("[exit, 0 ok]", results.toString());
    }

    @Test
    public void userAndAppInfoFollowTheLogin() throws Exception {
        // With no login, the user id reads "0".
        assertEquals("0", plats.dwGetUserID(activity));
        assertEquals(100128, plats.dwGetGameId());
        assertEquals("YOUR_QQ_APP_ID", plats.dwGetAppId());
        // dwGetGUID returns the same id on repeated calls.
        assertEquals(plats.dwGetGUID(activity), plats.dwGetGUID(activity));
        // The ad channel id is read back exactly as it was set.
        plats.dwSetADChannelId("77");
        assertEquals("77", plats.dwGetADChannelId());

        String userId = call("SDKCallback_Login", "dwQQLogin", "").getString("userid");
        assertTrue(plats.dwIsLogin(activity));
        assertEquals(userId, plats.dwGetUserID(activity));
        assertEquals(loginRecord().open_id, plats.dwGetUserName(activity));
        assertEquals("", plats.dwGetUserNick(activity));
        // The plat id reads 6011 while signed in and 6024 after logout.
        assertEquals(6011, plats.dwGetPlatId());
        // The user id is stored encrypted in the dwtencent_userInfo preferences. The stored text
        // therefore differs from the id, yet AESEncryptor.decrypt with the app's seed gives the id
        // back.
        String stored = activity.getSharedPreferences("dwtencent_userInfo", Context.MODE_PRIVATE)
                .getString(Config.dw_UserInfo_UId, "");
        assertNotEquals(userId, stored);
        assertEquals(userId, AESEncryptor.decrypt("YOUR_AES_KEY", stored));

        // Logging out resets the id to "0" and the user name to empty.
        call("SDKCallback_LoginOut", "dwLoginOut", "");
        assertEquals("0", plats.dwGetUserID(activity));
        assertEquals("", plats.dwGetUserName(activity));
        assertEquals(6024, plats.dwGetPlatId());
    }

    @Test
    public void weixinShareNeedsTheWeixinAppId() {
        DwAppInfo appInfo = GameConfig.dwAppInfo();
        // Clearing the WeChat app id and initializing again makes the WEIXIN share fail at once
        // with code -1 and the recorded message; onSuccess is not called.
        appInfo.dwWXAppId = "";
        plats.dwInit(activity, appInfo, new DwCallbackListener.InitCallbackListener() {
            @Override
            public void onSuccess(int code, String message) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        DwShare share = new DwShare();
        share.platformType = "WEIXIN";
        share.shareType = "text";
        plats.dwShare(activity, share, new DwCallbackListener.ShareCallbackListener() {
            @Override
            public void onSuccess(int code, String message) {
                results.add("shared");
            }

            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }
        });
        assertEquals("[-1 未配置微信AppId，不能进行微信分享]", results.toString());
    }

    private static Intent wakeup(int platform, String openId) {
        // Wakeup intents are ACTION_VIEW intents carrying the platform value and the open id as
        // extras, delivered through controller.newIntent.
        return new Intent(Intent.ACTION_VIEW).putExtra("platform", platform).putExtra("openid", openId);
    }

    private static List<String> debugLog() {
        // Collects the text of every message logged under Config.dw_DebugLogName.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Config.dw_DebugLogName)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
