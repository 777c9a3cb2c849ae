/*
 * Checks the cut points each discretizer finds and the bin indexes its model assigns. Both
 * MDL-based methods must cut a column that separates the classes exactly once, and leave an
 * unrelated column as one interval. Fayyad-Irani must also reproduce Weka's cuts on iris.
 * Equal-width and equal-frequency binning are checked on small hand-built columns.
 */
package upo.jml.data.transformation.discretize;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import upo.jml.data.dataset.ToyDatasets;

public class DiscretizationTest {

	/** column 0 splits the two classes between 4 and 10; column 1 has nothing to do with them */
	static final double[][] X = { { 1, 5 }, { 2, 1 }, { 3, 4 }, { 4, 2 }, { 10, 3 }, { 11, 6 }, { 12, 2 }, { 13, 5 } };
	static final int[] Y = { 0, 0, 0, 0, 1, 1, 1, 1 };

	@Test
	public void mdlCutsWhereTheClassesSplit() throws Exception {
		// Both MDL discretizers get the same data and are held to the same expectations.
		for (MDLBasedDiscretization d : new MDLBasedDiscretization[] { new FayyadIranisDiscretization(X, Y), new KononenkoDiscretization(X, Y) }) {
			MDLBasedDiscretizationModel m = d.getModel();
			// 7 is the midpoint of 4 and 10, the last class-0 value and the first class-1 value.
			assertArrayEquals(new double[] { 7 }, m.getCutPoints()[0], 0);
			// no cut: a single interval
			assertArrayEquals(new double[] { Double.POSITIVE_INFINITY }, m.getCutPoints()[1], 0);
			// 7.5 lies above the cut at 7, giving bin 1; 100 falls in the single interval of
			// column 1, bin 0.
			assertArrayEquals(new int[] { 1, 0 }, m.discretize(new double[] { 7.5, 100 }));
		}
	}

	@Test
	public void fayyadIraniCutsIrisAsWekaDoes() throws Exception {
		double[][] cuts = new FayyadIranisDiscretization(ToyDatasets.iris, ToyDatasets.iris_labels).getModel().getCutPoints();
		double[][] weka = { { 5.55, 6.15 }, { 2.95, 3.35 }, { 2.45, 4.75 }, { 0.8, 1.75 } };
		for (int f = 0; f < 4; f++) assertArrayEquals(weka[f], cuts[f], 1e-9);
	}

	@Test
	public void equalWidthAndEqualFrequencyBins() throws Exception {
		BinningDiscretizationModel w = new EqualWidthBinningDiscretization(new double[][] { { 0, 3 }, { 10, 3 }, { 4, 3 } }, 5).getModel();
		// Column 0 spans 0 to 10, so five bins are 2 wide and the cuts fall at 2, 4, 6 and 8.
		assertArrayEquals(new double[] { 2, 4, 6, 8 }, w.getCutPoints()[0], 1e-12);
		// a constant column is not cut
		assertArrayEquals(new double[0], w.getCutPoints()[1], 0);
		// 0 lands in bin 0, 10 in the last bin 4, and 4 in bin 2, so a value equal to a cut goes
		// to the bin above it.
		assertArrayEquals(new int[][] { { 0, 0 }, { 4, 0 }, { 2, 0 } }, w.discretize(new double[][] { { 0, 3 }, { 10, 3 }, { 4, 3 } }));

		double[][] nine = new double[9][1];
		// The column holds 9 down to 1 in descending order.
		for (int i = 0; i < 9; i++) nine[i][0] = 9 - i;
		BinningDiscretizationModel f = new EqualFrequencyBinningDiscretization(nine, 3).getModel();
		// With cuts 4 and 7 and values on a cut going up, the bins hold 1 to 3, 4 to 6 and 7 to 9,
		// three values each.
		assertArrayEquals(new double[] { 4, 7 }, f.getCutPoints()[0], 0);
	}

	@Test
	public void equalFrequencyBinsHoldingOneValue() throws Exception {
		double[][] x = new double[15][1];
		// Fifteen values do not divide evenly into eight bins, so the test expects seven bins of
		// two and a last bin of one.
		for (int i = 0; i < 15; i++) x[i][0] = 15 - i;
		int[] counts = new int[8];
		for (int[] bin : new EqualFrequencyBinningDiscretization(x, 8).getModel().discretize(x)) counts[bin[0]]++;
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2, 2, 1 }, counts);
	}
}
