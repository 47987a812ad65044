// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * Hands the page's engine control to the applet.
 */
public class wt3dLib
{
  public wt3dLib()
  {
  }

  public static WT getWT(Object control)
  {
    return (WT) control;
  }
}
