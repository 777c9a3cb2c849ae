package upo.jml.description.clustering.kestimation.gapstatistics;

import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;

/**
 * Base class for reference dataset generators. It records the size and per-attribute bounds of the
 * original data so generated sets have the same shape.
 */
public abstract class ReferenceDistribution {
	private int numberOfInstances = -1;
	private int numberOfAttributes = -1;
	private Random random = null;
	/**
	 * Minimum value of each attribute.
	 */
	private double[] minValues = null;
	/**
	 * Maximum value of each attribute.
	 */
	private double[] maxValues = null;
	
	public ReferenceDistribution(double[][] insts) {
		// insts needs at least one row. The attribute count is taken from the first row, so all
		// rows are expected to have that length.
		setNumberOfAttributes(insts[0].length);
		setNumberOfInstances(insts.length);
		
		// After transposing, each row holds one attribute's values, which is the layout
		// setBoundaries expects.
		setBoundaries(MatrixUtils.transpose(insts));
	}
	
	public double[] getMinValues() {
		return minValues;
	}

	public double[] getMaxValues() {
		return maxValues;
	}
	
	public void setNumberOfInstances(int noi) {
		this.numberOfInstances = noi;
	}
	
	public int getNumberOfInstances() {
		return this.numberOfInstances;
	}
	
	private void setNumberOfAttributes(int noa) {
		this.numberOfAttributes = noa;
	}
	
	public int getNumberOfAttributes() {
		return this.numberOfAttributes;
	}
	
	public void setRandom(Random rnd) {
		this.random = rnd;
	}
	
	public Random getRandom() {
		return this.random;
	}
	
	/**
	 * Generates a reference dataset using the given seed.
	 */
	public abstract double[][] generateReferenceDataset(int inputSeed) throws Exception;
	
	
	/**
	 * Computes the minimum and maximum value of each attribute.
	 * @param tdata - transposed data, one row per attribute.
	 */
	public void setBoundaries(double[][] tdata) {
		this.minValues = new double[this.getNumberOfAttributes()];
		this.maxValues = new double[this.getNumberOfAttributes()];
		
        for (int i = 0; i < this.getNumberOfAttributes(); i++) {
        	// mm[0] is read as the index of the minimum and mm[1] as the index of the maximum.
        	int[] mm = MathUtils.minMaxValueIndices(tdata[i]);
        	this.minValues[i] = tdata[i][mm[0]];
        	this.maxValues[i] = tdata[i][mm[1]];
        }
	}

}
