package com.solsatra.android.ANMP.GloftGOHM.GLUtils.controller;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.glads.GLAdFullScreen;

/**
 * Gamepad input while the full-screen ad shows: each button press, and each d-pad or stick direction, becomes a
 * controller event (the Android key code, the event's time) for the ad. What is not gamepad input is left to others.
 */
public class StandardHIDController
{
  private static boolean s_listening = false;
  private static int s_direction = 0;

  public static void PauseControllerListener()
  {
    s_listening = false;
  }

  public static void ResumeControllerListener()
  {
    s_listening = true;
  }

  private static boolean isControllerKey(KeyEvent event)
  {
    return KeyEvent.isGamepadButton(event.getKeyCode())
        || ((event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD && event.getKeyCode() >= KeyEvent.KEYCODE_DPAD_UP
            && event.getKeyCode() <= KeyEvent.KEYCODE_DPAD_CENTER);
  }

  public static boolean HandleInputEventPressed(KeyEvent event)
  {
    if (!s_listening || !isControllerKey(event))
      return false;
    if (event.getRepeatCount() == 0)
      GLAdFullScreen.OnControllerEvent(event.getKeyCode(), event.getEventTime());
    return true;
  }

  public static boolean HandleInputEventReleased(KeyEvent event)
  {
    return s_listening && isControllerKey(event);
  }

  public static boolean HandleMotionEvent(MotionEvent event)
  {
    if (!s_listening || (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
      return false;
    float x = event.getAxisValue(MotionEvent.AXIS_HAT_X) + event.getAxisValue(MotionEvent.AXIS_X);
    float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y) + event.getAxisValue(MotionEvent.AXIS_Y);
    int direction = 0;
    if (x < -0.5f)
      direction = KeyEvent.KEYCODE_DPAD_LEFT;
    else if (x > 0.5f)
      direction = KeyEvent.KEYCODE_DPAD_RIGHT;
    else if (y < -0.5f)
      direction = KeyEvent.KEYCODE_DPAD_UP;
    else if (y > 0.5f)
      direction = KeyEvent.KEYCODE_DPAD_DOWN;
    // one event when the direction is taken, none while it is held
    if (direction != 0 && direction != s_direction)
      GLAdFullScreen.OnControllerEvent(direction, event.getEventTime());
    s_direction = direction;
    return true;
  }
}
