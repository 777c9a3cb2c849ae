/*
 * Holds the settings FastIca reads: approach, contrast function, tolerance, iteration and failure
 * limits, fine-tuning, stabilization, subsample fraction, an optional start matrix, and the seed
 * with the normal generator built from it. The constructor calls initParameters, whose values
 * replace several field initializers: epsilon 1e-16 becomes 1e-4 and fine-tuning true becomes
 * false.
 */
package upo.jml.data.transformation.ica;

import java.util.Random;

import upo.jcu.math.stat.randvar.univariate.NormalGenerator;

public class FastIcaParameters {

		/**
		 * FastIca runs deflation for any value other than SYMMETRIC.
		 */
		public enum Approach {SYMMETRIC, DEFLATION};
		private Approach approach;
		
		public enum ContrastFunction {Power3, Tanh, Gauss};		
		private ContrastFunction contrastFunction;
		
		private double epsilon = 1.e-16;
		private int maxIterations = 1000;
	    /**
	     * Shared by every random start FastIca draws; its state advances across fits that reuse
	     * this object.
	     */
	    private NormalGenerator randn = null;
		private int seed = 12345;
		private int failureLimit = 5;
		private boolean finetuningEnabled = true;
		private boolean stabilizationEnabled = true;
		private int maxFinetune = 100;
		private double sampleSize = 1.;
		/**
		 * When set, row r seeds component r after multiplication by the whitening matrix, so it
		 * needs at least as many rows as components requested.
		 */
		private double[][] initialWeightMatrix = null;
		/**
		 * Any value other than 1 selects the stabilized update modes in FastIca.
		 */
		private int stepSize;
		// para la función no lineal tanh
		private double a1;
		/**
		 * Scale passed to the Gauss contrast, as a1 is passed to Tanh.
		 */
		private double a2;
		public FastIcaParameters(){
			initParameters();
		}
		
		public Approach getApproach() {
			return approach;
		}
		public void setApproach(Approach approach) {
			this.approach = approach;
		}

		public ContrastFunction getContrastFunction() {
			return contrastFunction;
		}

		public void setContrastFunction(ContrastFunction contrastFunction) {
			this.contrastFunction = contrastFunction;
		}

		public double getEpsilon() {
			return epsilon;
		}

		public void setEpsilon(double epsilon) {
			this.epsilon = epsilon;
		}

		public int getFailureLimit() {
			return failureLimit;
		}

		public void setFailureLimit(int failureLimit) {
			this.failureLimit = failureLimit;
		}

		public boolean isFinetuningEnabled() {
			return finetuningEnabled;
		}

		public void setFinetuningEnabled(boolean finetuningEnabled) {
			this.finetuningEnabled = finetuningEnabled;
		}

		public int getMaxFinetune() {
			return maxFinetune;
		}

		public void setMaxFinetune(int maxFinetune) {
			this.maxFinetune = maxFinetune;
		}

		public int getMaxIterations() {
			return maxIterations;
		}

		public void setMaxIterations(int maxIterations) {
			this.maxIterations = maxIterations;
		}

		public int getStepSize() {
			return stepSize;
		}
	
		public void setStepSize(int stepSize) {
			this.stepSize = stepSize;
		}
		public NormalGenerator getRandn() {
			return randn;
		}

		public void setRandn(NormalGenerator randn) {
			this.randn = randn;
		}

		public double getSampleSize() {
			// fraction of data to use when subsampling
			return sampleSize;
		}

		public void setSampleSize(double sampleSize) {
			// Out-of-range fractions fall back to the full data: 1.5 or -0.2 become 1, while 0 is
			// accepted.
			if (sampleSize < 0 || sampleSize > 1) sampleSize = 1;
			this.sampleSize = sampleSize;
		}

		public int getSeed() {
			return seed;
		}

		public void setSeed(int seed) {
			this.seed = seed;
			// Replaces any generator set earlier through setRandn; FastIca also uses this seed to
			// pick subsamples.
			this.randn = new NormalGenerator(new Random(this.seed));
		}

		public boolean isStabilizationEnabled() {
			return stabilizationEnabled;
		}

		public void setStabilizationEnabled(boolean stabilizationEnabled) {
			this.stabilizationEnabled = stabilizationEnabled;
		}
		
		public double[][] getInitialWeightMatrix() {
			return initialWeightMatrix;
		}

		public void setInitialWeightMatrix(double[][] initialWeightMatrix) {
			this.initialWeightMatrix = initialWeightMatrix;
		}
		
		public double getA1() {
			// parámetro para la función no lineal tanh
			return a1;
		}

		public void setA1(double a1) {
			this.a1 = a1;
		}

		public double getA2() {
			return a2;
		}

		public void setA2(double a2) {
			this.a2 = a2;
		}

		protected void initParameters(){
			setApproach(Approach.DEFLATION);
			setContrastFunction(ContrastFunction.Power3);
			setFailureLimit(5);
			setFinetuningEnabled(false);
			setStabilizationEnabled(true);
			setMaxFinetune(100);
			setSampleSize(1.);	
			setEpsilon(1.e-4);
			setMaxIterations(1000);
			setSeed(12345);
			// Builds a second generator seeded the same way as the one setSeed just made.
			setRandn(new NormalGenerator(new Random(seed)));
			setStepSize(1);
			setA1(1.);
			setA2(1.);
		}
}
