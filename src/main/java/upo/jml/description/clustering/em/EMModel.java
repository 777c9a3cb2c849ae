/*
 * Holds a fitted Gaussian mixture with one mean row, one standard deviation row and one mixing
 * coefficient per cluster, along with iteration and log-likelihood figures set from outside.
 * distributionOfClustering scores a point against every cluster through EMUtils and converts those
 * log scores with MathUtils.logs2probs. toString reports the settings and parameters, cutting long
 * arrays to their first 20 entries.
 */
package upo.jml.description.clustering.em;

import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jml.description.clustering.core.ClusteringModel;

public class EMModel implements ClusteringModel{

	private static final long serialVersionUID = -2359901995673921419L;
	
	private int maxIterations = 500;
	  
	private int numIterations = 0;
	  
	/**
	 * Indexed mean[cluster][feature]; its row count is the number of clusters.
	 */
	private double[][] mean = null;
	  
	/**
	 * Same layout as mean. Its values divide the squared distance and are logged in the density,
	 * so they must be positive for the scores to stay finite.
	 */
	private double[][] stdev = null;
	
	private double loglikelihood = Double.NaN;

	private double loglikelihoodDifference = Double.NaN;
	  
	/**
	 * One entry per cluster, whose logarithm is added to that cluster's log density; a zero entry
	 * gives that cluster a score of negative infinity.
	 */
	private double[] mixingCoefficents = null;
	  
	private double stdevThreshold = 1E-6;
	  
	private double loglikelihoodThreshold = 1E-6;

	@Override
	public double[] distributionOfClustering(double[] point) throws Exception {
		EMUtils.logJointDensities(point, mixingCoefficents, mean, stdev);
		// Each entry is the log mixing coefficient plus the summed per-feature log density for one
		// cluster; logs2probs then maps that vector to the returned array.
		return MathUtils.logs2probs(EMUtils.logJointDensities(point, mixingCoefficents, mean, stdev));
	}

	public double getLoglikelihood() {
		return loglikelihood;
	}

	public void setLoglikelihood(double loglikelihood) {
		this.loglikelihood = loglikelihood;
	}

	public double getLoglikelihoodDifference() {
		return loglikelihoodDifference;
	}

	public void setLoglikelihoodDifference(double loglikelihoodDifference) {
		this.loglikelihoodDifference = loglikelihoodDifference;
	}

	public double getLoglikelihoodThreshold() {
		return loglikelihoodThreshold;
	}

	public void setLoglikelihoodThreshold(double loglikelihoodThreshold) {
		this.loglikelihoodThreshold = loglikelihoodThreshold;
	}

	public int getMaxIterations() {
		return maxIterations;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public double[][] getMean() {
		return mean;
	}

	public void setMean(double[][] mean) {
		this.mean = mean;
	}

	public double[] getMixingCoefficents() {
		return mixingCoefficents;
	}

	public void setMixingCoefficents(double[] mixingCoefficents) {
		this.mixingCoefficents = mixingCoefficents;
	}

	public int getNumIterations() {
		return numIterations;
	}

	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}

	public double[][] getStdev() {
		return stdev;
	}

	public void setStdev(double[][] stdev) {
		this.stdev = stdev;
	}

	public double getStdevThreshold() {
		return stdevThreshold;
	}

	public void setStdevThreshold(double stdevThreshold) {
		this.stdevThreshold = stdevThreshold;
	}
	
	/**
	 * Requires mean to be set; it counts rows, not features.
	 */
	protected int getNumberOfClusters() {
		return mean.length;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("//=====Gaussian EM Clustering algorithm=====//");
		sb.append("\nDefault minimum standard deviation: " + getStdevThreshold());
		sb.append("\nDefault log likelihood convergence threshold: " + getLoglikelihoodThreshold());
		sb.append("\n#iterations " + numIterations + "/" + maxIterations);
		// Fewer than 20 coefficients print in full; otherwise only the first 20 are listed,
		// followed by an ellipsis.
		if(mixingCoefficents == null)
			sb.append("\nNo mixing coefficients available.");
		else if (mixingCoefficents.length < 20)
			sb.append("\nPrior probabilities: " + Arrays.toString(mixingCoefficents));
		else{
				sb.append("\nPrior probabilities: [");
				for (int e = 0; e < 20; e++){
					sb.append(mixingCoefficents[e] + ",");
				}
				sb.append("...]");
		}
		sb.append("\nlog-likelihood: " + loglikelihood+"\tdifference:"+loglikelihoodDifference);
		sb.append("\n#clusters: " + getNumberOfClusters());
		// The switch depends on the first cluster's feature count: with 20 or more features, only
		// the first 20 values of each cluster's mean and stdev print.
		if(mean[0].length < 20)
			for(int c = 0; c < getNumberOfClusters(); c++){
				sb.append("\nCluster #"+(c+1)+"/"+getNumberOfClusters());
				sb.append("\n\tmean: " + Arrays.toString(mean[c]));
				sb.append("\n\tstdev: " + Arrays.toString(stdev[c]));
			}
		else{
			for(int c = 0; c < getNumberOfClusters(); c++){
				sb.append("\nCluster #"+(c+1)+"/"+getNumberOfClusters());
				sb.append("\n\tmean: [");
				for (int e = 0; e < 20; e++){
					sb.append(mean[c][e] + ",");
				}
				sb.append("...]");
				sb.append("\n\tstdev: [");
				for (int e = 0; e < 20; e++){
					sb.append(stdev[c][e] + ",");
				}
				sb.append("...]");
			}
		}
		return sb.toString();
	} 	
	
}
