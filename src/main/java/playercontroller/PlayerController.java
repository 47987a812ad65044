package playercontroller;

import math3d.Orientation3D;
import math3d.Vector3D;

import wildtangent.webdriver.WT;
import wildtangent.webdriver.WTCollisionInfo;
import wildtangent.webdriver.WTConstants;
import wildtangent.webdriver.WTContainer;
import wildtangent.webdriver.WTGroup;
import wildtangent.webdriver.WTObject;
import wildtangent.webdriver.WTOnLoadEvent;
import wildtangent.webdriver.WTStage;
import wildtangent.webdriver.WTVector3D;

/**
 * 
 * PlayerController is a class used for player navigation through a 3D environment.
 * PlayerController handles collisions and player movement.
 *
 */
public class PlayerController implements WTConstants, WTOnLoadEvent {
    /** main access to the WebDriver engine */
    protected WT wt = null; // main webdriver hook
    /** the stage that the player is currently running in. */
    protected WTStage stage = null;
    protected WTGroup outerGroup = null;
    protected WTGroup innerGroup = null;
    protected String startPosition = null;
    protected LevelLoader levelLoader = null;
    protected WTGroup currentLevel = null;
    protected WTCollisionInfo collInfo = null;
    String collName;

    protected float height;
    protected float height2;
    protected float innerHeight;
    protected float width;
    protected float width2;
    protected float stepHeight;

    protected float lookSens;
    protected float walkYNorm;

    /** run acceleration */
    protected float runAcc;
    /** strafe acceleration */
    protected float strafeAcc;
    protected float fallAcc;
    protected float maxSpeed;
    protected float maxSpeed2;
    protected float accTime;
    protected float gravity;
    protected float jumpThrust;

    /** deceleration when when walking on the ground.  The walkFriction is
     * applied when there are no acceleration impulses. */
    protected float walkFriction;
    /** deceleration when when falling through the air.  The fallFriction is
     * applied when there are no acceleration impulses when falling */
    protected float fallFriction;
    /** deceleration when when flying about.  Deceleration is based on the
     * flyFriction parameter when there are no motion impulses when flying */
    protected float flyFriction;

    /** The collision detail.
     *  1 = face collisions
     *  2 = plus edge collisions
     *  3 = plus vertex collisions
     */
    protected int collisionDetail = 3;  // default is vertex collisions

    /**
     * Units per second; updatePosition scales it by dt into check.
     */
    protected Vector3D velocity = new Vector3D();
    /**
     * Scratch vector reused by the velocity updates each frame.
     */
    protected Vector3D thrust = new Vector3D(); // temporary
    protected Vector3D position = new Vector3D();
    protected Vector3D check = new Vector3D();
    protected Vector3D norm = new Vector3D();
    protected Vector3D slideNorm = new Vector3D();
    protected Vector3D ladderNorm = new Vector3D();
    protected Orientation3D inner = new Orientation3D();
    protected Orientation3D outer = new Orientation3D();
    protected boolean resumed = false;

    final String goSpecifier = "Load";
    final String ladderSpecifier = "Ladder";

    // current walking state: flying, walking and climbing
    protected boolean flying;
    protected boolean walking;
    protected boolean climbing;

    // jump and crouch state
    protected float jump;
    protected float crouch;

    // buffered input during rendering
    protected float inputTurn;
    protected float inputTilt;
    protected int inputJump;
    protected int inputCrouch;
    protected int inputUp;
    protected int inputDown;
    protected int inputLeft;
    protected int inputRight;
    protected int inputForward;
    protected int inputBack;

    // Set the player to the transformation in theContainer.  Any of the player's
    // children containers are also transformed.
    // @param theContainer a WTContainer object  
    public void setPlayer(WTContainer theContainer) {
      if (theContainer != null) {
        WTVector3D pos = theContainer.getAbsolutePosition();
        WTVector3D orient = theContainer.getAbsoluteOrientationVector();
        WTVector3D up = theContainer.getAbsoluteOrientationUp();
        setPlayer(pos.getX(), pos.getY(), pos.getZ(), orient.getX(), orient.getY(),
          orient.getZ(), up.getX(), up.getY(), up.getZ());
      }
    }

