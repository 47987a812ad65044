// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public class WTLight extends WTGroup
{
  WTLight(WT creator)
  {
    super(creator);
  }

  public void setColor(int red, int green, int blue)
  {
    // nothing is lit
  }
}
