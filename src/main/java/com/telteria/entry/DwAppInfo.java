/*
 * Holds the app-level settings a caller fills in before setup (ids, keys, WeChat data, debug flag,
 * screen orientation and context) as public mutable fields.
 */
package com.telteria.entry;

import android.content.Context;

public class DwAppInfo {

    //AppID
    public String dwAppId;

    //AppKey
    public String dwAppKey;

    //微信appid
    public String dwWXAppId;

    //渠道平台ID
    public int dwPlatId;

    //独立游戏ID
    public int dwGameId;

    //广告联盟渠道ID
    public String dwADChannelId;

    //是否开启调试模式
    public boolean dwDebugMode;

    //屏幕方向
    public int dwScreenOrientation;

    //微信channelID
    public int dwWXPlatId;

    //请求接口安全key
    public String dwSecretkey;

    public Context mContext;

    /**
     * Only the numeric fields and debug flag get defaults; every String field and mContext stay
     * null until assigned.
     */
    public DwAppInfo(){
        dwDebugMode = false;
        dwPlatId = 0;
        dwGameId = 0;
        dwScreenOrientation = 0;
        dwWXPlatId = 6024;
    }

}
