// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public class WTCamera extends WTGroup
{
  float fieldOfView;
  float[] clipping;
  int[] viewRect;

  WTCamera(WT creator)
  {
    super(creator);
  }

  public void setFieldOfView(float fieldOfView)
  {
    this.fieldOfView = fieldOfView;
  }

  /** Kept in the order given. */
  public void setClipping(float first, float second)
  {
    clipping = new float[] {first, second};
  }

  public void setViewRect(int x, int y, int width, int height)
  {
    viewRect = new int[] {x, y, width, height};
  }

  /** For the page and tests: the view rectangle last set, x, y, width, height. */
  public int[] getViewRect()
  {
    return viewRect;
  }
}
