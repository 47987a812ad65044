// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

import java.util.List;

/**
 * A loaded model (empty: no file is read) or a patch: a grid of points whose heights are set one by
 * one. Point (i, j) stands at (originX + i * spacingX, height, originZ - j * spacingY) from the
 * patch's position; between points the height is bilinear.
 */
public class WTModel extends WTGroup
{
  private final int pointsX, pointsY;
  private final float spacingX, spacingY, originX, originZ;
  private final float[][] heights;
  private float low, high;

  WTModel(WT creator, int pointsX, int pointsY, float spacingX, float spacingY, float originX, float originZ)
  {
    super(creator);
    this.pointsX = pointsX;
    this.pointsY = pointsY;
    this.spacingX = spacingX;
    this.spacingY = spacingY;
    this.originX = originX;
    this.originZ = originZ;
    heights = pointsX > 1 && pointsY > 1 ? new float[pointsX][pointsY] : null;
  }

  public void setTexture(WTBitmap bitmap)
  {
    // nothing is drawn
  }

  public void setLightMask(int mask)
  {
    // nothing is lit
  }

  public void setMaterial(int red, int green, int blue, float alpha, int emissiveRed, int emissiveGreen, int emissiveBlue)
  {
    // nothing is drawn
  }

  public void setPatchHeightExtents(float low, float high)
  {
    this.low = low;
    this.high = high;
  }

  /** Maps 0-255 onto the extents set last. */
  public void setPatchPtHeight(int x, int y, int height)
  {
    heights[x][y] = low + (high - low) * height / 255f;
  }

  public void updateNormals(int flag)
  {
    // normals are worked out where a collision needs one
  }

  @Override
  void collectPatches(List<WTModel> patches, int mask)
  {
    if (heights != null)
    {
      patches.add(this);
    }
    super.collectPatches(patches, mask);
  }

  /**
   * The highest point of this patch within x0..x1, z0..z1 (absolute), as height, x, z; null when
   * they do not overlap. Each piece of the rectangle within one cell is highest at a corner.
   */
  float[] highest(float x0, float x1, float z0, float z1)
  {
    float[] at = absolutePosition();
    float left = at[0] + originX, back = at[2] + originZ - (pointsY - 1) * spacingY;
    float[] xs = lines(Math.max(x0, left), Math.min(x1, left + (pointsX - 1) * spacingX), left, spacingX);
    float[] zs = lines(Math.max(z0, back), Math.min(z1, back + (pointsY - 1) * spacingY), back, spacingY);
    float[] best = null;
    for (float z : zs)
    {
      for (float x : xs)
      {
        float height = surface(x, z)[0];
        if (best == null || height > best[0])
        {
          best = new float[] {height, x, z};
        }
      }
    }
    return best;
  }

  /** a, b and the grid lines between them; none when a > b. */
  private static float[] lines(float a, float b, float first, float spacing)
  {
    if (a > b)
    {
      return new float[0];
    }
    int k0 = (int) Math.floor((a - first) / spacing) + 1, k1 = (int) Math.ceil((b - first) / spacing) - 1;
    float[] found = new float[2 + Math.max(0, k1 - k0 + 1)];
    found[0] = a;
    found[1] = b;
    for (int k = k0; k <= k1; k++)
    {
      found[2 + k - k0] = first + k * spacing;
    }
    return found;
  }

  /** The absolute height at absolute x, z on the patch, and its slopes along x and z. */
  float[] surface(float x, float z)
  {
    float[] at = absolutePosition();
    float i = (x - at[0] - originX) / spacingX, j = (at[2] + originZ - z) / spacingY;
    int ci = Math.max(0, Math.min((int) Math.floor(i), pointsX - 2));
    int cj = Math.max(0, Math.min((int) Math.floor(j), pointsY - 2));
    float t = i - ci, s = j - cj;
    float h00 = heights[ci][cj], h10 = heights[ci + 1][cj], h01 = heights[ci][cj + 1], h11 = heights[ci + 1][cj + 1];
    float height = h00 * (1 - t) * (1 - s) + h10 * t * (1 - s) + h01 * (1 - t) * s + h11 * t * s;
    float alongI = (h10 - h00) * (1 - s) + (h11 - h01) * s, alongJ = (h01 - h00) * (1 - t) + (h11 - h10) * t;
    return new float[] {at[1] + height, alongI / spacingX, -alongJ / spacingY};
  }
}