    // Sets the position and orientation of the player to the specified
    // coordinates, orientation vectors, and up vectors
    public void setPlayer(float posX, float posY, float posZ,
        float forwardDirX, float forwardDirY, float forwardDirZ,
        float upX, float upY, float upZ) {
        // position is the centre of the collision box, while posY is head height. With height 2,
        // innerHeight 1.7 and posY 10, the centre is 9.3 and the feet are at 8.3.
        position.set(posX, posY - innerHeight + height2, posZ);
        ((WTContainer) outerGroup).setAbsolutePosition(position.x, position.y, position.z);
        // The outer group carries only yaw: forward is flattened onto XZ and up is world Y, so
        // forwardDir needs a nonzero horizontal part. Pitch goes to the inner group.
        outer.f.set(forwardDirX, 0.0f, forwardDirZ);
        outer.f.normalize();
        outer.u.set(0.0f, 1.0f, 0.0f);
        outer.set(outer.f, outer.u);
        ((WTContainer) outerGroup).setAbsoluteOrientationVector(
            outer.f.x, outer.f.y, outer.f.z, outer.u.x, outer.u.y, outer.u.z);
        ((WTContainer) innerGroup).setAbsoluteOrientationVector(
            forwardDirX, forwardDirY, forwardDirZ, upX, upY, upZ);
        // Inner is set in world terms above, then read back relative to the outer group.
        inner.set(((WTContainer) innerGroup).getOrientationVector(),
            ((WTContainer) innerGroup).getOrientationUp());
    }
  
    // @return the inner (head) orientation rotated out by the outer orientation.
    public Orientation3D getInnerOrientation() {
        // Rotates a copy of the head axes out of the outer frame into world axes; inner itself is
        // unchanged.
        Orientation3D ori = new Orientation3D(inner.f, inner.u);
        outer.rotateOut(ori.r);
        outer.rotateOut(ori.u);
        outer.rotateOut(ori.f);
        return ori;
    }

