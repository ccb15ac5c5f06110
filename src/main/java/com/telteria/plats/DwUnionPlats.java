/*
 * Wraps the YSDK login, payment, WeChat and QQ share APIs behind one lazily created object that a
 * game drives through the dw* methods and the Activity lifecycle hooks. dwInit must come first,
 * because dwCheckInit and most getters read the static dwAppInfo it stores. Login either reuses
 * YSDK's saved login record or starts a YSDK login whose result arrives in
 * YSDKCallback.OnLoginNotify. Either way, accountLogin then exchanges the open id and token with
 * the SDK server and stores the user encrypted in SharedPreferences. Payment asks the server for
 * an order number, saves it, pays through YSDK, and OnPayNotify reports success directly or after
 * a server verify. The credentials, the platform and dwContext are shared statics or fields that
 * nearly every method overwrites, so the most recent call decides which Activity and listener are
 * used.
 */
package com.telteria.plats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.telteria.common.AESEncryptor;
import com.telteria.common.Config;
import com.telteria.common.Tools;
import com.telteria.entry.DwAppInfo;
import com.telteria.entry.DwOnLine;
import com.telteria.entry.DwOrder;
import com.telteria.entry.DwShare;
import com.telteria.entry.DwUser;
import com.telteria.plats.DwCallbackListener.AccountToggleListener;
import com.telteria.plats.DwCallbackListener.ExitCallbackListener;
import com.telteria.plats.DwCallbackListener.InitCallbackListener;
import com.telteria.plats.DwCallbackListener.LogReportCallbackListener;
import com.telteria.plats.DwCallbackListener.LoginCallbackListener;
import com.telteria.plats.DwCallbackListener.LogoutCallbackListener;
import com.telteria.plats.DwCallbackListener.PayCallbackListener;
import com.telteria.plats.DwCallbackListener.ShareCallbackListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Suppresses lint for the locale-less SimpleDateFormat used in OnCrashExtMessageNotify and for the
 * HandlerLeak check.
 */
@SuppressLint({
		"SimpleDateFormat", "HandlerLeak"
})
public class DwUnionPlats {

	// The whole server reply must equal this string for the verify, remaining-balance and coupon
	// calls to count as success; the comparison uses equals, not startsWith.
	public static final String dw_def_okflag = "ok100";

	public static final String dw_def_split_row = "\n";
	// Literal column separator written between header fields by getOLHeader.
	private static final String dw_def_split_column_up = "{'}";
	// The same three characters as a regular expression, with the braces escaped for String.split.
	// For example, "a{'}b{'}c" splits into three columns.
	public static final String dw_def_split_column = "\\{'\\}";
	// Joins the fields fed to the MD5 signature in getOLHeader and getSign.
	private static final String dw_def_split_token = "|";

	// Every WeChat thumbnail is scaled to exactly 120 by 120, without keeping the aspect ratio.
	private static final int THUMB_SIZE_W = 120;
	private static final int THUMB_SIZE_H = 120;

	// Key given to AESEncryptor for every value this class writes to or reads from the
	// "dwtencent_userInfo" preferences. Entries already saved were written with whatever key was
	// in force then.
	private static final String DW_DEF_AESKEY_STRING = "YOUR_AES_KEY";

	/**
	 * 切换账号回调监听
	 */
	private static AccountToggleListener dwAccountToggleListener;
	// Each listener is replaced by the latest public call that takes one, and the asynchronous
	// tasks and YSDK callbacks use whatever is stored at the moment they fire, not the listener
	// passed to the call that started them.
	private static LoginCallbackListener dwLoginCallbackListener;
	private static LogoutCallbackListener dwLogoutCallbackListener;
	public static ShareCallbackListener dwShareCallbackListener;

	private static InitCallbackListener dwInitCallbackListener;
	private static PayCallbackListener dwPayCallbackListener;
	private static ExitCallbackListener dwExitCallbackListener;
	private static LogReportCallbackListener dwLogReportCallbackListener;

	// Null until dwInit or dwApplicationInit runs, and null again after onDestroy. getDefApiUri,
	// getSign and the dwGet* getters dereference it without a check.
	private static DwAppInfo dwAppInfo;
	// Cached YSDK credentials. dwIsLogin, getNewOrderID, verifyData and CouponAward refresh them
	// from YSDKApi.getLoginRecord, OnLoginNotify sets them on success, and dwLogout nulls them.
	private static String openId;
	private static String accessToken;
	private static String payToken;
	
	// An ePlatform value. It stays None until a login record or login callback sets it, and
	// dwLogout resets it.
	private static int platform = ePlatform.None.val();

	// The Context from the latest public call. The lifecycle hooks, initSDK and the share paths
	// cast it to Activity, so callers must pass an Activity.
	private Context dwContext;
	private Tencent mTencent;	
	// Set before PayTask starts and again to the server-updated order. OnPayNotify reads its
	// dwPayType to choose between reporting success directly and verifying with the server.
	private DwOrder currentOrderInfo;
	private IWXAPI api;

	// Stops accountLogin from reporting a second success. Each of the three login methods clears
	// it, and LoginTask sets it only when the server returns a user.
	private boolean isLoginSuccess=false;

	private static DwUnionPlats myInstance = null;

	private static final String dw_def_sdk_api_uri = "https://api.apps.sdkvendor.example/sdk/api.php";
	private static final String dw_def_sdk_api_uri_sandbox = "https://sandbox.apps.sdkvendor.example/sdk/api.php";

	// Names the system property that, when set, points getDefApiUri at another server.
	public static final String dw_api_uri_property = "dw.api.uri";

	// Resolution order: a non-null dw.api.uri system property wins, then the sandbox URI in debug
	// mode, otherwise the production URI. Without the property, dwAppInfo must be non-null here.
	private String getDefApiUri() {
		String apiUri = System.getProperty(dw_api_uri_property);
		if (apiUri != null) {
			return apiUri;
		}
		if (dwAppInfo.dwDebugMode) {
			return dw_def_sdk_api_uri_sandbox;
		} else {
			return dw_def_sdk_api_uri;
		}
	}

	// The limit of -1 keeps trailing empty columns, so "x{'}5{'}" gives three columns, the last
	// one empty. This matters for the exact length check in getUserLogin.
	private static String[] GetColumns(String row) {
		return row.split(dw_def_split_column, -1);
	}

	// Creates the single instance on first use. Every other method works on shared static state
	// through this object.
	public static DwUnionPlats getInstance() {
		if (myInstance == null) {
			synchronized (DwUnionPlats.class) {
				if (myInstance == null) {
					myInstance = new DwUnionPlats();
				}
			}
		}
		return myInstance;
	}

