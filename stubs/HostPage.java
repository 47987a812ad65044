// Stand-in for the web page that hosts the applet: it holds the engine control (the stand-in in
// stubs/wildtangent/webdriver/, which draws nothing) and plays the page's part.

import java.io.BufferedReader;
import java.io.InputStreamReader;

import wildtangent.webdriver.WT;

/**
 * Makes the applet, hands it the engine control and delivers about 30 frames a second until Enter
 * or the end of input, then closes it.
 */
public class HostPage
{
  public static void main(String[] args) throws Exception
  {
    Main applet = new Main();
    if (!applet.canRunJava())
    {
      System.out.println("The 3D engine's classes cannot be loaded.");
      return;
    }
    WT control = new WT(800, 600);
    applet.initWT(control);
    System.out.println("HostPage runs the applet; press Enter to close it.");
    Thread input = new Thread(() -> {
      try
      {
        new BufferedReader(new InputStreamReader(System.in)).readLine();
      }
      catch (Exception e)
      {
        // end of input closes the page too
      }
    });
    input.setDaemon(true);
    input.start();
    long last = System.nanoTime();
    while (input.isAlive())
    {
      Thread.sleep(33);
      long now = System.nanoTime();
      control.render((now - last) / 1e9);
      last = now;
    }
    applet.destroyWT();
  }
}
