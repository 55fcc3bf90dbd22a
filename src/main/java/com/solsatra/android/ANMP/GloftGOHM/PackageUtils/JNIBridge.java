/*
 * Declares one native method, NativeOnIGPClosed, implemented by the native library.
 */
package com.solsatra.android.ANMP.GloftGOHM.PackageUtils;

public class JNIBridge
{
  public static native void NativeOnIGPClosed();
}
