/*
 * Keeps one VK session (access token, user id, expiry) in static fields shared by the whole
 * process. Init restores the session from the private "vk_session" preferences. Logout wipes those
 * preferences, the in-memory values and the WebView cookies of several VK hosts. Login hands off
 * to VKLoginLauncher with the static activity and context, so the host must set both first. The
 * preference work is skipped while context is null. UploadPhotoToServer reports a successful
 * upload's response back to native code through nativeOnVKDataLoad.
 */
package com.solsatra.GLSocialLib.VK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class VKAndroidGLSocialLib {

  public static VKAndroidGLSocialLib instance = null;
  /**
   * Set by the host before Login, Init or Logout are called; loadAuth and clearAuth do nothing
   * while context is null.
   */
  public static Activity activity = null;
  public static Context context = null;
  /**
   * Only Init sets this true, and only when loadAuth ends with a token in memory. Logout sets it
   * false, and Login alone does not change it.
   */
  static private boolean loggedIn = false;
    
  static private String appId = null;
  static private String accessToken = null;
  static private String userId = null;
    
  /**
   * Stays 0 until SetExpiresIn receives a value other than -1.
   */
  static private long expiresIn;
  

    public static native void nativeInit();
    public static native void nativeOnVKFailWithError();
    public static native void nativeOnVKDataLoad(String data);
    public static native void nativeOnVKDialogDidComplete();
    public static native void nativeOnVKDialogDidNotComplete();

    
    
    public static void Init() 
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: Init()");
    	
    	// If context is still null, loadAuth returns false and loggedIn keeps its previous value.
    	if(VKAndroidGLSocialLib.loadAuth()) 
    	{
    		VKAndroidGLSocialLib.loggedIn = true;
    	}
    }
    
    public static void Login() 
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: Login()");
    	
    	VKLoginLauncher launcher = new VKLoginLauncher(activity, context);
    	
    	if(launcher != null) {
    		launcher.startLogin();
    	}
    }
    

    public static void Logout() 
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: Logout()");

    	// The fields are nulled directly here because SetAccessToken and SetUserId ignore null and
    	// could not clear them.
    	clearVKCookies();
    	clearAuth();
    	loggedIn = false;
    	accessToken = null;
    	userId = null;
    }
    
    public static boolean IsLoggedIn() 
    {
    	return loggedIn;
    }

    public static String GetAccessToken() 
    {
    	// Both branches log without writing the token itself.
    	if (accessToken != null) 
    	{
    		ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: getAccessToken() token present");
    	} 
    	else 
    	{
    		ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: getAccessToken()");
    	}
    	return accessToken;
    }  

    
    public static String GetUserId() 
    {
        if (userId != null) ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: getUserId()" + userId);
        return userId;
    }
    

    public static long GetExpiresIn() 
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: getExpiresIn()" + expiresIn);
    	return expiresIn;
    }
    
    public static void SetAppId(String appID)
    {
    	// A null argument is ignored and the current appId is kept.
    	if(appID != null) {
    		appId = appID;
    		ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: SetAppId()" + appId);
    	}
    }
    
   public static void SetAccessToken(String _accessToken) 
    {
           // Ignoring null keeps any token already in memory. For example, loadAuth with no stored
           // "access_token" leaves an earlier token in place.
           if (_accessToken != null) 
           {
                accessToken = _accessToken;
                ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: setAccessToken()");
           }
    }

    
    public static void SetUserId(String _userId) 
    {
        if (_userId != null) 
        {
            userId = _userId;
        	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: setUserId()" + userId);
        }
    }
    
    public static void SetExpiresIn(long _expiresIn) 
    {
        // -1 is the default loadAuth passes for a missing "expires_in", so a missing key keeps the
        // current value. The log line runs either way.
        if (_expiresIn != -1) expiresIn = _expiresIn;
        ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: setExpiresIn()" + expiresIn);
    }
    
    
    
    
    /**
     * Downloads original_url with GET and streams the body into a multipart/form-data POST to
     * upload_url, as field "photo" with filename photo.jpg. Returns true only when both the
     * download and the upload answer 200. On success the upload's response text goes to
     * nativeOnVKDataLoad. Any failure is logged and returns false with no native callback. All
     * network I/O blocks the calling thread.
     */
    public static boolean UploadPhotoToServer(String original_url, String upload_url){
    	String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****gfdalfndaslgbvadfnvldfcndfjgvpweamfcdloaewofcdnpaoedmcloasehfnlcd*****";
        
        HttpURLConnection downloadConnection = null;
        HttpURLConnection uploadConnection = null;
        
        boolean result = false;
        // 1048576 bytes is 1 MiB, the most that a single read copies. The image is streamed chunk
        // by chunk rather than held whole.
        int bufferSize =  1048576;
        byte[] buffer = new byte[bufferSize];
        StringBuffer resultBuffer = null;
        
    	try {
    		
    			/******************Get input stream from URL **********************************************************/
    			
    			URL downloadUrl = new URL(original_url);
    			if(downloadUrl==null){
    				ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to create download url");
    				return result;
    			}
    			
    			
    			URLConnection conn = downloadUrl.openConnection();
    			// A URL whose scheme yields a non-HTTP connection, such as file:, ends here with
    			// false. HTTPS connections are HttpURLConnection subclasses and pass.
    			if ((conn == null) || !(conn instanceof HttpURLConnection)) {
    				ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to open download connection");
    				return result;
    			} else {
    				downloadConnection = (HttpURLConnection) conn;
    			}

    			InputStream inputStream;
    			int downloadSize;
    			try {
    			downloadConnection.setAllowUserInteraction(false);
    			downloadConnection.setInstanceFollowRedirects(true);
    			downloadConnection.setRequestMethod("GET");
    			downloadConnection.connect();

    			// normal HTTP response
    			final int responseCode = downloadConnection.getResponseCode();
    			// Any non-200 status is thrown so that the catch below logs it and returns false
    			// before any upload starts.
    			if (responseCode != HttpURLConnection.HTTP_OK) {
    				ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: download response code is different than ok: " + responseCode);
    				throw new Exception();
    			}

    			// read data from remote URI
    			inputStream =  downloadConnection.getInputStream();
    	        // getContentLength gives -1 when the length is unknown. The value is only logged,
    	        // and the copy loop reads until end of stream regardless.
    	        downloadSize = downloadConnection.getContentLength();
    	     
    	        ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: downloadSize = " + downloadSize);
    			} catch(Exception e) {
    				ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to get input stream from URL" + e.getMessage());
    				return result;
    			}
    	        /******************Upload downloaded stream to Upload url **********************************************************/
    	        
    	        URL uploadUrl = new URL(upload_url);
    	        if(uploadUrl==null) {
    	        	ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to create upload url");
    	        	return result;
    	        }
    	        URLConnection uploadConn = uploadUrl.openConnection();
    	        
    		  if ((uploadConn == null) || !(uploadConn instanceof HttpURLConnection)) {
    		    ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to open upload connection");
    			return result;
    		  } else {
    		    uploadConnection = (HttpURLConnection) uploadConn;
    		  }

    		  try {
    		  int bytesRead = 0;
    		  
    		  uploadConnection.setDoInput(true);
    		  uploadConnection.setDoOutput(true);
    		  uploadConnection.setUseCaches(false);
    		  uploadConnection.setRequestMethod("POST");
    		  uploadConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

    		  // write the downloaded data as a multipart form body
    			DataOutputStream outputStream = new DataOutputStream(uploadConnection.getOutputStream()); 
    			// The body is a leading CRLF, then "--" plus the boundary, the part headers, a
    			// blank line, the raw bytes, and finally CRLF, "--", the boundary and "--" closing
    			// the form.
    			outputStream.writeBytes(lineEnd + twoHyphens + boundary  + lineEnd); 
    			outputStream.writeBytes("Content-Disposition: form-data; name=\"photo\"; filename=\"" + "photo.jpg" + "\"" + lineEnd); 
    			outputStream.writeBytes("Content-Type: image/jpg" + lineEnd + lineEnd);
  				bytesRead = inputStream.read(buffer);
  				ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: bytesRead =  "+ bytesRead +" outputStream Size = "+outputStream.size());
  				// read returns -1 at end of stream, which ends the loop. Each chunk is written
  				// with its real length, so a short last read writes only that many bytes.
  				while (bytesRead != -1) { 
  					outputStream.write(buffer, 0, bytesRead); 
  					bytesRead = inputStream.read(buffer);
  					ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: bytesRead =  "+ bytesRead +" outputStream Size = "+outputStream.size());
  					
  				}
  				outputStream.writeBytes(lineEnd + twoHyphens + boundary  + twoHyphens + lineEnd);
  				ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: bytesRead =  "+ bytesRead +" outputStream Size = "+outputStream.size());
  				outputStream.flush();
  				// The body must be complete and closed before getInputStream sends the request and
  				// reads the reply. For error statuses getInputStream throws, which lands in the
  				// inner catch.
  				outputStream.close();
  			    // read data from remote URI
    			InputStream responseStream =  uploadConnection.getInputStream();
    	        /********************************Read the upload response ****************************************************************/
    			BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
    			resultBuffer = new StringBuffer();
    			String line = null;
    			while ((line = reader.readLine()) != null) {
    			resultBuffer.append(line);
    			// Lines are joined with '\r', so a reply of "a\nb" becomes "a\rb\r".
    			resultBuffer.append('\r');
    			}
    			reader.close();
    		
    			if (uploadConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
    				ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: upload response code is different than ok: ");
    				throw new Exception();
    			}
    			
    			result = true;
    		  } catch(Exception e) {
    			ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to upload stream to server exception: "+e.getMessage());
    		  }
    			
    		} catch(Exception e) {
    			ConsoleAndroidGLSocialLib.Log_Major_Error("VKAndroidGLSocialLib: Unable to complete the upload to server: "+e.getMessage());
    		}finally{
    			// The early returns above sit inside the outer try, so this finally disconnects
    			// whatever connections were opened on every path.
    			if(downloadConnection!=null)downloadConnection.disconnect();
    			if(uploadConnection!=null)uploadConnection.disconnect();
    		}
    	 
    	 if (result) {
    		 // resultBuffer is assigned before result can become true, so a successful upload
    		 // passes its collected reply text.
    		 if(resultBuffer!=null) nativeOnVKDataLoad(resultBuffer.toString());
    		 else nativeOnVKDataLoad("");
    	 }
    	 
    	 return result;
     }
    
    
    // Expires every cookie stored for the given domain.
    private static void clearCookies(String domain)
    {
    	  CookieSyncManager.createInstance(context).sync();
          // Reads the cookie string for domain, splits it on ';' and then on '=', and rewrites
          // each cookie name with an empty value and a past expiry. removeExpiredCookie then
          // purges them. For example, "a=1; b=2" expires a and b.
          CookieManager cookieManager = CookieManager.getInstance();
          String str = cookieManager.getCookie(domain);

          if (str != null){
              String cookies[] = str.split(";");
              for (String cookie : cookies)
              {
                  String temp[] = cookie.split("=");
                  // A piece that is only "=" splits to an empty array and is skipped.
                  if(temp.length > 0)
                      cookieManager.setCookie(domain, temp[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");
              }
              cookieManager.removeExpiredCookie();
      }
    }
    
    public static void clearVKCookies()
    {
    	clearCookies("vk.com");
        clearCookies(".vk.com");
        clearCookies("https://vk.com");
        clearCookies("https://.vk.com");
        
        clearCookies("api.vk.com");
        clearCookies(".api.vk.com");
        clearCookies("https://api.vk.com");
        clearCookies("https://.api.vk.com");
        
        clearCookies("login.vk.com");
        clearCookies(".login.vk.com");
        clearCookies("https://login.vk.com");
        clearCookies("https://.login.vk.com");

        
        clearCookies("oauth.vk.com");
        clearCookies(".oauth.vk.com");
        clearCookies("https://oauth.vk.com");
        clearCookies("https://.oauth.vk.com");
        
        clearCookies("oauth.api.vk.com");
        clearCookies(".oauth.api.vk.com");
        clearCookies("https://oauth.api.vk.com");
        clearCookies("https://.oauth.api.vk.com");
    }    
       
	/**
	 * Loads the three "vk_session" keys through the null-ignoring setters. Returns true when a
	 * token is in memory afterwards, which can also be a token set earlier if none is stored.
	 * Returns false when context is null.
	 */
	private static boolean loadAuth() 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: LoadAuth()");

		
		boolean r = false;
		
		if (context != null) 
		{
			SharedPreferences pref = context.getSharedPreferences("vk_session", Context.MODE_PRIVATE);
			
			SetAccessToken(pref.getString("access_token", null));
			SetExpiresIn(pref.getLong("expires_in", -1));
			SetUserId(pref.getString("user_id", null));
        
			r = hasAccessToken();
		}
			
		return r;
	}
	
    private static void clearAuth()
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("VKAndroidGLSocialLib: ClearAuth()");
    	if (context != null) 
    	{
            SharedPreferences pref = context.getSharedPreferences("vk_session", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // clear removes every key in "vk_session", and commit writes the change synchronously
            // before Logout continues.
            editor.clear();
            editor.commit();
    	}
    }
    

    private static boolean hasAccessToken()
    {
    	// Goes through GetAccessToken, so each check also writes a debug log line.
    	return GetAccessToken() != null;
    }

}
