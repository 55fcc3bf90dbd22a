/*
 * Robolectric tests of the Renren library against a LocalServer whose address, token and user id
 * reach the library through system properties. Before each test, the setup builds the game
 * activity and sets the app credentials. It then logs out, clears the share component's static
 * receiver and runs Init, and waits for the library's worker handler before logging in. Library
 * calls finish asynchronously, so call clears the engine's record, runs a job and waits up to five
 * seconds for the named callback. lastRequest checks the bearer token and renders the last request
 * as method, URI and body, decoded.
 */
package com.solsatra.GLSocialLib.renren;

import android.content.Intent;

import com.garreno.sharecomponent.RennShareComponent;
import com.garreno.sharecomponent.ShareSender;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLibThread;
import com.solsatra.android.ANMP.GloftGOHM.GameActivity;

import engine.Engine;
import server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import static com.solsatra.GLSocialLib.renren.RenrenAndroidGLSocialLib.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenrenTest
{
  LocalServer server;
  GameActivity game;

  @Before
  public void startAndSignIn() throws Exception
  {
    server = new LocalServer();
    // The token and user id properties are what Login signs in with; the test below clears the
    // token to make Login fail.
    System.setProperty("renren.api.host", server.url(""));
    System.setProperty("renren.access.token", "tok");
    System.setProperty("renren.user.id", "42");
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
    SetAppId("app");
    SetApiKey("key");
    SetAppSecret("secret");
    // Logging out first keeps a sign-in from an earlier test out of this one.
    Logout();
    // Nulling the handler lets the loop below see when Init's worker thread has made a new one.
    SinaWeiboAndroidGLSocialLibThread.m_handler = null;
    // a new process: statics stay between tests, so the share component registers its receiver again
    Field receiver = RennShareComponent.class.getDeclaredField("receiver");
    receiver.setAccessible(true);
    receiver.set(null, null);
    Init();
    // Polls for at most 500 × 10 ms and does not fail by itself; a handler that never appears
    // shows up as a failed login assertion.
    for (int i = 0; i < 500 && SinaWeiboAndroidGLSocialLibThread.m_handler == null; i++)
      Thread.sleep(10);
    assertEquals("nativeOnRRDialogDidComplete()", call("nativeOnRRDialogDidComplete", RenrenAndroidGLSocialLib::Login));
  }

  @After
  public void stopServer()
  {
    server.close();
  }

  static String call(String name, Runnable job) throws InterruptedException
  {
    Engine.s_calls.clear();
    job.run();
    // Clearing first means only a callback the job causes can end the wait.
    return Engine.waitFor(name, 5000);
  }

  String lastRequest() throws Exception
  {
    LocalServer.Request request = server.requests.get(server.requests.size() - 1);
    // Every API request must carry the token as a bearer Authorization header.
    assertEquals("bearer tok", request.headers.getFirst("Authorization"));
    // Decoding URI and body together makes form bodies readable; a GET's empty body leaves the
    // trailing space seen in the expected strings.
    return request.method + " " + URLDecoder.decode(request.uri + " " + new String(request.body, "UTF-8"), "UTF-8");
  }

  @Test
  public void loginStateAndLogout() throws Exception
  {
    assertTrue(IsLoggedIn());
    assertEquals("nativeOnRRDataLoad(42)", call("nativeOnRRDataLoad", RenrenAndroidGLSocialLib::GetUserId));
    assertEquals("tok", getAccessToken());

    // Once logged out, GetUserId answers through the failure callback instead of the data one.
    Logout();
    assertFalse(IsLoggedIn());
    assertNull(getAccessToken());
    assertEquals("nativeOnRRFailWithError(Renren error: user id is null)",
        call("nativeOnRRFailWithError", RenrenAndroidGLSocialLib::GetUserId));

    // Without the token property, Login answers with the not-complete callback and stays logged
    // out.
    System.clearProperty("renren.access.token");
    assertNotNull(call("nativeOnRRDialogDidNotComplete", RenrenAndroidGLSocialLib::Login));
    assertFalse(IsLoggedIn());
  }

  @Test
  public void friendsListsReachTheEngine() throws Exception
  {
    server.answer("/v2/user/friend/list", 200, "{\"response\":[{\"id\":1}]}");
    server.answer("/v2/user/friend/app/list", 200, "{\"response\":[{\"id\":2}]}");
    server.answer("/v2/user/friend/uninstall/list", 200, "{\"response\":[{\"id\":3}]}");

    assertEquals("nativeOnRRDataLoad([{\"id\":1}])", call("nativeOnRRDataLoad", RenrenAndroidGLSocialLib::GetFriends));
    // GetFriends asks for the signed-in user's list (userId 42) with no paging; GetFriendsData
    // adds page number and size.
    assertEquals("GET /v2/user/friend/list?userId=42 ", lastRequest());
    assertEquals("nativeOnRRDataLoad([{\"id\":1}])", call("nativeOnRRDataLoad", () -> GetFriendsData(2, 10)));
    assertEquals("GET /v2/user/friend/list?userId=42&pageNumber=2&pageSize=10 ", lastRequest());
    assertEquals("nativeOnRRDataLoad([{\"id\":2}])", call("nativeOnRRDataLoad", RenrenAndroidGLSocialLib::GetFriendsInAppRequest));
    assertEquals("GET /v2/user/friend/app/list ", lastRequest());
    assertEquals("nativeOnRRDataLoad([{\"id\":3}])", call("nativeOnRRDataLoad", RenrenAndroidGLSocialLib::GetFriendsNotPlaying));
    assertEquals("GET /v2/user/friend/uninstall/list ", lastRequest());
  }

  @Test
  public void profilesNameAndPictures() throws Exception
  {
    server.answer("/v2/user/get", 200, "{\"response\":{\"id\":7}}");
    // A comma list of ids makes one request per id, in order, and the answers are joined into one
    // JSON array.
    assertEquals("nativeOnRRDataLoad([{\"id\":7},{\"id\":7}])", call("nativeOnRRDataLoad", () -> GetUserData("5,6")));
    assertEquals(2, server.requests.size());
    assertEquals("/v2/user/get?userId=5", server.requests.get(0).uri);
    assertEquals("GET /v2/user/get?userId=6 ", lastRequest());

    server.answer("/v2/user/login/get", 200, "{\"response\":{\"name\":\"Wang\",\"avatar\":"
        + "[{\"url\":\"u0\"},{\"url\":\"u1\"},{\"url\":\"u2\"},{\"url\":\"u3\"}]}}");
    assertEquals("nativeOnRRDataLoad(Wang)", call("nativeOnRRDataLoad", RenrenAndroidGLSocialLib::GetMyName));
    assertEquals("GET /v2/user/login/get ", lastRequest());
    // The picture index does not follow the avatar order: 0 gives u0, 1 gives u3 and 2 gives u1.
    assertEquals("nativeOnRRDataLoad(u0)", call("nativeOnRRDataLoad", () -> GetPicture(0)));
    assertEquals("nativeOnRRDataLoad(u3)", call("nativeOnRRDataLoad", () -> GetPicture(1)));
    assertEquals("nativeOnRRDataLoad(u1)", call("nativeOnRRDataLoad", () -> GetPicture(2)));
  }

  @Test
  public void requestsAndSharingWithoutDialog() throws Exception
  {
    server.answer("/v2/notification/put", 200, "{\"response\":{\"sent\":2}}");
    assertEquals("nativeOnRRDataLoad({\"sent\":2})",
        call("nativeOnRRDataLoad", () -> SendGameRequestToFriends("Play", "5,6", "http://l")));
    // A non-empty link wraps the text in an anchor; an empty one sends the bare text.
    assertEquals("POST /v2/notification/put userIds=5,6&content=<a href=\"http://l\">Play</a>", lastRequest());
    call("nativeOnRRDataLoad", () -> SendGameRequestToFriends("Play", "5", ""));
    assertEquals("POST /v2/notification/put userIds=5&content=Play", lastRequest());

    server.answer("/v2/feed/put", 200, "{\"response\":{\"id\":9}}");
    assertEquals("nativeOnRRDataLoad({\"id\":9})",
        call("nativeOnRRDataLoad", () -> shareLinkWithoutDialog("m", "http://l", "t", "http://i", "d")));
    // Argument order is message, target url, title, image url, description, all posted straight to
    // the feed API with no dialog.
    assertEquals("POST /v2/feed/put message=m&title=t&imageUrl=http://i&targetUrl=http://l&description=d", lastRequest());
  }

  @Test
  public void shareWithDialogGoesToTalkAndItsAnswerReachesTheEngine() throws Exception
  {
    // The dialog share goes to the Talk package as an intent whose extras hold the link fields and
    // the app id as client_id.
    shareLink("m", "http://l", "Title", "http://i", "Descr");
    Intent sent = shadowOf(game).getNextStartedActivity();
    assertEquals(ShareSender.TALK_PACKAGE, sent.getPackage());
    assertEquals("Title", sent.getStringExtra("title"));
    assertEquals("Descr", sent.getStringExtra("description"));
    assertEquals("http://l m http://i", sent.getStringExtra("url") + " " + sent.getStringExtra("message") + " " + sent.getStringExtra("thumb_url"));
    assertEquals("app", sent.getStringExtra("client_id"));
    String id = sent.getStringExtra("message_id");
    assertFalse(id.isEmpty());

    // The reply's action is the receiver's action with the app id appended; the one intent is
    // reused, each putExtra replacing result.
    Intent answer = new Intent("android.intent.action.RENRENMESSAGERECEIVERapp").putExtra("message_id", id);
    assertNotNull(call("nativeOnRRDialogDidComplete", () -> game.sendBroadcast(answer.putExtra("result", "success"))));
    assertNotNull(call("nativeOnRRDialogDidNotComplete", () -> game.sendBroadcast(answer.putExtra("result", "cancel"))));
    // A failure is reported with the message id in the error-code position.
    assertEquals("nativeOnRRFailWithError(Renren error code: " + id + " error message: no app)",
        call("nativeOnRRFailWithError", () -> game.sendBroadcast(answer.putExtra("result", "fail").putExtra("error_message", "no app"))));

    // Talk is not installed: the share fails through the listener
    shadowOf(game.getApplication()).checkActivities(true);
    assertTrue(call("nativeOnRRFailWithError", () -> shareLink("m", "http://l", "T", "http://i", "D")).startsWith("nativeOnRRFailWithError(Renren error code: "));

    SetAppId(null);
    // Init rejects a null app id.
    assertThrows(IllegalArgumentException.class, RenrenAndroidGLSocialLib::Init);
  }

  @Test
  public void serverErrorsAndBadUserIds() throws Exception
  {
    // A 401 carrying an error object reaches the engine as its code and message.
    server.answer("/v2/user/friend/list", 401, "{\"error\":{\"code\":\"invalid_authorization\",\"message\":\"expired\"}}");
    assertEquals("nativeOnRRFailWithError(Renren error code: invalid_authorization error message: expired)",
        call("nativeOnRRFailWithError", RenrenAndroidGLSocialLib::GetFriends));

    server.answer("/v2/user/get", 200, "{\"response\":{\"id\":7}}");
    // The non-numeric id fails with NumberFormatException after the earlier id's request, so only
    // the request for id 5 is sent.
    assertTrue(call("nativeOnRRFailWithError", () -> GetUserData("5,x")).contains("NumberFormatException"));
    assertEquals("GET /v2/user/get?userId=5 ", lastRequest());
    // Here the bad id is caught before any asynchronous work, as the error text shows.
    assertTrue(call("nativeOnRRFailWithError", () -> SendGameRequestToFriends("Play", "5,x", null))
        .contains("before async"));
  }
}
