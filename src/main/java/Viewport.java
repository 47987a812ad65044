import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTCamera;
import wildtangent.webdriver.WTConstants;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTObject;
import wildtangent.webdriver.WTStage;

/**
 * Handles the view, manages fullscreen and mouse cursor state.
 */
public class Viewport
  implements WTConstants
{
  // The WT engine object
  protected WT wt = null;
  
  // The main camera
  protected WTCamera camera = null;
  
  // A group to attach the camera to so we can position it
  protected WTGroup group = null;

  protected int wcx, wcy;          // Window client size width and height
  protected int wcx0, wcy0;        // Previous window client size width and height
  protected int cursorState = 1;   // mouse cursor state
  protected int fullscreen = 0;    // let's us to track if user switched fullscreen on or off

  public Viewport(  WTStage stage, 
                    float fieldOfView,
                    float nearClip, 
                    float farClip)
  {

    wt = ((WTObject)stage).getCreator();

    // Create a camera
    camera = stage.createCamera();
    group = wt.createGroup();
    // The camera sits in a group so that moving the group moves the view. The group is handed to
    // the player controller and the lens flare.
    group.addObject(camera);

    // construct the camera
    camera.setFieldOfView(fieldOfView);
    // The far clip is passed before the near clip.
    camera.setClipping(farClip, nearClip);
  }
  
  public void destroy()
  {
    if(group != null)
    {
      group.removeObject(camera);
      group = null;
    }
    camera = null;
    wt = null;
  }
  
  public void renderEventUpdate(int wcx, int wcy, int fullscreen, int cursorState)
  {
    // update the view rect when the window size changes
    this.wcx=wcx;
    this.wcy=wcy;
    
    // wcx0 starts at 0, so the first frame with a real size sets the view rect. After that it is
    // set only on a resize.
    if((wcx0 != wcx || wcy0 != wcy))
    {
      camera.setViewRect(0,0,wcx,wcy);
    }
    wcx0 = wcx;
    wcy0 = wcy;
    
    //go set to fullscreen
    if(this.fullscreen != fullscreen)
    {
      wt.outDebugString("fullscreen");
      this.fullscreen=fullscreen;
      // Switching on sets 640x480 at 16 bits; switching off restores the window's resolution.
      if(this.fullscreen != 0){
        wt.setResolution(640,480,16);  
      }
      else{
        wt.restoreResolution();
      }
    }

    // cursorState starts at 1, matching Main's initial inputShowCursor, so no call is made until
    // rotation starts.
    if(cursorState != this.cursorState)
    {
        this.cursorState = cursorState;
        wt.setMouseCursorState(cursorState);
    }
  }
  
  public WTGroup getGroup()
  {
    return group;
  }
  
  public WTCamera getCamera()
  {
    return camera;
  }
}
