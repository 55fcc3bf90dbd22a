/*
 * Robolectric tests of the VK library's saved login session, logout and photo upload, with the
 * engine's native callbacks recorded in Engine.s_calls. The library keeps its session in statics,
 * so newProcess resets them by reflection before each test; only what the library saved in the
 * vk_session preferences carries over. Login is driven through the login activity's WebView
 * client, fed the redirects the page would send.
 */
package com.solsatra.GLSocialLib.VK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solsatra.android.ANMP.GloftGOHM.GameActivity;
import com.solsatra.android.ANMP.GloftGOHM.R;

import engine.Engine;
import server.LocalServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VKSocialLibTest
{
  /**
   * Redirect prefix that ends the login flow; the outcome follows as a fragment of key=value
   * pairs.
   */
  static final String BLANK = "https://oauth.vk.com/blank.html#";
  GameActivity game;

  @Before
  public void startGame() throws Exception
  {
    newProcess();
    // Drops callbacks recorded by earlier tests.
    Engine.s_calls.clear();
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  // The library's statics as a new start of the game's process has them (Robolectric keeps them between tests).
  static void newProcess() throws Exception
  {
    Object[] fields = {"loggedIn", false, "accessToken", null, "userId", null, "expiresIn", 0L};
    for (int i = 0; i < fields.length; i += 2)
    {
      Field f = VKAndroidGLSocialLib.class.getDeclaredField((String) fields[i]);
      f.setAccessible(true);
      f.set(null, fields[i + 1]);
    }
  }

  SharedPreferences session()
  {
    return game.getSharedPreferences("vk_session", Context.MODE_PRIVATE);
  }

  // Login() as the engine calls it, and the login activity it opens.
  ActivityController<VKLoginActivity> login()
  {
    VKAndroidGLSocialLib.Login();
    // Login must open exactly the login activity; that same intent then builds the activity
    // through its full setup.
    Intent started = shadowOf(game).getNextStartedActivity();
    assertEquals(VKLoginActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(VKLoginActivity.class, started).setup();
  }

  static WebView page(VKLoginActivity login)
  {
    return (WebView) ((FrameLayout) login.findViewById(R.id.vk_webViewPlaceholder)).getChildAt(0);
  }

  // the redirect handed to the page's client as the WebView does
  static void redirect(VKLoginActivity login, String url)
  {
    // The client must claim the redirect by returning true, so the library handles it instead of
    // the WebView loading it.
    assertTrue(shadowOf(page(login)).getWebViewClient().shouldOverrideUrlLoading(page(login), url));
  }

  @Test
  public void initWithoutASavedSessionIsLoggedOut()
  {
    VKAndroidGLSocialLib.Init();
    assertFalse(VKAndroidGLSocialLib.IsLoggedIn());
    assertNull(VKAndroidGLSocialLib.GetAccessToken());
  }

  @Test
  public void loginSavesTheSessionThatANewInitReadsBack() throws Exception
  {
    ActivityController<VKLoginActivity> controller = login();
    VKLoginActivity page = controller.get();
    WebView view = page(page);
    assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://api.vk.com/oauth/authorize?"));

    // turning the screen keeps the activity and its page
    Configuration turned = new Configuration(page.getResources().getConfiguration());
    turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
    // A configuration change must keep both the activity instance and its WebView, so the login in
    // progress is not restarted.
    controller.configurationChange(turned);
    assertSame(page, controller.get());
    assertSame(view, page(page));

    // Ordinary pages of the flow are left to the WebView, so the client returns false.
    assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://login.vk.com/?act=login"));
    // The fragment gives token, lifetime and user id; the result is one completion callback and a
    // finishing activity.
    redirect(page, BLANK + "access_token=533bacf01e1&expires_in=86400&user_id=8492");
    assertEquals("[nativeOnVKDialogDidComplete()]", Engine.s_calls.toString());
    assertTrue(page.isFinishing());
    assertTrue(VKAndroidGLSocialLib.IsLoggedIn());

    // Resetting the statics and running Init again shows the session was written to preferences:
    // all three values come back.
    newProcess();
    VKAndroidGLSocialLib.Init();
    assertTrue(VKAndroidGLSocialLib.IsLoggedIn());
    assertEquals("533bacf01e1", VKAndroidGLSocialLib.GetAccessToken());
    assertEquals("8492", VKAndroidGLSocialLib.GetUserId());
    assertEquals(86400, VKAndroidGLSocialLib.GetExpiresIn());
  }

  @Test
  public void aRefusedLoginTellsTheEngineAndSavesNothing()
  {
    VKLoginActivity page = login().get();
    // An error fragment gives the not-complete callback, writes nothing to the session preferences
    // and leaves the library logged out.
    redirect(page, BLANK + "error=access_denied&error_reason=user_denied&error_description=User%20denied");
    assertEquals("[nativeOnVKDialogDidNotComplete()]", Engine.s_calls.toString());
    assertTrue(page.isFinishing());
    assertFalse(VKAndroidGLSocialLib.IsLoggedIn());
    assertTrue(session().getAll().isEmpty());
  }

  @Test
  public void logoutClearsTheCookiesAndTheSession()
  {
    // A saved session loaded through Init, plus a site cookie, gives Logout both kinds of state to
    // clear.
    session().edit().putString("access_token", "t").putLong("expires_in", 0).putString("user_id", "1").commit();
    VKAndroidGLSocialLib.Init();
    CookieManager.getInstance().setCookie("https://vk.com", "remixsid=abc");
    VKAndroidGLSocialLib.Logout();
    assertFalse(VKAndroidGLSocialLib.IsLoggedIn());
    assertNull(VKAndroidGLSocialLib.GetAccessToken());
    assertNull(VKAndroidGLSocialLib.GetUserId());
    assertTrue(session().getAll().isEmpty());
    // expired (Robolectric's cookie store keeps the emptied name)
    assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://vk.com")).contains("abc"));
  }

  @Test
  public void uploadPostsTheDownloadedPhotoAndHandsTheAnswerToTheEngine() throws Exception
  {
    try (LocalServer server = new LocalServer())
    {
      server.answer("/photo.jpg", 200, "JPEGDATA");
      server.answer("/upload", 200, "{\"server\":1,\"photo\":\"[x]\"}");
      assertTrue(VKAndroidGLSocialLib.UploadPhotoToServer(server.url("/photo.jpg"), server.url("/upload")));
      assertEquals("[nativeOnVKDataLoad({\"server\":1,\"photo\":\"[x]\"}\r)]", Engine.s_calls.toString());
      // Request 0 is the photo download, so index 1 is the upload POST.
      LocalServer.Request post = server.requests.get(1);
      assertEquals("POST /upload", post.method + " " + post.uri);
      // ISO-8859-1 maps each byte to one char, so the multipart text compares byte for byte.
      String body = new String(post.body, StandardCharsets.ISO_8859_1);
      assertTrue(body, body.contains("name=\"photo\"; filename=\"photo.jpg\"\r\nContent-Type: image/jpg\r\n\r\nJPEGDATA\r\n--"));
    }
  }

  @Test
  public void aFailedDownloadOrUploadReturnsFalseAndSendsNothing() throws Exception
  {
    try (LocalServer server = new LocalServer())
    {
      server.answer("/photo.jpg", 200, "JPEGDATA");
      server.answer("/upload", 500, "busy");
      // A path with no registered answer stops after one request, so no upload is tried.
      assertFalse(VKAndroidGLSocialLib.UploadPhotoToServer(server.url("/missing.jpg"), server.url("/upload")));
      assertEquals(1, server.requests.size());
      // The download succeeds but the upload gets 500: two more requests, false, and no engine
      // callback in either case.
      assertFalse(VKAndroidGLSocialLib.UploadPhotoToServer(server.url("/photo.jpg"), server.url("/upload")));
      assertEquals(3, server.requests.size());
      assertTrue(Engine.s_calls.isEmpty());
    }
  }
}