	// The arguments are stored before validation, so a failed check still leaves dwAppInfo and the
	// listener set, and the failure is reported through mListener with code -1.
	public void dwInit(Context mContext, DwAppInfo mDwAppInfo, InitCallbackListener mListener) {
		dwContext = mContext;
		dwAppInfo = mDwAppInfo;
		dwInitCallbackListener = mListener;
		if (dwCheckInit()) {

			// This dialog depends on the resolved URI, not the debug flag, so a dw.api.uri
			// property that points at a sandbox host also triggers it. In debug mode both dialogs
			// appear.
			if (getDefApiUri().startsWith("https://sandbox.")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("您目前正在测试环境中");
				builder.setNegativeButton("确定", null);
				builder.show();
			}
			if (mDwAppInfo.dwDebugMode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("示例平台SDK为DEBUG模式");
				builder.setNegativeButton("确定", null);
				builder.show();
			}
			initSDK(dwContext, mDwAppInfo);
		} else {
			mListener.onError(-1, "初始化失败");
		}
	}

	// The channel id is changed only if the init checks pass; otherwise the call is silently
	// ignored apart from the logged error.
	public void dwSetADChannelId(String channelId) {
		if (dwCheckInit()) {
			dwAppInfo.dwADChannelId = channelId;
		}
	}

	private void tencentLogout() {
		YSDKApi.logout();
	}

	// The Context must be an Activity. The same YSDKCallback serves as user and Bugly listener,
	// and the pay listener is passed per purchase in qqPay and qqPayBuyGoods. Success is reported
	// synchronously, before any login.
	private void initSDK(Context mContext, DwAppInfo mDwAppInfo) {
        YSDKApi.onCreate((Activity)mContext);
        YSDKApi.setUserListener(tencentCallback);
        YSDKApi.setBuglyListener(tencentCallback);
        dwInitCallbackListener.onSuccess(0, "success");
	}

	// Checks run in a fixed order and log only the first failure: app info present, a positive
	// plat id equal to Config.dw_PlatId, a positive game id, a non-empty secret key, and a
	// non-empty app id and app key.
	private boolean dwCheckInit() {
		boolean checkResult = false;
		if (dwAppInfo != null) {
			if (dwAppInfo.dwPlatId > 0 && dwAppInfo.dwPlatId == Config.dw_PlatId) {
				if (dwAppInfo.dwGameId > 0) {
					if (!TextUtils.isEmpty(dwAppInfo.dwSecretkey)) {
						if (TextUtils.isEmpty(dwAppInfo.dwAppId) == false && TextUtils.isEmpty(dwAppInfo.dwAppKey) == false) {
							checkResult = true;
						} else {
							Tools.debugError("QQAppID或QQAppKey配置错误!");
						}
					} else {
						Tools.debugError("1732平台密钥配置错误!");
					}
				} else {
					Tools.debugError("游戏编号配置错误!");
				}
			} else {
				Tools.debugError("请确定你引用了正确的平台library(腾讯游戏平台)!");
			}
		} else {
			Tools.debugError("请先调用 DwPlat.dwInit 进行初始化");
		}
		return checkResult;
	}

	/**
	 * QQ登录
	 * @param mContext
	 * @param mCallbackListener
	 */
	public void dwLogin(Context mContext, LoginCallbackListener mCallbackListener) {
		dwContext = mContext;
		dwLoginCallbackListener = mCallbackListener;
		isLoginSuccess=false;

		if (dwCheckInit()) {
			// dwIsLogin also refreshes openId and accessToken from the YSDK record, so the values
			// passed on are current. A record counts only if it belongs to the platform asked for
			// and a server user id of at least 1 is stored.
			if(dwIsLogin(mContext)&&platform==ePlatform.QQ.val()){
				accountLogin(openId, accessToken, dwLoginCallbackListener);
			}else{
				// Logs out first so that a record for another platform is not kept. The result of
				// YSDKApi.login arrives asynchronously in OnLoginNotify, which then calls
				// accountLogin.
				tencentLogout();
				YSDKApi.login(ePlatform.QQ);
			}
		} else {
			mCallbackListener.onError(-1, "初始化失败");
		}
	}

	/**
	 * 游客登录
	 * @param mContext
	 * @param mCallbackListener
	 */
	public void dwGuestLogin(Context mContext, LoginCallbackListener mCallbackListener) {
		dwContext = mContext;
		dwLoginCallbackListener = mCallbackListener;
		isLoginSuccess=false;

		if (dwCheckInit()) {
			// Same flow as dwLogin, but for guest records and guest login.
			if(dwIsLogin(mContext)&&platform==ePlatform.Guest.val()){
				accountLogin(openId, accessToken, dwLoginCallbackListener);
			}else{
				tencentLogout();
				YSDKApi.login(ePlatform.Guest);
			}
		} else {
			mCallbackListener.onError(-1, "初始化失败");
		}
	}

	/**
	 * 微信登录
	 * @param mContext
	 * @param mCallbackListener
	 */
	public void dwWxLogin(Context mContext, LoginCallbackListener mCallbackListener) {
		dwContext = mContext;
		dwLoginCallbackListener = mCallbackListener;
		isLoginSuccess=false;

		if (dwCheckInit()) {
			// Same flow as dwLogin, but for WeChat records and WeChat login.
			if(dwIsLogin(mContext)&&platform==ePlatform.WX.val()){
				accountLogin(openId, accessToken, dwLoginCallbackListener);
			}else{
				tencentLogout();
				YSDKApi.login(ePlatform.WX);
			}
		} else {
			mCallbackListener.onError(-1, "初始化失败");
		}
	}

	/**
	 * 登出
	 * @param mContext
	 */
	public void dwLogout(Context mContext, LogoutCallbackListener callbackListener) {
		dwContext = mContext;
		dwLogoutCallbackListener = callbackListener;
		if (dwCheckInit()) {
			tencentLogout();

			// 清除本地用户信息
			platform = ePlatform.None.val();
			openId = null;
			accessToken = null;
			payToken = null;
			clearUserInfo(dwContext);

			// Success is reported with code 1 right after the local clearing; there is no server
			// call.
			dwLogoutCallbackListener.onSuccess(1, "注销成功");
		} else {
			callbackListener.onError(-1, "初始化失败");
		}
	}

