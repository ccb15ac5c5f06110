/*
 * Groups the callback interfaces that receive the outcomes of init, login, payment, share, logout,
 * account switch, exit and log reporting. Most pair onSuccess with onError(code, message). Account
 * switch and exit each have a single method with no arguments.
 */
package com.telteria.plats;

import com.telteria.entry.DwUser;

public class DwCallbackListener {

    /**
     * 初始化回调
     */
    public interface InitCallbackListener {
        void onSuccess(int code, String message);

        void onError(int code, String message);
    }

    /**
     * 登录回调
     */
    public interface LoginCallbackListener {
        /**
         * Login success hands back the DwUser itself rather than a code and message.
         */
        void onSuccess(DwUser user);

        void onError(int code, String message);
    }

    /**
     * 支付回调
     */
    public interface PayCallbackListener {
        /**
         * Payment success reports only the order id string.
         */
        void onSuccess(String orderId);

        void onError(int code, String message);
    }

    /**
     * 分享回调
     */
    public interface ShareCallbackListener {
        void onSuccess(int code, String message);

        void onError(int code, String message);
    }

    /**
     * 注销回调
     */
    public interface LogoutCallbackListener {
        void onSuccess(int code, String message);

        void onError(int code, String message);
    }

    /**
     *切换账号回调
     */
    public interface AccountToggleListener {
        void onToggle();

    }

    /**
     * 退出回调
     */
    public interface ExitCallbackListener {
        void onFinished();
    }

    /**
     * 日志上报回调
     */
    public interface LogReportCallbackListener {
        void onSuccess(int code, String message);

        void onError(int code, String message);
    }
}