    /** Updates the position of the current PlayerController for the current
     * frame (time step).  This method uses internal member variables to perform collision detection and movement updates.
     * @param dt the time delta (elapsed time) value for the current frame.
     */
    protected void updatePosition(float dt) {
        // Both flags are set only by hits in this frame, so a frame with no ground contact leaves
        // both false and the next update treats the player as falling.
        climbing = false;
        walking = false;
        int hits = 1;
        check.set(velocity.x * dt, velocity.y * dt, velocity.z * dt);
        // Each pass tests the box at position plus check and, on a hit, shrinks check to slide
        // along the surface, so the loop ends once the remaining step is clear.
        while ((collInfo = ((WTContainer) outerGroup).checkCollision(
                  position.x + check.x, 
                  position.y + check.y,
                  position.z + check.z, 
                  false, 1, collisionDetail)) != null) {

          collName = collInfo.getHitObject().getName();
          int checkGo = checkGoPoints(collName);
          switch (checkGo) {
            case 0: // not a load point
              position.set(collInfo.getNewPosition());
              ((WTContainer) outerGroup).setAbsolutePosition(position.x, position.y, position.z);
              norm.set(collInfo.getImpactNormal());
              // A floor is any surface whose normal's y exceeds walkYNorm. Only velocity.y loses
              // the into-floor part, and check.y is zeroed so the step cannot sink.
              if (norm.y > walkYNorm) {
                velocity.y += norm.y * -velocity.dot(norm);
                check.y = 0.0f;
                walking = true;
                climbing = false;
              } else if (norm.y >= 0.0) {
                ((WTContainer) outerGroup).setAbsolutePosition(position.x, 
                    position.y + stepHeight, position.z);
                // Step-up: the box is raised by stepHeight and the same step is retried. A
                // walkable landing takes that position and ends the frame, so the remaining check
                // is never added.
                if ((collInfo = ((WTContainer) outerGroup).checkCollision(
                         position.x + check.x, 
                         position.y + check.y,
                         position.z + check.z, 
                         false, 1, collisionDetail)) != null &&
                    collInfo.getImpactNormal().getY() > walkYNorm) {
                  position.set(collInfo.getNewPosition());
                  ((WTContainer) outerGroup).setAbsolutePosition(position.x, position.y, position.z);
                  return;
                }
                ((WTContainer) outerGroup).setAbsolutePosition(position.x, position.y, position.z);
                // Wall response: a horizontal-only normal, used only when the step heads into the
                // wall (dot < 0); a step moving away keeps its full motion.
                slideNorm.set(norm.x, 0.0f, norm.z);
                slideNorm.scale(1.0f / slideNorm.magnitude2());
                float dot = check.dot(slideNorm);
                if (dot < 0.0f) {
                  check.addScaled(slideNorm, -dot);
                }
                // A name starting with "Ladder" marks a climbable surface; its normal is kept for
                // updateClimbingVelocity.
                if (collName.startsWith(ladderSpecifier)) {
                  ladderNorm.set(norm);
                  climbing = true;
                }
              } else {
                // A downward-facing normal (ceiling or overhang) only trims vertical velocity.
                velocity.y += norm.y * -velocity.dot(norm);
              }
              // Removes the into-surface part of the remaining step, so the next pass tests the
              // slide.
              check.addScaled(norm, -check.dot(norm));
              break;
            // A level load was started from a load point; the loop keeps resolving the step.
            case 1: // loaded
              break;
            case 2: // did not load
              // The load point failed to load; the player stops moving for this frame.
              return;
          }
          // hits starts at 1, so at most five hits are resolved. Past that the leftover step is
          // dropped and the player stays at the last contact.
          if (++hits >= 6) {
            return;  // too many hits
          }
      }
      position.add(check);
      ((WTContainer) outerGroup).setAbsolutePosition(position.x, position.y, position.z);
    }

    /** Implementation of the WTOnLoadEvent interface's onLoadComplete method.
     * This method is automatically called when a level load completes.
     * 
     */
    public void onLoadComplete(WTObject obj) {
      // startPosition is set by go(url, name) before the load. A null lookup leaves the player
      // where it is.
      if (startPosition != null) {
        setPlayer((WTContainer) stage.getObjectByName(startPosition));
      }
      // Cleared so a later load does not reuse it.
      startPosition = null;
      resume();
    }

    /**
     * Suspends PlayerController input and navigation updating.
     */
    public void suspend() {
        // suspend until world loaded
        this.resumed = false;
    }

