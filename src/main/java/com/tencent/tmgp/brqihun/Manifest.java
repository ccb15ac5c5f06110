/*
 * Holds the package-specific JPush message permission name as a constant.
 */
package com.tencent.tmgp.brqihun;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String JPUSH_MESSAGE="com.tencent.tmgp.brqihun.permission.JPUSH_MESSAGE";
    }
}
