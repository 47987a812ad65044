package math3d;

import wildtangent.webdriver.WTVector3D;

/**
 * An orientation: forward f, up u and right r (x right, y up, z forward). Angles are in radians.
 */
public class Orientation3D
{
  public Vector3D f = new Vector3D(0.0f, 0.0f, 1.0f);
  public Vector3D u = new Vector3D(0.0f, 1.0f, 0.0f);
  public Vector3D r = new Vector3D(1.0f, 0.0f, 0.0f);

  public Orientation3D()
  {
  }

  /** Copies f and u into this orientation's own vectors. */
  public Orientation3D(Vector3D f, Vector3D u)
  {
    set(f, u);
  }

  public void set(Vector3D f, Vector3D u)
  {
    set(f.x, f.y, f.z, u.x, u.y, u.z);
  }

  public void set(WTVector3D f, WTVector3D u)
  {
    set(f.getX(), f.getY(), f.getZ(), u.getX(), u.getY(), u.getZ());
  }

  // f normalised, r = u x f normalised, u = f x r; the values are read before any is written.
  private void set(float fx, float fy, float fz, float ux, float uy, float uz)
  {
    f.set(fx, fy, fz);
    f.normalize();
    r.set(uy * f.z - uz * f.y, uz * f.x - ux * f.z, ux * f.y - uy * f.x);
    r.normalize();
    u.set(f.y * r.z - f.z * r.y, f.z * r.x - f.x * r.z, f.x * r.y - f.y * r.x);
  }

  /** Turns v in place from this orientation's axes into the parent's. */
  public void rotateOut(Vector3D v)
  {
    v.set(v.x * r.x + v.y * u.x + v.z * f.x,
          v.x * r.y + v.y * u.y + v.z * f.y,
          v.x * r.z + v.y * u.z + v.z * f.z);
  }

  /** Turns the axes about the parent's y axis; a positive angle turns forward from +z toward -x. */
  public void rotateAboutY(float angle)
  {
    float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
    for (Vector3D v : new Vector3D[] {f, u, r})
    {
      v.set(v.x * c - v.z * s, v.y, v.x * s + v.z * c);
    }
  }

  /** Turns the axes about the parent's x axis; a negative angle raises forward toward +y. */
  public void rotateAboutX(float angle)
  {
    float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
    for (Vector3D v : new Vector3D[] {f, u, r})
    {
      v.set(v.x, v.y * c - v.z * s, v.y * s + v.z * c);
    }
  }
}
