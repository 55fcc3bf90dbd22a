package engine;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the game's C++ engine (a host, not rebuilt): the shadows beside this file take the Java side's
 * native calls into the engine and record each one here as "name(arg, ...)", printing it too.
 */
public final class Engine
{
  public static final List<String> s_calls = Collections.synchronizedList(new ArrayList<String>());

  public static void record(String name, Object... args)
  {
    StringBuilder call = new StringBuilder(name).append('(');
    for (int i = 0; i < args.length; i++)
      call.append(i == 0 ? "" : ", ").append(args[i]);
    call.append(')');
    s_calls.add(call.toString());
    System.out.println("engine <- " + call);
  }

  // The first recorded call of that name, waiting for it while the main looper runs; null when none came in time.
  public static String waitFor(String name, long timeoutMillis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (true)
    {
      shadowOf(Looper.getMainLooper()).idle();
      synchronized (s_calls)
      {
        for (String call : s_calls)
          if (call.startsWith(name + "("))
            return call;
      }
      if (System.currentTimeMillis() > end)
        return null;
      Thread.sleep(10);
    }
  }
}
