package com.solsatra.glads;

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

/**
 * Keeps downloaded banner HTML in files/glads/offline/banners/<id>/<id>_<langIndex>.html, with
 * that file's ETag in a .tag file beside it. Embedded banners in assets, picked by screen size
 * bucket, serve as a fallback.
 */
class GLOfflineAdBannerManager
{
	private static boolean isDownloading = false;
	private static boolean downloadsCancelled = false;
	private static int langIndex;

	private static String offlineBannerDir = "/glads/offline/banners/";
	private static String embeddedBannerDir = "ads/banners/";

	/**
	 * Children are removed first so each directory is empty when deleted. All failures are
	 * swallowed, so part of the tree may remain.
	 */
	private static void deleteRecursively(File fileOrDirectory)
	{
		// wrap in try-catch in case we get an IO error
		try
		{
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					deleteRecursively(child);

			// rename, then delete the renamed file
			File newPath = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
			fileOrDirectory.renameTo(newPath);
			newPath.delete();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks, so an id such as "../x" is rejected. The
	 * separator is appended so a sibling like "banners2" does not count as inside.
	 */
	private static boolean isInBannerDir(String relPath)
	{
		try
		{
			File base = new File(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir).getCanonicalFile();
			File target = new File(base, relPath).getCanonicalFile();
			return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Null content deletes the file, and the delete result is not checked. Existing content is
	 * overwritten. Returns false only on an IO error.
	 */
	private static boolean writeBannerFile(String directoryName, String fileName, String fileContent)
	{
		try
		{
			// create/fetch the directory
			File directory = new File(Utils.getContext().getFilesDir().getAbsolutePath() + directoryName);
			directory.mkdirs();

			// create the target file
			File target = new File(directory, fileName);

			if (fileContent != null)
			{
				// open for writing
				FileWriter targetWriter = new FileWriter(target, false);

				try
				{
					// write the contents
					targetWriter.write(fileContent);

					// cleanup and close
					targetWriter.flush();
				}
				finally
				{
					targetWriter.close();
				}
			}
			else
			{
				// delete the file
				target.delete();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static void downloadBanners(JSONArray bannerIdArray)
	{
		// give up if no banners
		if (bannerIdArray.length() < 1)
		{
			isDownloading = false;
			return;
		}

		// A cancel issued before this call is forgotten.
		downloadsCancelled = false;

		for (int i = 0; i < bannerIdArray.length(); i++)
		{
			// stop if downloads were cancelled
			if (downloadsCancelled)
				break;

			// see if there's a banner file already
			JSONObject banner = bannerIdArray.optJSONObject(i);
			String id = banner.optString("id");
			String url = banner.optString("URL");

			// keep each banner inside the banner folder
			if (!isInBannerDir(id) || !isInBannerDir(id + "/" + id + "_" + langIndex + ".html"))
				continue;

			String tagText = readFileContent(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir + id + "/" + id + "_" + langIndex
					+ ".tag");

			// block to perform the download
			String downloadedContent;
			String newTag = null;
			HttpClient client = new DefaultHttpClient();
			try
			{
				HttpGet httpGet = new HttpGet(url);
				if (tagText != null)
					httpGet.addHeader("If-None-Match", tagText);
				// execute the request
				HttpResponse httpResponse = client.execute(httpGet);

				// check status code
				int statusCode = httpResponse.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK)
				{
					downloadedContent = null;
					newTag = null;
				}
				else
				{
					Header newTagHeader = httpResponse.getFirstHeader("Etag");
					if (newTagHeader != null)
					{
						newTag = newTagHeader.getValue();
					}
					// just in case it's absent
					if (newTag == null)
					{
						newTag = "";
					}

					// get the content
					BufferedReader in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
					StringBuffer downloadedContentBuffer = new StringBuffer("");
					String line;
					while ((line = in.readLine()) != null)
					{
						// readLine drops line endings, so CRLF becomes LF and a final newline is
						// always added.
						downloadedContentBuffer.append(line + "\n");
					}
					in.close();

					downloadedContent = downloadedContentBuffer.toString();
				}
			}
			catch (Exception e)
			{
				downloadedContent = null;
				newTag = null;
			}
			finally
			{
				client.getConnectionManager().shutdown();
			}

			// A failed or non-200 download leaves the cached file and tag as they were.
			if (downloadedContent != null)
			{
				// store the content and its tag; no tag without the content, so the next download fetches it again
				boolean stored = writeBannerFile(offlineBannerDir + id, id + "_" + langIndex + ".html", downloadedContent);
				writeBannerFile(offlineBannerDir + id, id + "_" + langIndex + ".tag", stored ? newTag : null);
			}
		}

		// done
		isDownloading = false;
	}

	/**
	 * Checks only the current language; a banner cached in another language counts as absent.
	 */
	private static boolean hasBannerFile(String bannerId)
	{
		return (new File(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir + bannerId, bannerId + "_" + langIndex + ".html"))
				.exists();
	}

	private static String[] listBannerIds()
	{
		ArrayList<String> foundArray = new ArrayList<String>();
		File bannerFileDir = (new File(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir));
		// check if the offline ads dir exists in the first place
		if (bannerFileDir.exists())
		{
			String[] directoryContents = bannerFileDir.list();
			for (String nextDir : directoryContents)
			{
				// found one with an ad in it
				if (hasBannerFile(nextDir))
					foundArray.add(nextDir);
			}
		}

		// make and return a string array
		return foundArray.toArray(new String[0]);
	}

	private static String getScreenSizeBucket()
	{
		// Screens that are not large give medium. xlarge needs both isLargeScreen and
		// isXLargeScreen.
		return (!GLAds.isLargeScreen() ? "medium" : (!GLAds.isXLargeScreen() ? "large" : "xlarge"));
	}

	private static void deleteBanner(String bannerId)
	{
		deleteRecursively(new File(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir + bannerId));
	}

	/**
	 * Deletes every cached banner (one with a file in the current language) whose id is not in the
	 * array. An empty array deletes them all. Entries that are not objects match nothing.
	 */
	private static void removeStaleBanners(JSONArray bannerIdArray)
	{
		String[] idArray = listBannerIds();
		for (String nextId : idArray)
		{
			// see if it's one of the ones we want
			boolean matchFound = false;
			for (int j = 0; j < bannerIdArray.length(); j++)
			{
				try
				{
					JSONObject nextBanner = bannerIdArray.getJSONObject(j);
					if (nextId.equals(nextBanner.optString("id")))
					{
						// found it, we are done
						matchFound = true;
						break;
					}
				}
				catch (JSONException e)
				{
				}
			}

			// check whether we found a match
			// if no matches, delete the banner
			if (!matchFound)
			{
				deleteBanner(nextId);
			}
		}

	}

	/**
	 * Returns null when the asset is missing or unreadable; callers use that to fall back. Bytes
	 * are decoded in the platform's default charset, in chunks.
	 */
	private static String readAssetFile(String assetName)
	{
		String assetContent = "";
		try
		{
			InputStream assetInput = Utils.getContext().getAssets().open(assetName);
			byte[] buffer = new byte[1024000];
			int size = 0;
			try
			{
				while ((size = assetInput.read(buffer)) != -1)
				{
					if (size == buffer.length)
						assetContent += (new String(buffer));
					else
						assetContent += (new String(buffer, 0, size));
				}
			}
			finally
			{
				// close the file
				assetInput.close();
			}

		}
		catch (Exception e)
		{
			assetContent = null;
		}
		return assetContent;
	}

	private static String[] listEmbeddedBanners()
	{
		String[] bannerList;
		try
		{
			bannerList = Utils.getContext().getAssets().list(embeddedBannerDir + getScreenSizeBucket());
		}
		catch (IOException e)
		{
			bannerList = new String[0];
		}

		// return the id array
		return bannerList;
	}

	static public void cancelCurrentDownloads()
	{
		downloadsCancelled = true;
	}

	/**
	 * Null when the file is missing or unreadable, "" when it is empty.
	 */
	private static String readFileContent(String filename)
	{
		try
		{
			File myFile = new File(filename);
			FileReader inputReader = new FileReader(myFile);

			String fileContent = "";
			char[] buffer = new char[1024000];
			int size = 0;
			try
			{
				while ((size = inputReader.read(buffer)) != -1)
				{
					if (size == buffer.length)
						fileContent += (new String(buffer));
					else
						fileContent += ((new String(buffer)).substring(0, size));
				}
			}
			finally
			{
				// close the file
				inputReader.close();
			}

			return fileContent;

		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static void downloadBannersWithIdArray(final JSONArray bannerIdArray, final int langIndex)
	{
		// store locale
		GLOfflineAdBannerManager.langIndex = langIndex;

		// bomb out if already downloading
		// TODO maybe should be queuing?
		if (isDownloading)
			return;

		// don't allow multiple downloads by setting the flag
		isDownloading = true;

		// remove any ad banners we are not interested in
		removeStaleBanners(bannerIdArray);

		// The downloads run on the caller's thread and block until done or cancelled.
		downloadBanners(bannerIdArray);
	}

	/**
	 * Picks a cached banner at random. Gives "" when none is cached or the read fails.
	 */
	public static String getContentForBanner(int bannerPosition)
	{
		String bannerContents;

		// get the list of available id numbers
		String[] idArray = listBannerIds();

		// no banners available
		if (idArray.length == 0)
		{
			bannerContents = "";
		}
		else
		{
			// pick one at random
			String pickedId = idArray[(new Random()).nextInt(idArray.length)];

			// read the content and return it
			bannerContents = readFileContent(Utils.getContext().getFilesDir().getAbsolutePath() + offlineBannerDir + pickedId + "/" + pickedId + "_"
					+ langIndex + ".html");

			// in case reading failed
			if (bannerContents == null)
			{
				bannerContents = "";
			}
		}

		return bannerContents;
	}

	/**
	 * Picks an embedded banner at random, in the current language, else in languageCodes[0].
	 * langIndex must be a valid index into GLAds.languageCodes.
	 */
	public static String getContentForEmbeddedBanner(int bannerPosition)
	{
		String bannerContents;

		// get the list of available id numbers
		String[] idArray = listEmbeddedBanners();

		// no banners available
		if (idArray.length == 0)
		{
			bannerContents = "";
		}
		else
		{
			// pick one at random
			String pickedId = idArray[(new Random()).nextInt(idArray.length)];

			// read the content and return it
			bannerContents = readAssetFile(embeddedBannerDir + getScreenSizeBucket() + "/" + pickedId + "/" + pickedId + "_" + GLAds.languageCodes[langIndex]
					+ ".html");

			// try the default language
			if (bannerContents == null)
				bannerContents = readAssetFile(embeddedBannerDir + getScreenSizeBucket() + "/" + pickedId + "/" + pickedId + "_" + GLAds.languageCodes[0] + ".html");


			// genuinely no banners
			if (bannerContents == null)
				bannerContents = "";
		}

		return bannerContents;
	}

	public static void setLangIndex(int givenLangIndex)
	{
		GLOfflineAdBannerManager.langIndex = givenLangIndex;
	}

}
