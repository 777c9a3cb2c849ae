// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.randvar.univariate;

import java.util.Random;

/** Standard normal variates. */
public class NormalGenerator {
	private final Random random;

	public NormalGenerator(Random random) { this.random = random; }

	public double nextDouble() { return random.nextGaussian(); }
}
