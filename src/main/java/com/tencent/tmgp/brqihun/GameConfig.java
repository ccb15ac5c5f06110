package com.tencent.tmgp.brqihun;

import com.telteria.entry.DwAppInfo;

/**
 * Builds a new DwAppInfo on every call, so callers each get their own instance; MyApplication
 * calls it twice and MainActivity once more at init.
 */
public class GameConfig {
	public static DwAppInfo dwAppInfo() {
		DwAppInfo appInfo = new DwAppInfo();

		/**
		 * dwDebugMode : 是否开启调试模式 true开启 false关闭
		 */
		appInfo.dwDebugMode = false;

		/**
		 * 游戏ID: dwGameId 平台ID: dwPlatId 密钥: dwSecretkey
		 */
		appInfo.dwGameId = 100128;
		appInfo.dwPlatId = 6011;
		// The key and QQ/WX values are placeholders that must be replaced per build.
		appInfo.dwSecretkey = "YOUR_SECRET_KEY";

		/**
		 * QQ互联中申请的参数: dwAppId dwAppKey
		 */
		appInfo.dwAppId = "YOUR_QQ_APP_ID";
		appInfo.dwAppKey = "YOUR_QQ_APP_KEY";

		/**
		 * 微信互联中申请的参数: dwWXAppId
		 */
		appInfo.dwWXAppId = "YOUR_WX_APP_ID";

		/**
		 * 游戏横竖屏： dwScreenOrientation
		 */
		appInfo.dwScreenOrientation = 1;

		// 应用宝渠道号
		appInfo.dwADChannelId = "142";

		return appInfo;
	}
}
