/*
 * Each method replaces the VK class's like-named one and only records the call in Engine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the VK library's native calls into the engine. */
@Implements(className = "com.solsatra.GLSocialLib.VK.VKAndroidGLSocialLib")
public class ShadowVKAndroidGLSocialLib
{
  @Implementation
  protected static void nativeInit()
  {
    Engine.record("nativeInit");
  }

  @Implementation
  protected static void nativeOnVKFailWithError()
  {
    Engine.record("nativeOnVKFailWithError");
  }

  @Implementation
  protected static void nativeOnVKDataLoad(String data)
  {
    Engine.record("nativeOnVKDataLoad", data);
  }

  @Implementation
  protected static void nativeOnVKDialogDidComplete()
  {
    Engine.record("nativeOnVKDialogDidComplete");
  }

  @Implementation
  protected static void nativeOnVKDialogDidNotComplete()
  {
    Engine.record("nativeOnVKDialogDidNotComplete");
  }
}
