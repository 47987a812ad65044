package math3d;

import wildtangent.webdriver.WTVector3D;

/**
 * A 3D vector. The methods ending in 2 act on the horizontal part (x and z) and leave y alone.
 * A vector may be handed itself as the argument.
 */
public class Vector3D
{
  public float x, y, z;

  public Vector3D()
  {
  }

  public Vector3D(float x, float y, float z)
  {
    set(x, y, z);
  }

  public Vector3D(WTVector3D v)
  {
    set(v);
  }

  public void set(float x, float y, float z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void set(Vector3D v)
  {
    set(v.x, v.y, v.z);
  }

  public void set(WTVector3D v)
  {
    set(v.getX(), v.getY(), v.getZ());
  }

  public void add(Vector3D v)
  {
    addScaled(v, 1.0f);
  }

  /** this += v * s */
  public void addScaled(Vector3D v, float s)
  {
    set(x + v.x * s, y + v.y * s, z + v.z * s);
  }

  public void addScaled2(Vector3D v, float s)
  {
    set(x + v.x * s, y, z + v.z * s);
  }

  public void scale(float s)
  {
    set(x * s, y * s, z * s);
  }

  public void scale2(float s)
  {
    set(x * s, y, z * s);
  }

  public float dot(Vector3D v)
  {
    return x * v.x + y * v.y + z * v.z;
  }

  public float magnitude()
  {
    return (float) Math.sqrt(dot(this));
  }

  /** The length of (x, z). */
  public float magnitude2()
  {
    return (float) Math.sqrt(x * x + z * z);
  }

  public void normalize()
  {
    scale(1.0f / magnitude());
  }

  public void zero()
  {
    set(0.0f, 0.0f, 0.0f);
  }
}
