/*
 * Fits an extreme learning machine with 20 hidden neurons to 50 samples of sin on [0, 3] and
 * requires a training RMSE below 0.1. The fit is done by learnModel with sigmoid and radial-basis
 * activations, and by learnModelBackup. The result's output must equal the targets exactly, so the
 * error lies in the predictions it holds.
 */
package upo.jml.prediction.regression.regressors;

import static org.junit.Assert.*;

import org.junit.Test;

import upo.jml.prediction.regression.core.RegressionResult;

public class ElmRegressionTest {

	@Test
	public void fitsSineWithSmallTrainingError() throws Exception {
		double[][] x = new double[50][1];
		double[] y = new double[50];
		for (int i = 0; i < 50; i++) {
			// Inputs run evenly from 0 to 3 in steps of 3/49.
			x[i][0] = 3.0 * i / 49;
			y[i] = Math.sin(x[i][0]);
		}
		for (ExtremeLearningMachine.ActivationFunctionType activation : new ExtremeLearningMachine.ActivationFunctionType[] {
				ExtremeLearningMachine.ActivationFunctionType.SIG, ExtremeLearningMachine.ActivationFunctionType.RADBAS }) {
			ExtremeLearningMachine elm = new ExtremeLearningMachine();
			elm.setNumberOfHiddenNeurons(20);
			elm.setActivationFunction(activation);
			elm.setPoints(x);
			elm.setOutput(y);
			RegressionResult r = elm.learnModel();
			assertArrayEquals(y, r.getOutput(), 0);
			// rmse above 0 shows that predictions are not just the copied targets; the activation
			// name labels a failure.
			assertTrue(activation.toString(), r.rmse() > 0 && r.rmse() < 0.1);
		}
	}

	/** The backup method reads the target from the first column and the input from the others. */
	@Test
	public void backupMethodReturnsItsFit() throws Exception {
		double[][] p = new double[50][2];
		double[] y = new double[50];
		for (int i = 0; i < 50; i++) {
			p[i][1] = 3.0 * i / 49;
			// Column 0 gets the target and column 1 the input; setOutput is never called, so the
			// targets reach the model only through the points.
			p[i][0] = y[i] = Math.sin(p[i][1]);
		}
		ExtremeLearningMachine elm = new ExtremeLearningMachine();
		elm.setNumberOfHiddenNeurons(20);
		elm.setActivationFunction(ExtremeLearningMachine.ActivationFunctionType.RADBAS);
		elm.setPoints(p);
		RegressionResult r = elm.learnModelBackup();
		assertArrayEquals(y, r.getOutput(), 0);
		assertTrue(r.rmse() < 0.1);
	}
}
