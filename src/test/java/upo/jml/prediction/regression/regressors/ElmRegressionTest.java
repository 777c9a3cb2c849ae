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
			x[i][0] = 3.0 * i / 49;
			y[i] = Math.sin(x[i][0]);
		}
		ExtremeLearningMachine elm = new ExtremeLearningMachine();
		elm.setNumberOfHiddenNeurons(20);
		elm.setActivationFunction(ExtremeLearningMachine.ActivationFunctionType.SIG);
		elm.setPoints(x);
		elm.setOutput(y);
		RegressionResult r = elm.learnModel();
		assertArrayEquals(y, r.getOutput(), 0);
		assertTrue(r.rmse() > 0 && r.rmse() < 0.1);
	}
}
