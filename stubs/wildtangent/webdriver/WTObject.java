// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public interface WTObject
{
  WT getCreator();

  String getName();

  /** Names the object, as a level file would. */
  void setName(String name);

  boolean isLoadedWithChildren();

  void setOnLoadEvent(WTOnLoadEvent onLoad);
}
