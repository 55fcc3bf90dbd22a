package com.solsatra.android.ANMP.GloftGOHM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Device
{
  public static String getAndroidId()
  {
    return Settings.Secure.getString(SUtils.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  // the phone's IMEI where the system still hands it out, "" otherwise
  public static String getDeviceId()
  {
    try
    {
      String id = getTelephonyManager().getDeviceId();
      return id != null ? id : "";
    }
    catch (SecurityException e)
    {
      return "";
    }
  }

  // Google Play services' advertising id: this build has no Play services, so it answers as a device without them
  public static String getGoogleAdId()
  {
    return "";
  }

  // 0: the advertising id is not available
  public static int getGoogleAdIdStatus()
  {
    return 0;
  }

  // the game's own id for this device, made once and kept
  public static String getHDIDFV()
  {
    SharedPreferences pref = SUtils.getApplicationContext().getSharedPreferences("GLUtils_Device", Context.MODE_PRIVATE);
    String hdidfv = pref.getString("hdidfv", null);
    if (hdidfv == null)
    {
      hdidfv = UUID.randomUUID().toString();
      pref.edit().putString("hdidfv", hdidfv).commit();
    }
    return hdidfv;
  }

  public static String getNetworkCountryIso()
  {
    return getTelephonyManager().getNetworkCountryIso();
  }

  public static String getNetworkOperator()
  {
    return getTelephonyManager().getNetworkOperator();
  }

  private static TelephonyManager getTelephonyManager()
  {
    return (TelephonyManager) SUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
  }
}
