/*
 * Tests the offline ad caches under the game's files directory and the Utils helpers. The banner
 * and full-screen download managers fetch each listed id's URL from a local server and store the
 * body with a newline added. An ETag is stored as a tag file and sent back as If-None-Match. The
 * stored copy is kept on 304 and 500, and banners missing from a later list are dropped. An id
 * containing ".." is neither fetched nor written.
 */
package com.solsatra.glads;

import android.content.Context;
import android.location.*;
import android.net.*;

import com.solsatra.android.ANMP.GloftGOHM.GameActivity;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import server.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLOfflineAdsTest
{
  GameActivity game;
  LocalServer server;

  @Before
  public void start() throws Exception
  {
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
    server = new LocalServer();
  }

  @After
  public void stop()
  {
    server.close();
  }

  /**
   * Prefixes every URL:' value with the server's base URL, so a short list points at the local
   * server.
   */
  JSONArray list(String ids) throws Exception
  {
    return new JSONArray(ids.replace("URL:'", "URL:'" + server.url("/")));
  }

  String read(String path) throws Exception
  {
    return new String(Files.readAllBytes(new File(game.getFilesDir(), path).toPath()));
  }

  @Test
  public void bannerCacheKeepsTagsOldCopiesAndOnlyListedBanners() throws Exception
  {
    // The answer carries an ETag of "t1", which the manager stores as the tag.
    server.answer("/b1", 200, "one", "ETag", "t1");
    GLOfflineAdBannerManager.downloadBannersWithIdArray(list("[{id:'b1', URL:'b1'}]"), 2);
    // Files go to glads/offline/banners/<id>/<id>_<n>.html, where n is the second argument (2
    // here), and a newline is added to the body.
    assertEquals("one\n", read("glads/offline/banners/b1/b1_2.html"));
    assertEquals("t1", read("glads/offline/banners/b1/b1_2.tag"));
    assertEquals("one\n", GLOfflineAdBannerManager.getContentForBanner(0));

    // Neither the 304 nor the 500 replaces the stored copy. The second request (index 1) sends the
    // stored tag "t1" as If-None-Match.
    server.answer("/b1", 304, "");
    GLOfflineAdBannerManager.downloadBannersWithIdArray(list("[{id:'b1', URL:'b1'}]"), 2);
    server.answer("/b1", 500, "error");
    GLOfflineAdBannerManager.downloadBannersWithIdArray(list("[{id:'b1', URL:'b1'}]"), 2);
    assertEquals("t1", server.requests.get(1).headers.getFirst("If-None-Match"));
    assertEquals("one\n", GLOfflineAdBannerManager.getContentForBanner(0));

    // An empty list drops the cached banner, so slot 0 yields "".
    GLOfflineAdBannerManager.downloadBannersWithIdArray(list("[]"), 2);
    assertEquals("", GLOfflineAdBannerManager.getContentForBanner(0));
  }

  @Test
  public void offlineCachesStayInTheirFolders() throws Exception
  {
    server.answer("/f0", 200, "out");
    server.answer("/f1", 200, "full", "ETag", "t");
    // The '../f0' entry is skipped by both managers. The two requests are one f1 fetch each,
    // nothing is written outside the folder, and f1 takes slot 0.
    JSONArray ads = list("[{id:'../f0', URL:'f0'}, {id:'f1', URL:'f1'}]");
    GLOfflineAdFullScreenManager.downloadAdFullscreenWithIdArray(ads, 0);
    GLOfflineAdBannerManager.downloadBannersWithIdArray(ads, 0);
    assertEquals(2, server.requests.size());
    assertFalse(new File(game.getFilesDir(), "glads/offline/f0").exists());
    assertEquals("full\n", GLOfflineAdFullScreenManager.getContentForFullScreenAd(0));
    assertEquals("full\n", GLOfflineAdBannerManager.getContentForBanner(0));
  }

  @Test
  public void utils() throws Exception
  {
    assertEquals("file://" + game.getCacheDir() + "/glads/caches/fullscreenads/k/index.html",
        Utils.getCacheUri(Utils.AdType.FullScreen, "k"));
    Utils.writeFile("/glads/u", "a", "text");
    assertEquals("text", Utils.readFile("/glads/u", "a"));
    // Writing null makes a later readFile return null.
    Utils.writeFile("/glads/u", "a", null);
    assertNull(Utils.readFile("/glads/u", "a"));

    // A connected Wi-Fi network is reported as "wifi".
    shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    assertEquals("wifi", Utils.getConnectionType());
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(48.5);
    // After a simulated GPS location at latitude 48.5, the latitude is returned and the location
    // status is 1.
    shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    assertEquals(48.5, Utils.getUserLocationLatitude(), 0);
    assertEquals(1, Utils.getUserLocationStatus());

    Utils.openInGameBrowserWithUrl("https://shop.example/");
    assertEquals("https://shop.example/", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
  }
}
