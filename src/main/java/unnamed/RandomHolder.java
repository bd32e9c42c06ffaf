package unnamed;

import java.util.Random;

/**
 * Holds the shared random number generator.
 */
public final class RandomHolder {
	/**
	 * Unseeded and shared, so every caller draws from one sequence.
	 */
	public static Random random = new Random();
}
