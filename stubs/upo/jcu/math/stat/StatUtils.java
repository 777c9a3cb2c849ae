// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import upo.jcu.math.MatrixUtils;

/** Descriptive statistics, and entropies in bits from counts or from discrete values. */
public class StatUtils {
	/** Sorted distinct values. */
	public static int[] differentValues(int[] x) { return Arrays.stream(x).distinct().sorted().toArray(); }

	/** Distinct values of each column of data[instance][feature]. */
	public static int[][] differentColumnValues(int[][] data) {
		int[][] t = MatrixUtils.transpose(data);
		for (int f = 0; f < t.length; f++)
			t[f] = differentValues(t[f]);
		return t;
	}

	/** [nx][ny] counts of the pairs (x[i], y[i]). */
	public static int[][] contingencyTable(int[] x, int nx, int[] y, int ny) {
		int[][] ct = new int[nx][ny];
		for (int i = 0; i < x.length; i++)
			ct[x[i]][y[i]]++;
		return ct;
	}

	/** SU = 2 I(X;Y) / (H(X)+H(Y)); 0 when H(X)+H(Y) = 0. */
	public static double symmetricalUncertainty(int[] x, int nx, int[] y, int ny) {
		return su(MultivariateStatUtils.entropy(x), MultivariateStatUtils.entropy(y), MultivariateStatUtils.entropy(x, y));
	}

	public static double symmetricalUncertainty(int[][] ct) {
		return symmetricalUncertainty(Arrays.stream(ct).map(r -> Arrays.stream(r).asDoubleStream().toArray()).toArray(double[][]::new));
	}

	public static double symmetricalUncertainty(double[][] ct) {
		return su(entropy(rowSums(ct)), entropyOverColumns(ct), entropy(Arrays.stream(ct).flatMapToDouble(Arrays::stream).toArray()));
	}

	private static double su(double hx, double hy, double hxy) { return hx + hy == 0 ? 0 : 2 * (hx + hy - hxy) / (hx + hy); }

	/** I(X;Y) = H(X) + H(Y) - H(X,Y). */
	public static double mutualInformation(int[] x, int nx, int[] y, int ny) {
		return MultivariateStatUtils.entropy(x) + MultivariateStatUtils.entropy(y) - MultivariateStatUtils.entropy(x, y);
	}

	/** Entropy of a vector of counts. */
	public static double entropy(double[] counts) {
		double n = sum(counts), h = 0;
		for (double c : counts)
			if (c > 0) h -= c / n * Math.log(c / n);
		return h / Math.log(2);
	}

	/** H(column | row). */
	public static double entropyConditionedOnRows(double[][] ct) {
		double n = Arrays.stream(ct).mapToDouble(StatUtils::sum).sum(), h = 0;
		for (double[] r : ct)
			if (sum(r) > 0) h += sum(r) / n * entropy(r);
		return h;
	}

	/** Entropy of the column marginal. */
	public static double entropyOverColumns(double[][] ct) { return entropy(rowSums(MatrixUtils.transpose(ct))); }

	private static double[] rowSums(double[][] ct) { return Arrays.stream(ct).mapToDouble(StatUtils::sum).toArray(); }

	public static double mean(double[] v) { return org.apache.commons.math3.stat.StatUtils.mean(v); }

	public static double sum(double[] v) { return Arrays.stream(v).sum(); }

	public static double sum(int[] v) { return Arrays.stream(v).asLongStream().sum(); }

	public static double sampleVariance(double[] v) { return org.apache.commons.math3.stat.StatUtils.variance(v); }

	public static double sampleStandardDeviation(double[] v) { return Math.sqrt(sampleVariance(v)); }

	/** Sample covariance (n-1) given the means. */
	public static double covariance(double[] x, double[] y, double mx, double my) {
		double s = 0;
		for (int i = 0; i < x.length; i++)
			s += (x[i] - mx) * (y[i] - my);
		return s / (x.length - 1);
	}

	public static double pearsonCoefficient(double[] x, double[] y) { return new PearsonsCorrelation().correlation(x, y); }

	public static double pearsonCoefficient(double[] x, int[] y) { return pearsonCoefficient(x, Arrays.stream(y).asDoubleStream().toArray()); }

	/** Per-column means. */
	public static double[] columnMean(double[][] m) { return Arrays.stream(MatrixUtils.transpose(m)).mapToDouble(StatUtils::mean).toArray(); }

	public static double[] meanColumn(double[][] m) { return columnMean(m); }

	/** Per-column sample variance over the listed rows. */
	public static double[] sampleVarianceColumn(double[][] m, List<Integer> rows) {
		return Arrays.stream(MatrixUtils.transpose(rows.stream().map(r -> m[r]).toArray(double[][]::new))).mapToDouble(StatUtils::sampleVariance).toArray();
	}
}
