package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Implementation of d that does nothing. a(Context) returns null and a(Object) always reports the
 * effect as finished.
 */
class b
  implements d
{
  public Object a(Context context)
  {
    return null;
  }
  
  public void a(Object effect, int width, int height) {}
  
  public boolean a(Object effect)
  {
    return true;
  }
  
  public boolean a(Object effect, float deltaDistance)
  {
    return false;
  }
  
  public boolean a(Object effect, int velocity)
  {
    return false;
  }
  
  public boolean a(Object effect, Canvas canvas)
  {
    return false;
  }
  
  public void b(Object effect) {}
  
  public boolean c(Object effect)
  {
    return false;
  }
}