    /** PlayerController constructor.
     * 
     * @param stage the current stage that the player is running in.
     * @param innerGroup the parent transform of the head (inner) child geometry linked to the current player.
     *                   The PlayerController class requires that the parent of all head geometries is an instance
     *                   of the WTGroup class.
     * @param levelLoader the LevelLoader object current being used along with the PlayerController object.
     * @param playerHeight the height of the player when then the player is standing
     * @param innerHeight the height of the inner (head) transform above the player's feet
     * @param playerWidth the player's width.  The players is assumed to be a box shape for the purposes of collision detection.
     * @param stepHeight the maximum height of a step that the player will navigate past.
     * @param lookSensitivity the mouse look sensitivity.
     * @param walkableYNormal the Y coordinate of the normal of the floor surfaces that the user can run around on.
     * @param runAcceleration the run acceleration of the player
     * @param strafeAcceleration the strafe acceleration of the player
     * @param fallingAcceleration the falling acceleration speed of the player
     * @param jumpingAcceleration the jumping speed of the player
     * @param terminalVelocity the maximum speed of the player.
     * @param gravityY the Y component of a falling vector.
     * @param walkingFriction the deceleration when walking without input.
     * @param fallingFriction the deceleration when falling without input.
     * @param flyingFriction the deceleration when flying without input.
     * @param collisionDetail the detail of collisions with the player to detect.
     *     1 = face collisions
     *     2 = plus edge collisions
     *     3 = plus vertex collisions
     * @param flying flying mode boolean
     */
    public PlayerController(WTStage stage, WTGroup innerGroup, 
      LevelLoader levelLoader, float playerHeight, float innerHeight,
      float playerWidth, float stepHeight, float lookSensitivity, 
      float walkableYNormal, float runAcceleration, float strafeAcceleration, 
      float fallingAcceleration, float jumpingAcceleration, float terminalVelocity,
      float gravityY, float walkingFriction, float fallingFriction,
      float flyingFriction, int collisionDetail, boolean flying) {
        // outerGroup is created here and holds innerGroup: outer carries position and yaw, inner
        // carries the head pitch.
        this.wt = ((WTObject) stage).getCreator();
        this.stage = stage;
        this.outerGroup = wt.createGroup();
        stage.addObject(outerGroup);
        this.innerGroup = innerGroup;
        this.outerGroup.addObject(innerGroup);
        this.levelLoader = levelLoader;

        height = playerHeight;
        this.innerHeight = innerHeight;
        this.width = playerWidth;
        this.stepHeight = stepHeight;
        this.walkYNorm = walkableYNormal;
        this.lookSens = lookSensitivity;
        this.runAcc = runAcceleration;
        this.strafeAcc = strafeAcceleration;
        this.fallAcc = fallingAcceleration;
        this.gravity = gravityY;
        this.jumpThrust = jumpingAcceleration;
        this.maxSpeed = terminalVelocity;
        this.walkFriction = walkingFriction;
        this.fallFriction = fallingFriction;
        this.flyFriction = flyingFriction;
        this.collisionDetail = collisionDetail;
        this.flying = flying;

        // Half sizes give a collision box centred on position.
        height2 = height / 2.0f;
        width2 = width / 2.0f;
        // Speed cap while crouching on the ground.
        maxSpeed2 = maxSpeed / 2.0f;
        // Seconds to reach maxSpeed from rest. Friction removes friction*dt/accTime of velocity
        // per idle frame; with walkFriction 1, dt 0.05 and accTime 0.5, that is 10%.
        accTime = maxSpeed / runAcceleration;

        crouch = 0.0f;
        jump = 0.0f;

        ((WTContainer) outerGroup).setCollisionBox(
            -width2, width2, -height2, height2, -width2, width2);
        ((WTContainer) innerGroup).setPosition(0.0f, innerHeight - height2, 0.0f);
    }

    /**
     * This method destroys the objects and variables
     */
    public void destroy() {
        // Only references are dropped; any later update reaching outerGroup or stage throws
        // NullPointerException.
        levelLoader = null;
        collInfo = null;
        currentLevel = null;
        innerGroup = null;
        outerGroup = null;
        stage = null;
        wt = null;
    }

    public void resume() {
        resumed = true;
    }

    /** Update the player orientation based on user mouse.
     * @param dt the time delta (elapsed time)
     */
    protected void updateOrientation(float dt) {
        if (inputTurn != 0.0f) {
            outer.rotateAboutY(inputTurn);
            ((WTContainer) outerGroup).setAbsoluteOrientationVector(
                outer.f.x, outer.f.y, outer.f.z, outer.u.x, outer.u.y, outer.u.z);
            inputTurn = 0;
        }
        if (inputTilt != 0) {
            // Tilt is refused when the view is past |f.y| 0.95 and the input pushes further that
            // way, so the view never passes the vertical. A refused tilt is overwritten by the
            // next render update.
            if (!(0.95f < inner.f.y && inputTilt < 0) && !(-0.95f > inner.f.y && inputTilt > 0)) {
                inner.rotateAboutX(inputTilt);
                ((WTContainer) innerGroup).setOrientationVector(
                    inner.f.x, inner.f.y, inner.f.z, inner.u.x, inner.u.y, inner.u.z);
                inputTilt = 0;
            }
        }
    }

