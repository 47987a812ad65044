// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * What WTContainer.checkCollision met on the way.
 */
public class WTCollisionInfo
{
  private final WTObject hitObject;
  private final WTVector3D newPosition, impactNormal;
  private final float impactDistance;

  WTCollisionInfo(WTObject hitObject, float[] newPosition, float[] impactNormal, float impactDistance)
  {
    this.hitObject = hitObject;
    this.newPosition = new WTVector3D(newPosition);
    this.impactNormal = new WTVector3D(impactNormal);
    this.impactDistance = impactDistance;
  }

  public WTObject getHitObject()
  {
    return hitObject;
  }

  public WTVector3D getNewPosition()
  {
    return newPosition;
  }

  public WTVector3D getImpactNormal()
  {
    return impactNormal;
  }

  public float getImpactDistance()
  {
    return impactDistance;
  }
}
