/*
 * Each method replaces the Renren class's like-named one and only records the call in Engine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the Renren social library's native calls into the engine. */
@Implements(className = "com.solsatra.GLSocialLib.renren.RenrenAndroidGLSocialLib")
public class ShadowRenrenAndroidGLSocialLib
{
  @Implementation
  protected static void nativeOnRRDataLoad(String data)
  {
    Engine.record("nativeOnRRDataLoad", data);
  }

  @Implementation
  protected static void nativeOnRRFailWithError(String error)
  {
    Engine.record("nativeOnRRFailWithError", error);
  }

  @Implementation
  protected static void nativeOnRRDialogDidComplete()
  {
    Engine.record("nativeOnRRDialogDidComplete");
  }

  @Implementation
  protected static void nativeOnRRDialogDidNotComplete()
  {
    Engine.record("nativeOnRRDialogDidNotComplete");
  }

  @Implementation
  protected static void nativeInit()
  {
    Engine.record("nativeInit");
  }
}
