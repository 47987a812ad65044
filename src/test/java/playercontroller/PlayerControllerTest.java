/*
 * Exercises PlayerController with a hand-built stage, head group and LevelLoader, outside Main.
 * Scenes are flat or stepped patches from createPatch, plus named groups that act as start points.
 * Each update goes through renderEventUpdate with a 0.05-second frame and the given forward and
 * right input. The tests check teleporting, suspending, level loading through the loader,
 * touch-triggered loads, stepping, climbing, walls and the run versus strafe acceleration.
 */
package playercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTModel;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.WTVector3D;

/**
 * PlayerController as any caller uses it, on scenes built from the engine stand-in's patches.
 */
public class PlayerControllerTest {
    WT wt = new WT(800, 600);
    WTStage stage;
    WTGroup head;
    LevelLoader loader;
    PlayerController player;

    // A new stage and player: height 2, head at 1.7, width 1, step 1, walkable normal y 0.7, run
    // acceleration 50, top speed 5.
    void newScene(float strafeAcceleration) {
        stage = wt.createStage();
        head = wt.createGroup();
        loader = new LevelLoader(stage);
        player = new PlayerController(stage, head, loader, 2f, 1.7f, 1f, 1f, 1f, 0.7f,
            50f, strafeAcceleration, 5f, 10f, 5f, -30f, 1f, 0.1f, 1f, 3, false);
    }

    @Before
    public void setUp() {
        newScene(50f);
    }

    WTGroup named(String name, float x, float y, float z) {
        WTGroup group = wt.createGroup();
        group.setName(name);
        stage.addObject(group);
        ((WTContainer) group).setAbsolutePosition(x, y, z);
        return group;
    }

    // A patch 10 wide along x, from z -1 to 9 in steps of 0.1, flat at 0 and at rise from z 2 on.
    WTModel patch(String name, float rise) {
        // The patch has 2 columns and 101 rows 0.1 apart, and row j lies at z 9 - 0.1 j. So rows 0
        // to 70 set to 255 cover z 9 down to 2, and the unset rows from z 2 to -1 stay at 0.
        WTModel patch = wt.createPatch(2, 101, 10f, 0.1f, -5f, 9f, false);
        patch.setName(name);
        stage.addObject(patch);
        patch.setPatchHeightExtents(0f, rise);
        for (int j = 0; j <= 70; j++) {
            patch.setPatchPtHeight(0, j, 255);
            patch.setPatchPtHeight(1, j, 255);
        }
        return patch;
    }

    void frames(int count, int forward, int right) {
        for (int n = 0; n < count; n++) {
            // Each frame is 0.05 seconds, so 20 frames are one second.
            player.renderEventUpdate(0.05f, 0, 0, 0, right, forward, 0, 0, 0, 0f, 0f);
        }
    }

    // standing at the origin, facing +z
    void standAtOrigin() {
        // The head sits 1.7 above the feet, so 1.71 leaves the feet 0.01 above the floor. Five
        // frames let the player settle.
        player.go(0f, 1.71f, 0f, 0f, 0f, 1f, 0f, 1f, 0f);
        frames(5, 0, 0);
    }

    static void assertVector(float x, float y, float z, WTVector3D v) {
        assertEquals(x, v.getX(), 0.01f);
        assertEquals(y, v.getY(), 0.01f);
        assertEquals(z, v.getZ(), 0.01f);
    }

    @Test
    public void teleportsToNamedObjectAndToCoordinates() {
        ((WTContainer) named("start1", 5f, 3f, 7f)).setAbsoluteOrientationVector(1f, 0f, 0f, 0f, 1f, 0f);
        assertTrue(player.go("start1"));
        assertVector(5f, 3f, 7f, ((WTContainer) head).getAbsolutePosition());
        assertVector(1f, 0f, 0f, ((WTContainer) head).getAbsoluteOrientationVector());

        // forward +x, raised 45 degrees: yaw on the body, pitch on the head
        assertTrue(player.go(1f, 2f, 3f, 1f, 1f, 0f, 0f, 1f, 0f));
        assertVector(1f, 2f, 3f, ((WTContainer) head).getAbsolutePosition());
        assertVector(1f, 0f, 0f, ((WTContainer) player.outerGroup).getAbsoluteOrientationVector());
        // The head's own forward is 45 degrees up in the body's frame, which faces +x.
        assertVector(0f, 0.707f, 0.707f, ((WTContainer) head).getOrientationVector());
    }

