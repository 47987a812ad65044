// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * An object with a place, a facing and a collision box, relative to the group that holds it.
 */
public interface WTContainer extends WTObject
{
  void setPosition(float x, float y, float z);

  void moveBy(float x, float y, float z);

  void setAbsolutePosition(float x, float y, float z);

  WTVector3D getAbsolutePosition();

  void setOrientationVector(float forwardX, float forwardY, float forwardZ, float upX, float upY, float upZ);

  WTVector3D getOrientationVector();

  WTVector3D getOrientationUp();

  void setAbsoluteOrientationVector(float forwardX, float forwardY, float forwardZ, float upX, float upY, float upZ);

  WTVector3D getAbsoluteOrientationVector();

  WTVector3D getAbsoluteOrientationUp();

  void setScale(float x, float y, float z);

  void setCollisionBox(float minX, float maxX, float minY, float maxY, float minZ, float maxZ);

  void setCollisionMask(int mask);

  WTCollisionInfo checkCollision(float x, float y, float z, boolean relative, int mask, int detail);

  void attach(WTObject object);

  void detach();

  void setVisible(boolean visible);

  void setOpacity(float opacity);
}
