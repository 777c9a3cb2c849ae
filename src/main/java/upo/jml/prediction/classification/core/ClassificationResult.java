/*
 * Holds the true labels and per-class predicted probability rows for a set of instances, and
 * derives evaluation measures from them. Each constructor checks that there is one prediction row
 * per label and then builds a confusion matrix: a BinaryConfusionMatrix for two classes, otherwise
 * a general ConfusionMatrix. A predicted class is the argmax column of its row, so labels are read
 * as column indices. The binary measures read true/false positive and negative counts from the
 * binary matrix and return NaN for a multi-class matrix, while auc throws instead.
 */
package upo.jml.prediction.classification.core;

import java.io.Serializable;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.BinaryConfusionMatrix;
import upo.jcu.math.stat.ConfusionMatrix;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;

public class ClassificationResult implements Serializable {

	private static final long serialVersionUID = 3450815918468988104L;

	/**
	 * One row per instance, aligned with labels; column c holds the estimated probability of class
	 * index c.
	 */
	protected double[][] prediction = (double[][]) null;

	protected int[] labels = null;

	/**
	 * Null after the no-argument constructor; replaced whenever setNegativeLabelIndex is called.
	 */
	protected ConfusionMatrix<Integer> confusionMatrix = null;

	/**
	 * Binary-only constructor: neg selects the negative label, and an exception is thrown unless
	 * the labels hold exactly two distinct values.
	 */
	public ClassificationResult(final int[] lbs, final double[][] pred, final int neg) throws Exception {
		super();
		if (pred.length != lbs.length) {
			throw new Exception("Number of labels of the training differs from the number of instances with an "
					+ "estimated classification probability.");
		}
		this.prediction = pred;
		this.labels = lbs;
		// Counts distinct true label values, whereas the two-argument constructor counts
		// prediction columns.
		int numValues = StatUtils.differentValues(lbs).length;
		if (numValues != 2) {
			throw new Exception("It is not binary classification. The number of labels is larger than 2.");
		}
		this.confusionMatrix = new BinaryConfusionMatrix(pred, lbs, neg, numValues);
	}

	/**
	 * Rebuilds the binary matrix from the stored predictions and labels, so every binary measure
	 * called afterwards uses the new negative/positive assignment.
	 */
	public void setNegativeLabelIndex(final int neg) throws Exception {
		int numValues = StatUtils.differentValues(labels).length;
		if (numValues != 2) {
			throw new Exception("It is not binary classification. The number of labels must be 2.");
		}
		this.confusionMatrix = new BinaryConfusionMatrix(prediction, labels, neg, numValues);
	}

	/**
	 * Leaves every field null, so the instanceof checks fail and the binary measures return NaN,
	 * while error fails on the null arrays.
	 */
	public ClassificationResult() throws Exception {
		super();
	}

	public ClassificationResult(final int[] lbs, final double[][] pred) throws Exception {
		super();
		if (pred.length != lbs.length) {
			throw new Exception("Number of labels of the training differs from the number of instances with an "
					+ "estimated classification probability.");
		}
		this.prediction = pred;
		this.labels = lbs;
		// The class count comes from the width of the first prediction row, so an empty pred fails
		// here with ArrayIndexOutOfBoundsException.
		int numValues = pred[0].length;
		if (numValues < 2) {
			throw new Exception("The number of labels is lower than 2.");
		}
		if (numValues == 2) {
			// Two columns give a binary matrix with label index 0 as the negative class.
			confusionMatrix = new BinaryConfusionMatrix(pred, lbs, 0);
		} else {
			confusionMatrix = new ConfusionMatrix(pred, lbs);
		}
	}

	public int[] getLabels() {
		return labels;
	}

	public double[][] getPrediction() {
		return prediction;
	}

	/**
	 * Each predicted label is the index of the row's largest probability, so [0.2, 0.8] gives 1.
	 */
	public int[] getPredictionLabels() {
		int[] plabels = new int[labels.length];
		for (int i = 0; i < plabels.length; i++) {
			plabels[i] = MathUtils.maxValueIndex(prediction[i]);
		}
		return plabels;
	}

