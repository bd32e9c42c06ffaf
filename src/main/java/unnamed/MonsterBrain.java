/*
 * Per-frame AI for Enemy actors. update drives the companion and the actors of the previous and
 * current sections. For section actors it also sets the enabled flag by whether they are in front
 * of the player. chase picks a new move only when the last animation has finished and the actor is
 * alive, in state 1 and freed. It then applies movement and advances the animation on every call.
 */
package unnamed;

public final class MonsterBrain
{
  private static MonsterBrain instance;
  
  public static MonsterBrain getInstance()
  {
    if (instance == null) {
      instance = new MonsterBrain();
    }
    return instance;
  }
  
  public final void update()
  {
    if (Game.getInstance().getCurrentLevel().companion != null) {
      chase(Game.getInstance().getCurrentLevel().companion);
    }
    
    if (Game.getInstance().getCurrentLevel().sectionIndex != 0) {
      Actor[] m = Game.getInstance().getCurrentLevel().sections[(Game.getInstance().getCurrentLevel().sectionIndex - 1)].actors;
      if (m != null) {
        for (int i = 0; i < m.length; i++) {
          chase(m[i]);
          faceTarget(m[i]);
        }
      }
    }
    
    Actor[] m;
    if ((m = Game.getInstance().getCurrentLevel().currentSection().actors) != null) {
      for (int i = 0; i < m.length; i++) {
        chase(m[i]);
        faceTarget(m[i]);
      }
    }
  }
  
  private void chase(Actor e) {
    Enemy m = (Enemy)e;
    

    if (m.isAnimationDone()) {
      if (m.getHealth() <= 0) {
        return;
      }
      
      if (m.getState() == 1) {
        if (m.isFreed()) {
          float[] enemyPos = e.getPosition();
          float[] shooterPos = Game.getInstance().getCurrentLevel().player.getPosition();
          
          float distance = (shooterPos[0] - enemyPos[0]) * (shooterPos[0] - enemyPos[0]) + 
            (shooterPos[1] - enemyPos[1]) * (shooterPos[1] - enemyPos[1]) + 
            (shooterPos[2] - enemyPos[2]) * (shooterPos[2] - enemyPos[2]);
          
          // 100 is a squared distance, i.e. 10 units: farther away the actor turns toward the
          // player and tries to move; closer, it idles at random.
          if (distance > 100.0F) {
            // turn towards the player on the horizontal plane
            Actor target = Game.getInstance().getCurrentLevel().player;
            float[] from = e.getPosition();
            float[] to = target.getPosition();
            float[] toTarget = { to[0] - from[0], 0.0F, to[2] - from[2] };
            float[] facing = e.getOffsetVector(1, 3.0F);
            // Cosine of the angle between the facing vector and the horizontal direction to the
            // player.
            double cos = VectorMath.dot(facing, toTarget) / 
              (Math.sqrt(facing[0] * facing[0] + facing[1] * facing[1] + facing[2] * facing[2]) * 
              Math.sqrt(toTarget[0] * toTarget[0] + toTarget[1] * toTarget[1] + toTarget[2] * toTarget[2]));
            float angle = (float)Math.toDegrees((float)MathUtil.approxAcos(cos));
            // The sign of the cross product's Y component picks the turning direction.
            if (VectorMath.cross(facing, toTarget)[1] < 0.0F) {
              e.turnRight(angle);
            } else {
              e.turnLeft(angle);
            }
            attackOrWander(m);
          } else { int rand;
            
            // In close range: a 1 in 6 chance to turn 0–24 degrees (even numbers left, odd right),
            // a 2 in 6 chance to try moving, otherwise stand still.
            if ((rand = RandomHolder.random.nextInt(6)) == 4) {
              int turn = RandomHolder.random.nextInt(25);
              if (turn % 2 == 0) {
                m.turnLeft(turn);
              } else {
                m.turnRight(turn);
              }
            }
            else if (rand < 2) {
              attackOrWander(m);
            }
          }
        }
      }
    }
    int state = m.getAnimState();
    
    // Movement is applied only mid-animation in states 1, 11 and 5, while advanceFrame runs every
    // call, even for dead actors.
    if ((!m.isAnimationDone()) && ((state == 1) || (state == 11) || (state == 5))) {
      m.applyMove();
    }
    m.advanceFrame();
  }
  
  private static void attackOrWander(final Enemy m)
  {
    float[] target = m.getOffsetVector(1, 3.0F);
    final BoundingSphere s = m.projectBounds(target);
    float[] targetCopy = m.adjustMove(target);
    
    // The actor walks (animation 11) only when nothing blocks the projected bounds and adjustMove
    // left the target unchanged; otherwise it turns 30 degrees at random.
    if ((m.findTarget(s) == null) && (targetCopy[0] == target[0]) && (targetCopy[1] == target[1]) && (targetCopy[2] == target[2])) {
      m.startAnimation(11, targetCopy);
    } else { int crossStance;
      
      if ((crossStance = RandomHolder.random.nextInt(2)) == 0) {
        m.turnLeft(30.0F);
      } else {
        m.turnRight(30.0F);
      }
    }
  }
  
  private static void faceTarget(Actor m) {
    Actor player = Game.getInstance().getCurrentLevel().player;
    m.setEnabled(player.isInFront(m));
  }
}
