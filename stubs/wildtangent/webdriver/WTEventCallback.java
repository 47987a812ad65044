// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

public interface WTEventCallback
{
  void onKeyboardEvent(WTEvent e);

  void onMouseEvent(WTEvent e);

  void onRenderEvent(WTEvent e);

  void onExceptionEvent(WTEvent e);
}
