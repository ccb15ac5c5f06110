package com.telteria.entry;

/**
 * Payment order fields. Defaults: zone "1", amount 1, level, VIP level and prices 0, source empty.
 */
public class DwOrder {
    //游戏id
    public int dwGameId = 0;

    //支付类型
    public int dwPayType = 0;

    //充值金额
    public int dwPrice = 0;

    //游戏区
    public String dwGameZone = "1";

    //游戏区名字
    public String dwGameZoneName;

    //游戏币比例
    public int dwExchangeRate;

    //道具id
    public String dwProductId;

    //道具数量
    public int dwProductAmount = 1;

    //道具标题
    public String dwTitle;

    //道具描述
    public String dwDesc;

    //道具备注描述
    public String dwNote;

    //角色id
    public long dwRoleId;

    //角色名字
    public String dwRoleName;

    //角色等级
    public int dwRoleLevel = 0;

    //角色VIP等级
    public int dwRoleVipLevel = 0;

    //角色势力
    public String dwRolePartyName;

    //用户名
    public String dwUserName;

    //所属渠道id
    public int dwPlatId;

    //用户余额
    public int dwUserBalance;

    //订单号
    public String dwOutTradeNo;

    //QQ url参数
    public String qq_url_params;

    //单价
    public int dwProductPrice = 0;

    /**
     * 游戏自定义字段
     */
    public String dwSource = "";

}
