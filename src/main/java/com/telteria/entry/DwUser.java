package com.telteria.entry;

/**
 * 用户实体类
 */
public class DwUser {

    /**
     * 用户token
     */
    public String dwUserToken;

    /**
     * 用户唯一id
     */
    public long dwUserId;

    /**
     * 平台用户id
     */
    public String dwPlatUid;

    /**
     * 平台用户昵称
     */
    public String dwPlatNick;

}
