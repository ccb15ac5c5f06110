package com.telteria.common;

/**
 * 基本配置信息
 */
public class Config {

    // SDK版本号
    // SDK version
    public static final int dw_SdkVer = 1017;

    // 平台id
    // Platform id
    public static final int dw_PlatId = 6011;

    // 平台名称
    // Platform name
    public static final String dw_PlatName = "腾讯游戏平台";

    // 本地存储数据前缀
    // Local storage prefix
    public static final String dw_PREFIX_STR = "dwtencent_";

    // 统一记录调试信息为标识
    public static final String dw_DebugLogName = "DwUnionPlats_DEBUG";

    // 订单号
    public static final String dw_Order_OTradeNo = "dw_oTradeNo";

    // 用户信息
    // User related storage
    public static final String dw_UserInfo_UId = "dw_uid";

    /**
     * Key names for locally stored user fields; keep them stable, or values saved under the old
     * names stop being found.
     */
    public static final String dw_UserInfo_UName = "dw_uname";

    public static final String dw_UserInfo_UNick = "dw_unick";

    /**
     * Stores a password field under this key, so whatever reads or writes it handles a credential.
     */
    public static final String dw_UserInfo_UPwd = "dw_upwd";

}
