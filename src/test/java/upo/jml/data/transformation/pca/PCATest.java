/*
 * Checks PCA on a four-point 2-D set worked out by hand, and checks the streaming PCA against the
 * batch one on iris. The tests cover eigenvalues, the principal direction up to sign, centering,
 * and full projection and recovery. They also cover keeping just enough components to reach a
 * fraction of the variance.
 */
package upo.jml.data.transformation.pca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import upo.jml.data.dataset.ToyDatasets;

public class PCATest {
	// mean (3,1); sample covariance [[10/3, 8/3], [8/3, 10/3]]: eigenvalues 6 and 2/3, principal direction (1,1)/sqrt(2)
	private final double[][] x = {{5, 2}, {1, 0}, {4, 3}, {2, -1}};
	/**
	 * 1/sqrt(2), each coordinate of the unit principal direction.
	 */
	private final double r = Math.sqrt(0.5);

	@Test
	public void principalDirectionAndVariancesAreThoseOfTheCovarianceMatrix() throws Exception {
		SVDBasedPCA pca = new SVDBasedPCA(x);
		PCAModel m = pca.getModel();
		assertArrayEquals(new double[] {6, 2.0 / 3}, m.getEigenvalues(), 1e-12);
		double[] v = m.getEigenvectors()[0];
		// An eigenvector's sign is arbitrary, so only its absolute value is checked, and equal
		// coordinates fix the direction as (1,1).
		assertEquals(r, Math.abs(v[0]), 1e-12);
		assertEquals(v[0], v[1], 1e-12);
		assertArrayEquals(new double[] {3, 1}, m.getMean(), 1e-12);
		// (5,2) minus the mean (3,1) gives (2,1).
		assertArrayEquals(new double[] {2, 1}, pca.centerData(x)[0], 1e-12);
	}

	@Test
	public void streamPCAGivenRowByRowAgreesWithSVDBasedPCA() throws Exception {
		double[][] iris = ToyDatasets.iris;
		StreamSVDBasedPCA s = new StreamSVDBasedPCA();
		for (double[] row : iris)
			s.update(row);
		s.generateModel();
		SVDBasedPCA b = new SVDBasedPCA();
		b.generateModel(iris);
		assertTrue(s.getModel().equals(b.getModel()));
		assertArrayEquals(new double[] {4.228, 0.2427, 0.0782, 0.0238}, s.getModel().getEigenvalues(), 1e-3);
	}

	@Test
	public void projectingOnEveryComponentAndRecoveringGivesTheDataBack() throws Exception {
		SVDBasedPCA pca = new SVDBasedPCA(x);
		double[][] p = pca.projectData(x);
		// The centered first point (2,1) on the direction (r,r) gives 2r + r = 3r.
		assertEquals(3 * r, Math.abs(p[0][0]), 1e-12);
		double[][] back = pca.recoverData(p);
		for (int i = 0; i < x.length; i++)
			assertArrayEquals(x[i], back[i], 1e-12);
	}

	@Test
	public void aFractionOfVarianceKeepsTheComponentsThatReachIt() throws Exception {
		PCAModel m = new SVDBasedPCA(x).getModel();
		// the first component holds 6 / (6 + 2/3) = 0.9 of the variance
		assertEquals(2, m.projectData(x, 0.95)[0].length);
		double[][] p = m.projectData(x, 0.85);
		assertEquals(1, p[0].length);
		// back from one component: the points fall on the principal line through the mean
		assertArrayEquals(new double[] {4.5, 2.5}, m.recoverData(p)[0], 1e-12);
		// (2,-1) centers to (-1,-2) and projects to -3r, so the recovered point is (3,1) -
		// (1.5,1.5) = (1.5,-0.5).
		assertArrayEquals(new double[] {1.5, -0.5}, m.recoverData(p)[3], 1e-12);
	}
}
