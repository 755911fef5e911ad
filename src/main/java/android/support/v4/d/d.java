package android.support.v4.d;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Operations on an effect passed as a plain Object. Each implementation decides what concrete type
 * it holds.
 */
abstract interface d
{
  public abstract Object a(Context context);
  
  public abstract void a(Object effect, int width, int height);
  
  public abstract boolean a(Object effect);
  
  public abstract boolean a(Object effect, float deltaDistance);
  
  public abstract boolean a(Object effect, int velocity);
  
  public abstract boolean a(Object effect, Canvas canvas);
  
  public abstract void b(Object effect);
  
  public abstract boolean c(Object effect);
}
