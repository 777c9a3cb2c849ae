// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.estimators;

import java.io.Serializable;

/** Gaussian density estimated from the values added; sigma never below precision/6. */
public class NormalEstimator implements Serializable {
	private double precision, n, sum, sumSq, mu, sigma;

	public NormalEstimator(double precision) {
		setPrecision(precision);
		estimateParameters();
	}

	public void addValue(double x) {
		n++;
		sum += x;
		sumSq += x * x;
	}

	public void estimateParameters() {
		mu = n > 0 ? sum / n : 0;
		sigma = Math.max(precision / 6, n > 0 ? Math.sqrt(Math.max(0, sumSq / n - mu * mu)) : 0);
	}

	/** Density at x rounded to the precision. */
	public double density(double x) {
		double z = (Math.rint(x / precision) * precision - mu) / sigma;
		return Math.exp(-z * z / 2) / (sigma * Math.sqrt(2 * Math.PI));
	}

	public double getMu() { return mu; }

	public double getSigma() { return sigma; }

	public double getNumPoints() { return n; }

	public double getPrecision() { return precision; }

	public void setPrecision(double precision) { this.precision = precision; }
}
