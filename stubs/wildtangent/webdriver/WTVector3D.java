// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public class WTVector3D
{
  private final float x, y, z;

  WTVector3D(float[] v)
  {
    x = v[0];
    y = v[1];
    z = v[2];
  }

  public float getX()
  {
    return x;
  }

  public float getY()
  {
    return y;
  }

  public float getZ()
  {
    return z;
  }
}