    protected void updateFlyingVelocity(float dt) {
        thrust.x = dt * strafeAcc * (inputRight - inputLeft);
        thrust.y = dt * strafeAcc * (inputUp - inputDown);
        thrust.z = dt * runAcc * (inputForward - inputBack);
        if (thrust.x == 0 && thrust.z == 0 && thrust.y == 0) {
            float friction = (flyFriction * dt) / (accTime);
            // A fraction of 1 or more would reverse the velocity, so velocity is zeroed instead.
            if (friction < 1.0f) {
                velocity.addScaled(velocity, -friction);
            } else {
                velocity.zero();
            }
        } else {
            velocity.addScaled(outer.r, thrust.x);
            velocity.addScaled(outer.u, thrust.y);
            velocity.addScaled(outer.f, thrust.z);
        }
        float mag = velocity.magnitude();
        if (mag > maxSpeed) {
            velocity.scale(maxSpeed / mag);
        }
    }

    // load a specific starting position for current level
    public boolean go(String startPosi) {
        // Same-level teleport; always resumes and returns true.
        startPosition = startPosi;
        if (startPosition != null) {
            setPlayer((WTContainer) stage.getObjectByName(startPosition));
        }
        startPosition = null;
        resume();
        return true;
    }

    // load a specific position and orientation
    public boolean go(float posX, float posY, float posZ,
                      float forwardDirX, float forwardDirY, float forwardDirZ,
                      float forwardUpX, float forwardUpY, float forwardUpZ) {
        setPlayer(posX, posY, posZ, forwardDirX, forwardDirY, forwardDirZ,
            forwardUpX, forwardUpY, forwardUpZ);
        startPosition = null;
        resume();
        return true;
    }

    // load a level, optionally specifying the starting position
    public boolean go(String loadURL, String startPosi) {
        // Suspending makes renderEventUpdate do nothing until onLoadComplete resumes.
        suspend();
        startPosition = startPosi;
        // Returns whether the level is already loaded with its children; onLoadComplete still
        // places the player.
        return levelLoader.loadLevel(loadURL, this).isLoadedWithChildren();
    }

    // load a level, optionally specifying the position and orientation
    public boolean go(String loadURL, float posX, float posY, float posZ,
                      float forwardDirX, float forwardDirY, float forwardDirZ,
                      float forwardUpX, float forwardUpY, float forwardUpZ) {
      suspend();
      setPlayer(posX, posY, posZ, forwardDirX, forwardDirY, forwardDirZ,
                forwardUpX, forwardUpY, forwardUpZ);
      // Cleared so onLoadComplete keeps the coordinates just set.
      startPosition = null;
      return levelLoader.loadLevel(loadURL, this).isLoadedWithChildren();
    }

