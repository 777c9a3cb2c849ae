/*
 * Builds synthetic datasets with the same number of rows and columns as the input, drawing each
 * attribute uniformly between the minimum and maximum the superclass constructor found for it.
 */
package upo.jml.description.clustering.kestimation.gapstatistics;

import java.util.Random;

public class UniformReferenceDistribution extends ReferenceDistribution {

	public UniformReferenceDistribution(double[][] insts) {
		super(insts);
	}

	@Override
	public double[][] generateReferenceDataset(int inputSeed) throws Exception {
		return range(inputSeed);
	}
	
	/**
	 * Draws each attribute uniformly within its observed range.
	 * @throws Exception 
	 */
	private double[][] range(int inputSeed) throws Exception {
		double[][] newInstances = new double[super.getNumberOfInstances()][];
		
		// A new Random per call makes the result depend only on inputSeed, so repeated calls with
		// one seed give identical datasets.
		setRandom(new Random(inputSeed));		
		
		double[] minValues = super.getMinValues();
		double[] maxValues = super.getMaxValues();
		
		for (int i = 0; i < super.getNumberOfInstances(); i++) {
			newInstances[i] = new double[super.getNumberOfAttributes()];
			for (int j = 0; j < super.getNumberOfAttributes(); j++) {
				// Scales nextDouble from [0,1) into [min,max): with min 2, max 5 and draw 0.4, the
				// value is 3*0.4+2 = 3.2.
				newInstances[i][j] = (maxValues[j] - minValues[j]) * this.getRandom().nextDouble() + minValues[j];
		    }
	    }
		
		return newInstances;
	}
}
