/*
 * Trains each classifier on small hand-made data where the classes lie far apart. Every run must
 * reach accuracy 1 on the training sample and on a separate test sample. The num, cat and mixed
 * helpers build numeric, categorical and mixed versions of the same six rows, and testAccuracy
 * does the training and scoring. Further tests pin details: kNN under every distance type, and a
 * least-squares SVM model built by hand with a linear kernel. They also pin the root feature of
 * the entropy tree, the penalized log-likelihood of binomial logistic regression, and the
 * coefficient count of the multinomial model.
 */
package upo.jml.prediction.classification.classifiers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.kernel.Kernel;
import upo.jcu.metric.DistanceType;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.models.BinomialLogisticRegressionModel;
import upo.jml.prediction.classification.models.LeastSquaresSVMModel;
import upo.jml.prediction.classification.models.MultinomialLogisticRegressionModel;
import upo.jml.prediction.classification.simpleDT.impurity.EntropyCalculationMethod;

/** Two (or three) well-separated classes: trained on one sample, each classifier labels new points without error. */
public class ClassifierTrainingTest {

	/**
	 * The first three rows lie near the origin and are class 0, the last three near (10,10) and
	 * are class 1.
	 */
	static final double[][] NUM = { { 0, 0.5 }, { 1, 0 }, { 0.5, 1 }, { 9, 10 }, { 10, 9.5 }, { 10.5, 10 } };
	/**
	 * Two test points fall near each group, in the order of Y_TEST.
	 */
	static final double[][] NUM_TEST = { { 1, 1 }, { 0.2, 0.1 }, { 9.5, 9 }, { 11, 10 } };
	/**
	 * Feature 0 is 0 for class 0 and 1 for class 1. Feature 1 takes all three values within each
	 * class, so it carries no class information.
	 */
	static final int[][] CAT = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 1 }, { 1, 2 }, { 1, 0 } };
	static final int[][] CAT_TEST = { { 0, 2 }, { 0, 0 }, { 1, 0 }, { 1, 1 } };
	static final int[] Y = { 0, 0, 0, 1, 1, 1 }, Y_TEST = { 0, 0, 1, 1 };

	static ClassificationDataset num(double[][] x, int[] y) throws Exception {
		return ClassificationDataset.toNumericalDataset(x, y);
	}

	static ClassificationDataset cat(int[][] x, int[] y) throws Exception {
		// The value-name arrays give feature 0 two values, p and q, and feature 1 three values, r,
		// s and t, matching the codes used in CAT.
		return ClassificationDataset.toCategoricalDataset(x, y, new String[] { "a", "b", "c" },
				new String[][] { { "p", "q" }, { "r", "s", "t" } });
	}

	static ClassificationDataset mixed(int[][] c, double[][] x, int[] y) {
		// The categorical and numeric parts share rows and labels, with names c0, c1 and x0, x1
		// for the two kinds of feature.
		return new ClassificationDataset("mixed", y, "class", new String[] { "a", "b" }, c, new String[] { "c0", "c1" },
				new String[][] { { "p", "q" }, { "r", "s", "t" } }, x, new String[] { "x0", "x1" });
	}

	/** Trains on tr as a caller does and returns the test accuracy of the model on te. */
	static double testAccuracy(Classifier c, ClassificationDataset tr, ClassificationDataset te) throws Exception {
		// The classifier must be given its dataset before learnModel, and the training result it
		// returns must have no errors.
		c.setDataset(tr);
		assertEquals(1.0, c.learnModel().accuracy(), 0);
		// The test result pairs the true test labels with the class distributions the trained
		// model gives for the test set.
		return new ClassificationResult(te.getLabels(), c.getModel().distributionOfClassification(te)).accuracy();
	}

	@Test
	public void naiveBayesOnNumericalCategoricalAndMixedData() throws Exception {
		assertEquals(1.0, testAccuracy(new BayesClassifier(), num(NUM, Y), num(NUM_TEST, Y_TEST)), 0);
		assertEquals(1.0, testAccuracy(new BayesClassifier(), cat(CAT, Y), cat(CAT_TEST, Y_TEST)), 0);
		assertEquals(1.0, testAccuracy(new BayesClassifier(), mixed(CAT, NUM, Y), mixed(CAT_TEST, NUM_TEST, Y_TEST)), 0);
	}

	@Test
	public void weightedNaiveBayes() throws Exception {
		WeightedBayesClassifier wnb = new WeightedBayesClassifier();
		wnb.setWeights(new double[] { 1, 0.5 });
		assertEquals(1.0, testAccuracy(wnb, num(NUM, Y), num(NUM_TEST, Y_TEST)), 0);
	}

	@Test
	public void knnWithEachDistanceType() throws Exception {
		for (DistanceType t : DistanceType.values()) {
			KNNClassifier knn = new KNNClassifier();
			knn.setK(3);
			knn.setDistanceType(t);
			// OVERLAP is run on the categorical data, and every other distance type on the numeric
			// data.
			double acc = (t == DistanceType.OVERLAP) ? testAccuracy(knn, cat(CAT, Y), cat(CAT_TEST, Y_TEST))
					: testAccuracy(knn, num(NUM, Y), num(NUM_TEST, Y_TEST));
			// The distance name is the failure message, so a failure shows which type broke.
			assertEquals(t.toString(), 1.0, acc, 0);
		}
	}

	@Test
	public void classifiersBuiltFromADatasetLearnTheirModel() throws Exception {
		assertEquals(1.0, new KNNClassifier(num(NUM, Y)).learnModel().accuracy(), 0);
		assertEquals(1.0, new BayesClassifier(num(NUM, Y)).learnModel().accuracy(), 0);
	}

	/** Linear kernel, decision value 2x: points below zero are class 0. */
	@Test
	public void leastSquaresSVMGivesNegativeDecisionValuesToClassZero() throws Exception {
		// The linear kernel is the plain dot product, for one vector against the rows of a matrix
		// and for every pair of rows of two matrices.
		Kernel<double[]> linear = new Kernel<double[]>() {
			public double[] calculate(double[][] a, double[] b) {
				return MatrixUtils.times(a, b);
			}

			public double[][] calculate(double[][] a, double[][] b) {
				return MatrixUtils.times(a, MatrixUtils.transpose(b));
			}
		};
		LeastSquaresSVMModel svm = new LeastSquaresSVMModel(0, new double[] { -1, 1 }, linear, new double[] { 0 },
				new double[] { 1 }, new double[][] { { -1 }, { 1 } });
		double[][] x = { { -2 }, { 3 } };
		// The point -2 must come out as class 0 and 3 as class 1.
		assertEquals(1.0, new ClassificationResult(new int[] { 0, 1 }, svm.distributionOfClassification(x)).accuracy(), 0);
		// Classifying one point on its own must agree with the batch call for -2.
		assertEquals(0, MathUtils.maxValueIndex(svm.distributionOfClassification(x[0])));
	}

	@Test
	public void decisionTreeWithGiniAndEntropy() throws Exception {
		SimpleDecisionTree gini = new SimpleDecisionTree();
		assertEquals(1.0, testAccuracy(gini, cat(CAT, Y), cat(CAT_TEST, Y_TEST)), 0);
		SimpleDecisionTree entropy = new SimpleDecisionTree();
		entropy.setImpurityCalculationMethod(new EntropyCalculationMethod());
		assertEquals(1.0, testAccuracy(entropy, cat(CAT, Y), cat(CAT_TEST, Y_TEST)), 0);
		// the split is on the first feature, the one that separates the classes
		assertEquals(0, entropy.getModel().getRoot().getFeature());
	}

	@Test
	public void binomialLogisticRegressionRecordsItsPenalizedLogLikelihood() throws Exception {
		LogisticRegression lr = new LogisticRegression();
		assertEquals(1.0, testAccuracy(lr, num(NUM, Y), num(NUM_TEST, Y_TEST)), 0);
		BinomialLogisticRegressionModel model = (BinomialLogisticRegressionModel) lr.getModel();
		double[] w = model.coefficients();
		// One coefficient per feature plus one more, three in all.
		assertEquals(NUM[0].length + 1, w.length);
		double[][] dist = model.distributionOfClassification(NUM);
		double L = 0;
		for (int i = 0; i < NUM.length; i++)
			L += Math.log(dist[i][Y[i]]);
		for (int j = 0; j < NUM[0].length; j++)
			L -= model.getLambda() * w[j] * w[j] / 2;
		assertEquals(L, model.getLoglikelihood(), 1e-9);
	}

	@Test
	public void multinomialLogisticRegressionForThreeClasses() throws Exception {
		// The three classes sit near (0,0), (10,0) and (0,10).
		double[][] x = { { 0, 0 }, { 1, 0.5 }, { 10, 0 }, { 10, 1 }, { 0, 10 }, { 0.5, 9 } };
		double[][] xt = { { 0.5, 0.5 }, { 9, 0.5 }, { 1, 11 } };
		int[] y = { 0, 0, 1, 1, 2, 2 };
		LogisticRegression lr = new LogisticRegression();
		assertEquals(1.0, testAccuracy(lr, num(x, y), num(xt, new int[] { 0, 1, 2 })), 0);
		// For three classes the multinomial model must report two coefficient rows.
		assertEquals(2, ((MultinomialLogisticRegressionModel) lr.getModel()).coefficients().length);
	}
}
