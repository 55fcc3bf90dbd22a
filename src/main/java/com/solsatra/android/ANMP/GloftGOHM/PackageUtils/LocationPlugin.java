/*
 * Answers location queries from the newest last-known location among the enabled providers; each
 * getter queries again, so two calls may read different locations. Without location permission, or
 * with no location at all, the status is unknown and the values are 0.
 */
package com.solsatra.android.ANMP.GloftGOHM.PackageUtils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solsatra.android.ANMP.GloftGOHM.GLUtils.SUtils;

/**
 * The user's last known location.
 */
public class LocationPlugin
{
  public static final int LOCATION_UNKNOWN = 0;
  public static final int LOCATION_KNOWN = 1;

  private static Location getLastLocation()
  {
    try
    {
      LocationManager manager = (LocationManager) SUtils.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      Location best = null;
      // getProviders(true) lists only enabled providers; the latest time wins, e.g. a reading at
      // t=100 beats one at t=90.
      for (String provider : manager.getProviders(true))
      {
        Location location = manager.getLastKnownLocation(provider);
        if (location != null && (best == null || location.getTime() > best.getTime()))
          best = location;
      }
      return best;
    }
    catch (SecurityException e)
    {
      // Missing location permission is treated like having no location.
      return null;
    }
  }

  public static int getUserLocationStatus()
  {
    return getLastLocation() != null ? LOCATION_KNOWN : LOCATION_UNKNOWN;
  }

  public static float getUserLocationAccuracy()
  {
    Location location = getLastLocation();
    return location != null ? location.getAccuracy() : 0;
  }

  public static double getUserLocationLatitude()
  {
    Location location = getLastLocation();
    return location != null ? location.getLatitude() : 0;
  }

  public static double getUserLocationLongitude()
  {
    Location location = getLastLocation();
    return location != null ? location.getLongitude() : 0;
  }
}
