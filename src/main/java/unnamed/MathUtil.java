/*
 * Approximates arccos in radians with a cubic polynomial times sqrt(1−|x|), mirrored around π for
 * negative input.
 */
package unnamed;

public final class MathUtil
{
  public static double approxAcos(double angle)
  {
    // Clamping keeps sqrt from a negative argument. Example: 0 gives about 1.5707, and -1 gives π.
    if (angle > 1.0D) {
      angle = 1.0D;
    } else if (angle < -1.0D) {
      angle = -1.0D;
    }
    final double a = Math.abs(angle);
    double result = Math.sqrt(1.0D - a) * (1.5707288D - 0.21211399999999999D * a + 0.074261D * a * a - 0.0187293D * a * a * a);
    

    if (angle < 0.0D) {
      result = 3.141592653589793D - result;
    }
    
    return result;
  }
  
  public MathUtil() {}
}