	public ConfusionMatrix<Integer> getConfunsionMatrix() {
		return confusionMatrix;
	}

	public double accuracy() throws Exception {
		return 1 - this.error();
	}

	/**
	 * Fraction of rows whose argmax column differs from the true label; 1 mismatch out of 4 gives
	 * 0.25, and empty labels give 0.0/0 = NaN.
	 */
	public double error() throws Exception {
		double err = 0;
		for (int i = 0; i < prediction.length; i++) {
			if (MathUtils.maxValueIndex(prediction[i]) != labels[i]) {
				err++;
			}
		}
		err /= labels.length;
		return err;
	}

	public int[][] confusionMatrix() throws Exception {
		return confusionMatrix.getConfusionMatrix();
	}

	/**
	 * Returns the stored negative label value, or its index when that value is null; -1 marks a
	 * multi-class result.
	 */
	public int getNegativeLabel() {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			BinaryConfusionMatrix<Integer> bcmtr = (BinaryConfusionMatrix<Integer>) confusionMatrix;
			return bcmtr.negativeLabel() == null ? bcmtr.negativeLabelIndex() : bcmtr.negativeLabel();
		}
		return -1;
	}

	/**
	 * Square root of the misclassification count FN + FP, so FN=3 and FP=1 give 2.
	 */
	public double euclideanDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			return Math.sqrt(beta + delta);
		}
		return Double.NaN;
	}

	/**
	 * With TP=6, FN=3 and FP=1 this gives 4/(12+4) = 0.25.
	 */
	public double diceDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			return (beta + delta) / (2 * alpha + beta + delta);
		}
		return Double.NaN;
	}

	/**
	 * The same counts give 4/10 = 0.4, because true positives are not doubled here as they are in
	 * the Dice form.
	 */
	public double jaccardDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			return (beta + delta) / (alpha + beta + delta);
		}
		return Double.NaN;
	}

	/**
	 * Share of all instances that are misclassified; with TN=10 added to the counts above, 4/20 =
	 * 0.2.
	 */
	public double kendallDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			double gamma = ((BinaryConfusionMatrix) confusionMatrix).trueNegatives();
			return (beta + delta) / (alpha + beta + delta + gamma);
		}
		return Double.NaN;
	}

	/**
	 * Product of the two error counts over the squared total, so 3*1/400 = 0.0075.
	 */
	public double configurationDifferenceDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			double gamma = ((BinaryConfusionMatrix) confusionMatrix).trueNegatives();
			double sum = alpha + beta + delta + gamma;
			return (beta * delta) / (sum * sum);
		}
		return Double.NaN;
	}

	/**
	 * A quarter of the misclassified share: 4/(4*20) = 0.05.
	 */
	public double varianceDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			double gamma = ((BinaryConfusionMatrix) confusionMatrix).trueNegatives();
			return (beta + delta) / (4 * (alpha + beta + delta + gamma));
		}
		return Double.NaN;
	}

	/**
	 * Share of all instances that are not true positives: (3+1+10)/20 = 0.7.
	 */
	public double russellRaoDistance() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double alpha = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double beta = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			double delta = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			double gamma = ((BinaryConfusionMatrix) confusionMatrix).trueNegatives();
			return (beta + delta + gamma) / (alpha + beta + delta + gamma);
		}
		return Double.NaN;
	}

	public double sensitivity() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double tp = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double fn = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			// Returns 0 when there are no true positives instead of computing 0/0.
			return (tp != 0 ? tp / (tp + fn) : 0);
		}
		return Double.NaN;
	}

	public double specificity() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double tn = ((BinaryConfusionMatrix) confusionMatrix).trueNegatives();
			double fp = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			// Returns 0 when there are no true negatives instead of computing 0/0.
			return (tn != 0 ? tn / (tn + fp) : 0);
		}
		return Double.NaN;
	}

	/**
	 * Harmonic mean of precision and recall; when both are 0 the 0/0 gives NaN.
	 */
	public double fMeasure() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double precision = this.precision();
			double recall = this.recall();
			return 2 * precision * recall / (precision + recall);
		}
		return Double.NaN;
	}

	/**
	 * With TP and FP both 0 the double division gives NaN.
	 */
	public double precision() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double tp = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double fp = ((BinaryConfusionMatrix) confusionMatrix).falsePositives();
			return tp / (tp + fp);
		}
		return Double.NaN;
	}

	/**
	 * With TP and FN both 0 the double division gives NaN.
	 */
	public double recall() throws Exception {
		if (confusionMatrix instanceof BinaryConfusionMatrix) {
			double tp = ((BinaryConfusionMatrix) confusionMatrix).truePositives();
			double fn = ((BinaryConfusionMatrix) confusionMatrix).falseNegatives();
			return tp / (tp + fn);
		}
		return Double.NaN;
	}

	/**
	 * Exceptions raised while building the text are printed and swallowed, so the string may be
	 * partial or empty.
	 */
	public String toString() {
		String txt = "";
		try {
			if (confusionMatrix instanceof BinaryConfusionMatrix) {
				BinaryConfusionMatrix bcm = (BinaryConfusionMatrix) confusionMatrix;
				txt += "Negative label: " + bcm.negativeLabelIndex();
				txt += "\nPositive label: " + bcm.positiveLabelIndex() + "\n";
				txt += ArrayUtils.toString(this.confusionMatrix());
			} else {
				txt += ArrayUtils.toString(this.confusionMatrix());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return txt;
	}

	/**
	 * Rank-sum (Mann-Whitney) AUC over the positive-class probability column; it needs exactly two
	 * distinct label values and a binary confusion matrix.
	 */
	public double auc() throws Exception {
		double auc = 0;
		int[] values = StatUtils.differentValues(labels);
		if (values.length != 2) {
			throw new Exception("AUC can only be computed for binary classification!");
		}
		int nIdx = ((BinaryConfusionMatrix) confusionMatrix).negativeLabelIndex();
		int pIdx = -1;
		double pos = 0;
		double neg = 0;
		// Calcular el numero de casos positivos y negativos
		double aux1 = StatUtils.sum(labels);
		double aux0 = labels.length - aux1;
		// Assigns the counts by which index is negative; pIdx is the other of 0 and 1.
		if (nIdx == 0) {
			neg = aux0;
			pos = aux1;
			pIdx = 1;
		} else {
			neg = aux1;
			pos = aux0;
			pIdx = 0;
		}
		// creo un array con la probabilidad estimada de los positivos
		double[] ppred = new double[labels.length];
		for (int i = 0; i < ppred.length; i++) {
			ppred[i] = prediction[i][pIdx];
		}
		// Keeps the scores in instance order before ppred is sorted in place, so each instance's
		// score can be looked up afterwards.
		double[] score = ppred.clone();
		ArrayUtils.stableSort(ppred);
		double[] rank = new double[labels.length];
		// Gives the sorted scores 1-based ranks, with each tied run taking the mean of its
		// positions: for [0.2, 0.5, 0.5, 0.9] the tie starts at i=1, j stops at 3, and
		// r=(1+1+3)/2=2.5 for both.
		for (int i = 0; i < ppred.length; i++) {
			if (i != ppred.length - 1 && ppred[i] == ppred[i + 1]) {
				int j;
				for (j = i + 1; j < ppred.length && ppred[j] == ppred[i]; j++) {
					;
				}
				double r = (i + 1 + j) / 2.0;
				for (int k = i; k < j; k++) {
					rank[k] = r;
				}
				// Jumps past the tied run; the loop's i++ then lands on j.
				i = j - 1;
			} else {
				rank[i] = i + 1;
			}
		}
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] == pIdx) {
				// binarySearch may land anywhere inside a tied run, but every position in the run
				// shares one rank.
				auc += rank[Arrays.binarySearch(ppred, score[i])];
			}
		}
		// Subtracts the smallest possible positive rank sum pos(pos+1)/2 and divides by pos*neg;
		// positives scored 0.9 and 0.5 against negatives 0.5 and 0.2 give ranks 4+2.5, so
		// (6.5-3)/4 = 0.875.
		auc = (auc - (pos * (pos + 1) * 0.5)) / (pos * neg);
		return auc;
	}

}
