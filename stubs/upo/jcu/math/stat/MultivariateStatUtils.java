// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Information theory over several discrete variables, in bits, from the values given (the cardinality arguments are
 * not needed). data is [feature][instance]; features are indices into it.
 */
public class MultivariateStatUtils {
	/** Joint entropy H(cols[0], cols[1], ...). */
	static double entropy(int[]... cols) {
		int[] code = new int[cols.length == 0 ? 0 : cols[0].length];
		int k = 1;
		for (int[] c : cols) {
			HashMap<Long, Integer> ids = new HashMap<>();
			for (int i = 0; i < code.length; i++)
				code[i] = ids.computeIfAbsent(((long) code[i] << 32) | (c[i] & 0xffffffffL), key -> ids.size());
			k = ids.size();
		}
		double[] counts = new double[k];
		for (int v : code)
			counts[v]++;
		return StatUtils.entropy(counts);
	}

	private static int[][] columns(int[][] data, int[] features, int[]... more) {
		int[][] c = Arrays.copyOf(Arrays.stream(features).mapToObj(f -> data[f]).toArray(int[][]::new), features.length + more.length);
		System.arraycopy(more, 0, c, features.length, more.length);
		return c;
	}

	/** MSU(X1..Xn) = n/(n-1) (1 - H(X1..Xn) / sum H(Xi)); 0 when sum H(Xi) = 0. */
	private static double msu(int[][] cols) {
		double sum = Arrays.stream(cols).mapToDouble(c -> entropy(c)).sum(), n = cols.length;
		return sum == 0 ? 0 : n / (n - 1) * (1 - entropy(cols) / sum);
	}

	/** Normalised total correlation (sum H(Xi) - H(X1..Xn)) / sum H(Xi); 0 when sum H(Xi) = 0. */
	private static double tcn(int[][] cols) {
		double sum = Arrays.stream(cols).mapToDouble(c -> entropy(c)).sum();
		return sum == 0 ? 0 : 1 - entropy(cols) / sum;
	}

	/** MSU of the features. */
	public static double symmetricalUncertainty(int[][] data, int[] nvalues, int[] features) { return msu(columns(data, features)); }

	/** MSU of the features and y. */
	public static double symmetricalUncertainty(int[][] data, int[] nvalues, int[] features, int[] y, int ny) {
		if (features.length == 0) throw new IllegalArgumentException("MSU of an empty subset");
		return msu(columns(data, features, y));
	}

	/** Estimator variant of MSU(S + y); its formula is not known, taken as MSU(S + y) itself. */
	public static double symmetricalUncertaintyHat(int[][] data, int[] nvalues, int[] features, int[] y, int ny) {
		return symmetricalUncertainty(data, nvalues, features, y, ny);
	}

	public static double totalCorrelationNormalized(int[] x, int nx, int[] y, int ny) { return tcn(new int[][] { x, y }); }

	/** Normalised total correlation of the features and y. */
	public static double totalCorrelationNormalized(int[][] data, int[] nvalues, int[] features, int[] y, int ny) {
		return tcn(columns(data, features, y));
	}

	/** I(X;Y|Z) = H(X,Z) + H(Y,Z) - H(X,Y,Z) - H(Z). */
	public static double conditionalMutualInformation(int[] x, int nx, int[] y, int ny, int[] z, int nz) {
		return entropy(x, z) + entropy(y, z) - entropy(x, y, z) - entropy(z);
	}

	public static double conditionalMutualInformationV3(int[] x, int nx, int[] y, int ny, int[] z, int nz) {
		return conditionalMutualInformation(x, nx, y, ny, z, nz);
	}

	/** Three-way interaction information I(X;Y|Z) - I(X;Y) (McGill's sign: negative means redundancy, which MRMISearch removes). */
	public static double mutualInformation(int[] x, int nx, int[] y, int ny, int[] z, int nz) {
		return conditionalMutualInformation(x, nx, y, ny, z, nz) - StatUtils.mutualInformation(x, nx, y, ny);
	}
}
