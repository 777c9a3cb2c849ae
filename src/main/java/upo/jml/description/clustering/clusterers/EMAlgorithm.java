package upo.jml.description.clustering.clusterers;

import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.em.EMModel;
import upo.jml.description.clustering.em.EMResults;
import upo.jml.description.clustering.em.EMUtils;

/**
 * Implements the EM algorithm for a mixture of Gaussians with a diagonal
 * covariance (a standard deviation per feature) for each cluster, receiving
 * the initial means and standard deviations as input parameters.
 */
public class EMAlgorithm implements ClusteringAlgorithm<Integer> {

	/**
	 * Number of clusters
	 */
	private int numberOfClusters = -1;

	/**
	 * Maximum number of iterations
	 */
	private int maxIterations = 500;

	/**
	 * Minimum standard deviation of a feature within a cluster
	 */
	private double stdevThreshold = 1E-6;

	/**
	 * The algorithm stops when the log-likelihood varies less than this threshold
	 */
	private double loglikelihoodThreshold = 1E-6;

	/**
	 * Data values
	 */
	private double[][] data = null;

	/**
	 * Mean of each cluster (cluster x feature)
	 */
	private double[][] mean = null;

	/**
	 * Standard deviation of each cluster (cluster x feature)
	 */
	private double[][] stdev = null;

	/**
	 * Prior probability of each cluster
	 */
	private double[] mixingCoefficents = null;

	/**
	 * Model with the information of the run
	 */
	private EMModel model = null;

	/**
	 * Create a new object with a default configuration
	 */
	public EMAlgorithm(){}

	/**
	 * Create a new object with the given data, initial means and standard deviations
	 * (one row per cluster); the mixing coefficients start uniform
	 * @param data data to be clustered (i*j matrix where i is the n# points and j the n# of features)
	 * @param mean initial means
	 * @param stdev initial standard deviations
	 */
	public EMAlgorithm(double[][] data, double[][] mean, double[][] stdev){
		this.data = data;
		setMean(mean);
		setStdev(stdev);
		initMixingCoefficents(mean.length);
	}

	@Override
	public EMResults<Integer> learnModel() throws Exception{
		// k comes from numberOfClusters, which stays -1 until setMean runs, and d is read from the
		// first point, so data needs at least one row.
		int n = data.length, k = numberOfClusters, d = data[0].length, numIterations = 0;
		double[][] resp = new double[n][];
		// The log-likelihood starts as NaN, so the first difference is NaN and never passes the
		// threshold test; at least one M-step runs whenever maxIterations is positive.
		double loglikelihood = Double.NaN, difference = Double.NaN;
		while(true){
			//E-step: responsibilities and log-likelihood of the current parameters
			double ll = 0;
			for(int i = 0; i < n; i++){
				double[] logs = EMUtils.logJointDensities(data[i], mixingCoefficents, mean, stdev);
				resp[i] = MathUtils.logs2probs(logs);
				int c = MathUtils.maxValueIndex(logs);
				// With resp[i][c] equal to exp(logs[c]) over the sum of all exp(logs), logs[c]
				// minus log(resp[i][c]) is the log of that sum, the point's mixture density. Using
				// the largest term keeps resp[i][c] at least 1/k, so its log stays finite.
				ll += logs[c] - Math.log(resp[i][c]);
			}
			difference = Math.abs(ll - loglikelihood);
			loglikelihood = ll;
			// The test comes before the M-step, so the parameters, resp and loglikelihood reported
			// below all belong to the same E-step; numIterations counts M-steps only.
			if(difference < loglikelihoodThreshold || numIterations >= maxIterations)
				break;
			numIterations++;
			//M-step: mixing coefficients, means and standard deviations
			for(int c = 0; c < k; c++){
				double nc = 0;
				double[] m = new double[d], s = new double[d];
				for(int i = 0; i < n; i++){
					nc += resp[i][c];
					for(int f = 0; f < d; f++)
						m[f] += resp[i][c] * data[i][f];
				}
				for(int f = 0; f < d; f++)
					m[f] /= nc;
				for(int i = 0; i < n; i++)
					for(int f = 0; f < d; f++)
						s[f] += resp[i][c] * (data[i][f] - m[f]) * (data[i][f] - m[f]);
				for(int f = 0; f < d; f++)
					s[f] = Math.max(Math.sqrt(s[f] / nc), stdevThreshold);
				// These assignments replace rows inside the arrays passed to setMean and setStdev,
				// so the caller's arrays end up holding the fitted values.
				mean[c] = m;
				stdev[c] = s;
				// The prior is the cluster's share of the total responsibility over the n points.
				mixingCoefficents[c] = nc / n;
			}
		}
		//Result: each point goes to its most probable cluster
		EMResults<Integer> results = new EMResults<Integer>();
		for(int c = 0; c < k; c++)
			results.addCluster(mean[c], stdev[c], mixingCoefficents[c]);
		for(int i = 0; i < n; i++)
			results.addPoint(MathUtils.maxValueIndex(resp[i]), i);

		// The model exists only after a run; getModel returns null before it.
		model = new EMModel();
		model.setMaxIterations(maxIterations);
		model.setNumIterations(numIterations);
		model.setMean(mean);
		model.setStdev(stdev);
		model.setMixingCoefficents(mixingCoefficents);
		model.setStdevThreshold(stdevThreshold);
		model.setLoglikelihoodThreshold(loglikelihoodThreshold);
		model.setLoglikelihood(loglikelihood);
		model.setLoglikelihoodDifference(difference);
		return results;
	}

	/**
	 * Set uniform mixing coefficients
	 * @param k number of clusters
	 */
	protected void initMixingCoefficents(int k){
		mixingCoefficents = new double[k];
		Arrays.fill(mixingCoefficents, 1.0 / k);
	}

	/**
	 * Get the model constructed
	 * @return model generated from the algorithm execution
	 * <p>Null If the model has not been constructed
	 */
	@Override
	public EMModel getModel(){
		return model;
	}

	@Override
	public void setData(double[][] data){
		this.data = data;
	}

	/**
	 * Return the data that is being clustered
	 * @return points that are being clustered
	 */
	public double[][] getData(){
		return data;
	}

	public int getNumberOfClusters(){
		return numberOfClusters;
	}

	public void setNumberOfClusters(int numClusters){
		this.numberOfClusters = numClusters;
	}

	/**
	 * Set the initial means, one per cluster
	 * @param mean means
	 */
	public void setMean(double[][] mean){
		this.mean = mean;
		// Setting means also resets the cluster count and makes the priors uniform again, so set
		// the means before anything that depends on k.
		setNumberOfClusters(mean.length);
		initMixingCoefficents(mean.length);
	}

	/**
	 * Set the initial standard deviations, one row per cluster
	 * @param stdev standard deviations
	 */
	public void setStdev(double[][] stdev){
		this.stdev = stdev;
	}
}
