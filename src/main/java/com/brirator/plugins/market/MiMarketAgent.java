/*
 * Connects the framework to Xiaomi's platform: it initializes the Xiaomi game SDK from configured
 * credentials and registers a handler that checks for and opens the Xiaomi app store or game
 * center on a given package's page. applicationOnCreate and init can each set the static init flag
 * that MiPayAgent reads. init reserves a request code and registers the handler with the LySdk
 * singleton. A successful jump starts an activity for result and stores the caller's callback, and
 * onActivityResult fires that callback once when the matching request code returns. login asks the
 * SDK to log in and keeps the session id on success.
 */
package com.brirator.plugins.market;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirator.framework.LyActivityLoader;
import com.brirator.framework.LySdk;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.utils.SysConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiMarketAgent extends BaseAgent{
	private static final String TAG = "MiMarketAgent";
	
	/**
	 * Static so MiPayAgent can read it without an instance; set by applicationOnCreate when both
	 * credentials are present, or by init once the jump handler is registered.
	 */
	private static boolean m_isSdkInited = false;
	public static boolean isSdkInited() {
		return m_isSdkInited;
	}
	
	/**
	 * Stays -1 until init reserves a code; both jump methods launch with it, and onActivityResult
	 * compares against it to tell a store return from other results.
	 */
	private int mJumpMarketRequestCode = -1;
	
	private String session;

	public String getName() {
		return "MiMarket";
	}
	
	@Override
	public boolean init(Activity landingActivity) {
		if (isInited()) return true;
		
		// 跳转应用商店或者游戏中心
		mJumpMarketRequestCode = LyActivityLoader.getNewStartActivityRequestCode();
		LySdk.getInstance().setJumpMarket(new LySdk.JumpMarketHandleInterface(){
			@Override
			public boolean checkJumpMarket(int jumpType) {
				boolean callable = false;
				if (jumpType == 0) {	// 优先跳转应用商店
					// Type 0 is true if either target is installed; any type other than 0, 1 or 2
					// returns false.
					callable = checkJumpToAppStore() || checkJumpToGameCenter();
				}
				else if (jumpType == 1) {	// 仅跳转应用商店
					callable = checkJumpToAppStore();
				}
				else if (jumpType == 2) {	// 仅跳转游戏中心
					callable = checkJumpToGameCenter();
				}
				return callable;
			}
			
			/*
			 * jumpType = 3，优先跳转应用商店，未装则跳转游戏中心
			 * jumpType = 1，仅跳转应用商店
			 * jumpType = 2，仅跳转游戏中心
			 * jumpType = 4，优先跳转游戏中心，未装则跳转应用商店
			 */
			@Override
			public boolean executeJumpMarket(Activity activity, LySdk.JumpMarketCallback callback, int jumpType, String packageName, boolean auto_download) {
				// Types 3 and 4 try both targets in opposite order and show a toast only when both
				// fail; the toast names the first-choice target. Any other type returns false with
				// no toast and no launch.
				boolean executed = false;
				try {
					if (jumpType == 1) {
						executed = jumpToAppStore(activity, packageName, auto_download);
						if (!executed) {
							Toast.makeText(activity, "您的手机没有安装小米应用商店", Toast.LENGTH_SHORT).show();
						}
					}
					else if (jumpType == 2) {
						executed = jumpToGameCenter(activity, packageName, auto_download);
						if (!executed) {
							Toast.makeText(activity, "您的手机没有安装小米游戏中心", Toast.LENGTH_SHORT).show();
						}
					}
					else if (jumpType == 3) {
						executed = jumpToAppStore(activity, packageName, auto_download);
						if (!executed) {
							executed = jumpToGameCenter(activity, packageName, auto_download);
						}
						if (!executed) {
							Toast.makeText(activity, "您的手机没有安装小米应用商店", Toast.LENGTH_SHORT).show();
						}
					}
					else if (jumpType == 4) {
						executed = jumpToGameCenter(activity, packageName, auto_download);
						if (!executed) {
							executed = jumpToAppStore(activity, packageName, auto_download);
						}
						if (!executed) {
							Toast.makeText(activity, "您的手机没有安装小米游戏中心", Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (Throwable t) {
					
				}
				// The callback is kept only after a launch, so onActivityResult can fire only for
				// a store or game center page that was actually opened.
				if (executed) {	// 只在跳转成功后才保存回调
					mJumpMarketCallback = callback;
				}
				return executed;
			}
		});
		
		// 设置成功，等于完成初始化
		m_isSdkInited = true;
		// SDK初始化完毕
		onInitFinish();
		return true;
	}

	public void login(Activity loginActivity) {
		MiCommplatform.getInstance().miLogin(loginActivity,
            new OnLoginProcessListener() {
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    switch (code) {
                        case 0:
                            // Only code 0 is handled; any other result code leaves the previous
                            // session id unchanged.
                            session = accountInfo.getSessionId();
                            break;
                    }
                }
            });
	}
	
	private boolean checkJumpToAppStore() {
		return LySdk.getInstance().checkAppInstalled("com.xiaomi.market");
	}
	
	private boolean checkJumpToGameCenter() {
		return LySdk.getInstance().checkAppInstalled("com.xiaomi.gamecenter");
	}
	
	private boolean jumpToAppStore(Activity activity, String packageName, boolean auto_download) {
		boolean ret = false;
		try {
			// 小米应用商店
    		final String MIPACKAGE = "com.xiaomi.market";
			
	        Uri uri = new Uri.Builder().scheme("market").authority("details")
	            .appendQueryParameter("id", packageName).build();            
	            
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);    
	        it.setPackage(MIPACKAGE);    
	    	activity.startActivityForResult(it, mJumpMarketRequestCode);
	    	ret = true;
		}
        catch (ActivityNotFoundException anfe) {
        	
        }
		return ret;
	}
	
	private boolean jumpToGameCenter(Activity activity, String packageName, boolean auto_download) {
		boolean ret = false;
		try {
			final String MIPACKAGE = "com.xiaomi.gamecenter";
			
	        Uri uri = new Uri.Builder().scheme("migamecenter").authority("details")
	            .appendQueryParameter("pkgname", packageName).appendQueryParameter("autoinstall", auto_download ? "1" : "0").build();            
	            
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);    
	        it.setPackage(MIPACKAGE);    
	        activity.startActivityForResult(it, mJumpMarketRequestCode);
	        ret = true;
		}
        catch (ActivityNotFoundException anfe) {
        	
        }
        return ret;
	}
	
	@Override
	public void applicationOnCreate(Application application) {
		String appId = SysConfig.getProperty("Mi_appId");
		String appKey = SysConfig.getProperty("Mi_appKey");
		
		// TextUtils.isEmpty treats null and "" alike, so a missing property skips SDK init and
		// leaves the flag false until init runs.
		if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
			MiAppInfo appInfo = new MiAppInfo();
	        appInfo.setAppId(appId);
	        appInfo.setAppKey(appKey);
	        MiCommplatform.Init(application, appInfo);
	        
	        m_isSdkInited = true;
		}
	}
	
	private LySdk.JumpMarketCallback mJumpMarketCallback;
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (mJumpMarketCallback != null) {
			// Both checks are needed: the callback is null unless a jump succeeded, and other
			// activity results must not consume it. Clearing it afterwards makes each callback
			// fire once.
			if (mJumpMarketRequestCode == requestCode) {
				mJumpMarketCallback.onJumpReturn();
				mJumpMarketCallback = null;
			}
		}
	}
	
}
