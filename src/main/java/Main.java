import java.applet.Applet;

import lensflare.FlarePiece;
import lensflare.LensFlare;

import playercontroller.LevelLoader;
import playercontroller.PlayerController;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTConstants;
import wildtangent.webdriver.WTEvent;
import wildtangent.webdriver.WTEventCallback;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.wt3dLib;

/**
 * Applet that registers itself for engine keyboard, mouse and render callbacks and passes the
 * collected input state to the helper objects once per frame.
 */
public class Main extends Applet implements WTConstants, WTEventCallback
{
  // WebDriver vars
  WT wt;
  WTStage stage;
  
  // Helper objects
  Viewport viewport;
  StageMgr stageMgr;
  PlayerController playerController;
  LensFlare lensFlare;
  
  // Lens flare pieces
  final FlarePiece[] flarePieces = {
    // glare
    new FlarePiece("textures/glare.wpg", 0.0f, 2.0f, 2.0f),
    // center orb
    new FlarePiece("textures/lens9.wpg", 1.0f, 0.5f, 0.5f), 
    // the beginnings of the streak and doughnuts
    new FlarePiece("textures/lens4.wpg", 1.25f, 0.1f, 1.0f), // squiggly
    new FlarePiece("textures/lens6.wpg", 0.5f, 0.05f, 1.0f), // long left line
    new FlarePiece("textures/lens1.wpg", 0.25f, 0.15f, 1.0f),// small hexagon (smaller relative size)
    new FlarePiece("textures/lens3.wpg", 0.0f, 0.05f, 1.0f), // medium doughnut
    new FlarePiece("textures/lens2.wpg", -0.25f, 0.15f, 1.0f), // big hexagon
    // the stuff that shows around the edges
    new FlarePiece("textures/lens8.wpg", -0.35f, 0.25f, 1.0f), // small donut
    new FlarePiece("textures/lens7.wpg", -0.45f, 0.05f, 1.0f), // long right line
    new FlarePiece("textures/lens5.wpg", -0.6f,  0.15f, 1.0f), // sometimes appears under the doughnut
    new FlarePiece("textures/lens4.wpg", -1.25f, 0.1f, 1.0f), // squiggly (?)
  };
  
  int wcx, wcy; // Window Size
  int mx, my;   // Mouse coords

  
// Program input defaults:
  
  protected int keyCrouch = 16;
  protected int keyJump = 32;
  
  protected int keyLeft = 65; // a
  protected int keyRight = 68;// d
  protected int keyBack = 83; // s
  protected int keyForward = 87; // w
  
  protected int keyFlyToggle = 71; // g

  protected int keyFullscreen = 70; 
  protected final int KEY_ESC = 27; 

  // External input ( either control or key ):
  
  protected int inputJump;
  protected int inputCrouch;
  protected int inputUp;
  protected int inputDown;
  protected int inputLeft;
  protected int inputRight;
  protected int inputForward;
  protected int inputBack;
  protected int inputDoRotation;
  protected int inputCheckMouse;
  protected int inputShowCursor=1;
  protected int inputFullscreen;
  
  
  public void onExceptionEvent(WTEvent e)
  {
  }
  
  /**
   * Run basic check to see if WebDriver classes exist
   */
  public boolean canRunJava() {
    // Any failure, an Error thrown while loading wt3dLib included, maps to false.
    try{
      new wt3dLib();
      return true;
    }
    catch(Throwable e){
      return false;
    }
  }
  
  /**
   * Render callbacks use viewport, playerController and lensFlare, so wt.start() comes last, after
   * all of them exist.
   */
  public void initWT(Object wtHandle)
  {
    wt = wt3dLib.getWT(wtHandle);
    
    wt.designedForVersion("2.1.0.0");
    wt.setOnKeyboardEvent(this); 
    wt.setNotifyKeyboardEvent(true);
    wt.setOnMouseEvent(this); 
    wt.setNotifyMouseEvent(1);
    wt.setOnRenderEvent(this);
    wt.setNotifyRenderEvent(true);
    
    stage = wt.createStage();
    stageMgr = new StageMgr(stage);
    viewport = new Viewport(stage, 45f, 1f, 5000f);
    playerController = new PlayerController(stage, viewport.getGroup(),
          new LevelLoader(stage),
          5f, 4f, 1f, 1f, 1f, 0.7f, 200f, 200f, 5f, 50f, 25f,
          -150f,1f,0.1f,1f,3,false);
    playerController.go(0f,20f,0f,0f,0f,1f,0f,1f,0f);
    
      // The 45 and 1 repeat the field of view and near clip given to Viewport above; change them
      // together.
      lensFlare = new LensFlare(viewport.getGroup(), 45f, 1f, flarePieces, 1.2f);
    wt.start();
  }
  
