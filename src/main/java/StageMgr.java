/*
 * Builds the scenery around the player: one light, a 10 by 10 terrain patch with random heights,
 * and a textured horizon model, all added to the given stage. The constructor sets everything up
 * and publishes the light position in lightPos. Each frame renderEventUpdate moves the horizon
 * group to the viewer. destroy detaches and removes the groups and the light, then drops every
 * reference.
 */
import math3d.Vector3D;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTConstants;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTLight;
import wildtangent.webdriver.WTModel;
import wildtangent.webdriver.WTObject;
import wildtangent.webdriver.WTStage;

public class StageMgr implements WTConstants
{
  protected WT wt;
  protected WTStage stage;
  
  // light
  protected WTLight light;
  public Vector3D lightPos;

  // terrain
  protected WTModel terrain;
  protected WTGroup terrainGroup;

  // horizon
  protected WTModel horizon;
  protected WTGroup horizonGroup;

  
  
  public StageMgr(WTStage stage)
  {
    wt = ((WTObject) stage).getCreator();
    this.stage = stage;

    // Create the light source
    light = wt.createLight(1);
    light.setColor(200, 200, 200);
    stage.addObject(light);
    ((WTContainer) light).setAbsolutePosition(0, 75, 150);
    // lightPos is read back from the light after it is placed, so it holds (0, 75, 150); Main
    // hands it to the lens flare each frame.
    lightPos = new Vector3D(((WTContainer)light).getAbsolutePosition());

    // With 10 points at spacing 10 the patch spans 100 units each way, and the offsets -50 and 50
    // passed to createPatch centre it on the origin.
    int pointsX = 10;
    int pointsY = 10;
    int spacingX = 10;
    int spacingY = 10;


    // Create the base terrain
    terrain = wt.createPatch(pointsX,pointsY, spacingX,spacingY,-(pointsX*spacingX/2),pointsY*spacingY/2,false);
    terrainGroup = wt.createGroup();
    ((WTContainer)terrainGroup).attach(terrain);
    terrain.setTexture(wt.createBitmap("textures/terrain.wpg"));
    stage.addObject(terrainGroup);
    ((WTContainer) terrainGroup).setPosition(0f, 0f, 0f);
    terrain.setLightMask(1);

    // Random heights on the interior points
    terrain.setPatchHeightExtents(0,1.5f);
    // Interior points get values 0 to 254 from Math.random()*255 truncated, scaled by the 0 to 1.5
    // extents set just above.
    for (int x=1; x<pointsX-1; x++)
    {
      for (int y=1; y<pointsY-1; y++)
      {
        terrain.setPatchPtHeight(x,y,(int)(Math.random()*255.0));
      }
    }
    // random heights along the perimeter with a high limit so we can see differences in the elevations more readily
    terrain.setPatchHeightExtents(10,20f);
    // Corner points are written by both perimeter loops, so the column loop's value is the one
    // that stays.
    for (int x=0; x<pointsX; x++)
    {
      terrain.setPatchPtHeight(x,0,(int)(Math.random()*255.0));
      terrain.setPatchPtHeight(x,pointsX-1,(int)(Math.random()*255.0));
    }
    for (int y=0; y<pointsY; y++)
    {
      terrain.setPatchPtHeight(0,y,(int)(Math.random()*255.0));
      terrain.setPatchPtHeight(pointsY-1,y,(int)(Math.random()*255.0));
    }
    // Normals are recomputed only after every height is final, so the lighting matches the
    // finished shape.
    terrain.updateNormals(1);

    // Create the horizon
    horizon = wt.createModel("models/horizon_sphr_map.wt");
    horizon.setScale(10f, 10f, 10f);
    horizon.setTexture(wt.createBitmap("textures/sun_set.wpg"));
    // The horizon gets its own group, with collision mask 0, so renderEventUpdate can move it
    // without touching the terrain.
    horizonGroup = wt.createGroup();
    ((WTContainer) horizonGroup).attach(horizon);
    ((WTContainer) horizonGroup).setCollisionMask(0);
    stage.addObject(horizonGroup);
    
    // Don't light the horizon, give it a fixed material instead.
    horizon.setLightMask(0);
    horizon.setMaterial(150, 150, 150, 0f, 0, 0, 0);
  }
  
  
  public void destroy()
  {
    ((WTContainer) horizonGroup).detach();
    ((WTContainer) terrainGroup).detach();
    if (stage != null)
    {
      stage.removeObject(horizonGroup);
      stage.removeObject(terrainGroup);
      stage.removeObject(light);
    }
    horizon = null;
    horizonGroup = null;

    terrain = null;
    terrainGroup = null;

    light = null;
    lightPos    = null;

    stage = null;
    wt = null;
  }

  public void renderEventUpdate(Vector3D viewerPos)
  {
    // move horizon with camera
    ((WTContainer) horizonGroup).setPosition(viewerPos.x,viewerPos.y,viewerPos.z);
  }
}