	/**
	 * 支付
	 * @param mOrder
	 * @param mCallbackListener
	 */
	public void dwPayment(Context mContext, DwOrder mOrder, PayCallbackListener mCallbackListener) {
		dwContext = mContext;
		dwPayCallbackListener = mCallbackListener;

		if (dwCheckInit()) {
			if (dwIsLogin(dwContext)) {
				// Pay type 5 takes the buyGoods path and skips the balance check. For other types,
				// GetRemainTask is queued before PayTask. On AsyncTask's default serial executor
				// it therefore verifies the order number saved by an earlier payment, not the one
				// PayTask is about to create.
				if (mOrder.dwPayType != 5) {
					GetRemainTransactions();
				}

				// Stored before the task starts so that OnPayNotify has an order even before
				// onPostExecute replaces it.
				currentOrderInfo = mOrder;

				new PayTask().execute(mOrder);
			} else {
				mCallbackListener.onError(-1, "请先登录");
			}
		} else {
			mCallbackListener.onError(-1, "初始化失败");
		}
	}

	/*
	 * 获取服务端生成的订单号
	 */
	private DwOrder getNewOrderID(Context mContext, DwOrder mOrder) {
		DwOrder rOrder = null;
		String platorderNo = "";
		String pf = "";
		String pf_key = "";
		String userName = mOrder.dwUserName;
		// When the order carries no user name, the stored one is used. getUserLogin saves the
		// platform open id in that slot, so this is usually the open id.
		if (TextUtils.isEmpty(userName)) {
			userName = dwGetUserName(mContext);
			mOrder.dwUserName = userName;
		}

		// Prices arrive in cents and are sent in yuan as a float string. For example, a dwPrice of
		// 600 gives 600f / 100 = 6.0, sent as "6.0".
		String money = "" + (Tools.parseFloat(mOrder.dwPrice + "") / 100);
		String price = "" + (Tools.parseFloat(mOrder.dwProductPrice + "") / 100);

		String server = Tools.parseString(mOrder.dwGameZone);
		String tradeno = Tools.parseString(mOrder.dwOutTradeNo);
		long uroleid = Tools.parseLong(mOrder.dwRoleId);
		String urolename = Tools.parseString(mOrder.dwRoleName);
		int urolelevel = Tools.parseInt(mOrder.dwRoleLevel);
		int uroleviplevel = Tools.parseInt(mOrder.dwRoleVipLevel);

		// Reads YSDK's login record again so that the order carries the current open key, pay
		// token, pf and pfkey rather than values cached at login.
		UserLoginRet ret = new UserLoginRet();
		platform = YSDKApi.getLoginRecord(ret);
		accessToken = ret.getAccessToken();
		payToken = ret.getPayToken();
		openId = ret.open_id;
		pf = ret.pf;
		pf_key = ret.pf_key;

		if (!TextUtils.isEmpty(userName)) {
			if (mOrder != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("app", "platssdk.order.new");
				params.put("serv", server);
				params.put("uname", userName);
				params.put("money", money);

				params.put("tradeno", tradeno);
				params.put("roleid", uroleid + "");
				params.put("rolename", Tools.urlEncode(urolename));
				params.put("level", urolelevel + "");
				params.put("viplevel", uroleviplevel + "");

				params.put("productid", Tools.parseString(mOrder.dwProductId));
				params.put("num", Tools.parseString(mOrder.dwProductAmount));
				params.put("price", price);

				params.put("name", Tools.parseString(mOrder.dwTitle));
				params.put("desc", Tools.parseString(mOrder.dwDesc));
				params.put("imgurl", "");
				params.put("openkey", accessToken);
				params.put("paytoken", payToken);
				params.put("pf", pf);
				params.put("pfkey", pf_key);
				params.put("paytype", String.valueOf(mOrder.dwPayType));
				
				// The header built by getOLHeader carries the signed client identity; the
				// parameters carry the order itself.
				String sResult = Tools.HttpPost(getDefApiUri(), params, "utf-8", getOLHeader(mContext));
				addLog("order-re:" + sResult);

				if (!TextUtils.isEmpty(sResult)) {
					String[] sResults = GetColumns(sResult);
					// Any reply with at least two columns is accepted. Column 1 becomes the order
					// number, saved so that verifyData can send it later. The optional column 2 is
					// kept in qq_url_params and passed as pfKey to buyGoods. For example,
					// "x{'}P9{'}k" gives order P9 and pfKey k.
					if (sResults != null && sResults.length >= 2) {
						platorderNo = sResults[1];
						rOrder = mOrder;
						rOrder.dwOutTradeNo = platorderNo;
						saveOrderNo(mContext, rOrder.dwOutTradeNo);
						if (sResults.length>2) {
							rOrder.qq_url_params=sResults[2];
						}
					}
				}
			}
		}

		return rOrder;
	}

	// doInBackground makes the blocking HTTP call off the UI thread. onPostExecute runs on the UI
	// thread, where the YSDK pay calls are made.
	class PayTask extends AsyncTask<DwOrder, Void, DwOrder> {

		@Override
		protected DwOrder doInBackground(DwOrder... params) {

			return getNewOrderID(dwContext, params[0]);
		}

		@Override
		protected void onPostExecute(DwOrder result) {
			super.onPostExecute(result);
			// 开始支付
			if (result == null) {
				dwPayCallbackListener.onError(-1, "支付失败");
			} else {
				currentOrderInfo = result;
				// Type 5 buys goods with the server-supplied pfKey; every other type goes through
				// recharge.
				if (result.dwPayType == 5) {
					qqPayBuyGoods(result);
				} else {
					qqPay(result);
				}
			}
		}

	}

