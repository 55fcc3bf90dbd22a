/*
 * Saves a Weibo OAuth token's uid, token string and expiry time in one SharedPreferences file,
 * reads them back into a new token and parses the stored uid as a number. clear empties that file
 * and also expires the login cookies of the Weibo hosts. It visits several URL forms of each host,
 * because CookieManager looks cookies up by URL.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class SinaWeiboAndroidAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	
	private static final String KEY_UID           = "uid";
	private static final String KEY_ACCESS_TOKEN  = "access_token";
	private static final String KEY_EXPIRES_IN    = "expires_in";

	/**
	 * 保存 Token 对象到 SharedPreferences。
	 * 
	 * @param context 应用程序上下文环境
	 * @param token   Token 对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token,long uid) {
		// A null context or token leaves the stored values unchanged.
		if (null == context || null == token) {
			return;
		}
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The uid is taken from the token as a string; getUid later parses it back to a long.
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		editor.commit();
	}	

	/**
	 * 从 SharedPreferences 读取 Token 信息。
	 * 
	 * @param context 应用程序上下文环境
	 * 							   
	 * @return 返回 Token 对象
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		
		// A context with nothing stored still gives a token, with an empty uid and token and an
		// expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	/**
	 * 清空 SharedPreferences 中 Token信息。
	 * 
	 * @param context 应用程序上下文环境
	 */
	public static void clear(Context context) {
		if(context != null) {  
		    SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		    SharedPreferences.Editor editor = sp.edit();
		    editor.clear();
		    editor.commit();  
		    
		    // Also expire the Weibo login cookies.
		    clearCookiesForDomain(context, "open.weibo.cn");
			clearCookiesForDomain(context, "https://open.weibo.cn");
			clearCookiesForDomain(context, "https://.open.weibo.cn");
			clearCookiesForDomain(context, "weibo.cn");
			clearCookiesForDomain(context, "https://weibo.cn");
			clearCookiesForDomain(context, "https://.weibo.cn");
		}
	}
	
	private static void clearCookiesForDomain(Context context, String domain) {
		CookieSyncManager.createInstance(context).sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(domain);
		if (cookieString != null){
			// Each cookie name is set again with an empty value and a past expiry, so "a=1; b=2"
			// becomes two expired cookies a and b, which removeExpiredCookie then purges.
			String[] cookies = cookieString.split(";");
			for (String cookie : cookies)   { 
				String[] cookieparts = cookie.split("="); 
				if(cookieparts.length > 0) {
					cookieManager.setCookie(domain, cookieparts[0].trim()+"=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");
				}
			} 
			cookieManager.removeExpiredCookie();
		}
	}
	
	/**
	 * 读取用户id。
	 * 
	 * @param context 应用程序上下文环境
	 * 							  
	 * @return 返回用户id值
	 */
	public static long getUid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		// With no stored uid the default "0" gives 0; a stored empty or non-numeric uid makes
		// parseLong throw NumberFormatException, and a null context throws as well.
		return Long.parseLong(pref.getString(KEY_UID, "0"));
	}

}
