// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public interface WTOnLoadEvent
{
  void onLoadComplete(WTObject object);
}
