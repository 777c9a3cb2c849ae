/*
 * Mixes two known independent sources through a fixed 2x2 matrix, runs FastIca on the mixture and
 * matches the projected components against the sources by correlation. The tests vary the
 * approach, contrast function, step size, initial weights, fine-tuning and subsampling. Runs cut
 * short by the iteration limit are checked too. A symmetric run must still give uncorrelated
 * components, and a run where no component converges must leave no model. Every source generator
 * uses Random seeded with 7, so each run sees the same data.
 */
package upo.jml.data.transformation.ica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;

public class FastIcaTest {
	/**
	 * Used as the starting weight matrix in two tests.
	 */
	private final double[][] identity = {{1, 0}, {0, 1}};

	/** Rows: a sine and a uniform noise, independent sources. */
	private static double[][] sources(int n) {
		Random r = new Random(7);
		double[][] s = new double[n][];
		for (int i = 0; i < n; i++)
			s[i] = new double[] {Math.sin(i * 0.1), 2 * r.nextDouble() - 1};
		return s;
	}

	/** Rows: two independent Laplace (super-Gaussian) sources, which an update lacking the E{g'(w'x)} w term would not separate. */
	private static double[][] laplace(int n) {
		Random r = new Random(7);
		double[][] s = new double[n][2];
		for (double[] row : s)
			for (int j = 0; j < 2; j++)
				row[j] = Math.log(r.nextDouble()) * (r.nextBoolean() ? 1 : -1);
		return s;
	}

	/** x = s * A' with A = [[1, 2], [1, 1]]. */
	private static double[][] mix(double[][] s) {
		// Rows are samples, so each row (s1, s2) times [[1,1],[2,1]] gives (s1 + 2 s2, s1 + s2),
		// which is A applied to that sample.
		return MatrixUtils.times(s, new double[][] {{1, 1}, {2, 1}});
	}

	/** Each component correlates at least 0.95 in absolute value with one source, each source with one component. */
	private static void assertRecovered(double[][] s, double[][] y) {
		assertEquals(2, y[0].length);
		// Transposing makes each row one whole signal, the form pearsonCoefficient takes.
		double[][] st = MatrixUtils.transpose(s), yt = MatrixUtils.transpose(y);
		boolean[] found = new boolean[2];
		for (double[] c : yt)
			for (int j = 0; j < 2; j++)
				if (Math.abs(StatUtils.pearsonCoefficient(c, st[j])) >= 0.95)
					found[j] = true;
		assertTrue(found[0] && found[1]);
	}

	@Test
	public void deflationWithPower3RecoversTwoMixedSources() throws Exception {
		double[][] s = sources(300), x = mix(s);
		FastIca ica = new FastIca(x, 2, new FastIcaParameters());
		ICAModel m = ica.getModel();
		double[][] y = m.projectData(x);
		assertRecovered(s, y);
		// Keeping only one component must give the same values as the first column of the full
		// projection.
		double[][] y1 = m.projectData(x, 1);
		assertEquals(1, y1[0].length);
		assertEquals(y[5][0], y1[5][0], 1e-12);
	}

	@Test
	public void initialGuessFineTuningAndSubsamplingRecoverTheSources() throws Exception {
		double[][] s = sources(2000);
		FastIcaParameters p = new FastIcaParameters();
		p.setInitialWeightMatrix(identity);
		p.setFinetuningEnabled(true);
		p.setSampleSize(0.6);
		assertRecovered(s, new FastIca(mix(s), 2, p).getModel().projectData(mix(s)));
	}

	@Test
	public void symmetricWithTanhRecoversTwoMixedSources() throws Exception {
		double[][] s = laplace(300);
		FastIcaParameters p = new FastIcaParameters();
		p.setApproach(FastIcaParameters.Approach.SYMMETRIC);
		p.setContrastFunction(FastIcaParameters.ContrastFunction.Tanh);
		assertRecovered(s, new FastIca(mix(s), 2, p).getModel().projectData(mix(s)));
	}

	@Test
	public void stabilizedDeflationWithGaussRecoversTwoMixedSources() throws Exception {
		double[][] s = sources(300);
		FastIcaParameters p = new FastIcaParameters();
		p.setContrastFunction(FastIcaParameters.ContrastFunction.Gauss);
		// Exercises the Gauss contrast together with a non-default step size on the sine-and-noise
		// sources.
		p.setStepSize(2);
		assertRecovered(s, new FastIca(mix(s), 2, p).getModel().projectData(mix(s)));
	}

	@Test
	public void symmetricStoppedAtTheIterationLimitGivesUncorrelatedComponents() throws Exception {
		double[][] x = mix(laplace(300));
		FastIcaParameters p = new FastIcaParameters();
		p.setApproach(FastIcaParameters.Approach.SYMMETRIC);
		p.setMaxIterations(1);
		double[][] y = MatrixUtils.transpose(new FastIca(x, 2, p).getModel().projectData(x));
		// Even after one iteration the two outputs must have zero correlation within 1e-9.
		assertEquals(0, StatUtils.pearsonCoefficient(y[0], y[1]), 1e-9);
	}

	/**
	 * The timeout stops the test if the run fails to end.
	 */
	@Test(timeout = 10000)
	public void givesUpWithoutModelWhenNoComponentConverges() throws Exception {
		FastIcaParameters p = new FastIcaParameters();
		p.setInitialWeightMatrix(identity);
		p.setMaxIterations(2);
		FastIca ica = new FastIca(mix(sources(300)), 2, p);
		// Starting from the identity with only two iterations, no component converges and getModel
		// returns null.
		assertNull(ica.getModel());
	}
}
