package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Static wrappers that cast the Object to EdgeEffect. Passing any other type throws
 * ClassCastException.
 */
class e
{
  public static Object a(Context context)
  {
    return new EdgeEffect(context);
  }
  
  public static void a(Object effect, int width, int height)
  {
    ((EdgeEffect)effect).setSize(width, height);
  }
  
  public static boolean a(Object effect)
  {
    return ((EdgeEffect)effect).isFinished();
  }
  
  public static boolean a(Object effect, float deltaDistance)
  {
    ((EdgeEffect)effect).onPull(deltaDistance);
    return true;
  }
  
  public static boolean a(Object effect, int velocity)
  {
    ((EdgeEffect)effect).onAbsorb(velocity);
    return true;
  }
  
  public static boolean a(Object effect, Canvas canvas)
  {
    return ((EdgeEffect)effect).draw(canvas);
  }
  
  public static void b(Object effect)
  {
    ((EdgeEffect)effect).finish();
  }
  
  /**
   * Releases the pull first, then reports whether the effect has already finished.
   */
  public static boolean c(Object effect)
  {
    EdgeEffect edgeEffect = (EdgeEffect)effect;
    edgeEffect.onRelease();
    return edgeEffect.isFinished();
  }
}