    // Set the players crouching state
    protected void updateCrouchingState(float dt) {
        // Crouch moves five heights per second, capped at height2. With height 2 and dt 0.02 that
        // is 0.2 per frame, so a full crouch takes 5 frames. The box bottom rises by crouch and
        // the top stays.
        if (inputCrouch != 0 && crouch < height2) {
            float motion = height * 5.0f * dt;
            if (crouch + motion > height2) {
                motion = height2 - crouch;
            }
            if ((collInfo = ((WTContainer) outerGroup).checkCollision(
                    0.0f, -motion, 0.0f, true, 1, collisionDetail)) != null) {
                position.y -= motion;
                ((WTContainer) outerGroup).moveBy(0.0f, -motion, 0.0f);
            }
            crouch += motion;
            ((WTContainer) outerGroup).setCollisionBox(-width2, width2, 
                -height2 + crouch, height2, -width2, width2);
            ((WTContainer) innerGroup).setPosition(0.0f, innerHeight - height2, 0.0f);
        } else if (inputCrouch == 0 && crouch > 0.0f) {
            float motion = height * 5.0f * dt;
            if (crouch - motion < 0.0f) {
                motion = crouch;
            }
            if ((collInfo = ((WTContainer) outerGroup).checkCollision(
                    0.0f, -motion, 0.0f, true, 1, collisionDetail)) != null) {
                // Standing up: a hit above cuts the rise to the impact distance.
                if ((collInfo = ((WTContainer) outerGroup).checkCollision(
                        0.0f, motion, 0.0f, true, 1, collisionDetail)) != null) 
                {
                    motion = collInfo.getImpactDistance();
                }
                position.y += motion;
                ((WTContainer) outerGroup).moveBy(0.0f, motion, 0.0f);
            }
            crouch -= motion;
            ((WTContainer) outerGroup).setCollisionBox(-width2, width2, 
                -height2 + crouch, height2, -width2, width2);
            ((WTContainer) innerGroup).setPosition(0.0f, innerHeight - height2, 0.0f);
        }
    }

    public void renderEventUpdate(float timeDelta, int upKey, int downKey,
            int leftKey, int rightKey, int forwardKey, int backKey, int crouchKey,
            int jumpKey, float mouseLR, float mouseUD) {
        // All input is ignored while suspended.
        if (!resumed) {
            return; // do not update anything until world loaded
        }

        inputTurn = mouseLR * lookSens;
        // Vertical mouse motion is inverted before scaling.
        inputTilt = -mouseUD * lookSens;
        updateOrientation(timeDelta);
        inputUp = upKey;
        inputDown = downKey;
        inputRight = rightKey;
        inputLeft = leftKey;
        inputForward = forwardKey;
        inputBack = backKey;
        inputCrouch = crouchKey;
        inputJump = jumpKey;

        // update player state
        if (flying) {
            // Jumping is only possible while climbing or walking; a falling player can still
            // crouch.
            updateFlyingVelocity(timeDelta);
        } else {
            if (climbing) {
                updateClimbingVelocity(timeDelta);
                updateJumpingState(timeDelta);
                updateCrouchingState(timeDelta);
            } else if (walking) {
                updateWalkingVelocity(timeDelta);
                updateJumpingState(timeDelta);
                updateCrouchingState(timeDelta);
            } else { //falling
                updateFallingVelocity(timeDelta);
                updateCrouchingState(timeDelta);
            }
        }
        // Position always moves after the velocity update, and resets the walking and climbing
        // flags for the next frame.
        updatePosition(timeDelta);
    }

    // Toggle the value of the player flying state.
    public void toggleFlyingMode() {
        flying = !flying;
    }

    // Check to see if the designated hit name is the name of a load level point
    // @param name the name of hit object
    // @return 0 if the hit object is not a load point, 1 if the level loaded, and 2 if it did not
    protected int checkGoPoints(String name) {
      // Names of the form "Load,a" or "Load,a,b": a is passed to go as the level and b as the
      // start name. Without a comma the name is not a load point.
      if (name.startsWith(goSpecifier)) {
        int first = name.indexOf(",");
        if (first != -1) {
          name = name.substring(first + 1);
          int next = name.indexOf(",");
          if (next != -1) {
            return (go(name.substring(0, next), name.substring(next + 1))) ? 1 : 2;
          }
          return (go(name, null)) ? 1 : 2;
        }
      }
      return 0;
    }

