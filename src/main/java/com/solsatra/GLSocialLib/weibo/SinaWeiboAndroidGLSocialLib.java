/*
 * Bridges a native game layer to the Sina Weibo Android SDK: native code calls the static methods,
 * and apart from GetAccessToken and IsLoggedIn, every outcome comes back through the native
 * callbacks rather than return values. All state lives in static fields shared by every method.
 * The expected order is: construct an instance to set the activity and context, call SetAppId,
 * then Init, then Login, and only then any API request. Init and Login do their work on the UI
 * thread. Login hands authorization to an SSO handler whose result must be forwarded through
 * onActivityResult, and it then fetches the user id. Each request method builds a parameter object
 * carrying the access token and sends it through s_AsyncWeiboRunner with a listener. If a needed
 * token or uid is absent, it fails at once through nativeOnSWFailWithError.
 */
package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.net.a;
import com.sina.weibo.sdk.net.g;
import com.sina.weibo.sdk.net.j;
import com.weibo.sdk.android.keep.SinaWeiboAndroidAccessTokenKeeper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

public class SinaWeiboAndroidGLSocialLib 
{

    /**
     * Implemented on the native side; called only after Login has both stored a token and obtained
     * the uid.
     */
    public static native void nativeOnSWDialogDidComplete();

    public static native void nativeOnSWDialogDidNotComplete();

    /**
     * GetUserId sends its result here as a decimal string, so a cached uid of 12345 arrives as
     * "12345".
     */
    public static native void nativeOnSWDataLoad(String result);

    /**
     * Error channel for most failure paths in this class, including a cancelled login dialog; Init
     * is the exception, since it only logs its exceptions.
     */
    public static native void nativeOnSWFailWithError(String error);

    public static native void nativeInit();

    public static final int LOGIN_REQUEST_CODE = 0x80CD;

    /**
     * OAuth2 redirect URI given to AuthInfo in Init, together with the app id and the scopes.
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static String s_appSecret;

    /**
     * Null means no token. Init fills it from the keeper, Login replaces it, and Logout clears it.
     * Every request method reads its token string, while GetAccessToken and IsLoggedIn also
     * require its a() check to pass.
     */
    static Oauth2AccessToken s_oauthAccessToken; 

    /**
     * Used for UI-thread dispatch, by AuthInfo and by SsoHandler. Init and Login dereference it,
     * so the constructor must have run first.
     */
    static Activity s_activity;

    /**
     * Set by Init from its argument and passed to AuthInfo.
     */
    static String s_scope = "";

    static Context s_context = null;

    /**
     * Built in Init from the app id, redirect URL and scopes; Login hands it to each new
     * SsoHandler.
     */
    static AuthInfo s_AuthInfo = null;

    /**
     * Recreated on every Login and kept so onActivityResult can forward the activity result to the
     * handler that started authorization.
     */
    static SsoHandler s_SsoHandler = null;

    /**
     * Created in Init. The request methods dereference it directly, so Init must have run before
     * any of them.
     */
    static a s_AsyncWeiboRunner = null;

    /**
     * -1 marks an unknown uid, and GetUserId and all four friend requests refuse to run while it
     * holds that value. It is filled from the stored token in Init or from get_uid.json in Login,
     * and reset by Logout.
     */
    static long s_uid = -1;

    static String s_appId;

    /**
     * Stores both arguments into static fields, so the most recently constructed instance decides
     * which activity and context every static method uses.
     */
    public SinaWeiboAndroidGLSocialLib(final Activity act, Context context)
    {
        s_activity = act;
        s_context = context;
    }

