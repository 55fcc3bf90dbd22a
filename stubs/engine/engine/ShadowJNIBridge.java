package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the IGP plugin's native call into the engine. */
@Implements(className = "com.solsatra.android.ANMP.GloftGOHM.PackageUtils.JNIBridge")
public class ShadowJNIBridge
{
  @Implementation
  protected static void NativeOnIGPClosed()
  {
    Engine.record("NativeOnIGPClosed");
  }
}
