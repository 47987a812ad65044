// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * The root group of a scene.
 */
public class WTStage extends WTGroup
{
  WTStage(WT creator)
  {
    super(creator);
  }

  public WTCamera createCamera()
  {
    return new WTCamera(getCreator());
  }

  /** Searches the whole tree below the stage. */
  public WTObject getObjectByName(String name)
  {
    return find(name);
  }
}
