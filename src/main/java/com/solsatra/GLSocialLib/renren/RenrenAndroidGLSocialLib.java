/*
 * Connects a native game layer to a Renren client and share component on Android. All state lives
 * in static fields, so native code can call the static methods without holding an object. The
 * constructor must run first, because it stores the activity and context and fetches the client
 * and share-component instances that every other method uses. The key, id and secret setters must
 * then come before Init, which reads them. Work is either posted to
 * SinaWeiboAndroidGLSocialLibThread.m_handler or run on the activity's UI thread, and reports back
 * only through the five native callbacks. getAccessToken and IsLoggedIn return their results
 * directly, and GetUserId calls back synchronously on the caller's thread.
 */
package com.solsatra.GLSocialLib.renren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLibThread;
import com.garreno.rennsdk.RennClient;
import com.garreno.rennsdk.a;
import com.garreno.rennsdk.e;
import com.garreno.rennsdk.f;
import com.garreno.sharecomponent.MessageTarget;
import com.garreno.sharecomponent.RennShareComponent;
import com.garreno.sharecomponent.ShareListener;
import com.garreno.sharecomponent.message.LinkMessage;
import com.garreno.sharecomponent.ShareError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances exist only so the constructor can fill the static fields; s_instance holds the last
 * one built, and Login and shareLink reach the activity through it.
 */
public class RenrenAndroidGLSocialLib {
	
	/**
	 * Set by the constructor; each new instance overwrites the activity and context that all
	 * static methods see.
	 */
	public static Activity m_activity = null;
	public static Context m_context = null;
	public static final int LOGIN_REQUEST_CODE = 1;

	
	/**
	 * These stay null until their setters run, and Init passes whatever they hold at that moment
	 * to both the client and the share component.
	 */
	private static String s_apiKey;
	private static String s_appId;
	private static String s_appSecret;
    private static Boolean s_bIsShareRequest = false;
    private static SinaWeiboAndroidGLSocialLibThread m_Thread;
    /**
     * Filled from getInstance on the context in the constructor, so any static method that touches
     * it needs the constructor to have run.
     */
    static RennClient s_rennClient;
    static RennShareComponent s_rennShareComponent;
    static int s_index;
    /**
     * Accumulator that appendToUserData concatenates onto; no method in this class resets it.
     */
    static String s_jsonUserData;
    public static RenrenAndroidGLSocialLib s_instance;
    
    /**
     * JNI entry points: data loads carry a result string, failures carry a readable message, and
     * the two dialog callbacks report completion or non-completion of a login or share flow.
     */
    public static native void nativeOnRRDataLoad(String data);
    public static native void nativeOnRRFailWithError(String error);
    public static native void nativeOnRRDialogDidComplete();
    public static native void nativeOnRRDialogDidNotComplete();
    public static native void nativeInit();
    
    /**
     * Must run before any static method, since it stores the activity, context and this instance
     * and obtains the client and share component from the context.
     */
    public RenrenAndroidGLSocialLib(Activity activity, Context context)
    {   
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: RenrenAndroidGLSocialLib(Activity activity)");
    	m_activity = activity;
    	m_context = context;
    	
    	s_rennClient = RennClient.getInstance(m_context);
    	s_instance = this;
    	s_rennShareComponent = RennShareComponent.getInstance(m_context);
    }                      
    
    public static void Login()
    {
    	// Runs on the UI thread because the client call is given the activity; the onLoginSuccess
    	// and onLoginCanceled handlers that report back to native code are registered by Init.
    	s_instance.m_activity.runOnUiThread(new Runnable() {
            public void run() {
                ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: Login()");
                s_rennClient.a(s_instance.m_activity);
            }
         });
    }
    
