package lensflare;

import math3d.Orientation3D;
import math3d.Vector3D;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTObject;

/**
 * Draws the flare pieces in the camera group, on the line from the light's point on the screen
 * through the centre, while the light is on screen.
 */
public class LensFlare
{
  protected WTGroup cameraGroup;
  protected FlarePiece[] pieces;
  protected WTGroup[] groups;
  // half the screen's height at the pieces' distance, and that distance
  protected float halfHeight;
  protected float distance;

  /**
   * @param depth the pieces are drawn nearClip x depth in front of the camera
   */
  public LensFlare(WTGroup cameraGroup, float fieldOfView, float nearClip, FlarePiece[] pieces, float depth)
  {
    WT wt = ((WTObject) cameraGroup).getCreator();
    this.cameraGroup = cameraGroup;
    this.pieces = pieces;
    distance = nearClip * depth;
    halfHeight = distance * (float) Math.tan(Math.toRadians(fieldOfView / 2.0f));
    groups = new WTGroup[pieces.length];
    for (int i = 0; i < pieces.length; i++)
    {
      groups[i] = wt.createGroup();
      groups[i].addObject(wt.createBitmap(pieces[i].texture));
      ((WTContainer) groups[i]).setVisible(false);
      cameraGroup.addObject(groups[i]);
    }
  }

  public void renderEventUpdate(float deltaTime, Vector3D lightPos, Vector3D viewerPos,
                                Orientation3D viewerOrientation, int wcx, int wcy)
  {
    // the light's direction in the viewer's axes
    Vector3D toLight = new Vector3D(lightPos.x - viewerPos.x, lightPos.y - viewerPos.y, lightPos.z - viewerPos.z);
    float ahead = toLight.dot(viewerOrientation.f);
    // the light's point on the screen, in units in which the screen is 2 high
    float sx = toLight.dot(viewerOrientation.r) / ahead * distance / halfHeight;
    float sy = toLight.dot(viewerOrientation.u) / ahead * distance / halfHeight;
    boolean onScreen = ahead > 0.0f && Math.abs(sy) <= 1.0f && Math.abs(sx) <= (float) wcx / wcy;
    float fromCentre = (float) Math.sqrt(sx * sx + sy * sy);
    for (int i = 0; i < pieces.length; i++)
    {
      WTContainer group = (WTContainer) groups[i];
      group.setVisible(onScreen);
      if (onScreen)
      {
        float place = pieces[i].position * halfHeight;
        float scale = pieces[i].size * halfHeight;
        group.setPosition(sx * place, sy * place, distance);
        group.setScale(scale, scale, scale);
        group.setOpacity(Math.max(0.0f, Math.min(1.0f, pieces[i].strength * (1.0f - fromCentre))));
      }
    }
  }

  public void destroy()
  {
    for (WTGroup group : groups)
    {
      cameraGroup.removeObject(group);
    }
    groups = null;
    pieces = null;
    cameraGroup = null;
  }
}
