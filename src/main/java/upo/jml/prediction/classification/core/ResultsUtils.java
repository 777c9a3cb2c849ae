/*
 * Aggregates a list of ClassificationResult objects into summary figures. Accuracy and error are
 * unweighted means of each result's own value, so every result counts equally whatever its
 * instance count. Their spread is the sample standard deviation of the same per-result values.
 * Confusion matrices are combined with MatrixUtils.plus, starting from the first result's matrix.
 * An empty list gives NaN from the means (0.0/0) and an IndexOutOfBoundsException from
 * confusionMatrix.
 */
package upo.jml.prediction.classification.core;

import java.io.Serializable;
import java.util.List;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;

public class ResultsUtils implements Serializable {

	public static <T extends ClassificationResult> double accuracy(List<T> results) throws Exception {
		double acc = 0;
		for (int i = 0; i < results.size(); i++) {
			acc += results.get(i).accuracy();
		}
		return acc / results.size();
	}

	public static <T extends ClassificationResult> double accuracyStdev(List<T> results) throws Exception {
		double[] acc = new double[results.size()];
		for (int i = 0; i < acc.length; i++) {
			acc[i] = results.get(i).accuracy();
		}
		return StatUtils.sampleStandardDeviation(acc);
	}

	public static <T extends ClassificationResult> double error(List<T> results) throws Exception {
		double err = 0;
		for (int i = 0; i < results.size(); i++) {
			err += results.get(i).error();
		}
		return err / results.size();
	}

	public static <T extends ClassificationResult> double errorStdev(List<T> results) throws Exception {
		double[] err = new double[results.size()];
		for (int i = 0; i < err.length; i++) {
			err[i] = results.get(i).error();
		}
		return StatUtils.sampleStandardDeviation(err);
	}

	/**
	 * The first matrix seeds the running total, so a single-element list returns that result's
	 * matrix unchanged.
	 */
	public static <T extends ClassificationResult> int[][] confusionMatrix(List<T> results) throws Exception {
		ClassificationResult cres = results.get(0);
		int[][] cmatrix = cres.confusionMatrix();
		int[][] cm;
		for (int i = 1; i < results.size(); i++) {
			cres = results.get(i);
			cm = cres.confusionMatrix();
			cmatrix = MatrixUtils.plus(cmatrix, cm);
		}
		return cmatrix;
	}
}
