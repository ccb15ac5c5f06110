/*
 * Initialises DwUnionPlats with the application and the GameConfig settings when the app starts.
 * It then initialises JPush, with JPush debug mode taken from dwDebugMode.
 */
package com.tencent.tmgp.brqihun;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.telteria.plats.DwUnionPlats;

public class MyApplication extends Application {

		@Override
	    public void onCreate() {
	        super.onCreate();
			DwUnionPlats.getInstance().dwApplicationInit(this , GameConfig.dwAppInfo());
			
			JPushInterface.setDebugMode(GameConfig.dwAppInfo().dwDebugMode);
			JPushInterface.init(this);
	    }
}
