/*
 * Tests the Sina Weibo bridge's static calls on a game activity built by Robolectric, with a local
 * HTTP server whose URL is put in the weibo.api.host property. Each test starts the same way: a
 * new server, an empty Engine.s_calls, app id "123", then Logout and Init("all"). Results are
 * checked in three places: the ordered native callbacks in Engine.s_calls, the requests the server
 * records, and the values the token keeper stores. Login is driven by taking the activity the game
 * started for a result and handing a result intent back to the game.
 */
package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.solsatra.android.ANMP.GloftGOHM.GameActivity;
import com.weibo.sdk.android.keep.SinaWeiboAndroidAccessTokenKeeper;

import engine.Engine;
import server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.charset.StandardCharsets;

import static com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboTest
{
  GameActivity game;
  LocalServer server;

  @Before
  public void startGame() throws Exception
  {
    // Cleared first so the index-based assertions on s_calls count only this test's callbacks.
    Engine.s_calls.clear();
    server = new LocalServer();
    // Requests go to the local server from here on, so each request URI the tests assert is the
    // one the server records.
    System.setProperty("weibo.api.host", server.url(""));
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
    SetAppId("123");
    // Logout before Init removes any token a previous test saved, so Init restores nothing and
    // initRestoresTheSavedToken can assert a logged-out start.
    Logout();
    Init("all");
  }

  @After
  public void stopServer()
  {
    server.close();
  }

  /**
   * Builds the result intent the login flow reads, with all three extras as strings; a null
   * expiresIn leaves that extra null, and loginFailuresReachTheEngineAsErrors uses this to produce
   * an invalid token.
   */
  static Intent answer(String token, String uid, String expiresIn)
  {
    return new Intent().putExtra("access_token", token).putExtra("uid", uid).putExtra("expires_in", expiresIn);
  }

  /**
   * Saves token "tok" for uid "42", expiring in 3600, through the keeper, then calls Init again so
   * the library loads it.
   */
  void saveToken()
  {
    Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(answer("tok", "42", "3600").getExtras());
    SinaWeiboAndroidAccessTokenKeeper.writeAccessToken(game, token, 0);
    Init("all");
  }

  /**
   * Login starts an activity for a result; the returned record gives the test the intent and
   * request code to answer with receiveResult.
   */
  IntentForResult login()
  {
    Login();
    return shadowOf(game).getNextStartedActivityForResult();
  }

  @Test
  public void initRestoresTheSavedToken()
  {
    assertFalse(IsLoggedIn());
    assertEquals("", GetAccessToken());
    // With no uid yet, this call reports "uid is null" to the engine, which becomes the first
    // entry checked at the end of the test.
    GetUserId();
    saveToken();
    assertEquals(42, SinaWeiboAndroidAccessTokenKeeper.getUid(game));
    assertTrue(IsLoggedIn());
    assertEquals("tok", GetAccessToken());
    GetUserId();
    // Only GetUserId adds callbacks here; IsLoggedIn and GetAccessToken add none, so there are
    // exactly two entries.
    assertEquals("[nativeOnSWFailWithError(uid is null), nativeOnSWDataLoad(42)]", Engine.s_calls.toString());
  }

  @Test
  public void loginSavesTheTokenAndTheUidAndLogoutClears() throws Exception
  {
    // After a successful login result, the flow requests get_uid; this answer supplies uid 42.
    server.answer("/2/account/get_uid.json", 200, "{\"uid\":\"42\"}");
    IntentForResult signIn = login();
    assertEquals(LOGIN_REQUEST_CODE, signIn.requestCode);
    assertEquals("com.sina.weibo", signIn.intent.getComponent().getPackageName());
    shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, answer("tok", "42", "3600"));
    // The dialog-complete callback arrives only after the get_uid request, so the test waits up to
    // 5000 ms before it reads server.requests.
    assertNotNull(Engine.waitFor("nativeOnSWDialogDidComplete", 5000));
    // The access token is sent as a query parameter.
    assertEquals("/2/account/get_uid.json?access_token=tok", server.requests.get(0).uri);
    assertTrue(IsLoggedIn());
    Oauth2AccessToken saved = SinaWeiboAndroidAccessTokenKeeper.readAccessToken(game);
    assertEquals("tok", saved.getToken());
    assertEquals("42", saved.getUid());
    assertTrue(saved.a());
    GetUserId();
    assertEquals("[nativeOnSWDialogDidComplete(), nativeOnSWDataLoad(42)]", Engine.s_calls.toString());

    // After Logout the stored token is gone, so the later Init does not log in again.
    Logout();
    assertFalse(IsLoggedIn());
    assertFalse(SinaWeiboAndroidAccessTokenKeeper.readAccessToken(game).a());
    Init("all");
    assertFalse(IsLoggedIn());
  }

  @Test
  public void loginFailuresReachTheEngineAsErrors() throws Exception
  {
    // An HTTP 200 answer that carries an "error" field still reaches the engine as a failure.
    server.answer("/2/account/get_uid.json", 200, "{\"error\":\"expired_token\"}");
    shadowOf(game).receiveResult(login().intent, Activity.RESULT_OK, answer("tok", "42", "3600"));
    assertEquals("nativeOnSWFailWithError(SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: expired_token)",
        Engine.waitFor("nativeOnSWFailWithError", 5000));
    // These three results produce their errors without any wait. A cancel gives the cancelled
    // message, a missing expires_in gives the invalid-token message, and RESULT_FIRST_USER gives
    // the remaining one.
    shadowOf(game).receiveResult(login().intent, Activity.RESULT_CANCELED, null);
    shadowOf(game).receiveResult(login().intent, Activity.RESULT_OK, answer("tok", "42", null));
    shadowOf(game).receiveResult(login().intent, Activity.RESULT_FIRST_USER, null);
    // Four login attempts give four callbacks, one each; index 0 is the expired_token error above.
    assertEquals(4, Engine.s_calls.size());
    assertEquals("nativeOnSWFailWithError(log in dialog has been cancelled.)", Engine.s_calls.get(1));
    assertTrue(Engine.s_calls.get(2).contains("The generated accessToken isn't valid."));
    assertTrue(Engine.s_calls.get(3).startsWith("nativeOnSWFailWithError(com.sina.weibo.sdk.a.c"));
  }

  @Test
  public void dataCallsHandTheServersJsonToTheEngine() throws Exception
  {
    saveToken();
    server.answer("/2/users/show.json", 200, "{\"id\":42}");
    GetUserData("42");
    assertEquals("nativeOnSWDataLoad({\"id\":42})", Engine.waitFor("nativeOnSWDataLoad", 5000));
    assertEquals("GET", server.requests.get(0).method);
    // The GET query carries, in this order, source=123 (the app id from the setup), the token and
    // the uid.
    assertEquals("/2/users/show.json?source=123&access_token=tok&uid=42", server.requests.get(0).uri);

    Engine.s_calls.clear();
    server.answer("/2/statuses/upload_url_text.json", 200, "{\"id\":7}");
    // The POST body is form-encoded: the space becomes %20, ':' and '/' are escaped, and long and
    // lat are sent as 0.0.
    sendFeed("hi there", "http://x.example/a");
    assertEquals("nativeOnSWDataLoad({\"id\":7})", Engine.waitFor("nativeOnSWDataLoad", 5000));
    // Index 1 because server.requests is never cleared; the users/show GET from earlier in this
    // test is still at index 0.
    LocalServer.Request post = server.requests.get(1);
    assertEquals("POST", post.method);
    assertEquals("access_token=tok&status=hi%20there&url=http%3A%2F%2Fx.example%2Fa&long=0.0&lat=0.0",
        new String(post.body, StandardCharsets.UTF_8));
  }

  @Test
  public void serverErrorsAndBadAnswersReachTheEngineAsErrors() throws Exception
  {
    saveToken();
    server.answer("/2/friendships/friends/ids.json", 200, "{\"error\":\"expired_token\"}");
    userFriendIds(0, 50);
    assertEquals("nativeOnSWFailWithError(SinaWeiboAndroidGLSocialLib.java ParseServerResponse() SNS ERROR: expired_token)",
        Engine.waitFor("nativeOnSWFailWithError", 5000));
    // Called directly, ParseServerResponse returns false for null and for text that is not JSON,
    // and true for "{}", which has no error field. Each false adds one failure callback, so the
    // total is 3, counting the expired_token error at index 0.
    assertFalse(ParseServerResponse(null, "test"));
    assertFalse(ParseServerResponse("not json", "test"));
    assertTrue(ParseServerResponse("{}", "test"));
    assertEquals(3, Engine.s_calls.size());
    assertTrue(Engine.s_calls.get(1).contains("response is null!"));
    assertTrue(Engine.s_calls.get(2).contains("JSONException"));
  }

  @Test
  public void requestsWithoutUidOrTokenAreRefused()
  {
    // With no token and no uid, each of the nine calls below is refused before any request is
    // made.
    Logout();
    GetUserData("");
    GetUserData("42");
    sendFeed("hi", "http://x.example/a");
    userFriendIds(0, 50);
    userFriends(0, 50, true);
    getBilateralFriends(1, 50, 0);
    getBilateralFriendsData(1, 50, 0);
    userAppFriends();
    userAppFriendsIDs();
    // One refusal per call, in call order: an empty uid for GetUserData(""), a null token for
    // GetUserData("42") and for sendFeed, a missing uid for the four friend calls, and "latest
    // API" for the two app-friend calls.
    String[] refusals = { "uid is empty or null", "s_oauthAccessToken is null", "s_oauthAccessToken is null",
        "You must get your uid", "You must get your uid", "You must get your uid", "You must get your uid",
        "supported on the latest API", "supported on the latest API" };
    assertEquals(refusals.length, Engine.s_calls.size());
    for (int i = 0; i < refusals.length; i++)
      assertTrue(Engine.s_calls.get(i), Engine.s_calls.get(i).startsWith("nativeOnSWFailWithError(")
          && Engine.s_calls.get(i).contains(refusals[i]));
    assertTrue(server.requests.isEmpty());
  }
}