    /**
     * Updates the falling velocity of the user.
     * @param dt the time delta (elapsed time)
     */
    protected void updateFallingVelocity(float dt) {
        thrust.x = dt * fallAcc * (inputRight - inputLeft);
        thrust.z = dt * fallAcc * (inputForward - inputBack);
        if (thrust.x == 0 && thrust.z == 0) {
            float friction = (fallFriction * dt) / (accTime);
            if (friction < 1.0f) {
                velocity.addScaled2(velocity, -friction);
            } else {
                velocity.set(0.0f, velocity.y, 0.0f);
            }
        } else {
            velocity.addScaled2(outer.r, thrust.x);
            velocity.addScaled2(outer.f, thrust.z);
        }
        // Gravity is added after friction, so friction never cancels it.
        velocity.y += gravity * dt;
        float mag = velocity.magnitude2();
        if (mag > maxSpeed) {
            velocity.scale2(maxSpeed / mag);
        }
    }

    /**
     * Updates velocity and walking state of user.
     * @param dt the time delta (elapsed time)
     */
    protected void updateWalkingVelocity(float dt) {
      thrust.x = dt * strafeAcc * (inputRight - inputLeft);
      thrust.z = dt * runAcc * (inputForward - inputBack);
      if (thrust.x == 0 && thrust.z == 0) {
        float friction = (walkFriction * dt) / (accTime);
        if (friction < 1.0f) {
          velocity.addScaled2(velocity, -friction);
        } else {
          velocity.set(0.0f, velocity.y, 0.0f);
        }
      } else {
        velocity.addScaled2(outer.r, thrust.x);
        velocity.addScaled2(outer.f, thrust.z);
      }
      velocity.y += gravity * dt;
      float mag = velocity.magnitude2();
      // The crouch cap applies only when inputCrouch is exactly 1.
      if (inputCrouch == 1 && mag > maxSpeed2) {
        velocity.scale2(maxSpeed2 / mag);
      } else if (mag > maxSpeed) {
        velocity.scale2(maxSpeed / mag);
      }
    }

    /**
     * Updates velocity and climbing state of user.
     * @param dt the time delta (elapsed time)
     */
    protected void updateClimbingVelocity(float dt) {
      thrust.x = dt * strafeAcc * (inputRight - inputLeft);
      thrust.z = dt * runAcc * (inputForward - inputBack);
      if (thrust.x == 0 && thrust.z == 0) {
        float friction = (walkFriction * dt) / (accTime);
        if (friction < 1.0f) {
          velocity.addScaled(velocity, -friction);
        } else {
          velocity.zero();
        }
      } else {
        velocity.addScaled2(outer.r, thrust.x);
        velocity.addScaled2(outer.f, thrust.z);
        // Climbing input adds vertical speed from the head pitch and from the thrust's horizontal
        // part, weighted by ladderNorm.
        velocity.y +=
          (thrust.x * outer.r.y)
          + (thrust.z * inner.f.y)
          + (inner.f.z * -(
              (ladderNorm.x * (thrust.x * outer.r.x + thrust.z * outer.f.x))
            + (ladderNorm.z * (thrust.x * outer.r.z + thrust.z * outer.f.z))));
        // Keeps climbing velocity in the ladder plane.
        velocity.addScaled(ladderNorm, -ladderNorm.dot(velocity));
      }
      float mag = velocity.magnitude();
      if (mag > maxSpeed) {
        velocity.scale(maxSpeed / mag);
      }
      // Gravity is applied along ladderNorm, after the speed cap.
      velocity.addScaled2(ladderNorm, gravity * dt);
    }

    //  Set the players jumping state
    public void updateJumpingState(float dt) {
      // Edge-triggered: thrust is applied once per press, since jump holds the last input.
      if (inputJump != jump) {
        jump = inputJump;
        if (jump == 1.0f) { // begin jumping
          velocity.y = jumpThrust;
          climbing = false;
        }
      }
    }

    /** Get the player's inner (head) position.  This is the outer position with the y coordinate
     * raised by the inner height above the player's feet and lowered by the current crouch value.
     */
    public Vector3D getInnerPosition() {
      // Head height is the centre plus innerHeight minus height2 minus crouch: 9.3 + 1.7 - 1 = 10
      // standing, and 9.5 with crouch 0.5.
      return new Vector3D(position.x, position.y + innerHeight - height2 - crouch, position.z);
    }
}
