package upo.jml.description.clustering.kestimation.gapstatistics;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

import upo.jcu.io.csv.CSVReader;
import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.metric.ContinuousDistance;
import upo.jcu.metric.EuclideanDistance;
import upo.jcu.utils.DataConversion;
import upo.jml.description.clustering.clusterers.BasicKRequestableKMeansAlgorithm;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.core.ClusteringModel;
import upo.jml.description.clustering.core.NumberOfClustersRequestable;

/**
 * Estimates the number of clusters for each k in [minK, maxK]. It compares log W_k on the data
 * with its mean over uniform reference datasets drawn inside the data's per-attribute bounds.
 */
public class GapStatistic {
	private static final long serialVersionUID = -7637474093847643028L;

	private ClusteringAlgorithm clusterer = null;
	private double[][] instances = null;
	private int maxK = 5;
	private int minK = 2;
	/**
	 * These take minK's value at construction (2). A later setKmin does not change them.
	 */
	private int numberOfClustersSelected = this.minK;
	/**
	 * Value of the current number of clusters.
	 */
	private int currentK = this.minK;
	private ContinuousDistance distance = null;
	private int numberOfReferenceDatasets = 2;
	private int seed = 1234;
	private double[] gap = null;
	private double[] sk = null;

	public void setDataset(double[][] instances) {
		this.instances = instances;
	}
	
	public double[][] getDataset() {
		return this.instances;
	}
	
	/**
	 * Returns the algorithm used to perform the clustering.
	 * @return the clustering algorithm.
	 */
	public final ClusteringAlgorithm getClusterer() {
		return this.clusterer;
	}
	
	/**
	 * Sets the algorithm used to perform the clustering.
	 * @param clusterer - clustering algorithm to use.
	 */
	public final void setClusterer(ClusteringAlgorithm clusterer) {
		this.clusterer = clusterer;
	}
	
	/**
	 * Gets the function used to evaluate the distance among cluster centroid
	 * and reference datasets.
	 * @return the distance function.
	 */
	public final ContinuousDistance getDistanceFunction() {
		return this.distance;
	}
	
	/**
	 * Sets the function used to evaluate the distance among cluster centroid
	 * and reference datasets.
	 * @param dist - the distance function.
	 */
	public final void setDistanceFunction(ContinuousDistance dist) {
		this.distance = dist;
	}
	
	/**
	 * Gets the number of reference dataset to generate.
	 * @return the number of reference datasets.
	 */
	public final int getNumberOfReferenceDatasets() {
		return this.numberOfReferenceDatasets;
	}
	/**
	 * Sets the number of reference dataset to generate.
	 * @param nord - number of reference datasets.
	 */
	public final void setNumberOfReferenceDatasets(int nord) {
		this.numberOfReferenceDatasets = nord;
	}
	
	/**
	 * Gets the seed for the random number generator.
	 * Useful to provide reproducible reusults.
	 * @return the seed.
	 */
	public int getSeed() {
		return this.seed;
	}
	/**
	 * Sets the seed for the random number generator so the user are able to compare
	 * results offered by other executions.
	 * @param se - seed used by the random number generator.
	 */
	public final void setSeed(int se) {
		this.seed = se;
	}
	
	/**
	 * Provides the minimum number of cluster that the algorithm will generate.
	 * @return minimum number of clusters.
	 */
	public final int getKmin() {
		return this.minK;
	}
	
	public double[] getGap() {
		return gap;
	}

	public double[] getSk() {
		return sk;
	}

	public final void setKmin(int mink) {
		this.minK = mink;
	}
	
	/**
	 * Provides the maximum number of cluster that the algorithm will generate.
	 * @return maximum number of clusters.
	 */
	public final int getKmax() {
		return this.maxK;
	}
	
	public final void setKmax(int maxk) {
		this.maxK = maxk;
	}
	
	public final int getNumberOfClustersSelected() {
		return numberOfClustersSelected;
	}
	
