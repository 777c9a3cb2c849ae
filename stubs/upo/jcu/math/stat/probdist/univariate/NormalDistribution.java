// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.probdist.univariate;

/** The standard normal distribution. */
public class NormalDistribution {
	private final org.apache.commons.math3.distribution.NormalDistribution n = new org.apache.commons.math3.distribution.NormalDistribution(null, 0, 1);

	/** 1 - F(x). */
	public double barF(double x) { return n.cumulativeProbability(-x); }

	/** F^-1(p). */
	public double inverseF(double p) { return n.inverseCumulativeProbability(p); }

	/** The z with barF(z) = alpha. */
	public double zScore(double alpha) { return inverseF(1 - alpha); }
}
