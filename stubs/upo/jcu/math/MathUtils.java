// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.special.Gamma;

public class MathUtils {
	private static final double EPS = NumericConstant.DOUBLE_TYPE_PRECISION, LN2 = Math.log(2);

	public static boolean eq(double a, double b) { return a == b || Math.abs(a - b) < EPS; }

	public static boolean gr(double a, double b) { return a - b > EPS; }

	public static boolean leq(double a, double b) { return a - b < EPS; }

	public static double log2(double x) { return Math.log(x) / LN2; }

	/** log2 of the binomial coefficient C(n,k). */
	public static double log2Binomial(double n, int k) {
		return (Gamma.logGamma(n + 1) - Gamma.logGamma(k + 1) - Gamma.logGamma(n - k + 1)) / LN2;
	}

	/** log2 of n!/(k1!...km!). */
	public static double log2Multinomial(double n, double[] ks) {
		double s = Gamma.logGamma(n + 1);
		for (double k : ks)
			s -= Gamma.logGamma(k + 1);
		return s / LN2;
	}

	public static int maxValueIndex(double[] v) {
		int m = 0;
		for (int i = 1; i < v.length; i++)
			if (v[i] > v[m]) m = i;
		return m;
	}

	public static int maxValueIndex(int[] v) {
		int m = 0;
		for (int i = 1; i < v.length; i++)
			if (v[i] > v[m]) m = i;
		return m;
	}

	public static int minValueIndex(double[] v) {
		int m = 0;
		for (int i = 1; i < v.length; i++)
			if (v[i] < v[m]) m = i;
		return m;
	}

	/** {argmin, argmax} */
	public static int[] minMaxValueIndices(double[] v) { return new int[] { minValueIndex(v), maxValueIndex(v) }; }

	/** Divides in place by the sum. */
	public static void normalize(double[] v) {
		double s = sum(v);
		for (int i = 0; i < v.length; i++)
			v[i] /= s;
	}

	/** In place. */
	public static void softmax(double[] v) {
		double m = Arrays.stream(v).max().orElse(0);
		for (int i = 0; i < v.length; i++)
			v[i] = Math.exp(v[i] - m);
		normalize(v);
	}

	/** Log-probabilities to a new normalised probability vector. */
	public static double[] logs2probs(double[] logs) {
		double[] p = logs.clone();
		softmax(p);
		return p;
	}

	public static double sum(double[] v) { return Arrays.stream(v).sum(); }

	public static double max(double a, double b) { return Math.max(a, b); }

	public static double min(double a, double b) { return Math.min(a, b); }

	/** A random permutation of 0..n-1. */
	public static int[] permuteIndices(int n, Random r) {
		int[] p = new int[n];
		for (int i = 0; i < n; i++) {
			int j = r.nextInt(i + 1);
			p[i] = p[j];
			p[j] = i;
		}
		return p;
	}

	/** A new matrix, each column min-max scaled to [lo,hi] (a constant column goes to lo). */
	public static double[][] scaleColumns(double[][] m, double lo, double hi) {
		double[][] t = MatrixUtils.transpose(m);
		for (double[] col : t) {
			double min = Arrays.stream(col).min().getAsDouble(), range = Arrays.stream(col).max().getAsDouble() - min;
			for (int i = 0; i < col.length; i++)
				col[i] = range == 0 ? lo : lo + (hi - lo) * (col[i] - min) / range;
		}
		return MatrixUtils.transpose(t);
	}
}
