// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.util.Map;

/** Two classes; the positive one is the index other than the negative one. */
public class BinaryConfusionMatrix<L> extends ConfusionMatrix<L> {
	private final int neg;
	private L negLabel;

	public BinaryConfusionMatrix(double[][] pred, int[] labels, int negIdx) { this(pred, labels, negIdx, 2); }

	public BinaryConfusionMatrix(double[][] pred, int[] labels, int negIdx, int numValues) {
		super(pred, labels, numValues);
		neg = negIdx;
	}

	public BinaryConfusionMatrix(int[][] cm, Map<L, Integer> labelToIndex, int negIdx) {
		super(cm);
		neg = negIdx;
		labelToIndex.forEach((l, i) -> { if (i == negIdx) negLabel = l; });
	}

	public int truePositives() { return cm[1 - neg][1 - neg]; }

	public int falsePositives() { return cm[neg][1 - neg]; }

	public int trueNegatives() { return cm[neg][neg]; }

	public int falseNegatives() { return cm[1 - neg][neg]; }

	public int negativeLabelIndex() { return neg; }

	public int positiveLabelIndex() { return 1 - neg; }

	/** null unless built from a label map. */
	public L negativeLabel() { return negLabel; }
}