    public static void Logout()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: Logout()");
        // Runs directly on the calling thread, unlike Login, and sends nothing back to native
        // code.
        s_rennClient.d();
    }
    
    public static void Init()
    {    	    	    	
    	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: Init()");
    	// Reads the three credentials stored earlier; if a setter was skipped, null is passed
    	// along.
    	s_rennClient.a(s_appId, s_apiKey, s_appSecret);
    	s_rennClient.a("publish_feed publish_share");
        //set the token type as bearer       
    	s_rennClient.c("bearer");
    	// The share component gets the same credentials, so shareLink and the client-based
    	// requests use one app identity.
    	s_rennShareComponent.setClientInfo(s_appId, s_apiKey, s_appSecret);
    	
    	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: Init() bearer token");
    	    	 
        // Login results map onto the dialog callbacks: success reports completion and cancel
        // reports non-completion.
        s_rennClient.a(new a() {
            @Override                
            public void onLoginCanceled() {                 
            	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: onLoginCanceled");               
            	nativeOnRRDialogDidNotComplete();
            }               	
            @Override              
            public void onLoginSuccess() {                	
            	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: onLoginSuccess");
            	nativeOnRRDialogDidComplete();
            }                 
        });               
    	
    	// Each Init call builds and starts a new thread and replaces m_Thread; the request methods
    	// below post to SinaWeiboAndroidGLSocialLibThread.m_handler, so they depend on that
    	// handler being ready.
    	m_Thread = new SinaWeiboAndroidGLSocialLibThread();                  
        m_Thread.start();
               
    }
    
    public static void GetFriendsInAppRequest()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsNotPlaying");
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new GetFriendsInAppRequestTask());
    }
    
    public static void GetFriendsNotPlaying()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsNotPlaying");
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new GetFriendsNotPlayingTask());
    }
    
    public static void GetFriends()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriends");
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new GetFriendsTask());
        
    }
    
    /**
     * start and count pass through unchanged to the task, which runs later on the handler's
     * thread, not the caller's.
     */
    public static void GetFriendsData(final int start, final int count)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetFriendsData");
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new GetFriendsDataTask(start, count));
    }
    
    public static String getAccessToken()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: getAccessToken()");
        // Stays null when the constructor never ran, so native callers must accept a null return.
        String token = null;
        if(s_rennClient != null)
        	token = s_rennClient.a().b;
        return token;
    }
    
    /**
     * The setters only store values; they take effect at the next Init, not on a client that is
     * already set up.
     */
    public static void SetApiKey(String apiKey)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SetApiKey()" + apiKey);
        s_apiKey = apiKey;
    }
    
    public static void SetAppId(String appId)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SetAppId()" + appId);
        s_appId = appId;
    }
    
    public static void SetAppSecret(String appSecret)
    {
        // Unlike the key and id setters, this one does not write the secret to the log.
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SetAppSecret()");
        s_appSecret = appSecret;
    }
    
    // Appends the given value to s_jsonUserData and returns the result
    static String appendToUserData(Object o)
    {
        // Assignment and return happen in one expression, so the caller gets the new accumulated
        // string and later calls build on it.
        return s_jsonUserData = s_jsonUserData + o;
    }
    
    public static void SendGameRequestToFriends(final String msg, final String userIds, final String link)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SendGameRequestToFriends: msg=" + msg + " userIds=" + userIds);
        // The whole request, id parsing included, runs on the handler's thread; any exception
        // before the client call is caught below and reported with the before-async message.
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new Runnable() {
            public void run() {
            	try {
            		// Ids arrive as one comma-separated string, so "101,202" becomes [101L, 202L].
            		// An empty string splits into one empty entry, Long.valueOf then throws
            		// NumberFormatException, and that ends in the error callback.
            		String[] usersIds = userIds.split(",");
            		Long[] ids = new Long[usersIds.length];
            		
            		for (int i =0;i<ids.length;i++)
            		{
            			ids[i] = Long.valueOf(usersIds[i]);
            		}
            		
            		String messageAndLink = null;
            		// A non-empty link wraps the message in an HTML anchor, so message M and link
            		// L give <a href="L">M</a>; a null or empty link sends the bare message.
            		if(link != null && link.length() > 0)
            		{
            			messageAndLink = "<a href=\"" + link + "\">" + msg +"</a>"; 
                	}
            		else
            		{
            			messageAndLink = msg;
            		}
            		
            		ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SendGameRequestToFriends: content= " + messageAndLink);
            		
            		// The parsed ids and the composed text go into the request object before it is
            		// handed to the client with a listener.
            		com.garreno.rennsdk.param.e params = new com.garreno.rennsdk.param.e();
            		params.a(ids);
            		params.a(messageAndLink);
            		s_rennClient.e().a(params, new e() {
                        @Override
                        public void onFailed(
                                String errorCode, String message) {
                        	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SendGameRequestToFriends() OnFailed");
                        	
                        	// Client failures are flattened into one string that carries both the
                        	// code and the message.
                        	nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + message);
                        }
                        @Override
                        public void onSuccess(f response) {
	                        try {
	                        	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: SendGameRequestToFriends() REsponse: " + response.toString());
	                        	// Success sends the whole response's toString to native code
	                        	// without parsing it.
	                        	nativeOnRRDataLoad(response.toString());
	                        	                      
	                        } catch (Exception e) {
	                        	nativeOnRRFailWithError("Renren error: exception " + e.toString() );
	                        }
                        }
                    });
            	}catch (Exception e) {
            		nativeOnRRFailWithError("Renren error: exception sendGameRequestToFriends before async" + e.toString() );
            	}
            }
        });
    }
    
	public static boolean IsLoggedIn()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: isLoggedIn()");
	    return s_rennClient.c();
    }
	
	public static void GetPicture(final int avatarSize)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetPicture() size: " + avatarSize);
		// Runs on the handler's thread and resolves asynchronously; native code receives only the
		// chosen avatar URL, not the whole profile.
		SinaWeiboAndroidGLSocialLibThread.m_handler.post(new Runnable() {
	        public void run() {
	            try {                	                	                	                	                	                                     
	            	com.garreno.rennsdk.param.a params = new com.garreno.rennsdk.param.a();                     
	                s_rennClient.e().a(params, new e() {
	                    @Override
	                    public void onFailed(
	                            String errorCode, String message) {
	                    	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetPicture() OnFailed");
	                    	
	                    	nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + message);
	                    }
	                    @Override
	                    public void onSuccess(f response) {
	                    	try {
	                    		// The profile JSON is read from the response, and its avatar array
	                    		// supplies the candidate pictures.
	                    		JSONObject myProfile = response.a();	                    		                                                                                                   
	                            ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetPicture() REsponse: " + response.toString());
	                            if(response == null)
	                            {
	                            	nativeOnRRFailWithError("Renren error: user is null");
	                            }
	                            JSONArray avatarsObject = myProfile.getJSONArray("avatar");
	                            ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetPicture() JSONArray Size avatar " + avatarsObject.length());
	                            if(avatarsObject != null)
	                            {	                            		                            		
	                        		JSONObject avatar = null;
	                        		// avatarSize picks an array slot: 0 takes index 0, 1 takes
	                        		// index 3, 2 takes index 1, and any other value falls back to
	                        		// index 0. If the array is shorter than the chosen index,
	                        		// getJSONObject throws JSONException and the catch below
	                        		// reports it.
	                        		switch(avatarSize){
	                        		case 0:                        			
	                        			avatar = avatarsObject.getJSONObject(0);
	                        			break;
	                        		case 1:
	                        			avatar = avatarsObject.getJSONObject(3);
	                        			break;
	                        		case 2:
	                        			avatar = avatarsObject.getJSONObject(1);
	                        			break;
	                        		default:
	                        			avatar = avatarsObject.getJSONObject(0);
	                        			break;
	                        		};	                            		
	                            		if(avatar != null)
		                    			{
	                            			// getString throws when the entry has no url key, and
	                            			// that case also lands in the catch below.
	                            			nativeOnRRDataLoad(avatar.getString("url").toString());
		                    			}
	                            		else
	                            		{
	                            			nativeOnRRFailWithError("Renren error: Url is null"); 
	                            		}	                            		
	                        		
	                            }else
	                            {
	                                nativeOnRRFailWithError("Renren error: Url is null"); 
	                            }
	                        } catch (Exception e) {
	                        		// Any parse failure inside the success handler, including a
	                        		// missing avatar key, becomes a single error callback.
	                        		nativeOnRRFailWithError("Renren error: exception " + e.toString() );
	                        }
	                    }
	                });
	            } catch (Exception e) {
	            	nativeOnRRFailWithError("Renren error: exception getPicture before async" + e.toString() );
	            }          	
	        }
	    });	
	}
	
	public static void GetUserData(final String uid)
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetUserData uid = " + uid);
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new GetUserDataTask(uid));
    }
    
    public static void GetUserId()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetUserId() " + s_rennClient.b());
        // Read synchronously on the caller's thread. A non-negative id is sent as its decimal
        // string, so 42 becomes "42"; a negative id triggers the error callback.
        long userId = s_rennClient.b();
        if(userId >= 0)
        	nativeOnRRDataLoad(userId + "");
        else
        	nativeOnRRFailWithError("Renren error: user id is null");
    }
	
	public static void GetMyName()
    {
        // Same request shape as GetPicture, but only the profile's name field is forwarded.
        SinaWeiboAndroidGLSocialLibThread.m_handler.post(new Runnable() {
            public void run() {
                try {                	                	                	                	                	                                     
                	com.garreno.rennsdk.param.a params = new com.garreno.rennsdk.param.a();
                	s_rennClient.e().a(params, new e() {
                        @Override
                        public void onFailed(
                                String errorCode, String message) {
                        	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetMyName() OnFailed");
                        	
                        	nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + message);
                        }
                        @Override
                        public void onSuccess(f response) {
                        	try {
                        		JSONObject myProfile = response.a();
                        		                                                                                                      
                                ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetMyName() REsponse: " + response.toString());
                                if(response == null)
                                {
                                	nativeOnRRFailWithError("Renren error: user is null");
                                }
                                // A missing name key makes getString throw JSONException, which
                                // the catch below reports.
                                String jsonName = myProfile.getString("name");
                                if(jsonName != null)
		                    	{
                                	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: GetMyName() REsponse: " + jsonName);                                		
                                	nativeOnRRDataLoad(jsonName);                                	        			
		                    	}
		                    	else
		                    	{
		                    		nativeOnRRFailWithError("Renren error: nameObject is null");
		                    	}
                            } catch (Exception e) {
                            	 
                            	nativeOnRRFailWithError("Renren error: exception " + e.toString() );
                            }
                        }
                    });
                } catch (Exception e) {
                	 
                	nativeOnRRFailWithError("Renren error: exception getPicture before async" + e.toString() );
                }          	
            }
        });
    }

	/**
	 * Shares through the share component and routes its listener events to native code.
	 */
	public static void shareLink(final String msg, final String link, final String title, final String thumbUrl, final String descr) {
		ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: shareLinkWithDialog: msg=" + msg + " link=" + link  + " title=" + title + " thumbUrl=" + thumbUrl +" descr=" + descr);
		// The listener is set before the send is queued, so it is in place when the UI-thread send
		// runs. Success and cancel map to the dialog callbacks; a failure passes the action and
		// the error text to the error callback.
		s_rennShareComponent.setListener(new ShareListener() {

			@Override
			public void onSendMessageCanceled(String action) {
				ConsoleAndroidGLSocialLib.Log_Debug("onSendMessageCanceled");
				nativeOnRRDialogDidNotComplete();
			}

			@Override
			public void onSendMessageFailed(String action,ShareError error) {
				ConsoleAndroidGLSocialLib.Log_Debug("onSendMessageFailed");
				nativeOnRRFailWithError("Renren error code: "+action+" error message: "+ error.getMessage());
			}

			@Override
			public void onSendMessageSuccess(String action,Bundle bundle) {
				ConsoleAndroidGLSocialLib.Log_Debug("onSendMessageSuccess");
				nativeOnRRDialogDidComplete();
			} 
			
		});
		
		// Building and sending the message happens on the UI thread, and any exception thrown
		// there is reported as an error instead of escaping the Runnable.
		s_instance.m_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {                	                	                	                	                	                                     
                	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: shareLinkWithDialog");
                	
                	LinkMessage linkMessage = new LinkMessage();                    
                	linkMessage.setDescription(descr);
                	linkMessage.setUrl(link);
                	linkMessage.setTitle(title);               	
                	linkMessage.setMessage(msg);
                	linkMessage.setThumbUrl(thumbUrl);
                	// MessageTarget.TO_TALK picks where the share is delivered, and the listener
                	// set above reports the result.
                	s_rennShareComponent.send(linkMessage, MessageTarget.TO_TALK);
                } catch (Exception e) {
                	nativeOnRRFailWithError("Renren error: exception shareLinkWithDialog before async" + e.toString() );
                }          	
            }
        });
	}
    
	/**
	 * Sends the same five values through the client's request API on the handler's thread instead
	 * of the share component. Results come back as data-load or error callbacks rather than dialog
	 * callbacks.
	 */
	public static void shareLinkWithoutDialog(final String msg, final String link, final String title, final String thumbUrl, final String descr) {
		ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: shareLinkWithDialog: msg=" + msg + " link=" + link  + " title=" + title + " thumbUrl=" + thumbUrl +" descr=" + descr);
		SinaWeiboAndroidGLSocialLibThread.m_handler.post(new Runnable() {
            public void run() {
                try {
                	// The five arguments fill the request in this order before it goes to the
                	// client; none is checked for null here.
                	com.garreno.rennsdk.param.d params = new com.garreno.rennsdk.param.d();                   
                	params.a(msg);
                	params.b(title);
                	params.c(thumbUrl);
                	params.e(link);
                	params.d(descr);
                	s_rennClient.e().a(params, new e() {
	                        @Override
	                        public void onFailed(
	                                String errorCode, String message) {
	                        	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: shareLinkWithDialog() OnFailed");
	                        	
	                        	nativeOnRRFailWithError("Renren error code: " + errorCode + " error message: " + message);
	                        }
	                        @Override
	                        public void onSuccess(f response) {
		                        try {
		                        	ConsoleAndroidGLSocialLib.Log_Debug("RenrenAndroidGLSocialLib: shareLinkWithDialog() REsponse: " + response.toString());
		                        	// As with game requests, success forwards the raw response
		                        	// text unchanged.
		                        	nativeOnRRDataLoad(response.toString());
		                        	                      
		                        } catch (Exception e) {
		                        	nativeOnRRFailWithError("Renren error: exception " + e.toString() );
		                        }
	                        }
                	});
            	}catch (Exception e) {
            		nativeOnRRFailWithError("Renren error: exception shareLinkWithDialog before async" + e.toString() );
                }
            }
        });
	}
}
