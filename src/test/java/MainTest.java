/*
 * Drives Main the way the page and the engine do: each test gets a new Main and an 800 by 600 WT,
 * and initWT is called on it before the test runs. Keys, mouse events and 1/30-second frames then
 * go through that WT, which calls Main's registered callbacks. The tests check the results through
 * Main's fields, its viewport's head group, its stage and its lens flare's groups.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;

import lensflare.LensFlare;

import org.junit.Before;
import org.junit.Test;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTVector3D;

/**
 * The applet as the page and the engine drive it: new Main(), initWT with the engine stand-in, then
 * keys, mouse and frames sent through that stand-in.
 */
public class MainTest
{
  Main main = new Main();
  WT wt = new WT(800, 600);

  @Before
  public void start()
  {
    main.initWT(wt);
  }

  /**
   * Each frame is 1/30 of a second, so 30 frames are one second of play.
   */
  void frames(int count)
  {
    for (int n = 0; n < count; n++)
    {
      wt.render(1 / 30.0);
    }
  }

  /**
   * The key stays down for exactly count frames and goes up after the last one.
   */
  void hold(int key, int count)
  {
    wt.keyboard(key, 1);
    frames(count);
    wt.keyboard(key, 0);
  }

  WTContainer head()
  {
    return (WTContainer) main.viewport.getGroup();
  }

  // the terrain's height at x, z, found by dropping a point onto it
  float groundAt(float x, float z)
  {
    // Each call adds a new probe to the stage and leaves it there, so later probes and the player
    // also share the stage with it.
    WTGroup probe = main.wt.createGroup();
    main.stage.addObject(probe);
    ((WTContainer) probe).setAbsolutePosition(x, 100f, z);
    // Sweeps the probe from height 100 down to -100 in absolute coordinates (relative false), so
    // the y it stops at is the first surface below.
    return ((WTContainer) probe).checkCollision(x, -100f, z, false, 1, 3).getNewPosition().getY();
  }

  static void assertVector(float x, float y, float z, WTVector3D v)
  {
    assertEquals(x, v.getX(), 0.01f);
    assertEquals(y, v.getY(), 0.01f);
    assertEquals(z, v.getZ(), 0.01f);
  }

