/*
 * Keeps a per-language cache of full-screen HTML ads in the app's files directory, one
 * subdirectory per ad id, and also serves ads bundled in the APK assets.
 * downloadAdFullscreenWithIdArray first deletes cached ads whose id is missing from the given JSON
 * array. It then walks the array, fetching each ad's URL with a conditional GET built from the
 * stored ETag and writing the page and tag files. getContentForFullScreenAd returns a random
 * cached page, and getContentForEmbeddedFullScreenAd returns a random asset page for the screen's
 * size bucket. All methods share the static langIndex, isDownloading and cancelRequested fields,
 * and downloads block the calling thread.
 */
package com.solsatra.glads;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class GLOfflineAdFullScreenManager {

	/**
	 * Language slot used in every cache file name "<id>_<langIndex>.html" or ".tag", and as the
	 * index into GLAds.languageCodes for embedded ads.
	 */
	private static int langIndex;
	/**
	 * Set by downloadAdFullscreenWithIdArray and cleared on every return path of downloadAds, so a
	 * call made during a run does nothing beyond updating langIndex.
	 */
	private static boolean isDownloading = false;

	/**
	 * Reset to false when a non-empty run starts, so only a cancel issued during a run has any
	 * effect.
	 */
	private static boolean cancelRequested = false;

	/**
	 * Relative to getFilesDir(); the leading and trailing slashes let ids be appended directly.
	 */
	private static String fullScreenDir = "/glads/offline/fullscreen/";
	private static String assetDir = "ads/interstitials/";

	/**
	 * Depth-first: children are handled before their directory, so each directory is already empty
	 * when it is deleted. Every exception is swallowed, so a partly deleted tree can remain.
	 */
	private static void deleteRecursive(java.io.File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory()) {
				String[] contents = fileOrDirectory.list();
				for (int i = 0; i < contents.length; i++)
					deleteRecursive(new java.io.File(fileOrDirectory, contents[i]));
			}

			// Rename first, then delete the renamed file.
			File f = new java.io.File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
			fileOrDirectory.renameTo(f);

			f.delete();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Resolves relPath against the canonical cache root and accepts it only if it is the root
	 * itself or lies below root plus separator. For example "abc" passes, while "../x" resolves
	 * outside and fails. The separator check also rejects a sibling such as "fullscreen2", which a
	 * bare prefix test would accept. An IOException counts as outside.
	 */
	private static boolean isInFullScreenDir(String relPath) {
		try {
			File base = new File(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir).getCanonicalFile();
			File target = new File(base, relPath).getCanonicalFile();
			return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates the directory, then overwrites the file, or deletes it when content is null. Returns
	 * false only on IOException, so a delete that does nothing still reports true.
	 */
	private static boolean writeFileInFilesDir(String relPath, String fileName, String content) {
		try {
			java.io.File relPathFile = new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + relPath);
			relPathFile.mkdirs();
			java.io.File toWrite = new java.io.File(relPathFile, fileName);

			if (content != null) {
				FileWriter writer = new FileWriter(toWrite, false);
				try {
					writer.write(content);
					writer.flush();
				} finally {
					writer.close();
				}
			}
			else {
				toWrite.delete();
			}
			return true;
		} catch (java.io.IOException ignored) {
			return false;
		}
	}

	/**
	 * Processes the array entries in order, making one blocking request per entry. An empty array
	 * only clears isDownloading.
	 */
	private static void downloadAds(JSONArray fullScreenArray) {
		if (fullScreenArray.length() < 1) {
			isDownloading = false;
			return;
		}

		cancelRequested = false;

		for (int i = 0; i < fullScreenArray.length(); i++) {
			if (cancelRequested) {
				isDownloading = false;
				return;
			}

			JSONObject ad = fullScreenArray.optJSONObject(i);

			// optString yields "" when the key is absent.
			String id = ad.optString("id");
			String url = ad.optString("URL");

			// Both the id directory and the page path must stay inside the cache root; otherwise
			// the entry is skipped and no request is made.
			if (!isInFullScreenDir(id) || !isInFullScreenDir(id + "/" + id + "_" + langIndex + ".html")) {
				continue;
			}

			// ETag saved with the previously downloaded copy, if any.
			String tag = readFileText(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir + id + "/" + id + "_" + langIndex + ".tag");

			// Stays null unless a 200 response body is read completely, and only a non-null value
			// leads to writing files.
			String ret = null;

			HttpResponse response = null;
			HttpClient httpClient = new DefaultHttpClient();

			try {

				HttpGet request = new HttpGet(url);

				// With a stored tag the server may answer 304; any status other than 200 leaves
				// the cached page and tag untouched.
				if (tag != null) {
					request.addHeader("If-None-Match", tag);
				}

				// Cleared so that it only holds the ETag of this response.
				tag = null;

				response = httpClient.execute(request);

				StringBuffer sb = null;

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Header header = response.getFirstHeader("Etag");

					tag = (header != null) ? header.getValue() : null;

					// A missing ETag header is stored as an empty tag file.
					if (tag == null)
						tag = "";

					String linha;

					// Reads with the default charset and rejoins the lines with "\n", so "a\r\nb"
					// becomes "a\nb\n".
					BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					sb = new StringBuffer("");

					while ((linha = in.readLine()) != null) {
						sb.append(linha + "\n");
					}

					in.close();

					ret = sb.toString();
				}

			} catch (Exception e) {
				// Any failure, including one partway through reading the body, discards the
				// partial text.
				ret = null;
			} finally {
				// Each ad uses its own client, and that client is shut down whether or not the
				// request succeeded.
				httpClient.getConnectionManager().shutdown();
			}

			if (ret != null) {
				// no tag without the page, so the next download fetches it again
				boolean stored = writeFileInFilesDir(fullScreenDir + id, id + "_" + langIndex + ".html", ret);
				writeFileInFilesDir(fullScreenDir + id, id + "_" + langIndex + ".tag", stored ? tag : null);
			}
		}

		isDownloading = false;
	}

	/**
	 * An ad counts as cached only if its page exists for the current langIndex.
	 */
	private static boolean hasCachedAd(String adId) {
		return new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir + adId, adId + "_" + langIndex + ".html").exists();
	}

	/**
	 * Returns the names of entries under the cache root that hold a page for the current language,
	 * or an empty array when the root does not exist.
	 */
	private static String[] listCachedAdIds() {
		ArrayList<String> directories = new ArrayList<String>();
		java.io.File dir = new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir);

		if (dir.exists()) {
			for (String filename : dir.list()) {
				if (hasCachedAd(filename)) {
					directories.add(filename);
				}
			}
		}

		return directories.toArray(new String[0]);
	}

	private static void deleteCachedAd(String adId) {
		deleteRecursive(new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir + adId));
	}

	/**
	 * Deletes each cached ad whose directory name matches no "id" in the array, so an empty array
	 * deletes every ad cached for the current language. Directories without a page in this
	 * language are never listed and therefore never deleted.
	 */
	private static void removeStaleAds(JSONArray fullScreenArray) {
		String[] cachedAds = listCachedAdIds();

		for (String cachedAd : cachedAds) {
			boolean needed = false;

			for (int i = 0; i < fullScreenArray.length(); i++) {
				try {
					JSONObject ad = fullScreenArray.getJSONObject(i);
					String id = ad.optString("id");

					if (cachedAd.equals(id)) {
						needed = true;
					}
				} catch (JSONException ignored) {
				}
			}

			if (!needed) {
				deleteCachedAd(cachedAd);
			}
		}
	}

	/**
	 * Lists ads under "ads/interstitials/<bucket>"; an IOException yields an empty array.
	 */
	private static String[] listEmbeddedAds() {
		try {
			final String dir = assetDir + getScreenSizeBucket();
			return Utils.getContext().getAssets().list(dir);
		} catch (IOException e) {
			return new String[0];
		}
	}

	/**
	 * Buckets the shorter side in pixels, so orientation does not matter. For example 1080x1920
	 * gives min 1080, which is "large", and 720x1280 gives 720, which is "medium".
	 */
	private static String getScreenSizeBucket() {
		// See how big the screen is. Return a size bucket.
		WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int w = display.getWidth();
		int h = display.getHeight();

		int min = Math.min(w,h);

		if (min <= 320)
			return "tiny";
		else if (min <= 640)
			return "small";
		else if (min <= 768)
			return "medium";
		else if (min <= 1080)
			return "large";
		else
			return "xlarge";
	}

	/**
	 * Returns "" for an empty asset and null on any exception, including a missing asset; the
	 * embedded-ad lookup relies on that null to fall back.
	 */
	private static String readAssetText(String relPath) {
		String result = "";

		try {
			InputStream stream = Utils.getContext().getAssets().open(relPath);

			byte[] b = new byte[1024000];
			int read;

			try {
				while ((read = stream.read(b)) != -1) {
					// A full buffer is converted whole; a shorter read keeps only the first read
					// positions.
					if (read == 1024000) result += new String(b);
					else result += new String(b).substring(0, read);
				}
			} finally {
				stream.close();
			}

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only raises the flag. downloadAds checks it before each ad, so a request already in progress
	 * finishes and its result is still written.
	 */
	public static void cancelCurrentDownloads() {
		cancelRequested = true;
	}

	/**
	 * Takes an absolute path. Returns null when the file is missing or unreadable and "" for an
	 * empty file, which downloadAds then sends as an ETag.
	 */
	private static String readFileText(String fileName) {
		String result = "";

		try {
			java.io.File file = new java.io.File(fileName);
			FileReader fr = new FileReader(file);
			char[] b = new char[1024000];
			int read;

			try {
				while ((read = fr.read(b)) != -1) {
					if (read == 1024000)
						result += new String(b);
					else
						result += new String(b).substring(0, read);
				}
			} finally {
				fr.close();
			}

			return result;
		} catch (FileNotFoundException fileNotFound) {
			return null;
		} catch (IOException ioException) {
			return null;
		}
	}

	/**
	 * langIndex is updated even when a run is already going, so later ads in that run use the new
	 * index. Stale ads are removed before any download starts.
	 */
	public static void downloadAdFullscreenWithIdArray(JSONArray ads, int langIndex) {
		GLOfflineAdFullScreenManager.langIndex = langIndex;

		if (!isDownloading) {
			isDownloading = true;

			removeStaleAds(ads);

			downloadAds(ads);
		}
	}

	/**
	 * Picks a random asset ad, trying the current language and then languageCodes[0]. Returns ""
	 * when there are no ads or both reads fail.
	 */
	public static String getContentForEmbeddedFullScreenAd(int index) {
		String[] ads = listEmbeddedAds();

		if (ads.length == 0) {
			return "";
		}

		// Pick one at random.
		String adId = ads[new Random().nextInt(ads.length)];

		// Load the version for the current language first, falling back to
		// the first language if there is none.
		String result = readAssetText(assetDir + getScreenSizeBucket() + "/" + adId + "/" + adId + "_" + GLAds.languageCodes[langIndex] + ".html");

		if (result == null)
			result = readAssetText(assetDir + getScreenSizeBucket() + "/" + adId + "/" + adId + "_" + GLAds.languageCodes[0] + ".html");

		if (result == null)
			result = "";

		return result;
	}

	/* Sync. */
	public static String getContentForFullScreenAd(int index) {
		// Picks randomly only among ads with a page in the current language, and returns "" when
		// there are none or the read fails.
		String[] ads = listCachedAdIds();

		if (ads.length == 0) {
			return "";
		}

		// Pick one at random.
		String adId = ads[new Random().nextInt(ads.length)];

		String result = readFileText(Utils.getContext().getFilesDir().getAbsolutePath() + fullScreenDir + adId + "/" + adId + "_" + langIndex + ".html");

		if (result == null)
			result = "";

		return result;
	}

	/**
	 * Changes which cached ads are visible and which file names later downloads use.
	 */
	public static void setLangIndex(int langIndex) {
		GLOfflineAdFullScreenManager.langIndex = langIndex;
	}
}
