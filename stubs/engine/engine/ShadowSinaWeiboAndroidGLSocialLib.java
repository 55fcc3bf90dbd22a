/*
 * Each method replaces the Weibo class's like-named one and only records the call in Engine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the Sina Weibo social library's native calls into the engine. */
@Implements(className = "com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib")
public class ShadowSinaWeiboAndroidGLSocialLib
{
  @Implementation
  protected static void nativeOnSWDialogDidComplete()
  {
    Engine.record("nativeOnSWDialogDidComplete");
  }

  @Implementation
  protected static void nativeOnSWDialogDidNotComplete()
  {
    Engine.record("nativeOnSWDialogDidNotComplete");
  }

  @Implementation
  protected static void nativeOnSWDataLoad(String result)
  {
    Engine.record("nativeOnSWDataLoad", result);
  }

  @Implementation
  protected static void nativeOnSWFailWithError(String error)
  {
    Engine.record("nativeOnSWFailWithError", error);
  }

  @Implementation
  protected static void nativeInit()
  {
    Engine.record("nativeInit");
  }
}
