package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for YSDK, Tencent's sign-in and payment service. Sign-in keeps one login record with a
 * new open id and tokens. Payment is billing: no money moves, and it answers unpaid unless a test
 * has called answerPaid(true); a paid answer records the order (the ysdkext argument) in
 * paidOrders. A wake-up intent carries the extras "platform" (an ePlatform value) and "openid".
 */
public class YSDKApi {

    public static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean paid;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void onCreate(Activity activity) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /**
     * This stub signs in at once, with flag 0 and random tokens, and calls OnLoginNotify before
     * returning. YSDK instead has the QQ or WeChat app authorize the user and reports the result
     * later.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = newToken();
        ret.accessToken = newToken();
        ret.payToken = newToken();
        ret.pf = "ysdk-" + platform.name().toLowerCase();
        ret.pf_key = newToken();
        record = ret;
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public static void logout() {
        record = null;
    }

    public static int getLoginRecord(UserLoginRet ret) {
        UserLoginRet from = record == null ? new UserLoginRet() : record;
        ret.flag = from.flag;
        ret.platform = from.platform;
        ret.open_id = from.open_id;
        ret.accessToken = from.accessToken;
        ret.payToken = from.payToken;
        ret.pf = from.pf;
        ret.pf_key = from.pf_key;
        return ret.platform;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] reserv, String ysdkExt,
            PayListener listener) {
        pay(ysdkExt, Integer.parseInt(saveValue), listener);
    }

    public static void buyGoods(String zoneId, String pfKey, byte[] reserv, String ysdkExt, PayListener listener) {
        pay(ysdkExt, 0, listener);
    }

    private static void pay(String ysdkExt, int saveNum, PayListener listener) {
        PayRet ret = new PayRet();
        ret.platform = record == null ? ePlatform.None.val() : record.platform;
        ret.extendInfo = ysdkExt;
        if (paid) {
            paidOrders.add(ysdkExt);
            ret.ret = 0;
            ret.payState = 0;
            ret.realSaveNum = saveNum;
        } else {
            ret.ret = -1;
            ret.flag = 4001;
            ret.msg = "not paid";
        }
        listener.OnPayNotify(ret);
    }

    public static boolean handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("platform") || userListener == null) {
            return false;
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", ePlatform.None.val());
        ret.open_id = intent.getStringExtra("openid");
        if (record == null) {
            ret.flag = 3301;
            ret.msg = "need login";
        } else if (record.platform == ret.platform && record.open_id.equals(ret.open_id)) {
            ret.flag = 3302;
            ret.msg = "logging in with the same account";
        } else {
            ret.flag = 3303;
            ret.msg = "different account";
        }
        userListener.OnWakeupNotify(ret);
        return true;
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
