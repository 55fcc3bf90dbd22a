/*
 * Gathers the ad code's helpers: delegates that return device, network and location values or
 * encrypt text, a Context lookup, cache URI building, and text file reading and writing under the
 * app's files directory.
 */
package com.solsatra.glads;

import android.content.Context;

import com.solsatra.android.ANMP.GloftGOHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftGOHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftGOHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftGOHM.InGameBrowser;
import com.solsatra.android.ANMP.GloftGOHM.PackageUtils.LocationPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {
    /**
     * Selects the cache subdirectory in getCacheUri.
     */
    public enum AdType {
        Banner,
        FullScreen;
    }

    public static String crypt(final String post) {
        return Encrypter.crypt(post);
    }

    public static String getAndroidId() {
        return Device.getAndroidId();
    }

    public static String getCacheUri(AdType adType, String urlHash) {
        return String.format("file://%s/%s/%s/index.html",
                Utils.getContext().getCacheDir().getAbsolutePath(),
                adType == AdType.Banner ? "glads/caches/banners":"glads/caches/fullscreenads",
                urlHash);
    }

    public static String getConnectionType() {
        // Every type other than the Wi-Fi constant is reported as "cellular".
        switch (SUtils.CheckConnectionType()) {
            case SUtils.CONNECTION_WIFI:
                return "wifi";
            default:
                return "cellular";
        }
    }

    /**
     * Returns the current application's context.
     *
     * @return The current context.
     */
    public static Context getContext() {
        // Prefers the parent view's context and falls back to SUtils.getApplicationContext() while
        // no parent view is set.
        return GLAds.getParentView() != null ? GLAds.getParentView().getContext() : SUtils.getApplicationContext();
    }

    public static String getDeviceId() {
        return Device.getDeviceId();
    }

    public static String getGameCode() {
        return "GOHM";
    }

    public static String getGameVersion() {
        return "1.2.1b";
    }

    public static String getGoogleAdId() {
        return Device.getGoogleAdId();
    }

    public static int getGoogleAdIdStatus() {
        return Device.getGoogleAdIdStatus();
    }

    public static String getHDIDFV() {
        return Device.getHDIDFV();
    }

    public static String getNetworkCountryIso() {
        return Device.getNetworkCountryIso();
    }

    public static String getNetworkOperator() {
        return Device.getNetworkOperator();
    }

    public static float getUserLocationAccuracy() {
        return LocationPlugin.getUserLocationAccuracy();
    }

    public static double getUserLocationLatitude() {
        return LocationPlugin.getUserLocationLatitude();
    }

    public static double getUserLocationLongitude() {
        return LocationPlugin.getUserLocationLongitude();
    }

    public static int getUserLocationStatus() {
        return LocationPlugin.getUserLocationStatus();
    }

    public static void openInGameBrowserWithUrl(String url) {
        InGameBrowser.showInGameBrowserWithUrl(url);
    }

    /**
     * Returns the file's text, "" for an empty file, or null on any exception, such as a missing
     * file.
     */
    public static String readFile(String relDir, String fileName) {
        String result = "";

        try {
            java.io.File dir = new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + relDir);
            // The directory is created even on a read, so a missing file still leaves its
            // directory behind.
            dir.mkdirs();
            java.io.File file = new java.io.File(dir, fileName);
            FileReader fr = new FileReader(file);
            char[] b = new char[1024000];
            int read;

            try {
                while ((read = fr.read(b)) != -1) {
                    // A full buffer is converted whole; a shorter read keeps only the first read
                    // characters.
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
            // File not found.
            result = null;
        } catch (IOException ioException) {
            // IO exception.
            result = null;
        } catch (Exception e) {
            // Other exception.
            result = null;
        }

        return result;
    }

    /**
     * Overwrites the file, or deletes it when data is null. IOExceptions are ignored, so callers
     * cannot tell whether the write happened.
     */
    public static void writeFile(String relDir, String fileName, String data) {
        try {
            java.io.File dir = new java.io.File(Utils.getContext().getFilesDir().getAbsolutePath() + relDir);
            dir.mkdirs();
            java.io.File file = new java.io.File(dir, fileName);

            if (data != null) {
                FileWriter writer = new FileWriter(file, false);
                try {
                    writer.write(data);
                    writer.flush();
                } finally {
                    writer.close();
                }
            } else {
                file.delete();
            }
        } catch (java.io.IOException ignored) {
        }
    }
}
