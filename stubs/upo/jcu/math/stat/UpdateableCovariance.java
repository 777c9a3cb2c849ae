// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.io.Serializable;

import upo.jcu.math.MatrixUtils;

/** Mean and co-moments (sums of products of deviations from the mean), updated by Chan's pairwise formula. */
public class UpdateableCovariance implements Serializable {
	private double[][] comoments;
	private double[] mean;
	private int n;

	public UpdateableCovariance() {}

	public UpdateableCovariance(double[][] rows) { update(rows); }

	public UpdateableCovariance(double[][] sumSquares, double[] mean, int n) {
		this.comoments = sumSquares;
		this.mean = mean;
		this.n = n;
	}

	public int getN() { return n; }

	public double[] getMean() { return mean; }

	/** Sample covariance (n-1). */
	public double[][] covarianceMatrix() {
		double[][] c = new double[mean.length][];
		for (int i = 0; i < c.length; i++)
			c[i] = MatrixUtils.divide(comoments[i], n - 1);
		return c;
	}

	public void initModel(double[][] rows) {
		n = 0;
		update(rows);
	}

	public void initModelColumnData(double[][] columns) { initModel(MatrixUtils.transpose(columns)); }

	public void update(double[][] rows) {
		for (double[] r : rows)
			merge(1, r, null);
	}

	public void updateColumnData(double[][] columns) { update(MatrixUtils.transpose(columns)); }

	public void update(UpdateableCovariance other) { merge(other.n, other.mean, other.comoments); }

	/** Adds nb points of mean mb and co-moments cb (null: none). */
	private void merge(int nb, double[] mb, double[][] cb) {
		if (n == 0) {
			mean = new double[mb.length];
			comoments = new double[mb.length][mb.length];
		}
		double[] d = MatrixUtils.minus(mb, mean);
		double f = (double) n * nb / (n + nb);
		for (int i = 0; i < d.length; i++) {
			for (int j = 0; j < d.length; j++)
				comoments[i][j] += (cb == null ? 0 : cb[i][j]) + f * d[i] * d[j];
			mean[i] += d[i] * nb / (n + nb);
		}
		n += nb;
	}
}
