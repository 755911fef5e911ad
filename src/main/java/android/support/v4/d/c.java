package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Implementation of d that forwards every call to the static methods of e, which back the effect
 * with an EdgeEffect.
 */
class c
  implements d
{
  public Object a(Context context)
  {
    return e.a(context);
  }
  
  public void a(Object effect, int width, int height)
  {
    e.a(effect, width, height);
  }
  
  public boolean a(Object effect)
  {
    return e.a(effect);
  }
  
  public boolean a(Object effect, float deltaDistance)
  {
    return e.a(effect, deltaDistance);
  }
  
  public boolean a(Object effect, int velocity)
  {
    return e.a(effect, velocity);
  }
  
  public boolean a(Object effect, Canvas canvas)
  {
    return e.a(effect, canvas);
  }
  
  public void b(Object effect)
  {
    e.b(effect);
  }
  
  public boolean c(Object effect)
  {
    return e.c(effect);
  }
}
