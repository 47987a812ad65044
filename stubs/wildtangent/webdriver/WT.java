// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * The engine control that the page hands to the applet. It keeps what it is told and answers from
 * that; the members marked "page side" play the engine's window for the page and the tests.
 */
public class WT
{
  private int windowWidth, windowHeight;
  private int[] resolution;           // full screen size, or null in the window
  private double frameSeconds;
  private boolean running;
  private WTEventCallback onKeyboard, onMouse, onRender;
  private boolean notifyKeyboard, notifyRender;
  private int notifyMouse;
  private int mouseX, mouseY;
  private int mouseCursorState = 1;

  /** Page side: the engine's window. */
  public WT(int width, int height)
  {
    resize(width, height);
  }

  /** Page side: delivers one frame that took the given seconds. */
  public void render(double seconds)
  {
    frameSeconds = seconds;
    if (running && notifyRender && onRender != null)
    {
      onRender.onRenderEvent(new WTEvent(0, 0, 0, mouseX, mouseY));
    }
    frameSeconds = 0;
  }

  /** Page side: a key (java.awt.event.KeyEvent.VK_*) goes down (1) or up (0). */
  public void keyboard(int key, int state)
  {
    if (notifyKeyboard && onKeyboard != null)
    {
      onKeyboard.onKeyboardEvent(new WTEvent(0, key, state, mouseX, mouseY));
    }
  }

  /** Page side: 2 the mouse moves, 6 the left button goes down, 7 it goes up. */
  public void mouse(int type, float x, float y)
  {
    if (type == 2)
    {
      setMousePosition((int) x, (int) y);
    }
    if (notifyMouse != 0 && onMouse != null)
    {
      onMouse.onMouseEvent(new WTEvent(type, 0, 0, x, y));
    }
  }

  /** Page side: the window's new size. */
  public void resize(int width, int height)
  {
    windowWidth = width;
    windowHeight = height;
  }

  /** Page side: where the pointer is. */
  public int getMouseX()
  {
    return mouseX;
  }

  public int getMouseY()
  {
    return mouseY;
  }

  /** Page side: 1 the cursor shows, 0 it is hidden. */
  public int getMouseCursorState()
  {
    return mouseCursorState;
  }

  public void designedForVersion(String version)
  {
  }

  public void setOnKeyboardEvent(WTEventCallback callback)
  {
    onKeyboard = callback;
  }

  public void setOnMouseEvent(WTEventCallback callback)
  {
    onMouse = callback;
  }

  public void setOnRenderEvent(WTEventCallback callback)
  {
    onRender = callback;
  }

  public void setNotifyKeyboardEvent(boolean notify)
  {
    notifyKeyboard = notify;
  }

  public void setNotifyMouseEvent(int notify)
  {
    notifyMouse = notify;
  }

  public void setNotifyRenderEvent(boolean notify)
  {
    notifyRender = notify;
  }

  public WTStage createStage()
  {
    return new WTStage(this);
  }

  public WTGroup createGroup()
  {
    return new WTGroup(this);
  }

  public WTLight createLight(int type)
  {
    return new WTLight(this);
  }

  public WTModel createPatch(int pointsX, int pointsY, float spacingX, float spacingY,
                             float originX, float originZ, boolean flag)
  {
    return new WTModel(this, pointsX, pointsY, spacingX, spacingY, originX, originZ);
  }

  /** The stand-in reads no model file: the model is empty and loaded at once. */
  public WTModel createModel(String fileName)
  {
    return new WTModel(this, 0, 0, 0, 0, 0, 0);
  }

  public WTBitmap createBitmap(String fileName)
  {
    return new WTBitmap(this, fileName);
  }

  public void start()
  {
    running = true;
  }

  public void shutdown()
  {
    running = false;
  }

  /** 1: the seconds of the frame being delivered. */
  public double getInfo(int what)
  {
    return what == 1 ? frameSeconds : 0;
  }

  public int getWidth()
  {
    return resolution != null ? resolution[0] : windowWidth;
  }

  public int getHeight()
  {
    return resolution != null ? resolution[1] : windowHeight;
  }

  public void setMousePosition(int x, int y)
  {
    mouseX = x;
    mouseY = y;
  }

  public void setMouseCursorState(int state)
  {
    mouseCursorState = state;
  }

  /** Full screen at the given size. */
  public void setResolution(int width, int height, int bits)
  {
    resolution = new int[] {width, height, bits};
  }

  public void restoreResolution()
  {
    resolution = null;
  }

  public void outDebugString(String text)
  {
    System.out.println(text);
  }
}
