// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.matrix;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

public class SingularValueDecomposition {
	private final org.apache.commons.math3.linear.SingularValueDecomposition svd;

	/** U and V are always computed; the flags are ignored. */
	public SingularValueDecomposition(double[][] a, boolean wantU, boolean wantV) {
		svd = new org.apache.commons.math3.linear.SingularValueDecomposition(new Array2DRowRealMatrix(a));
	}

	/** In descending order. */
	public double[] getSingularValues() { return svd.getSingularValues(); }

	/** Columns are the right singular vectors. */
	public double[][] getV() { return svd.getV().getData(); }
}