  @Test
  public void canRunJavaAnswersWhetherEngineLoads() throws Exception
  {
    assertTrue(main.canRunJava());
    URL classes = Main.class.getProtectionDomain().getCodeSource().getLocation();
    // With a null parent, this loader finds only the project's own classes and refuses the
    // engine's library class, so Main loaded through it must answer false.
    ClassLoader withoutEngine = new URLClassLoader(new URL[] {classes}, null)
    {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
      {
        if (name.equals("wildtangent.webdriver.wt3dLib"))
        {
          throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
      }
    };
    Object applet = withoutEngine.loadClass("Main").getConstructor().newInstance();
    assertEquals(false, applet.getClass().getMethod("canRunJava").invoke(applet));
  }

  @Test
  public void initBuildsStageAndStartsEngine()
  {
    // Main's initial layout: the light is ahead and above, and the head starts 20 up facing +z.
    assertVector(0f, 75f, 150f, ((WTContainer) main.stageMgr.light).getAbsolutePosition());
    assertVector(0f, 20f, 0f, head().getAbsolutePosition());
    assertVector(0f, 0f, 1f, head().getAbsoluteOrientationVector());
    for (float at = -40f; at <= 30f; at += 10f)
    {
      // The diagonal must lie between -0.01 and 1.51, and the x -50 column between 9.99 and 20.01.
      assertEquals(0.75f, groundAt(at, -at), 0.76f);
      assertEquals(15f, groundAt(-50f, at), 5.01f);
    }
    wt.keyboard(KeyEvent.VK_W, 1);
    assertEquals(1, main.inputForward);
    // Type 6 is the left button going down, which turns mouse-look on.
    wt.mouse(6, 400f, 300f);
    assertEquals(1, main.inputDoRotation);
    frames(1);
    assertArrayEquals(new int[] {0, 0, 800, 600}, main.viewport.getCamera().getViewRect());
    // One frame already makes the view fill the window and starts the fall.
    assertTrue(head().getAbsolutePosition().getY() < 20f);
  }

  @Test
  public void playerFallsOntoTerrainAndStands()
  {
    frames(60);
    float standing = head().getAbsolutePosition().getY();
    // feet on the interior (0 to 1.5) plus the head's 4
    assertTrue(standing > 4f && standing < 5.6f);
    frames(30);
    assertEquals(standing, head().getAbsolutePosition().getY(), 0.001f);
  }

  @Test
  public void walksAlongFacingStopsAndSlidesAlongRim()
  {
    frames(30);
    hold(KeyEvent.VK_W, 15);
    WTVector3D at = head().getAbsolutePosition();
    assertTrue(at.getZ() > 3f);
    assertEquals(0f, at.getX(), 0.2f);
    frames(60);
    float stopped = head().getAbsolutePosition().getZ();
    frames(5);
    assertEquals(stopped, head().getAbsolutePosition().getZ(), 0.001f);
    hold(KeyEvent.VK_S, 10);
    frames(30);
    assertTrue(head().getAbsolutePosition().getZ() < stopped - 2f);
    hold(KeyEvent.VK_A, 10);
    frames(30);
    // A moves the player toward -x, because right is +x when facing +z.
    assertTrue(head().getAbsolutePosition().getX() < -2f);

    // the rim at x 40 made as steep as it gets
    main.stageMgr.terrain.setPatchHeightExtents(10f, 20f);
    for (int j = 0; j < 10; j++)
    {
      // Every point on row 9 at 255 puts the rim at the top of the 10 to 20 range.
      main.stageMgr.terrain.setPatchPtHeight(9, j, 255);
    }
    hold(KeyEvent.VK_D, 90);
    at = head().getAbsolutePosition();
    // Ninety frames of D must leave the player stopped short of the rim at x 40.
    assertTrue(at.getX() > 25f && at.getX() < 40f);
    // D stays down from here on, so W has to make the player slide along the rim in z while x
    // stays within 0.5.
    wt.keyboard(KeyEvent.VK_D, 1);
    hold(KeyEvent.VK_W, 15);
    WTVector3D slid = head().getAbsolutePosition();
    assertEquals(at.getX(), slid.getX(), 0.5f);
    assertTrue(slid.getZ() > at.getZ() + 3f);
  }

  @Test
  public void jumpsAndCrouches()
  {
    frames(30);
    float standing = head().getAbsolutePosition().getY();
    hold(KeyEvent.VK_SPACE, 5);
    assertTrue(head().getAbsolutePosition().getY() > standing + 3f);
    frames(30);
    assertEquals(standing, head().getAbsolutePosition().getY(), 0.05f);
    hold(KeyEvent.VK_SHIFT, 10);
    assertTrue(head().getAbsolutePosition().getY() < standing - 2f);
    frames(10);
    assertEquals(standing, head().getAbsolutePosition().getY(), 0.05f);
  }

  @Test
  public void fliesWithoutGravityUntilToggledOff()
  {
    frames(30);
    float standing = head().getAbsolutePosition().getY();
    // G toggles gravity: one press turns it off, and holding it again for 60 frames turns it back
    // on and lets the player fall back to standing.
    hold(KeyEvent.VK_G, 1);
    hold(KeyEvent.VK_SPACE, 15);
    frames(30);
    float flying = head().getAbsolutePosition().getY();
    assertTrue(flying > standing + 3f);
    hold(KeyEvent.VK_W, 10);
    frames(30);
    WTVector3D at = head().getAbsolutePosition();
    assertTrue(at.getZ() > 2f);
    // With gravity off, walking forward must not change the height.
    assertEquals(flying, at.getY(), 0.01f);
    hold(KeyEvent.VK_SHIFT, 5);
    frames(30);
    assertTrue(head().getAbsolutePosition().getY() < flying - 1f);
    hold(KeyEvent.VK_G, 60);
    assertEquals(standing, head().getAbsolutePosition().getY(), 1.6f);
  }

  @Test
  public void mouseLooksWhileButtonHeld()
  {
    wt.mouse(2, 400f, 300f);
    frames(1);
    wt.mouse(6, 400f, 300f);
    frames(1);
    assertEquals(0, wt.getMouseCursorState());
    // 64 pixels left of centre turns the view left, so forward x becomes negative.
    wt.mouse(2, 336f, 300f);
    frames(1);
    assertTrue(head().getAbsoluteOrientationVector().getX() < -0.05f);
    wt.mouse(2, 336f, 200f);
    frames(1);
    assertTrue(head().getAbsoluteOrientationVector().getY() > 0.1f);
    // Each move is 100 pixels above wherever the pointer was left, so the view keeps pitching up.
    for (int n = 0; n < 20; n++)
    {
      wt.mouse(2, wt.getMouseX(), wt.getMouseY() - 100);
      frames(1);
    }
    assertTrue(head().getAbsoluteOrientationVector().getY() > 0.9f);
    // The absolute forward is nearly straight up, but the head's own forward z stays positive, so
    // the pitch stops short of vertical.
    assertTrue(head().getOrientationVector().getZ() > 0f);

    wt.mouse(2, 5f, 595f);
    frames(1);
    // While the button is down, a frame puts the pointer back at the window's centre.
    assertEquals(400, wt.getMouseX());
    assertEquals(300, wt.getMouseY());
    wt.mouse(7, 400f, 300f);
    frames(1);
    assertEquals(1, wt.getMouseCursorState());
  }

  @Test
  public void fullscreenUntilEscape()
  {
    hold(KeyEvent.VK_F, 1);
    // F switches to full screen at 640 by 480, and the view rectangle follows on the next frame.
    assertEquals(640, wt.getWidth());
    assertEquals(480, wt.getHeight());
    frames(1);
    assertArrayEquals(new int[] {0, 0, 640, 480}, main.viewport.getCamera().getViewRect());
    hold(KeyEvent.VK_ESCAPE, 1);
    frames(1);
    assertEquals(800, wt.getWidth());
    assertArrayEquals(new int[] {0, 0, 800, 600}, main.viewport.getCamera().getViewRect());
  }

  @Test
  public void viewFollowsWindowSize()
  {
    frames(1);
    wt.resize(1024, 768);
    frames(1);
    assertArrayEquals(new int[] {0, 0, 1024, 768}, main.viewport.getCamera().getViewRect());
  }

  @Test
  public void lensFlareShowsOnLineThroughCentreWhileLightOnScreen() throws Exception
  {
    Field field = LensFlare.class.getDeclaredField("groups");
    field.setAccessible(true);
    WTGroup[] pieces = (WTGroup[]) field.get(main.lensFlare);
    assertEquals(11, pieces.length);
    frames(1);
    // Pieces are 1.2 in front of the camera, and the field of view is 45 degrees, so halfHeight is
    // 1.2 x tan 22.5°, about 0.497.
    float halfHeight = 1.2f * (float) Math.tan(Math.toRadians(22.5));
    WTVector3D orb = ((WTContainer) pieces[1]).getAbsolutePosition();
    float lightY = head().getAbsolutePosition().getY();
    WTVector3D glare = ((WTContainer) pieces[0]).getAbsolutePosition();
    // The assertions hold only if piece 0 sits at the screen's centre (the head's height) and
    // piece 1 at the light's own point.
    assertVector(0f, lightY, 1.2f, glare);
    for (int i = 0; i < pieces.length; i++)
    {
      assertTrue(pieces[i].isVisible());
      WTVector3D at = ((WTContainer) pieces[i]).getAbsolutePosition();
      assertVector(0f, lightY + main.flarePieces[i].position * (orb.getY() - lightY), 1.2f, at);
    }
    // Piece 1's offset is sy x halfHeight, so this gives sy back. With the head near 20 and the
    // light 55 up and 150 ahead, sy is 55/150 x 1.2/0.497, about 0.89.
    float fromCentre = (orb.getY() - lightY) / halfHeight;
    // These are the two pieces' strengths, 2 and 0.5, times (1 - fromCentre), clamped to at most
    // 1.
    assertEquals(Math.min(1f, 2f * (1f - fromCentre)), pieces[0].getOpacity(), 0.01f);
    assertEquals(0.5f * (1f - fromCentre), pieces[1].getOpacity(), 0.01f);

    // facing away, then to the side with the light off screen
    main.playerController.go(0f, 20f, 0f, 0f, 0f, -1f, 0f, 1f, 0f);
    // Facing -z puts the light behind the viewer, so ahead is negative and every piece hides.
    frames(1);
    for (WTGroup piece : pieces)
    {
      assertFalse(piece.isVisible());
    }
    // Facing 45 degrees between +x and +z, ahead is about 106 and the light lies about 106 to the
    // left, so sx is about -2.41. That is beyond the 800/600 aspect of 1.33, so the light is off
    // screen.
    main.playerController.go(0f, 20f, 0f, 1f, 0f, 1f, 0f, 1f, 0f);
    frames(1);
    for (WTGroup piece : pieces)
    {
      assertFalse(piece.isVisible());
    }
  }

  @Test
  public void horizonFollowsViewer()
  {
    frames(30);
    hold(KeyEvent.VK_W, 15);
    WTVector3D horizon = ((WTContainer) main.stageMgr.horizonGroup).getAbsolutePosition();
    WTVector3D at = head().getAbsolutePosition();
    assertTrue(at.getZ() > 3f);
    // The horizon group's absolute position must equal the head's, even after walking.
    assertVector(at.getX(), at.getY(), at.getZ(), horizon);
  }

  @Test
  public void destroyReleasesHelpersAndShutsEngineDown()
  {
    frames(1);
    main.destroyWT();
    assertNull(main.wt);
    assertNull(main.playerController);
    assertNull(main.lensFlare);
    // a frame no longer reaches the applet, and a second call does nothing
    frames(1);
    main.destroyWT();
  }
}
