/*
 * Captures one snapshot of app, channel, device and user details at construction. The values come
 * from the package manager, the DwUnionPlats singleton and Tools helpers. The public fields are
 * never refreshed afterwards.
 */
package com.telteria.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telteria.common.Tools;
import com.telteria.plats.DwUnionPlats;

public class DwOnLine {
    public int dwPlatId;
    public int dwGameId;
    public String dwAppId;
    public String dwADChannelId;
    public int dwAppVercode;
    public String dwAppVername;
    public String dwGUID;
    public String dwUserId;
    public String dwOSVer;
    public int dwNetType;
    public String dwPhoneNo;
    public String dwPhoneModel;
    public String dwPhoneResolution;

    public DwOnLine(Context context, String userId){
        // Set before the try so the platform, game and ad channel ids keep known values if the
        // package lookup throws.
        this.dwPlatId =  0;
        this.dwGameId = 0;
        this.dwADChannelId = "";
        try {
            // This lookup runs first, so a NameNotFoundException skips every later assignment and
            // leaves app id, version, GUID, user id and device fields null or zero.
            PackageInfo pInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            this.dwPlatId =  DwUnionPlats.getInstance().dwGetPlatId();
            this.dwGameId = DwUnionPlats.getInstance().dwGetGameId();
            this.dwAppId = DwUnionPlats.getInstance().dwGetAppId();
            this.dwADChannelId = DwUnionPlats.getInstance().dwGetADChannelId();
            this.dwAppVercode = pInfo.versionCode;
            this.dwAppVername = pInfo.versionName;
            this.dwGUID = Tools.getGUID(context);
            this.dwUserId  = userId;
            this.dwOSVer = Build.VERSION.RELEASE;
            this.dwNetType  = Tools.getConnectedType(context);
            // The phone number is always left empty here.
            this.dwPhoneNo = "";
            this.dwPhoneModel  = Build.MODEL;
            this.dwPhoneResolution = Tools.getScreenResolution(context);
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed, and the constructor still returns an object with partial
            // data.
            e.printStackTrace();
        }

    }

}