	// The order number is stored encrypted under Config.dw_Order_OTradeNo. Any exception is
	// swallowed, and the previously saved number then stays in place.
	private void saveOrderNo(Context mContext, String orderNo) {
		try {
			SharedPreferences settings = mContext.getSharedPreferences("dwtencent_userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Config.dw_Order_OTradeNo, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, orderNo));
			editor.commit();
		} catch (Exception e) {

		}
	}

	private String getOrderNo(Context mContext) {
		return getUserInfo(mContext, Config.dw_Order_OTradeNo);
	}

	// Null strings are skipped; everything else goes to Tools.debugError, including server replies
	// and credential-related fields.
	private void addLog(String str) {
		if (str != null) {
			Tools.debugError(str);
		}
	}

	// Forwards destroy to YSDK with the last stored Context and drops app info plus the init,
	// login, pay and logout listeners. Share, exit, log-report and account-toggle listeners and
	// the cached credentials remain. Any exception is swallowed.
	public void onDestroy() {

		try {
            YSDKApi.onDestroy((Activity)dwContext);
			if (dwAppInfo != null) {
				dwAppInfo = null;
			}
			if (dwInitCallbackListener != null) {
				dwInitCallbackListener = null;
			}
			if (dwLoginCallbackListener != null) {
				dwLoginCallbackListener = null;
			}
			if (dwPayCallbackListener != null) {
				dwPayCallbackListener = null;
			}
			if (dwLogoutCallbackListener != null) {
				dwLogoutCallbackListener = null;
			}
		} catch (Exception e) {
			
		}

	}

	// Returns "" when nothing could be read. If decryption throws, the value last assigned, the
	// stored string, is returned unchanged.
	private String getUserInfo(Context mContext, String Key) {
		String value = "";
		try {
			value = Tools.GetSharePreStr(mContext, "dwtencent_userInfo", Key);
			value = AESEncryptor.decrypt(DW_DEF_AESKEY_STRING, value);
		} catch (Exception e) {

		}
		return value;
	}

	// Callers decide what each slot holds: getUserLogin stores the platform open id as uname and
	// the server token as upwd. commit writes synchronously on the calling thread.
	private void saveUserInfo(Context mContext, String uid, String uname, String upwd, String unick) {
		try {
			SharedPreferences settings = mContext.getSharedPreferences("dwtencent_userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Config.dw_UserInfo_UId, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, uid));
			editor.putString(Config.dw_UserInfo_UName, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, uname));
			editor.putString(Config.dw_UserInfo_UPwd, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, upwd));
			editor.putString(Config.dw_UserInfo_UNick, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, unick));
			editor.commit();
		} catch (Exception e) {

		}
	}

	private void clearUserInfo(Context mContext) {
		try {
			SharedPreferences settings = mContext.getSharedPreferences("dwtencent_userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(Config.dw_UserInfo_UId, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString(Config.dw_UserInfo_UName, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString(Config.dw_UserInfo_UPwd, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString(Config.dw_UserInfo_UNick, AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * 调用账号系统进行登录
	 * 
	 * @param OpenId
	 * @param Token
	 * @param mCallbackListener
	 */
	private void accountLogin(final String OpenId, final String Token, final LoginCallbackListener mCallbackListener) {

		if(!isLoginSuccess){
			@SuppressLint("NewApi") class LoginTask extends AsyncTask<Void, Void, DwUser> {

				@Override
				protected DwUser doInBackground(Void... params) {
					DwUser mUser = null;
					if (OpenId != null && Token != null) {
						// Both values must be non-null; otherwise the task returns null and
						// onPostExecute reports "登录失败".
						mUser = getUserLogin(dwContext, OpenId, Token);
					}
					return mUser;
				}

				@Override
				protected void onPostExecute(DwUser result) {
					if (result != null) {
						isLoginSuccess=true;
						// Reports through the static listener, so a newer login call's listener
						// receives this result rather than mCallbackListener.
						dwLoginCallbackListener.onSuccess(result);
					} else {
						dwLoginCallbackListener.onError(-1, "登录失败");
					}
				}

			}

			new LoginTask().execute();
		}else{
			addLog("已经登陆成功，不再回调");
		}
		
	}

	/**
	 * 登录获取用户信息
	 * 
	 * @param mContext
	 * @param Openid
	 * @param Token
	 * @return
	 */
	private DwUser getUserLogin(Context mContext, String Openid, String Token) {
		DwUser mUser = null;
		if (!TextUtils.isEmpty(Openid) && !TextUtils.isEmpty(Token)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.login");
			params.put("plat_token", Token);
			params.put("plat_uid", Openid);

			String sResult = Tools.HttpPost(getDefApiUri(), params, "utf-8", getOLHeader(mContext));
			addLog("login-re:" + sResult);
			if (!TextUtils.isEmpty(sResult)) {
				String[] sResults = GetColumns(sResult);
				if (sResults != null && sResults.length == 3) {
					mUser = new DwUser();
					mUser.dwUserId = Tools.parseLong(sResults[1]);
					mUser.dwUserToken = sResults[2];
					mUser.dwPlatUid = Openid;
					mUser.dwPlatNick = "";

					saveUserInfo(mContext, mUser.dwUserId + "", mUser.dwPlatUid, mUser.dwUserToken,
							mUser.dwPlatNick);
				} else {
					mUser = null;
				}
			}
		}

		return mUser;
	}

	// Builds a single header string of eleven {'}-separated fields: SDK version, plat id, game id,
	// version code, version name, GUID, user id, app id, timestamp, signature and ad channel.
	private String getOLHeader(Context mContext) {
		StringBuilder agent = new StringBuilder();
		DwOnLine dwOnLine = new DwOnLine(mContext, dwGetUserID(mContext));
		if (dwOnLine != null) {
			agent.append(Config.dw_SdkVer);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwPlatId);// 平台
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwGameId);// 游戏ID
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwAppVercode);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwAppVername);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwGUID);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwUserId);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwAppId);
			// The same millisecond timestamp goes into both the signed string and the header, so
			// the receiver can rebuild the signature from the header fields and the secret.
			String timestamp = String.valueOf(System.currentTimeMillis());
			String reqpwd = Config.dw_SdkVer + dw_def_split_token + dwOnLine.dwPlatId + dw_def_split_token + dwOnLine.dwGameId
					+ dw_def_split_token + dwOnLine.dwGUID + dw_def_split_token + dwOnLine.dwUserId
					+ dw_def_split_token + timestamp;
			String sign = getSign(reqpwd).toLowerCase(Locale.getDefault());
			agent.append(dw_def_split_column_up);
			agent.append(timestamp);
			agent.append(dw_def_split_column_up);
			agent.append(sign);
			agent.append(dw_def_split_column_up);
			agent.append(dwOnLine.dwADChannelId);
		}
		return agent.toString();
	}

	/**
	 * 密钥MD5加密
	 * 
	 * @param inStr
	 * @return
	 */
	private String getSign(String inStr) {
		inStr = inStr + dw_def_split_token + dwAppInfo.dwSecretkey;
		return Tools.MD5(inStr);
	}

	/**
	 * 获取用户id
	 * 
	 * @param mContext
	 * @return
	 */
	public String dwGetUserID(Context mContext) {
		String strUserId = getUserInfo(mContext, Config.dw_UserInfo_UId);
		if (TextUtils.isEmpty(strUserId))
			strUserId = "0";
		return strUserId;
	}

	/**
	 * 获取用户名称
	 * 
	 * @param mContext
	 * @return
	 */
	public String dwGetUserName(Context mContext) {
		return getUserInfo(mContext, Config.dw_UserInfo_UName);
	}

	/**
	 * 获取用户昵称
	 * 
	 * @param mContext
	 * @return
	 */
	public String dwGetUserNick(Context mContext) {
		return getUserInfo(mContext, Config.dw_UserInfo_UNick);
	}

	/**
	 * 判断用户是否已登录
	 * 
	 * @param mContext
	 * @return
	 */
	public boolean dwIsLogin(Context mContext) {
		dwContext = mContext;
		
		UserLoginRet ret = new UserLoginRet();
		platform = YSDKApi.getLoginRecord(ret);
		accessToken = ret.getAccessToken();
		payToken = ret.getPayToken();
		openId = ret.open_id;
		addLog("dwIsLogin.platform=" + platform);
		
		boolean rIsLogin = false;
		if ((platform == ePlatform.QQ.val() || platform == ePlatform.WX.val() || platform == ePlatform.Guest.val()) && !TextUtils.isEmpty(openId)
				&& !TextUtils.isEmpty(accessToken)) {
			long luserid = Tools.parseLong(dwGetUserID(mContext));
			if (luserid >= 1) {
				rIsLogin = true;
			}
		}
		return rIsLogin;
	}

	/**
	 * 获取平台ID
	 * 
	 * @return
	 */
	public int dwGetPlatId() {
		if (platform == ePlatform.QQ.val()) {
			return dwAppInfo.dwPlatId;
		} else {
			return dwAppInfo.dwWXPlatId;
		}
	}

	/**
	 * 获取游戏ID
	 * 
	 * @return
	 */
	public int dwGetGameId() {
		return dwAppInfo.dwGameId;
	}

	/**
	 * 获取APPID
	 * 
	 * @return
	 */
	public String dwGetAppId() {
		return dwAppInfo.dwAppId;
	}

	/**
	 * 获取广告渠道ID
	 * 
	 * @return
	 */
	public String dwGetADChannelId() {
		return dwAppInfo.dwADChannelId;
	}

	/**
	 * 获取GUID
	 * 
	 * @return
	 */
	public String dwGetGUID(Context mContext) {
		return Tools.getGUID(mContext);
	}

	
	// The pfKey is the third reply column from getNewOrderID, and the server order number travels
	// as ysdkext. No reserved bytes are sent.
	private void qqPayBuyGoods(DwOrder mOrder){
		String zoneId=mOrder.dwGameZone;
		String pfKey=mOrder.qq_url_params;
		byte[] reserv=null;
		String ysdkext=mOrder.dwOutTradeNo;
		YSDKApi.buyGoods(zoneId, pfKey, reserv, ysdkext, tencentCallback);			
	}
	
	// The recharge amount is dwProductAmount as a string, and the server order number again
	// travels as ysdkext. The outcome arrives in OnPayNotify.
	private void qqPay(DwOrder mOrder){
		String zoneId=mOrder.dwGameZone;
		String saveValue=mOrder.dwProductAmount+"";
		boolean isCanChange=false;
		byte[] reserv=null;
		String ysdkext=mOrder.dwOutTradeNo;
		YSDKApi.recharge(zoneId, saveValue, isCanChange, reserv, ysdkext, tencentCallback);					
	}
	
	private void GetRemainTransactions() {
		GetRemainTask remainTask = new GetRemainTask();
		remainTask.execute();
	}

	// Shares verifyData with VerifyTask but only logs the outcome. An empty or null reply is
	// ignored silently.
	class GetRemainTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String sResult = verifyData();
			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (result.equals(DwUnionPlats.dw_def_okflag)) {
					String orderNo = getOrderNo(dwContext);
					addLog("GetRemain Success : " + orderNo);
				} else {
					String showError = "未知错误";
					// Maps the server's -101 to -106 codes to messages. Any other reply that is
					// not "ok100" becomes "未知错误".
					if (result.equals("-101")) {
						showError = "余额查询失败";
					} else if (result.equals("-102")) {
						showError = "余额小于订单金额";
					} else if (result.equals("-103")) {
						showError = "未取到订单信息";
					} else if (result.equals("-104")) {
						showError = "扣除游戏币失败";
					} else if (result.equals("-105")) {
						showError = "充值失败";
					} else if (result.equals("-106")) {
						showError = "无有效余额";
					}
					addLog("GetRemain Fail : " + showError);
				}
			}
		}

	}

	// Started by OnPayNotify after a successful non-type-5 payment. On "ok100" it reports the
	// saved order number as the paid order; a null reply, produced when verifyData lacks a
	// parameter or the request gives nothing, becomes "未知错误2".
	class VerifyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String sResult = verifyData();
			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (result.equals(DwUnionPlats.dw_def_okflag)) {
					String orderNo = getOrderNo(dwContext);
					dwPayCallbackListener.onSuccess(orderNo);
				} else {
					String showError = "未知错误";
					if (result.equals("-101")) {
						showError = "余额查询失败";
					} else if (result.equals("-102")) {
						showError = "余额小于订单金额";
					} else if (result.equals("-103")) {
						showError = "未取到订单信息";
					} else if (result.equals("-104")) {
						showError = "扣除游戏币失败";
					} else if (result.equals("-105")) {
						showError = "充值失败";
					} else if (result.equals("-106")) {
						showError = "无有效余额";
					}
					dwPayCallbackListener.onError(-1, showError);
				}
			} else {
				dwPayCallbackListener.onError(-1, "未知错误2");
			}
		}

	}

	
	// Called on a background thread. It returns null without a request unless a saved order
	// number, an open id, a pay token and an access token are all present, and it refreshes the
	// cached credentials as a side effect.
	private String verifyData(){
		String sResult = null;
		UserLoginRet ret = new UserLoginRet();
		platform = YSDKApi.getLoginRecord(ret);
		accessToken = ret.getAccessToken();
		payToken = ret.getPayToken();
		openId = ret.open_id;
		String pf = ret.pf;
		String pf_key = ret.pf_key;
		String orderNo = getOrderNo(dwContext);
		addLog("verify paras: " + "orderNo=" + orderNo + ", openId=" + openId);
		if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(payToken)
				&& !TextUtils.isEmpty(accessToken)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.order.verify");
			params.put("orderid", orderNo);
			params.put("openid", openId);
			params.put("openkey", accessToken);
			params.put("paytoken", payToken);
			params.put("pf", pf);
			params.put("pfkey", pf_key);
			sResult = Tools.HttpPost(getDefApiUri(), params, "utf-8", getOLHeader(dwContext));
			addLog("verify-re:" + sResult);
		} else {
			addLog("verify paras error!");
		}
		return sResult;
	}
	
	/*
	 * ==============================优惠券===================================
	 */
	/**
	 * 显示礼包
	 * 
	 * @param mContext
	 */
	public void dwCouponShow(Context mContext, String serverId) {
		// The result is only logged; no listener is told whether a gift was awarded.
		dwContext = mContext;
		if (dwCheckInit()) {
			CouponTask couponTask = new CouponTask();
			couponTask.execute(serverId);
		}
	}

	class CouponTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String sResult = CouponAward(params[0]);
			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result) && result.equals(DwUnionPlats.dw_def_okflag)) {
				addLog("领取到礼包");
			} else {
				addLog("未领取到礼包");
			}
		}

	}

	// Needs only an open id and an access token, not a pay token. Otherwise it returns null, which
	// CouponTask logs as no gift.
	private String CouponAward(String serverId) {
		String sResult = null;
		UserLoginRet ret = new UserLoginRet();
		platform = YSDKApi.getLoginRecord(ret);
		accessToken = ret.getAccessToken();
		payToken = ret.getPayToken();
		openId = ret.open_id;
		String pf = ret.pf;
		String pf_key = ret.pf_key;
		if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.qq.giftaward");
			params.put("openid", openId);
			params.put("openkey", accessToken);
			params.put("pf", pf);
			params.put("pfkey", pf_key);
			params.put("zoneid", serverId);
			sResult = Tools.HttpPost(getDefApiUri(), params, "utf-8", getOLHeader(dwContext));
			addLog("coupon-re:" + sResult);
		}
		return sResult;
	}

	/*
	 * ==========================其它方法=======================================
	 */
	/**
	 * Application初始化
	 * 
	 * @param mApplication
	 * @param mDwAppInfo
	 */
	public void dwApplicationInit(Application mApplication, DwAppInfo mDwAppInfo) {
		// Stores the app info without validation or YSDK setup; dwInit is still needed for
		// initSDK.
		dwAppInfo = mDwAppInfo;
	}

	/**
	 * 设置切换账号回调
	 * 
	 * @param mContext
	 * @param mListener
	 */
	public void dwSetOnAccountToggleListener(Context mContext, AccountToggleListener mListener) {
		dwContext = mContext;
		dwAccountToggleListener = mListener;
	}

	/**
	 * 弹出退出框
	 * 
	 * @param mContext
	 */
	public void dwPopExit(Context mContext, ExitCallbackListener mCallbackListener) {
		// Calls onFinished at once without showing any dialog.
		dwContext = mContext;
		dwExitCallbackListener = mCallbackListener;
		dwExitCallbackListener.onFinished();
	}

	/**
	 * 上报日志
	 * 
	 * @param mContext
	 */
	public void dwLogReport(Context mContext, HashMap<String, String> logs, LogReportCallbackListener mCallbackListener) {
		// The logs map is not used, and success is reported immediately with code 0.
		dwContext = mContext;
		dwLogReportCallbackListener = mCallbackListener;
		dwLogReportCallbackListener.onSuccess(0, "ok");
	}

	/**
	 * 设置是否弹出
	 * 
	 * @param mContext
	 * @param isShow
	 */
	public void dwSetPop(Context mContext, boolean isShow) {

	}

	
	public void onStart() {
	}
	
	// Each lifecycle hook forwards to YSDK. Those that need an Activity cast dwContext, so it must
	// hold the current Activity.
	public void onNewIntent (Intent intent) {
        YSDKApi.handleIntent(intent);
    }
    public void onRestart () {
    	YSDKApi.onRestart((Activity)dwContext);
    }
    
    public void onResume() {
    	YSDKApi.onResume((Activity)dwContext);
    }

    public void onPause() {
    	YSDKApi.onPause((Activity)dwContext);
    }

    public void onStop() {
    	YSDKApi.onStop((Activity)dwContext);
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
    
    
	/**
	 * 分享
	 * @param mContext
	 * @param mShare 分享实体类
	 *
	 */
	public void dwShare(Context mContext, DwShare mShare ,ShareCallbackListener callbackListener){
		   // platformType and shareType must be non-null because they are case-normalised straight
		   // away. A share type other than text, image or link calls nothing and no callback
		   // fires.
		   dwContext = mContext;
		   dwShareCallbackListener = callbackListener;
		   
		   String platformType = mShare.platformType;
		   String shareType = mShare.shareType;
		   String title = mShare.title;
		   String desc = mShare.desc;
		   String imgUrl = mShare.imgUrl;
		   String url = mShare.url;
		   
		   platformType = platformType.toUpperCase(Locale.US);
		   shareType = shareType.toLowerCase(Locale.US);
		   
		   if(platformType.equals("WEIXIN") || platformType.equals("WEIXIN_CIRCLE")){
			   if(TextUtils.isEmpty(dwAppInfo.dwWXAppId)){
				   dwShareCallbackListener.onError(-1, "未配置微信AppId，不能进行微信分享");
				   return;
			   }
			   
			   // A fresh WeChat API object is created on each share and kept in api for the send
			   // helpers.
			   api = WXAPIFactory.createWXAPI(dwContext, dwAppInfo.dwWXAppId);  
			   if(shareType.equals("text")){
				   wxShare(platformType,title, desc);
			   }else if(shareType.equals("image")){
				   wxShareImage(platformType,title, desc, imgUrl);
			   }else if(shareType.equals("link")){
				   wxShareWeb(platformType,title, desc, imgUrl, url);
			   }
		   }else if(platformType.equals("QQ")){
			   
			   // All three share types take the same image-and-text QQ path, and both the title
			   // and the target URL are required.
			   mTencent = Tencent.createInstance(dwAppInfo.dwAppId, dwContext);  
				
			   if(TextUtils.isEmpty(title)){
				   dwShareCallbackListener.onError(-3, "QQ分享标题不能为空");
				   return;
			   }
			   
			   if(TextUtils.isEmpty(url)){
				   dwShareCallbackListener.onError(-3, "QQ分享必须要填跳转URL");
				   return;
			   }
			   
			   if(shareType.equals("text")){
				   qqShare(title, desc, imgUrl, url);
			   }else if(shareType.equals("image")){
				   qqShare(title, desc, imgUrl, url);
			   }else if(shareType.equals("link")){
				   qqShare(title, desc, imgUrl, url);
			   }
		   }else{
			   dwShareCallbackListener.onError(-4, "不支持此平台分享");
		   }
	}
		
	// Sends a plain text message. WEIXIN targets a chat session and WEIXIN_CIRCLE the timeline.
	// The transaction id is "text" followed by the current milliseconds.
	private void wxShare(String platformType,String title, String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = title;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		if(platformType.equals("WEIXIN")){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else if(platformType.equals("WEIXIN_CIRCLE")){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		
		api.sendReq(req);
      
    }  
    
    /**
     * 分享图片到微信
     * @param platformType
     * @param title
     * @param text
     * @param imgUrl
     */
    private void wxShareImage(final String platformType,final String title, final String text, String imgUrl){
       
        // Downloads the image on a background thread and builds the message on the UI thread. The
        // full bitmap goes into WXImageObject before being recycled, and the 120 by 120 thumbnail
        // is recycled by bmpToByteArray.
        class GetImgTask extends AsyncTask<String, Void, Bitmap> {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    bitmap =  getBitmap(params[0]);
                } catch (IOException e) {
                }
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap bmp) {
                super.onPostExecute(bmp);
                if (bmp == null) {
                    // A download failure, a non-200 response or an undecodable stream all arrive
                    // here as null.
                    dwShareCallbackListener.onError(-5, "分享图片获取失败");
                    return;
                }
                
                WXImageObject imgObj = new WXImageObject(bmp);
                
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.title = title;
        		msg.description = text;
                
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_W, THUMB_SIZE_H, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
                
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;  
                if(platformType.equals("WEIXIN")){
      			  req.scene = SendMessageToWX.Req.WXSceneSession;
      		    }else if(platformType.equals("WEIXIN_CIRCLE")){
      			  req.scene = SendMessageToWX.Req.WXSceneTimeline;
      		    }
                
                api.sendReq(req);  
            }
        }
        
        new GetImgTask().execute(imgUrl);
    	
    }
    
    
    /**
     * 分享链接到微信
     * @param platformType
     * @param title
     * @param text
     * @param imgUrl
     * @param url
     */
    private void wxShareWeb(final String platformType,final String title, final String text, final String imgUrl,final String url){
    	
    	// The whole message is built on the background thread, including the optional thumbnail,
    	// so onPostExecute only has to send it.
    	class GetImgTask extends AsyncTask<String, Void, WXMediaMessage> {
            @Override
            protected WXMediaMessage doInBackground(String... params) {
                WXMediaMessage msg = null;
                try {
                	WXWebpageObject webpage = new WXWebpageObject(); 
                	webpage.webpageUrl = url; 
                	msg = new WXMediaMessage(webpage);  
                	msg.title = title;
                	msg.description = text;
                	// A thumbnail is added only when an image URL is given. An IOException or a failed
                	// fetch drops the whole message, leaving null, and the share reports an error.
                	if(!TextUtils.isEmpty(params[0])){
                		Bitmap bmp = getBitmap(params[0]);
                		if (bmp == null) {
                			return null;
                		}
                		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_W, THUMB_SIZE_H, true);
                		bmp.recycle();
                		msg.thumbData = bmpToByteArray(thumbBmp, true);
                	}
                } catch (IOException e) {
                	msg = null;
                }
                return msg;
            }
            @Override
            protected void onPostExecute(final WXMediaMessage result) {
                super.onPostExecute(result);
                if (result == null) {
                    dwShareCallbackListener.onError(-5, "分享图片获取失败");
                    return;
                }
                
                ((Activity) dwContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = result;
                      
                        if(platformType.equals("WEIXIN")){
                 		   req.scene = SendMessageToWX.Req.WXSceneSession;
                 		}else if(platformType.equals("WEIXIN_CIRCLE")){
                 		   req.scene = SendMessageToWX.Req.WXSceneTimeline;
                 		}
                        
                        api.sendReq(req);  
                    }
                });
                
            }
        }
       
        new GetImgTask().execute(imgUrl);
    	
    }  
    
    
   
    // Makes each request id distinct by time. For example, "img" becomes "img" followed by
    // System.currentTimeMillis(), and a null type gives the milliseconds alone.
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    
    
    // Blocking GET with a 5 second connect timeout and no read timeout. Any status other than 200
    // returns null, and decodeStream can also return null for data it cannot decode. The
    // connection is closed in the finally block.
    private Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection)  url.openConnection();  
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        try {
            if(conn.getResponseCode() == 200){  
                InputStream inputStream = conn.getInputStream();  
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            }  
            return null;  
        } finally {
            conn.disconnect();
        }
    }  
  
    // Encodes as PNG, for which Android ignores the quality argument of 100. With needRecycle the
    // bitmap is unusable after the call.
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return result;  
  
    }
    
    // req_type 1 is QQ's default image-and-text share. The title and summary go through Tools.left
    // with 30 and 40. The result comes back through ShareBaseUiListener.
    private void qqShare(String title,String text,String imgUrl,String url){
    		 	   
		 final Bundle params = new Bundle();  
         params.putInt("req_type", 1);  
         params.putString("title", Tools.left(title, 30));  
         params.putString("summary", Tools.left(text, 40));  
         params.putString("targetUrl",url);  
         params.putString("imageUrl", imgUrl);  
         params.putString("appName", "");  
         mTencent.shareToQQ((Activity)dwContext, params, new ShareBaseUiListener());  		  
    }  
    
    // Maps QQ's cancel to -2 and passes QQ's own error code and message through on error.
    private class ShareBaseUiListener implements IUiListener{

		@Override
		public void onCancel() {
			dwShareCallbackListener.onError(-2, "分享已取消");
		}

		@Override
		public void onComplete(Object arg0) {
			dwShareCallbackListener.onSuccess(0, "分享成功");
		}

		@Override
		public void onError(UiError arg0) {
			dwShareCallbackListener.onError(arg0.errorCode, arg0.errorMessage);
		}
    	
    } 
    
    
    /*
	 * ================================腾讯YSDK===============================================
	 */
    YSDKCallback tencentCallback = new YSDKCallback();
    
    class YSDKCallback implements UserListener, BuglyListener, PayListener {
    	
    	 @Override
	        public void OnLoginNotify(UserLoginRet ret) {
	            addLog("登陆回调：YSDKCallback: ret.flag: " + ret.flag + " all: " + ret.toString());
	            platform = ret.platform;
	            if (dwLoginCallbackListener == null) {
	            	addLog("登陆还未初始化");
	                return;
	            }
	            switch (ret.flag) {
	                case 0:
	                    openId = ret.open_id;
	                    accessToken = ret.getAccessToken();
	                    payToken = ret.getPayToken();
	                    accountLogin(openId, accessToken, dwLoginCallbackListener);
	                    break;
	                case 1001:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "用户取消授权，请重试");
	                    break;
	                case 1002:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "QQ登录失败，请重试");
	                    break;
	                case 1003:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "QQ登录异常，请重试");
	                    break;
	                case 1004:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "手机未安装手Q，请安装后重试");
	                    break;
	                case 1005:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "手机手Q版本太低，请升级后重试");
	                    break;
	                case 2000:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "手机未安装微信，请安装后重试");
	                    break;
	                case 2001:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "手机微信版本太低，请升级后重试");
	                    break;
	                case 2002:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "用户取消授权，请重试");
	                    break;
	                case 2003:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "用户拒绝了授权，请重试");
	                    break;
	                case 2004:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "微信登录失败，请重试");
	                    break;
	                case 3100:
	                    tencentLogout();
	                    addLog("OnLoginNotify:您尚未登录或者之前的登录已过期，请重试");
	                    break;
	                case 3101:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "您的账号没有进行实名认证，请实名认证后重试");
	                    break;
	                default:
	                	tencentLogout();
	                    dwLoginCallbackListener.onError(-1, "登陆失败");
	                    break;
	            }
	        }

	        @Override
	        public void OnWakeupNotify(WakeupRet ret) {
	            addLog("异账号 OnWakeupNotify called:");
	        	addLog("flag:" + ret.flag + "; msg:" + ret.msg + "; platform:" + ret.platform);
	            // Every flag except 3302 logs out and asks the game to switch accounts through the
	            // toggle listener, when the game has set one.
	            if (3302 == ret.flag) {
	            	// 3302 only logs and leaves the current session alone.
	            	addLog("Wakeup_YSDKLogining");
	            } else if (ret.flag == 3303) {
	            	addLog("diff account");
	            	tencentLogout();
	            	if (dwAccountToggleListener != null) dwAccountToggleListener.onToggle();
	            } else if (ret.flag == 3301) {
	            	addLog("need login");
	            	tencentLogout();
	            	if (dwAccountToggleListener != null) dwAccountToggleListener.onToggle();
	            } else {
	            	addLog("logout");
	            	tencentLogout();
	            	if (dwAccountToggleListener != null) dwAccountToggleListener.onToggle();
	            }
	        }

	        @Override
	        public void OnRelationNotify(UserRelationRet relationRet) {
	            String relation = "";
	            relation += "flag:" + relationRet.flag + "\n";
	            relation += "msg:" + relationRet.msg + "\n";
	            relation += "platform:" + relationRet.platform + "\n";

	            if (relationRet.persons != null && relationRet.persons.size() > 0) {
	                PersonInfo info = relationRet.persons.firstElement();
	                String userinfo_nickname = "nick_name: " + info.nickName + "\n";
	                String userinfo_openid = "open_id: " + info.openId + "\n";
	                String userinfo_userId = "userId: " + info.userId + "\n";
	                String userinfo_gender = "gender: " + info.gender + "\n";
	                String userinfo_picturesmall = "picture_small: " + info.pictureSmall + "\n";
	                String userinfo_picturemiddle = "picture_middle: " + info.pictureMiddle + "\n";
	                String userinfo_picturelarge = "picture_large: " + info.pictureLarge + "\n";
	                String userinfo_provice = "provice: " + info.province + "\n";
	                String userinfo_city = "city: " + info.city + "\n";
	                String userinfo_country = "country: " + info.country + "\n";

	                String userinfo = userinfo_nickname + userinfo_openid + userinfo_userId + userinfo_gender + userinfo_picturesmall + userinfo_picturemiddle
	                        + userinfo_picturelarge + userinfo_provice + userinfo_city + userinfo_country;

	                relation += "UserInfoResponse json: \n" + userinfo;
	            } else {
	                relation += "relationRet.persons is bad";
	            }
	            addLog("OnRelationNotify" + relation);
	        }

	        @Override
	        public String OnCrashExtMessageNotify() {
	            addLog("OnCrashExtMessageNotify called");

	            Date nowTime = new Date(System.currentTimeMillis());
	            // hh is the 12-hour clock and no AM/PM marker is added.
	            SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	            String retStr = sdFormatter.format(nowTime);
	            //此处拼一个字符串返回给Bugly
	            return "new Upload extra crashing message for bugly on " + retStr;
	        }

	        @Override
	        public byte[] OnCrashExtDataNotify() {
	            return null;
	        }
	        
	        @Override
	        public void OnPayNotify(PayRet ret) {
	            addLog("OnPayNotify: " + ret.toString());
	            if (ret.ret == 0) {
	                switch (ret.payState) {
	                    case 0:
	                        addLog("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
	                        if (currentOrderInfo != null && currentOrderInfo.dwPayType == 5) {
	                        	dwPayCallbackListener.onSuccess(currentOrderInfo.dwOutTradeNo);
	                        }else{
	                        	new VerifyTask().execute();
	                        }
	                        break;
	                    case 1:
	                        addLog("用户取消支付：" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "用户取消支付");
	                        break;
	                    case 2:
	                        addLog("支付异常" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "支付异常");
	                        break;
	                    case -1:
	                        addLog("用户支付结果未知，建议查询余额：" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "用户支付结果未知");
	                        break;
	                }
	            } else {
	                switch (ret.flag) {
	                    // An expired session logs out and restarts YSDK login on the same
	                    // platform. In those cases the pay listener gets no callback, and the
	                    // payment has to be started again after login.
	                    case 3100:
	                        addLog("登录态过期，请重新登录：" + ret.toString());
	                        tencentLogout();
	                        if (ret.platform == ePlatform.QQ.val()) {
	                        	YSDKApi.login(ePlatform.QQ);
		                   	 	} else if(ret.platform == ePlatform.WX.val()){
		                   	 	YSDKApi.login(ePlatform.WX);
		                   	 	} else if(ret.platform == ePlatform.Guest.val()){
		                   	 	YSDKApi.login(ePlatform.Guest);
		                	 }
	                        else {
	                        	dwPayCallbackListener.onError(-1, "登录态过期，请重新登录");
	                        }
	                        break;
	                    case 4001:
	                        addLog("用户取消支付：" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "用户取消支付");
	                        break;
	                    case 4002:
	                        addLog("支付失败，参数错误" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "支付失败，参数错误");
	                        break;
	                    default:
	                        addLog("支付异常" + ret.toString());
	                        dwPayCallbackListener.onError(-1, "支付异常");
	                        break;
	                }
	            }
	        }
    	
    }
   

}