	/**
	 * Requests the given number of clusters from the clustering algorithm.
	 * @param k
	 * @throws Exception
	 */
	private void setNumberOfClusters(int k) throws Exception {
		// A clusterer that does not implement NumberOfClustersRequestable fails this cast, and the
		// failure is reported through the rethrown Exception.
		try {
			((NumberOfClustersRequestable) this.clusterer).setNumberOfClusters(k);
		} catch(Exception ex) {
			throw new Exception("Error while setting the number of clusters: " + ex.getMessage());
		}	
	}
	
	/**
	 * Computes the gap statistic for every k in [minK, maxK] and selects the number of clusters.
	 */
	public void computeGapStatistic(double[][] instances) throws Exception {
		double logWk = Double.NaN; 
		double meanLogWkb = Double.NaN;
		
		if (this.clusterer == null) {
			throw new Exception("cluster not set!");
		}
		
		// Replaces any dataset given earlier through setDataset.
		this.instances = instances;
		
		// maxK must be at least minK. Results are stored at index k - minK; for k in [2, 10] that
		// is 9 entries, indices 0 to 8.
		int nOfRuns = maxK - minK + 1;
		this.gap = new double[nOfRuns];
		this.sk = new double[nOfRuns];
		
		ReferenceDistribution dg = null;
		double[] labels = null;
		
		for (int k = minK; k <= this.maxK; k++) {
			
			this.currentK = k;
			//get clusters using the clustering algorithm
			labels = performClustering(this.instances, this.currentK);
			
			//Compute W_k
			logWk = calculateLogWk(this.instances, labels, this.currentK);
			
			dg = new UniformReferenceDistribution(this.instances);
			
			double[][] newInstances = null;
			meanLogWkb = 0;
			
			double[] logWkb = new double[this.numberOfReferenceDatasets];
			// Reference set i uses seed + i, so the same reference datasets are drawn for every k
			// and on every run with the same seed.
			for (int i = 0; i < this.numberOfReferenceDatasets; i++) {
				//generate reference distribution(s)
				newInstances = dg.generateReferenceDataset(this.seed + i);
				
				//get clusters using the clustering algorithm
				labels = performClustering(newInstances, this.currentK);
				
				//Compute W_kb
				logWkb[i] = calculateLogWk(newInstances, labels, this.currentK);
				meanLogWkb += logWkb[i];
			}
			
			// numberOfReferenceDatasets must be positive; with 0 the mean is 0/0 = NaN.
			meanLogWkb /= this.numberOfReferenceDatasets;
			
	        //Compute Gap(K)
			this.gap[k - this.minK] = (meanLogWkb - logWk);
	        // s_k is the standard deviation of the reference log W_kb values, scaled by sqrt(1 +
	        // 1/B). With B = 10 the factor is sqrt(1.1), about 1.049.
	        this.sk[k - this.minK] = Math.sqrt(StatUtils.sampleVariance(logWkb)) * Math.sqrt(1 + 1.0 / 
	        		this.numberOfReferenceDatasets); 
		}
		
		// Used when no k in [minK, maxK - 1] meets the criterion.
		this.numberOfClustersSelected = this.maxK;
		//Determine the number of clusters K via Gap criterion
		for (int k = this.minK; k < this.maxK; k++){
			int index = k - this.minK;
			// Picks the smallest k with Gap(k) >= Gap(k+1) - s_(k+1). With gap[0] = 0.5, gap[1] =
			// 0.6 and sk[1] = 0.15, the test is 0.5 >= 0.45, so minK is chosen.
			if (this.gap[index] >= (this.gap[index + 1]) - (this.sk[index + 1])) {
				this.numberOfClustersSelected = k;
				break;
			}
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("===Gap statistic===");
		sb.append("\n-----parameter setting-----");
		// The clusterer and the distance function must both be set.
		sb.append("\nClustering algorithm: '" + this.getClusterer().getClass().getName() + "'");
		sb.append("\nMetric used: '" + this.distance.getClass().getName() + "'");
		sb.append("\nk \u2208 [" + this.getKmin() + "," + this.getKmax() + "]");
		sb.append("\n#references datasets: " + this.numberOfReferenceDatasets);
		sb.append("\n-----results-----");
		sb.append("\nGap: " + Arrays.toString(this.gap));
		sb.append("\nsk: " + Arrays.toString(this.sk));
		sb.append("\n#clusters selected: " + this.numberOfClustersSelected);
		return sb.toString();
	}
	
	/**
	 * Clusters the given instances into k clusters and returns the cluster index of each instance.
	 * @param inputInstances
	 * @param k
	 * @throws Exception
	 */
	private double[] performClustering(double[][] inputInstances, int k) throws Exception {
		// The same clusterer is retrained for every dataset. After computeGapStatistic its model
		// reflects the last reference dataset clustered with maxK.
		this.clusterer.setData(inputInstances);
		this.setNumberOfClusters(k);
		
		//get generated cluster labels
		double[] pred = new double[inputInstances.length];
		this.clusterer.learnModel();
		ClusteringModel cmodel = this.clusterer.getModel();
		
		for (int i = 0; i < inputInstances.length; i++) {
			double[] dist = cmodel.distributionOfClustering(inputInstances[i]);
			// The crisp label is the index of the largest membership. It is stored as a double and
			// cast back to int when grouping.
			pred[i] = MathUtils.maxValueIndex(dist);
		}
		return pred;
	}
	
	/**
	 * Groups the positions of the instances by their predicted cluster.
	 * @param prediction
	 * @param k
	 */
	private int[][] instancesInClusters(double[] prediction, int k) {
		
		int[][] auxInstances = new int[k][];
		// Each row is sized for the case where every instance falls in one cluster.
		int[][] aux = new int[k][prediction.length];
		int[] numInstances = new int[k];
		
		for (int i = 0; i < numInstances.length; i++) {
			numInstances[i] = 0;
		}
		
		int clusterIndex = -1;
		for (int i = 0; i < prediction.length; i++) {
			// Labels must lie in [0, k); any other value indexes outside aux.
			clusterIndex = (int) prediction[i];
			aux[clusterIndex][numInstances[clusterIndex]++] = i;
		}
		
		for (int i = 0; i < k; i++) {
			auxInstances[i] = Arrays.copyOf(aux[i], numInstances[i]);
		}
		
		return auxInstances;
	}
	
	/**
	 * Sums the pairwise distances among the instances at the given positions.
	 * @param instances
	 * @param positions
	 * @throws Exception
	 */
	private double calculateDr(double[][] instances, int[] positions) throws Exception {
	    double sum = 0.0;
	    
	    if (this.distance == null) {
	    	throw new Exception("Distance function not set!");
	    }
	    
	    // Each unordered pair is counted once. A cluster with a single instance contributes 0.
	    for (int i = 0; i < positions.length - 1; i++) {
	    	for (int j = i+1; j < positions.length; j++) {    			
	    		double dist = distance.distance(instances[positions[i]], instances[positions[j]]);
	    		sum += dist;
	    	}        
	    }
	    
	    return sum;
	}

	/**
	 * Computes log(W_k) for the given clustering.
	 * @param instances
	 * @param prediction
	 * @param k
	 * @throws Exception
	 */
	private double calculateLogWk(double[][] instances, double[] prediction, int k) throws Exception {
		double W_k = 0.0;
		
		if (instances.length != prediction.length) {
			throw new Exception("Number of instances doesn't match with the number of predictions!");
		}
		
		//calculate positions of instances in each cluster
		int[][] positions = this.instancesInClusters(prediction, k);
		
		//	Calculate the sum
		for(int r = 0; r < k; r++) {
			// In case of an empty cluster must ignore to avoid NaNs
			if (positions[r].length != 0) {
				// Empty clusters are skipped because D_r / n_r would be 0/0.
				W_k += this.calculateDr(instances, positions[r]) / positions[r].length;
			}
		}
		
		// The same halving applies to the data and to the reference sets. It shifts every log W_k
		// by the same constant, which cancels in the gap.
		W_k /= 2.0;
		// Gives -infinity when W_k is 0, for example when every non-empty cluster holds a single
		// instance.
		return Math.log(W_k);
	}
	
	public static void main(String[] args) throws Exception {
		GapStatistic.test02();
	}
	
	/**
	 * Reads a CSV without header handling and runs k-means with random initialisation for k in [2,
	 * 10] against 10 reference datasets.
	 */
	public static void test02() throws Exception {
        String ipath = "/inv/ldi/bio/cp/proyecto/cellDetection/img/histogram_exps/cp_histograms_sm3.csv";
        
        CSVReader csvr = new CSVReader(new FileReader(new File(ipath)), false);
        
        String[][] data = csvr.getData();
        System.out.println("#rows: " + data.length);
        
        double[][] hpoints = DataConversion.toDouble(data);
        
        
        BasicKRequestableKMeansAlgorithm kmeans = new BasicKRequestableKMeansAlgorithm(hpoints);
        
		kmeans.setMetric(new EuclideanDistance());
		kmeans.setType(BasicKRequestableKMeansAlgorithm.INITIALIZATION_TYPE.RANDOM);
        
        GapStatistic gs = new GapStatistic();
        gs.setClusterer(kmeans);
        
        gs.setKmin(2);
        gs.setKmax(10);
        
        gs.setNumberOfReferenceDatasets(10);
        
        gs.setDistanceFunction(new EuclideanDistance());
        
        gs.computeGapStatistic(hpoints);
        System.out.println(gs);
    }
	
	/**
	 * Runs the estimate on the 50 two-dimensional points in auxdata with 5 reference datasets.
	 */
	public static void test01() throws Exception {
		BasicKRequestableKMeansAlgorithm kmeans = new BasicKRequestableKMeansAlgorithm(auxdata);
        
        GapStatistic gs = new GapStatistic();
        gs.setClusterer(kmeans);
        
        gs.setKmin(2);
        gs.setKmax(10);
        gs.setNumberOfReferenceDatasets(5);
        
        gs.setDistanceFunction(new EuclideanDistance());
        
        gs.computeGapStatistic(auxdata);
        System.out.println(gs);
    }
	
	public static double[][] auxdata = 
		{ { -0.432565 , -1.010634 } ,
    { -1.665584 ,  0.614463 } ,
    {  0.125332 ,  0.507741 } ,
    {  0.287676 ,  1.692430 } ,
    { -1.146471 ,  0.591283 } ,
    {  1.190915 , -0.643595 } ,
    {  1.189164 ,  0.380337 } ,
    { -0.037633 , -1.009116 } ,
    {  0.327292 , -0.019511 } ,
    {  0.174639 , -0.048221 } ,
    { -0.186709 ,  0.000043 } ,
    {  0.725791 , -0.317859 } ,
    { -0.588317 ,  1.095004 } ,
    {  2.183186 , -1.873990 } ,
    { -0.136396 ,  0.428183 } ,
    {  0.113931 ,  0.895638 } ,
    {  1.066768 ,  0.730957 } ,
    {  0.059281 ,  0.577857 } ,
    { -0.095648 ,  0.040314 } ,
    { -0.832349 ,  0.677089 } ,
    {  0.294411 ,  0.568900 } ,
    { -1.336182 , -0.255645 } ,
    {  0.714325 , -0.377469 } ,
    {  1.623562 , -0.295887 } ,
    { -0.691776 , -1.475135 } ,
    {  0.857997 , -0.234004 } ,
    {  1.254001 ,  0.118445 } ,
    { -1.593730 ,  0.314809 } ,
    { -1.440964 ,  1.443508 } ,
    {  0.571148 , -0.350975 } ,
    { -0.399886 ,  0.623234 } ,
    {  0.689997 ,  0.799049 } ,
    {  0.815622 ,  0.940890 } ,
    {  0.711908 , -0.992092 } ,
    {  1.290250 ,  0.212035 } ,
    {  0.668601 ,  0.237882 } ,
    {  1.190838 , -1.007763 } ,
    { -1.202457 , -0.742045 } ,
    { -0.019790 ,  1.082295 } ,
    { -0.156717 , -0.131500 } ,
    { -1.604086 ,  0.389880 } ,
    {  0.257304 ,  0.087987 } ,
    { -1.056473 , -0.635465 } ,
    {  1.415141 , -0.559573 } ,
    { -0.805090 ,  0.443653 } ,
    {  0.528743 , -0.949904 } ,
    {  0.219321 ,  0.781182 } ,
    { -0.921902 ,  0.568961 } ,
    { -2.170674 , -0.821714 } ,
    { -0.059188 , -0.265607 } 
};

}
