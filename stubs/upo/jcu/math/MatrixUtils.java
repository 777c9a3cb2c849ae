// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math;

import java.util.Arrays;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.util.MathArrays;

/** Plain double[][] algebra, [rows][cols]. */
public class MatrixUtils {
	public static int[][] transpose(int[][] m) {
		int[][] t = new int[m[0].length][m.length];
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < t.length; j++)
				t[j][i] = m[i][j];
		return t;
	}

	public static double[][] transpose(double[][] m) {
		double[][] t = new double[m[0].length][m.length];
		for (int i = 0; i < m.length; i++)
			for (int j = 0; j < t.length; j++)
				t[j][i] = m[i][j];
		return t;
	}

	private static Array2DRowRealMatrix m(double[][] a) { return new Array2DRowRealMatrix(a, false); }

	public static double[][] times(double[][] a, double[][] b) { return m(a).multiply(m(b)).getData(); }

	/** Row vector times matrix. */
	public static double[] times(double[] v, double[][] a) { return m(a).preMultiply(v); }

	public static double[] times(double[][] a, double[] v) { return m(a).operate(v); }

	public static double[] times(double[] v, double s) { return MathArrays.scale(s, v); }

	/** Dot product (a scalar). */
	public static double times(double[] a, double[] b) { return dotProduct(a, b); }

	public static double[] plus(double[] a, double[] b) { return MathArrays.ebeAdd(a, b); }

	public static double[] plus(double[] a, double s) { return Arrays.stream(a).map(x -> x + s).toArray(); }

	public static double[][] plus(double[][] a, double[][] b) { return m(a).add(m(b)).getData(); }

	public static int[][] plus(int[][] a, int[][] b) {
		int[][] c = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i].clone();
			for (int j = 0; j < c[i].length; j++)
				c[i][j] += b[i][j];
		}
		return c;
	}

	public static double[] minus(double[] a, double[] b) { return MathArrays.ebeSubtract(a, b); }

	public static double[] divide(double[] v, double s) { return Arrays.stream(v).map(x -> x / s).toArray(); }

	public static double[] divideEByE(double[] a, double[] b) { return MathArrays.ebeDivide(a, b); }

	public static double[] arrayPower(double[] v, int p) { return Arrays.stream(v).map(x -> Math.pow(x, p)).toArray(); }

	public static double dotProduct(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++)
			s += a[i] * b[i];
		return s;
	}

	public static double norm2(double[] v) { return MathArrays.safeNorm(v); }

	/** Moore-Penrose pseudo-inverse. */
	public static double[][] inverseMPGeninv(double[][] a) {
		return new SingularValueDecomposition(m(a)).getSolver().getInverse().getData();
	}
}