  /**
   * Helpers are released before wt.shutdown(). The null checks let this run after a partial init
   * or a second call.
   */
  public void destroyWT()
  {
    if (lensFlare != null)
    {
      lensFlare.destroy();
      lensFlare = null;
    }
    if (playerController != null)
    {
      playerController.destroy();
      playerController = null;
    }
    if (viewport != null)
    {
      viewport.destroy();
      viewport = null;
    }
    if (stageMgr != null)
    {
      stageMgr.destroy();
      stageMgr = null;
    }
    if (stage != null)
    {
      stage = null;
    }
    if (wt != null)
    {
      wt.shutdown();
      wt = null;
    }
  }
  

  
  //
  // WTEventCallback
  //
  
  public void onKeyboardEvent(WTEvent e)
  {
    // Each matched key copies keyState into its own inputs and returns, so one event changes only
    // one control.
    int key = e.getKey(), keyState = e.getKeyState();

    if(key == keyCrouch) //Crouch
    {  
       inputDown = keyState;
       inputCrouch = keyState;
       return;
    }
    if(key == keyJump)  //Jump
    {
       inputUp = keyState;
       inputJump = keyState;
       return;
    }
    if(key == keyLeft)  //left
    {
       inputLeft = keyState;
       return;
    }
    if(key == keyRight)  //right
    {
       inputRight = keyState;
       return;
    }
    if(key == keyBack)  //back
    {
       inputBack = keyState;
       return;
    }
    if(key == keyForward)  //forward
    {
       inputForward = keyState;
       return;
    }
    if(key == keyFlyToggle)
    {
      // toggle only on key press
      if (keyState == 1)
      {
        playerController.toggleFlyingMode();
      }
      return;
    }

    if(key == keyFullscreen)  //F
    {   
      // Fullscreen stays requested until the escape key clears it. Viewport acts only when this
      // value changes.
      inputFullscreen = 1;  
      return;
    }
    
    if(key == KEY_ESC)
    {
      inputFullscreen = 0;
      return;
    }
  }
  
  
  public void onRenderEvent(WTEvent e)
  {
    float deltaTime = (float) wt.getInfo(1);
    
    wcx = wt.getWidth();
    wcy = wt.getHeight();
    // The viewport is updated first so the view rect matches the current window size before
    // anything else uses it.
    viewport.renderEventUpdate(wcx, wcy, inputFullscreen, inputShowCursor);
    // determine amount of turn
    
    float turnAmount=0;
    float viewAmount=0;
    if(inputDoRotation != 0)
    {
      // Turn is the fraction of the window crossed since the last frame. With wcx 640 and the
      // mouse moved 64 pixels left, turnAmount is 0.1.
      turnAmount=(float)(mx0-mx)/wcx;
      viewAmount=(float)(my0-my)/wcy;
    }


    playerController.renderEventUpdate(deltaTime,inputUp,inputDown,inputLeft,inputRight,inputForward,inputBack,inputCrouch,inputJump, turnAmount,viewAmount);
    stageMgr.renderEventUpdate(playerController.getInnerPosition());
    lensFlare.renderEventUpdate(deltaTime, stageMgr.lightPos, playerController.getInnerPosition(),playerController.getInnerOrientation(),wcx,wcy);


    
    // If the mouse cursor has drifted toward the edge of the window,
    // it is reset to the middle of the viewport.
    if(inputCheckMouse != 0)
    {
      // A 10-pixel margin at each edge triggers the recentering.
      if(mx < 10 || mx > wcx - 10)
      {
        mx = wcx/2;
        wt.setMousePosition(mx, my);
      }
      if(my < 10 || my > wcy - 10)
      {
        my = wcy/2;
        wt.setMousePosition(mx, my);
      }
    }
    // The previous position is stored after any recentering, so the jump to the middle is not
    // counted as a turn next frame.
    mx0 = mx;
    my0 = my;
}// OnRenderEvent

  
// //
// // Mouse
// //
  int mx0,my0;
  /**
   * This only records coordinates and rotation flags. The turn amount is worked out in
   * onRenderEvent.
   */
  public void onMouseEvent(WTEvent e)
  {
// Track mouse moves; the left button turns rotation on and off
    switch (e.getType())
    {
      case 2: {
        mx = (int) e.getWTX();
        my = (int) e.getWTY();
      }
      break;
      case 6: {
        inputDoRotation = 1;
        inputCheckMouse = 1;
        // The cursor is hidden while rotating. Viewport applies the change on the next render.
        inputShowCursor=0;
      }
      break;
      case 7: {
        inputDoRotation = 0;
        inputCheckMouse = 0;
        inputShowCursor=1;
      }
      break;
    }
  }
  
  
  
} /* Main */
