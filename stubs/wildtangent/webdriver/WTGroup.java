// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

import java.util.ArrayList;
import java.util.List;

/**
 * A group, and the container that every object of the stand-in is. Its position, forward and up
 * are kept relative to the group that holds it; right is up x forward (x right, y up, z forward).
 * Collision is the only physics: the collision box against the patch models of the stage.
 */
public class WTGroup implements WTContainer
{
  /** Clearance kept above a surface, so that a box resting on it can move along it. */
  static final float SKIN = 0.01f;

  private final WT creator;
  private String name = "";
  private WTGroup parent;
  private final List<WTGroup> children = new ArrayList<>();
  private float[] position = {0, 0, 0}, forward = {0, 0, 1}, up = {0, 1, 0};
  private float[] box = {0, 0, 0, 0, 0, 0};
  private int collisionMask = -1;
  private boolean visible = true;
  private float opacity = 1;

  WTGroup(WT creator)
  {
    this.creator = creator;
  }

  public WT getCreator()
  {
    return creator;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /** The stand-in loads at once. */
  public boolean isLoadedWithChildren()
  {
    return true;
  }

  /** Calls back at once: the object has already loaded. */
  public void setOnLoadEvent(WTOnLoadEvent onLoad)
  {
    onLoad.onLoadComplete(this);
  }

  public void addObject(WTObject object)
  {
    WTGroup child = (WTGroup) object;
    child.detach();
    child.parent = this;
    children.add(child);
  }

  public void removeObject(WTObject object)
  {
    if (((WTGroup) object).parent == this)
    {
      ((WTGroup) object).detach();
    }
  }

  public void attach(WTObject object)
  {
    addObject(object);
  }

  public void detach()
  {
    if (parent != null)
    {
      parent.children.remove(this);
      parent = null;
    }
  }

  WTGroup find(String name)
  {
    if (name.equals(this.name))
    {
      return this;
    }
    for (WTGroup child : children)
    {
      WTGroup found = child.find(name);
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  public void setPosition(float x, float y, float z)
  {
    position = new float[] {x, y, z};
  }

  public void moveBy(float x, float y, float z)
  {
    setPosition(position[0] + x, position[1] + y, position[2] + z);
  }

  public void setAbsolutePosition(float x, float y, float z)
  {
    float[] at = {x, y, z};
    position = parent == null ? at : parent.in(at, true);
  }

  public WTVector3D getAbsolutePosition()
  {
    return new WTVector3D(absolutePosition());
  }

  public void setOrientationVector(float forwardX, float forwardY, float forwardZ, float upX, float upY, float upZ)
  {
    float[] f = normalize(new float[] {forwardX, forwardY, forwardZ});
    float[] r = normalize(cross(new float[] {upX, upY, upZ}, f));
    forward = f;
    up = cross(f, r);
  }

  public WTVector3D getOrientationVector()
  {
    return new WTVector3D(forward);
  }

  public WTVector3D getOrientationUp()
  {
    return new WTVector3D(up);
  }

  public void setAbsoluteOrientationVector(float forwardX, float forwardY, float forwardZ, float upX, float upY, float upZ)
  {
    float[] f = {forwardX, forwardY, forwardZ}, u = {upX, upY, upZ};
    if (parent != null)
    {
      f = parent.in(f, false);
      u = parent.in(u, false);
    }
    setOrientationVector(f[0], f[1], f[2], u[0], u[1], u[2]);
  }

  public WTVector3D getAbsoluteOrientationVector()
  {
    return new WTVector3D(parent == null ? forward : parent.out(forward, false));
  }

  public WTVector3D getAbsoluteOrientationUp()
  {
    return new WTVector3D(parent == null ? up : parent.out(up, false));
  }

  public void setScale(float x, float y, float z)
  {
    // nothing is drawn
  }

  public void setCollisionBox(float minX, float maxX, float minY, float maxY, float minZ, float maxZ)
  {
    box = new float[] {minX, maxX, minY, maxY, minZ, maxZ};
  }

  public void setCollisionMask(int mask)
  {
    collisionMask = mask;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /** Page side: whether the object would be drawn. */
  public boolean isVisible()
  {
    return visible;
  }

  public void setOpacity(float opacity)
  {
    this.opacity = opacity;
  }

  /** Page side: the opacity it would be drawn with. */
  public float getOpacity()
  {
    return opacity;
  }

  /**
   * Carries the collision box from here to the target and tests it against every patch of the
   * stage. Null when the way is clear; else the patch hit, the last clear position (found by
   * halving the step), the surface normal there and the distance moved.
   */
  public WTCollisionInfo checkCollision(float x, float y, float z, boolean relative, int mask, int detail)
  {
    float[] from = absolutePosition();
    float[] to = relative ? new float[] {from[0] + x, from[1] + y, from[2] + z} : new float[] {x, y, z};
    WTGroup root = this;
    while (root.parent != null)
    {
      root = root.parent;
    }
    List<WTModel> patches = new ArrayList<>();
    root.collectPatches(patches, mask);
    if (highest(patches, to, 0) == null)
    {
      return null;
    }
    lift(patches, from); // a box that starts below the surface is lifted onto it
    float clear = 0, hit = 1;
    for (int n = 0; n < 20; n++)
    {
      float half = (clear + hit) / 2;
      if (highest(patches, along(from, to, half), 0) != null)
      {
        hit = half;
      }
      else
      {
        clear = half;
      }
    }
    float[] contact = highest(patches, along(from, to, hit), 0);
    WTModel patch = patches.get((int) contact[3]);
    float[] gradient = patch.surface(contact[1], contact[2]);
    float[] moved = along(from, to, clear);
    lift(patches, moved);
    float distance = (float) Math.sqrt(dot(sub(moved, from), sub(moved, from)));
    return new WTCollisionInfo(patch, moved, normalize(new float[] {-gradient[1], 1, -gradient[2]}), distance);
  }

  void collectPatches(List<WTModel> patches, int mask)
  {
    if ((collisionMask & mask) != 0)
    {
      for (WTGroup child : children)
      {
        child.collectPatches(patches, mask);
      }
    }
  }

  /** Puts the box placed at "at" SKIN above the surface when it is any lower. */
  private void lift(List<WTModel> patches, float[] at)
  {
    float[] under = highest(patches, at, SKIN);
    if (under != null)
    {
      at[1] = under[0] + SKIN - box[2];
    }
  }

  /**
   * The highest surface point of the patches under the box placed at "at", as height, x, z and the
   * patch's index, when it lies above the box's bottom less the clearance; else null.
   */
  private float[] highest(List<WTModel> patches, float[] at, float clearance)
  {
    float[] best = null;
    for (int i = 0; i < patches.size(); i++)
    {
      float[] point = patches.get(i).highest(at[0] + box[0], at[0] + box[1], at[2] + box[4], at[2] + box[5]);
      if (point != null && point[0] + clearance > at[1] + box[2] && (best == null || point[0] > best[0]))
      {
        best = new float[] {point[0], point[1], point[2], i};
      }
    }
    return best;
  }

  float[] absolutePosition()
  {
    return parent == null ? position.clone() : parent.out(position, true);
  }

  /** A point or direction in this group's axes, in absolute terms. */
  private float[] out(float[] v, boolean point)
  {
    float[] right = cross(up, forward), w = new float[3];
    for (int k = 0; k < 3; k++)
    {
      w[k] = v[0] * right[k] + v[1] * up[k] + v[2] * forward[k] + (point ? position[k] : 0);
    }
    return parent == null ? w : parent.out(w, point);
  }

  /** An absolute point or direction, in this group's axes. */
  private float[] in(float[] w, boolean point)
  {
    float[] v = parent == null ? w : parent.in(w, point);
    if (point)
    {
      v = sub(v, position);
    }
    return new float[] {dot(v, cross(up, forward)), dot(v, up), dot(v, forward)};
  }

  private static float[] along(float[] from, float[] to, float t)
  {
    return new float[] {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t, from[2] + (to[2] - from[2]) * t};
  }

  private static float[] sub(float[] a, float[] b)
  {
    return new float[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
  }

  private static float dot(float[] a, float[] b)
  {
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
  }

  private static float[] cross(float[] a, float[] b)
  {
    return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }

  private static float[] normalize(float[] v)
  {
    float length = (float) Math.sqrt(dot(v, v));
    return new float[] {v[0] / length, v[1] / length, v[2] / length};
  }
}
