/*
 * Encodes text: its UTF-8 bytes are xor-ed with a fixed key, the key repeating cyclically, and the
 * result is Base64-encoded URL-safe with no line breaks.
 */
package com.solsatra.android.ANMP.GloftGOHM.GLUtils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Encrypter
{
  private static final byte[] KEY = "GOHM-GLAds".getBytes(StandardCharsets.UTF_8);

  // the text xor-ed with the game's key, as URL-safe Base64
  public static String crypt(String text)
  {
    byte[] data = text.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < data.length; i++)
      data[i] ^= KEY[i % KEY.length];
    return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
  }
}
