package engine;

import com.solsatra.android.ANMP.GloftGOHM.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Engine stand-in, the game's start: launches the game activity as the device would and prints what the game did.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
  @Test
  public void start()
  {
    GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    System.out.println("game started: " + game.getClass().getName() + ", resumed");
    System.out.println("toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
    System.out.println("engine calls: " + Engine.s_calls);
  }
}