    @Test
    public void levelLoadPlacesPlayerAndResumes() {
        patch("Floor", 0f);
        standAtOrigin();
        player.suspend();
        // While suspended, forward input must not move the player.
        frames(10, 1, 0);
        assertVector(0f, 1.71f, 0f, ((WTContainer) head).getAbsolutePosition());

        named("start2", 3f, 1.71f, 4f);
        // Loading level2 keeps start2 in place, since the loader removes only the level it loaded
        // before, so the player lands on start2.
        assertTrue(player.go("level2.wt", "start2"));
        WTModel level2 = loader.level;
        assertVector(3f, 1.71f, 4f, ((WTContainer) head).getAbsolutePosition());
        frames(10, 1, 0);
        // Movement resumes after the load: in 0.5 seconds at up to speed 5, the player covers well
        // over the 1 needed to pass z 5.
        assertTrue(((WTContainer) head).getAbsolutePosition().getZ() > 5f);

        assertTrue(player.go("level3.wt", -1f, 1.71f, 0f, 0f, 0f, 1f, 0f, 1f, 0f));
        // The coordinate form of go also loads through the loader and replaces level2.
        assertNotSame(level2, loader.level);
        assertVector(-1f, 1.71f, 0f, ((WTContainer) head).getAbsolutePosition());
    }

    @Test
    public void touchingLoadPointLoadsLevel() {
        patch("Load,level2.wt,start2", 0f);
        named("start2", 20f, 5f, 20f);
        // The player is dropped with its feet 1.3 above the patch and falls onto it. Touching the
        // patch whose name starts with Load loads level2.wt and moves the player to start2; only x
        // and z are checked.
        player.go(0f, 3f, 0f, 0f, 0f, 1f, 0f, 1f, 0f);
        frames(10, 0, 0);
        assertTrue(loader.level != null);
        WTVector3D at = ((WTContainer) head).getAbsolutePosition();
        assertEquals(20f, at.getX(), 0.01f);
        assertEquals(20f, at.getZ(), 0.01f);
    }

    // feet's height after walking from the origin toward a rise
    float walkInto(String name, float rise) {
        // Each call starts a fresh scene, so the three walks do not affect each other.
        newScene(50f);
        patch(name, rise);
        standAtOrigin();
        frames(25, 1, 0);
        return player.position.y - player.height2;
    }

    @Test
    public void stepsOntoLowRiseClimbsLaddersAndStopsAtWalls() {
        assertEquals(0.5f, walkInto("Floor", 0.5f), 0.05f);
        assertTrue(player.position.z > 3f);
        // A rise of 3 is above the step of 1, so a patch named Wall stops the player before z 2
        // with the feet still at 0. A Ladder1 of the same height is climbed.
        assertEquals(0f, walkInto("Wall", 3f), 0.05f);
        assertTrue(player.position.z < 2f);
        assertEquals(3f, walkInto("Ladder1", 3f), 0.05f);
        assertTrue(player.position.z > 3f);
    }

    @Test
    public void walksForwardAtRunAndSidewaysAtStrafeAcceleration() {
        newScene(5f);
        patch("Floor", 0f);
        standAtOrigin();
        frames(1, 1, 1);
        // forward at run acceleration 50, sideways at strafe acceleration 5
        assertTrue(player.position.z > 0.1f);
        // Both inputs act for the same frame, so the ratio of the distances is the ratio of the
        // accelerations: 5 / 50 = 0.1.
        assertEquals(0.1f, player.position.x / player.position.z, 0.01f);
    }
}
