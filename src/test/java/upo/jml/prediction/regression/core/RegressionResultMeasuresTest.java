/*
 * Checks MAE, MAPE and RMSE of three hand-computed predictions.
 */
package upo.jml.prediction.regression.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegressionResultMeasuresTest {

	@Test
	public void errorsOfHandComputedPredictions() throws Exception {
		// The MAPE sum divides each error by the first array's value (1/1, 0/2, 2/4), so that
		// array holds the actual values.
		RegressionResult r = new RegressionResult(new double[] { 1, 2, 4 }, new double[] { 2, 2, 2 });
		assertEquals(1.0, r.mae(), 1e-12); // (1 + 0 + 2) / 3
		assertEquals(50.0, r.mape(), 1e-12); // 100 / 3 * (1 + 0 + 0.5)
		assertEquals(Math.sqrt(5.0 / 3), r.rmse(), 1e-12); // sqrt((1 + 0 + 4) / 3)
	}
}
