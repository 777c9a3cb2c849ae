// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.io.Serializable;

import upo.jcu.math.MathUtils;

/** Rows are the true labels, columns the predicted ones (argmax of each prediction row). */
public class ConfusionMatrix<L> implements Serializable {
	protected final int[][] cm;

	public ConfusionMatrix(double[][] pred, int[] labels) { this(pred, labels, pred[0].length); }

	protected ConfusionMatrix(double[][] pred, int[] labels, int n) {
		cm = new int[n][n];
		for (int i = 0; i < labels.length; i++)
			cm[labels[i]][MathUtils.maxValueIndex(pred[i])]++;
	}

	protected ConfusionMatrix(int[][] cm) { this.cm = cm; }

	public int[][] getConfusionMatrix() { return cm; }
}
