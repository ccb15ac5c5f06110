/*
 * Bridges Unity scripts and the native SDKs. Unity calls unityToSDK with a JSON command. The
 * command is parsed on the calling thread, then dispatched on the main thread to a handler for the
 * DwUnionPlats account, payment or share calls, the JPush settings, or URL opening. Each
 * DwUnionPlats result is sent back through SDKtoUnity as a JSON string with a "status" of "0" or
 * "-1", under an event name such as SDKCallback_Login. Every message goes to the GameObject named
 * in the static ObserverGameObject, which dwInit sets. Every lifecycle override calls super first
 * and then forwards the same event to the DwUnionPlats singleton.
 */
package com.tencent.tmgp.brqihun;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.telteria.common.Tools;
import com.telteria.entry.DwOrder;
import com.telteria.entry.DwShare;
import com.telteria.entry.DwUser;
import com.telteria.plats.DwCallbackListener;
import com.telteria.plats.DwUnionPlats;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

    /**
     * Target GameObject for every SDKtoUnity message. It is shared by all instances and stays ""
     * until myInitSDK runs, so any callback sent before dwInit carries an empty target name.
     */
    private static String ObserverGameObject="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("android.sdk", "onCreate");
    }
    
    /**
     * Expects JSON such as {"dwMethodName":"dwPayment","dwParameters":"..."}. dwParameters is read
     * as a string and handed unchanged to the handler, which may parse it again as JSON (payment,
     * share) or use it as plain text (push, URL).
     */
    public void unityToSDK(String param)
    {
    	Log.v("android.sdk", "unityToSDK: " + param);
    	
    	JSONObject jobj=JSONObject.parseObject(param);
    	final String methodName=jobj.getString("dwMethodName");
    	final String _param=jobj.getString("dwParameters");
    	// Posting to the main looper means every handler below, and the SDK call it starts, runs
    	// on the main thread rather than on the thread Unity called from.
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Names are matched exactly and case-sensitively. A name that matches no branch
				// does nothing and sends nothing back to Unity.
				if(methodName.equals("dwInit"))
				{
					myInitSDK(_param);
				}
				else if(methodName.equals("dwQQLogin"))
				{
					myQQlogin();
				}
				else if(methodName.equals("dwWeixinLogin"))
				{
					myWXlogin();
				}
				else if(methodName.equals("dwLoginOut"))
				{
					myLoginOut();
				}
				else if(methodName.equals("dwPayment"))
				{
					myQQPay(_param);
				}
				else if(methodName.equals("dwShare"))
				{
					myShare(_param);
				}
				else if(methodName.equals("dwPush"))
				{
					myPush(_param);
				}
				else if(methodName.equals("dwSetAllPush"))
				{
					mySetAllPush(_param);
				}
				else if(methodName.equals("dwSetEmailPush"))
				{
					mySetEmailPush(_param);
				}
				else if(methodName.equals("dwOpenURL"))
				{
					myOpenURL(_param);
				}
			}
    	});
    }
    
    /**
     * UnitySendMessage invokes the method named eventName on the GameObject named
     * ObserverGameObject, passing params as its single string argument.
     */
    public void SDKtoUnity(final String eventName,final String params) 
    {
    	UnityPlayer.UnitySendMessage(ObserverGameObject, eventName, params);
    }

    private void myInitSDK(String paras)
    {
    	// Set before dwInit so that the init result, and every later result, is delivered to
    	// "GameApp". The paras argument is not used.
    	ObserverGameObject="GameApp";
    	
    	Log.v("android.sdk", "call init");
    	    	
		// GameConfig.dwAppInfo() builds a new info object on each call, so this one is separate
		// from the one MyApplication passed to dwApplicationInit.
		DwUnionPlats.getInstance().dwInit(this, GameConfig.dwAppInfo(), new DwCallbackListener.InitCallbackListener() 
		{
			@Override
			public void onSuccess(int code, String msg) 
			{
				// Unlike the other handlers, the init results are sent straight from the callback,
				// without runOnUiThread.
				JSONObject ret=new JSONObject();
            	// The status values are strings, not numbers: "0" means success and "-1" means
            	// failure, the same as in every SDKCallback_* event.
            	ret.put("status", "0");
            	ret.put("msg","init complete!");
            	SDKtoUnity("SDKCallback_Init", ret.toJSONString());
			}
			
			@Override
			public void onError(int code, String msg) {

				// On failure a message is shown to the player before the "-1" result is reported.
				// The SDK's code is dropped and only msg is passed on.
				Tools.ShowMsg(MainActivity.this, "初始化失败");
				JSONObject ret=new JSONObject();
            	ret.put("status", "-1");
            	ret.put("msg", msg);
            	SDKtoUnity("SDKCallback_Init", ret.toJSONString());
			}
		});
    }
    
    /**
     * On success it sends status "0" with userid, token and platnick taken from the DwUser. On
     * error it sends status "-1" with the SDK message.
     */
    private void myQQlogin()
    {
    	Log.v("android.sdk: ", "call login");
		
		DwUnionPlats.getInstance().dwLogin(this, new DwCallbackListener.LoginCallbackListener() 
		{
			@Override
			public void onSuccess(final DwUser user) 
			{
				Log.v("useinfo:", user.dwUserId+"");
				Log.v("useinfo:", user.dwPlatNick);
				
				Log.v("android.sdk: ", "longin ok!");

				// The result is built and sent on the UI thread, whichever thread the SDK used to
				// deliver the callback.
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "0");
		            	ret.put("msg","QQ登陆成功(login success)");
		            	ret.put("userid", user.dwUserId);
		            	ret.put("token", user.dwUserToken);
		            	ret.put("platnick", user.dwPlatNick);
		            	SDKtoUnity("SDKCallback_Login", ret.toJSONString());
	            	}
	            });
			}
			
			@Override
			public void onError(int code, final String msg) 
			{
				Log.v("android.sdk: ", "longin fail - "+msg);

				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "-1");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_Login", ret.toJSONString());
	            	}
	            });
			}
		});
    }
    
    /**
     * Works like myQQlogin but calls dwWxLogin. Both report under the same SDKCallback_Login
     * event, so Unity can tell them apart only by the msg text.
     */
    private void myWXlogin()
    {
    	Log.v("android.sdk: ", "call login");

		DwUnionPlats.getInstance().dwWxLogin(this, new DwCallbackListener.LoginCallbackListener() 
		{
			@Override
			public void onSuccess(final DwUser user) 
			{
				Log.v("useinfo:", user.dwUserId+"");
				Log.v("useinfo:", user.dwPlatNick);
				
				Log.v("android.sdk: ", "longin ok!");

				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "0");
		            	ret.put("msg","WX登陆成功(login success)");
		            	ret.put("userid", user.dwUserId);
		            	ret.put("token", user.dwUserToken);
		            	ret.put("platnick", user.dwPlatNick);
		            	SDKtoUnity("SDKCallback_Login", ret.toJSONString());
	            	}
	            });
			}
			
			@Override
			public void onError(int code, final String msg) 
			{
				Log.v("android.sdk: ", "longin fail - "+msg);

				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "-1");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_Login", ret.toJSONString());
	            	}
	            });
			}
		});
    }
    
    /**
     * A successful logout sends only the status, with no msg field. A failed one adds the SDK
     * message.
     */
    private void myLoginOut()
    {
    	DwUnionPlats.getInstance().dwLogout(this, new DwCallbackListener.LogoutCallbackListener() 
		{
			@Override
			public void onSuccess(int code, String msg) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "0");
		            	SDKtoUnity("SDKCallback_LoginOut", ret.toJSONString());
	            	}
	            });
			}
			
			@Override
			public void onError(int code,final String msg) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "-1");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_LoginOut", ret.toJSONString());
	            	}
	            });
			}
		});
    }
    
    /**
     * A key missing from paras leaves the matching DwShare field null, because fastjson's
     * getString returns null for an absent key.
     */
    private void myShare(String paras)
    {
    	final JSONObject jobj=JSONObject.parseObject(paras);
    	DwShare mShare = new DwShare();
		mShare.platformType = jobj.getString("dwPlatformType");
		mShare.shareType = jobj.getString("dwShareType");
		mShare.title = jobj.getString("dwTitle");
		mShare.desc = jobj.getString("dwDesc");
		mShare.imgUrl = jobj.getString("dwImgUrl");
		mShare.url = jobj.getString("dwUrl");

		// The share result is sent back with the SDK's msg in both cases, as SDKCallback_Share.
		DwUnionPlats.getInstance().dwShare(this, mShare, new DwCallbackListener.ShareCallbackListener() 
		{
			@Override
			public void onError(int code, final String msg) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "-1");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_Share", ret.toJSONString());
	            	}
	            });
			}
			
			@Override
			public void onSuccess(int code, final String msg) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "0");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_Share", ret.toJSONString());
	            	}
	            });
			}
		});
    }
    
    /**
     * getIntValue returns 0 for a missing key and getString returns null. An omitted dwPrice, for
     * example, reaches dwPayment as 0, not as an error. dwRoleId is read as an int even though it
     * comes from the same JSON as the string fields.
     */
    private void myQQPay(String paras)
    {
    	final JSONObject jobj=JSONObject.parseObject(paras);
    	DwOrder order=new DwOrder();
        order.dwPayType=jobj.getIntValue("dwPayType");
        order.dwGameZone=jobj.getString("dwGameZone");
        order.dwProductId=jobj.getString("dwProductId");
        order.dwProductPrice=jobj.getIntValue("dwProductPrice");
        order.dwProductAmount=jobj.getIntValue("dwProductAmount");
        order.dwPrice=jobj.getIntValue("dwPrice");
        order.dwExchangeRate=jobj.getIntValue("dwExchangeRate");
        order.dwTitle=jobj.getString("dwTitle");
        order.dwDesc=jobj.getString("dwDesc");
        //USER ID INFO
        order.dwRoleId=jobj.getIntValue("dwRoleId");
        order.dwRoleName=jobj.getString("dwRoleName");
        
		DwUnionPlats.getInstance().dwPayment(this,order,new DwCallbackListener.PayCallbackListener() 
		{
			@Override
			public void onSuccess(final String orderNo) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "0");
		            	ret.put("msg","支付操作完成");
		            	// orderid is the order number the SDK passed to onSuccess, so Unity can
		            	// match this result to its own purchase.
		            	ret.put("orderid", orderNo);
		            	SDKtoUnity("SDKCallback_Payment", ret.toJSONString());
	            	}
	            });
			}

			@Override
			public void onError(int code,final String msg) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
	            {
	            	@Override
	            	public void run()
	            	{
		            	JSONObject ret=new JSONObject();
		            	ret.put("status", "-1");
		            	ret.put("msg", msg);
		            	SDKtoUnity("SDKCallback_Payment", ret.toJSONString());
	            	}
	            });
			}
			
		});
    }
    
    /**
     * The whole args string becomes the JPush alias. The value 1 is the request sequence number,
     * which is also used in mySetEmailPush.
     */
    private void myPush(final String args) {
    	Log.v("android.sdk", "unityToSDK: " + args);
		JPushInterface.setAlias(this, 1, args);
    }
    
    private void mySetAllPush(final String args) {
    	// Only the exact strings "false" and "true" act. Any other value leaves the push state
    	// unchanged.
    	if(args.equals("false"))
    	{
    		JPushInterface.stopPush(getApplicationContext());
    	}
    	else if(args.equals("true"))
    	{
    		JPushInterface.resumePush(getApplicationContext());
    	}
    }

    private void mySetEmailPush(final String args) {
    	// A single fixed tag, "gameemail", is added for "true" or deleted for "false". Other tags
    	// on the device are not passed here.
    	HashSet<String> tags=new HashSet<>();
    	tags.add("gameemail");
    	if(args.equals("false"))
    	{
    		JPushInterface.deleteTags(this, 1, tags);
    	}
    	else if(args.equals("true"))
    	{
    		JPushInterface.setTags(this, 1, tags);
    	}
    }
    
    // 用系统浏览器打开链接
    private void myOpenURL(String args){
        // Builds an ACTION_VIEW intent for the URL in args.
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(args);
        intent.setData(content_url);
        // Pins the stock browser component; devices without it open the link in their own browser.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // If the pinned browser activity is missing, startActivity throws
        // ActivityNotFoundException. The catch then removes the component so the system can pick
        // any app that handles the URL.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu is empty.
        return true;
    }

    /**
     * Forwards each lifecycle event to DwUnionPlats only after the UnityPlayerActivity handling in
     * super has run.
     */
    @Override
	protected void onResume() {
		super.onResume();
		DwUnionPlats.getInstance().onResume();
	}

    @Override
    protected void onStart() {
    	super.onStart();
    	DwUnionPlats.getInstance().onStart();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	DwUnionPlats.getInstance().onRestart();
    }
    
    /**
     * Passes activity results on so that DwUnionPlats receives the results of activities started
     * from this Activity.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DwUnionPlats.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	DwUnionPlats.getInstance().onPause();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	DwUnionPlats.getInstance().onStop();
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is forwarded so that DwUnionPlats can handle intents delivered to the
		// running Activity.
		DwUnionPlats.getInstance().onNewIntent(intent);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	DwUnionPlats.getInstance().onDestroy();
    }
}
