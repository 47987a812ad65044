// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * A keyboard, mouse or render event, made by WT.
 */
public class WTEvent
{
  private final int type, key, keyState;
  private final float x, y;

  WTEvent(int type, int key, int keyState, float x, float y)
  {
    this.type = type;
    this.key = key;
    this.keyState = keyState;
    this.x = x;
    this.y = y;
  }

  public int getType()
  {
    return type;
  }

  public int getKey()
  {
    return key;
  }

  public int getKeyState()
  {
    return keyState;
  }

  public float getWTX()
  {
    return x;
  }

  public float getWTY()
  {
    return y;
  }
}