    /**
     * Must precede Init, which reads s_appId when building AuthInfo; each request parameter object
     * is also constructed with it.
     */
    public static void SetAppId(String s)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: SetAppId()" + s);
        SinaWeiboAndroidGLSocialLib.s_appId = s;
    }
    public static void SetAppSecret(String s)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: SetAppSecret()");
        SinaWeiboAndroidGLSocialLib.s_appSecret = s;
    }

    /**
     * Returns the token string only when a token exists and its a() check passes, otherwise the
     * empty string. Callers therefore cannot tell a missing token from one that fails the check.
     */
    public static String GetAccessToken()
    {
        String retStr = "";  
        if (s_oauthAccessToken != null)
        {
            if (s_oauthAccessToken.a())
                retStr = s_oauthAccessToken.getToken();
        }

        return retStr;
    }

    /**
     * Applies the same test as GetAccessToken and returns it as a boolean. It ignores s_uid, so it
     * can be true while uid-gated requests still fail.
     */
    public static boolean IsLoggedIn()
    {
        boolean retBool = false;
        if (s_oauthAccessToken != null)
        {
            if (s_oauthAccessToken.a())
                retBool = true;
        }

        return retBool;
    }

    /**
     * Answers from the cached uid without any network call: 12345 is delivered through
     * nativeOnSWDataLoad, while -1 produces an error callback instead.
     */
    public static void GetUserId() 
    {
        if (s_uid != -1) 
        {
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: s_uid = " + s_uid);
            nativeOnSWDataLoad(Long.toString(s_uid));
        } 
        else 
        {
            ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java in GetUserId Get: s_uid = -1  " + s_uid);
            nativeOnSWFailWithError("uid is null");
        }
    }

    /**
     * Rejects a null or empty uid before looking at the token. The uid must be decimal digits,
     * because Long.parseLong throws NumberFormatException on anything else and nothing here
     * catches it.
     */
    public static void GetUserData(String uid) 
    {
        if (uid == null || uid.isEmpty())
        {
            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java GetUserData()  - uid is empty or null. You can't get the user data from an empty or null uid.");
            return;
        }

        if (s_oauthAccessToken != null) {

            j requestParams = new j(s_appId);
            // The app id is sent as "source" next to the token. On success nothing is reported
            // from this method; the outcome is left to GetUserDataListener.
            requestParams.a("source", s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("uid", Long.parseLong(uid));
            s_AsyncWeiboRunner.a("https://api.weibo.com/2/users/show.json",
                    requestParams, "GET", new GetUserDataListener());
        }
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }

    }

    /**
     * The body goes through runOnUiThread. Called from another thread, it is queued, and Init
     * returns before s_AuthInfo, s_AsyncWeiboRunner and the token are set, so requests issued
     * immediately afterwards can find them unset.
     */
    public static void Init(final String vScopes) 
    {
        s_activity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                s_scope = vScopes;
                // An exception here is only logged and never reported to native code. Fields
                // assigned before the throwing statement keep their new values, and the rest keep
                // whatever they held.
                try {
                    s_AuthInfo = new AuthInfo(s_activity, s_appId, REDIRECT_URL, s_scope);
                    s_AsyncWeiboRunner = new a(s_context);
                    s_oauthAccessToken = SinaWeiboAndroidAccessTokenKeeper.readAccessToken(s_activity);
                } catch (Exception e) {
                    ConsoleAndroidGLSocialLib.Log_Debug( "SinaWeiboAndroidGLSocialLib.java: Init() -  Throws an exception: " + e.toString() );
                }

                // A restored token that passes the a() check also restores s_uid, so uid-gated
                // requests work without a fresh Login. getUid must parse as a long, for example
                // "12345" gives 12345; otherwise parseLong throws on the UI thread.
                if (s_oauthAccessToken != null && s_oauthAccessToken.a()) {
                    s_uid = Long.parseLong(s_oauthAccessToken.getUid());
                    // getExpiresTime is passed to Date as epoch milliseconds; the formatted expiry
                    // is used only for logging.
                    String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                            .format(new java.util.Date(s_oauthAccessToken.getExpiresTime()));
                    if (s_oauthAccessToken.getToken() != null && !date.isEmpty()) 
                    {
                        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: Init() : access token expires at: "
                                + date + " s_uid este "+ s_oauthAccessToken.getUid());
                    }
                }
            }

        });
    }

    /**
     * Requires Init to have set s_AuthInfo and s_AsyncWeiboRunner. Success is a two-step chain,
     * authorization and then get_uid.json, and nativeOnSWDialogDidComplete fires only after both
     * succeed.
     */
    public static void Login() 
    {
        s_activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {

                // Listener for the authorization step. Each of its outcomes ends in one failure
                // callback, except a valid token, which continues to the uid request.
                com.sina.weibo.sdk.auth.a statusListener = new com.sina.weibo.sdk.auth.a() 
                {
                    @Override
                    public void onComplete(Bundle values) 
                    {
                        if (values == null) 
                        {
                            ConsoleAndroidGLSocialLib.Log_Info(
                                    "SinaWeiboAndroidGLSocialLib.java: Login() -  Error while authorizing. Bundle is null.");
                            nativeOnSWFailWithError(
                                    "SinaWeiboAndroidSocialLib.java : Login() - Error while authorizing. Bundle is null.");
                        } else {
                            // Replaces any previous token. If the parsed result is null or fails
                            // a(), the else branch reports the error, and the old token is already
                            // gone from memory.
                            s_oauthAccessToken = Oauth2AccessToken.parseAccessToken(values);


                            if (s_oauthAccessToken != null && s_oauthAccessToken.a()) 
                            {
                                // Persisted at once with whatever s_uid currently holds (-1 or an
                                // earlier value), so the token is kept even if the uid request
                                // below fails. It is rewritten once the new uid arrives.
                                SinaWeiboAndroidAccessTokenKeeper.writeAccessToken(s_activity, s_oauthAccessToken, s_uid);
                                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                                        .format(new java.util.Date(s_oauthAccessToken.getExpiresTime()));
                                if (!date.isEmpty()) 
                                {
                                    ConsoleAndroidGLSocialLib.Log_Info(
                                            "SinaWeiboAndroidGLSocialLib.java : Login()  : access token expires at: " + date);
                                }
                                // Getting the uid and write it in the keeper

                                j requestParams = new j(s_appId);
                                requestParams.a("access_token", s_oauthAccessToken.getToken());
                                // Only the token is sent; the uid is read from the response, not
                                // from s_uid.
                                s_AsyncWeiboRunner.a("https://api.weibo.com/2/account/get_uid.json",
                                        requestParams, "GET", new g() 
                                {
                                    public void onComplete(final String response) 
                                    {
                                        // ParseServerResponse has already reported null,
                                        // unparsable or error responses to native code, so a false
                                        // result needs nothing more here.
                                        if (SinaWeiboAndroidGLSocialLib.ParseServerResponse(response, "GetUserID")) 
                                        {
                                            try 
                                            {
                                                JSONObject obj = new JSONObject(response);

                                                // A missing "uid" key makes getString throw
                                                // JSONException, handled below. A value such as
                                                // "12345" becomes s_uid 12345 and is persisted with
                                                // the token through s_context, and only then is
                                                // completion signalled.
                                                if (!obj.getString("uid").isEmpty()) 
                                                {
                                                    s_uid = Long.parseLong(obj.getString("uid"));
                                                    SinaWeiboAndroidAccessTokenKeeper.writeAccessToken(s_context, s_oauthAccessToken, s_uid); 
                                                    nativeOnSWDialogDidComplete(); 
                                                } else {
                                                    ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java: Login() - The uid is empty ");
                                                    nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java: Login() SNS ERROR: THE USER ID is empty ");
                                                }
                                            } catch (JSONException e) {
                                                ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error when tokenizing json response: " + e.toString());
                                                nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse()SNS ERROR: " + e.toString());
                                            }
                                            catch (Exception e) {
                                                ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error: " + e.toString());
                                                nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: " + e.toString());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onWeiboException(c e) 
                                    {
                                        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java : SinaWeiboError:" + e.toString());
                                        nativeOnSWFailWithError(e.toString());
                                    }
                                });  

                            } 
                            else 
                            {
                                ConsoleAndroidGLSocialLib.Log_Info(
                                        "SinaWeiboAndroidGLSocialLib.java Login() : SinaWeiboError while authorizing. The generated accessToken isn't valid.");
                                nativeOnSWFailWithError(
                                        "SinaWeiboAndroidGLSocialLib.java Login() while authorizing. The generated accessToken isn't valid.");
                            }
                        }
                    }

                    @Override
                    public void onWeiboException(c e)
                    {
                        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java: Login()  while authorizing:" + e.toString());
                        nativeOnSWFailWithError(e.toString());
                    }

                    @Override
                    public void onCancel()
                    {
                        ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java: Login()  while authorizing: log in dialog has been cancelled.");
                        nativeOnSWFailWithError("log in dialog has been cancelled.");
                    }
                };

                try 
                {
                    // A new handler is built on each Login and stored before authorization starts,
                    // so onActivityResult forwards to the latest one. Anything thrown while
                    // creating or starting it becomes an error callback.
                    s_SsoHandler = new SsoHandler(s_activity, s_AuthInfo); 
                    s_SsoHandler.a(statusListener);
                }
                catch(Exception e)
                {
                    ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java Login() : SsoHandler exception " + e.toString() );
                    nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java Login() : SsoHandler exception LogIn dialog throws exception.");
                }
            }
        });
    }

    /**
     * The hosting activity must pass its results here. Before the first Login s_SsoHandler is null
     * and the call does nothing; otherwise every request code is handed on unfiltered.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
    {
        if (s_SsoHandler  != null)
            s_SsoHandler.a(requestCode, resultCode, data);
    }

    /**
     * Local only: it clears the keeper and the in-memory token without any server call. Resetting
     * s_uid to -1 makes the uid-gated requests fail until the next Login or an Init that restores
     * a stored token.
     */
    public static void Logout() 
    {
        SinaWeiboAndroidAccessTokenKeeper.clear(s_context);
        s_oauthAccessToken = null;
        s_uid = -1;
    }

    public static void sendRequestToMyFriend(String message, String to) {
    }

    /**
     * Posts s_caption as the status text and link as "url" to upload_url_text.json by POST, with
     * both coordinates fixed at "0.0". Only the token is checked, not s_uid.
     */
    public static void sendFeed( String s_caption, String link) 
    {
        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: sendFeed() ");

        if (s_oauthAccessToken != null) 
        {

            j requestParams = new j(s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("status", s_caption);
            requestParams.a("url", link);
            requestParams.a("long", "0.0");
            requestParams.a("lat","0.0");


            s_AsyncWeiboRunner.a("https://api.weibo.com/2/statuses/upload_url_text.json",
                    requestParams, "POST", new SendFeedListener());
        }
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }

    /**
     * Checks the uid before the token, so when both are missing the uid message is the one sent.
     * start goes out as "cursor" and limit as "count": start 0 with limit 50 asks for the first 50
     * ids.
     */
    public static void userFriendIds(final int start, final int limit) 
    {
        if ( s_uid == -1 ) 
        {
            nativeOnSWFailWithError("SinaWeiboAndroidGLSOcialLib.java userFriendsIds() : You must get your uid before calling getFriends request");
        } 
        else if (s_oauthAccessToken != null) 
        {
            j requestParams = new j(s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("uid", s_uid);
            requestParams.a("count", limit);
            requestParams.a("cursor", start);

            s_AsyncWeiboRunner.a("https://api.weibo.com/2/friendships/friends/ids.json",
                    requestParams, "GET", new UserFriendIdsListener());
        }
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }

    /**
     * Same checks and cursor/count mapping as userFriendIds, but against friends.json with its own
     * listener.
     */
    public static void userFriends(final int start, final int limit, final boolean trimUser) 
    {
        if ( s_uid == -1 ) 
        {
            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java userFriends() - You must get your uid before calling getFriends request");
        } 
        else if (s_oauthAccessToken != null) 
        {
            j requestParams = new j(s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("uid", s_uid);
            requestParams.a("count", limit);
            requestParams.a("cursor", start);
            // trimUser true sends trim_status 1; false sends 0.
            if (trimUser)
                requestParams.a("trim_status", 1);
            else
                requestParams.a("trim_status", 0);
            s_AsyncWeiboRunner.a("https://api.weibo.com/2/friendships/friends.json",
                    requestParams, "GET", new UserFriendsListener());
        } 
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }

    /**
     * Unlike the two friend-list calls, start is sent as "page" rather than "cursor", and sort is
     * passed through unchanged.
     */
    public static void getBilateralFriendsData(final int start, final int limit, final int sort) 
    {
        if ( s_uid == -1 ) 
        {
            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java getBilateralFriendsData() - You must get your uid before calling getBilateralFriends request");
        } 
        else if (s_oauthAccessToken != null) 
        {
            j requestParams = new j(s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("uid", s_uid);
            requestParams.a("count", limit);
            requestParams.a("page", start);
            requestParams.a("sort", sort);
            s_AsyncWeiboRunner.a("https://api.weibo.com/2/friendships/friends/bilateral.json",
                    requestParams, "GET", new GetBilateralFriendsDataListener());
        } 
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }

    /**
     * Same parameters and checks as getBilateralFriendsData, but aimed at the bilateral ids
     * endpoint with a different listener.
     */
    public static void getBilateralFriends(final int start, final int limit, final int sort) 
    {
        if ( s_uid == -1 ) 
        {
            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java getBilateralFriends() You must get your uid before calling getBilateralFriends request");
        } 
        else if (s_oauthAccessToken != null) 
        {
            j requestParams = new j(s_appId);
            requestParams.a("access_token", s_oauthAccessToken.getToken());
            requestParams.a("uid", s_uid);
            requestParams.a("count", limit);
            requestParams.a("page", start);
            requestParams.a("sort", sort);
            s_AsyncWeiboRunner.a("https://api.weibo.com/2/friendships/friends/bilateral/ids.json",
                    requestParams, "GET", new GetBilateralFriendsListener());
        } 
        else
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_oauthAccessToken is null");
            nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_oauthAccessToken is null");
        }
    }

    /**
     * Reports failure unconditionally without sending any request; userAppFriendsIDs behaves the
     * same way.
     */
    public static void userAppFriends()
    {
        nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API");
        
    }

    public static void userAppFriendsIDs()
    {
        nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API");
    }

    /**
     * Shared response check: returns true only when response is non-null, parses as a JSON object,
     * and has no "error" key. Each false path has already called nativeOnSWFailWithError, and
     * request appears only in the log text. For example, {"error":"x"} returns false and reports
     * "...SNS ERROR: x", while {"uid":"1"} returns true.
     */
    public static boolean ParseServerResponse(String response,
            String request) 
    {
        boolean retBool = false;

        if (response == null) 
        {
            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error in " + request + " : response is null!");
            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: response is null!");
        } else {

            try 
            {
                JSONObject json = new JSONObject(response);

                if (json == null) 
                {
                    ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error in " + request + " : response is not a JSONObject!");
                    nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: response is not a JSONObject!");
                } 
                else 
                {
                    if (json.has("error")) 
                    {
                        String errMsg = json.getString("error");
                        if (errMsg != null) 
                        {
                            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error in " + request + " Request: " + errMsg);    
                            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: " + errMsg);
                        }
                        else
                        {
                            ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error in " + request + ". Unknown error.");    
                            nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: Unknown error.");
                        }
                    } 
                    else 
                    {
                        // On success the whole parsed body is logged at debug level before
                        // returning true.
                        ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib.java: ParseServerResponse()  when object.has(error) = false  " + json.toString());
                        retBool = true;
                    }
                }
            } 
            catch (JSONException e) 
            {
                ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error when tokenizing json response: " + e.toString());
                nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse()SNS ERROR: " + e.toString());
            }
            catch (Exception e) 
            {
                ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() : Error: " + e.toString());
                nativeOnSWFailWithError("SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: " + e.toString());
            }


        }

        return retBool;
    }

}
