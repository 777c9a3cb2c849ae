/*
 * Runs k-means for a requested number of clusters, choosing the starting centroids itself instead
 * of taking them as input. learnModel seeds the centroids, either by drawing distinct data points
 * with a seeded Random or through KMeansPlusPlus with the inherited metric. It stores them with
 * setCentroids and then runs the inherited BasicKMeansAlgorithm on the stored data. Data and the
 * number of clusters must be set first; with the inherited default of -1 clusters, the random path
 * fails while allocating a negative-size array. main shows one object reused with a new k and
 * seed.
 */
package upo.jml.description.clustering.clusterers;

import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.core.NumberOfClustersRequestable;
import upo.jml.description.clustering.kmeans.KMeansModel;
import upo.jml.description.clustering.kmeans.KMeansResults;
import upo.jml.description.clustering.seeding.KMeansPlusPlus;

public class BasicKRequestableKMeansAlgorithm extends BasicKMeansAlgorithm implements ClusteringAlgorithm<Integer>, NumberOfClustersRequestable{

	/**
	 * Type of initialization (RANDOM : random selection,
	 * KMEANS_PLUS_PLUS : kmeans++ selection)
	 */
	public static enum INITIALIZATION_TYPE{RANDOM, KMEANS_PLUS_PLUS};
	
	/**
	 * Initialization type 
	 */
	private INITIALIZATION_TYPE type = INITIALIZATION_TYPE.RANDOM;
	
	/**
	 * Seed to generate random numbers
	 */
	private int seed = 12345;
	
	public BasicKRequestableKMeansAlgorithm(){}
	
	/**
	 * Only stores the data; setNumberOfClusters must still be called before learnModel, because
	 * seeding reads the cluster count.
	 */
	public BasicKRequestableKMeansAlgorithm(double[][] data){
		super.setData(data);
	}
	
	public INITIALIZATION_TYPE getType() {
		return type;
	}

	public void setType(INITIALIZATION_TYPE type) {
		this.type = type;
	}

	public int getSeed() {
		return seed;
	}

	public void setSeed(int seed) {
		this.seed = seed;
	}

	@Override
	public KMeansResults<Integer> learnModel() throws Exception {
		
		// Seeding reads the requested count, then setCentroids resets it to the number of rows
		// produced, and the inherited learnModel sets it again from the same array, so the run
		// uses exactly as many clusters as there are centroids.
		double[][] centroids = initializeCentroids();
		setCentroids(centroids);
		return super.learnModel(super.getData(), getCentroids());
	}

	
	/**
	 * Initialize the centroids
	 * @return
	 */
	public double[][] initializeCentroids() throws Exception{
		double[][] centroids = null;
		switch(type){
		
			case RANDOM: centroids = randomCentroids(super.getNumberOfClusters());					 	
						break;
			case KMEANS_PLUS_PLUS: 
						// Seeding uses the configured metric (SquareEuclideanDistance unless
						// setMetric was called), the same one the k-means iterations use.
						KMeansPlusPlus kmpp = new KMeansPlusPlus(super.getMetric(), new Random(seed));
						kmpp.selectCentroids(super.getData(), super.getNumberOfClusters());
						centroids = kmpp.getCentroids();
						break;
			// Both enum values are handled above, so this branch only repeats the random choice.
			default: centroids = randomCentroids(super.getNumberOfClusters());
						break;
		}
		
		return centroids;
	}
	
	/**
	 * Select random centroids
	 * @param k number of centroids
	 * @return k centroids that match value in the data set selected randomly without repetition
	 * @throws Exception
	 */
	public double[][] randomCentroids(int k) throws Exception{
		double[][] data = super.getData();
		double[][] centroids = new double[k][data[0].length];
		SortedSet<Integer> indices = new TreeSet<Integer>();
		// A new Random from the same seed is made on each call, so the same data length and k
		// always give the same starting points.
		Random rnd  = new Random(seed);
		int aux = -1;
		// The loop ends only once k distinct indices have been drawn, so k must not exceed
		// data.length; a repeated index is skipped and another is drawn.
		while(indices.size() < k){
			aux = rnd.nextInt(data.length);
			if(!indices.contains(aux)){
				// The row index is the count of indices chosen so far, so rows fill 0..k-1 in draw
				// order; clone makes each centroid a separate array from its data row.
				centroids[indices.size()] = data[aux].clone();
				indices.add(aux);
			}
		}
		return centroids;
	}
	
	/**
	 * Fits two clusters with the default RANDOM seeding and seed 3942, then reuses the same object
	 * for three clusters with seed 39823.
	 */
	public static void main(String[] args) throws Exception{
		int k = 2;

		BasicKRequestableKMeansAlgorithm kmeans = new BasicKRequestableKMeansAlgorithm();
		kmeans.setData(auxdata);
		kmeans.setNumberOfClusters(k);
		kmeans.setSeed(3942);

		KMeansResults kmResults = kmeans.learnModel();

		System.out.println(kmResults);

		System.out.println("------------------");

		KMeansModel kmModels = kmeans.getModel();
		System.out.println(kmModels);

		k = k + 1;

		kmeans.setNumberOfClusters(k);
		kmeans.setSeed(39823);


		// The new k takes effect because initializeCentroids reads getNumberOfClusters before
		// setCentroids resets it. This call replaces the model stored by the first run.
		kmResults = kmeans.learnModel();

		kmModels = kmeans.getModel();
		System.out.println(kmModels);
	}

	//auxdata for em purposes
    public static double[][] auxdata = {
            {-0.432565, -1.010634},
            {-1.665584, 0.614463},
            {0.125332, 0.507741},
            {0.287676, 1.692430},
            {-1.146471, 0.591283},
            {1.190915, -0.643595},
            {1.189164, 0.380337},
            {-0.037633, -1.009116},
            {0.327292, -0.019511},
            {0.174639, -0.048221},
            {-0.186709, 0.000043},
            {0.725791, -0.317859},
            {-0.588317, 1.095004},
            {2.183186, -1.873990},
            {-0.136396, 0.428183},
            {0.113931, 0.895638},
            {1.066768, 0.730957},
            {0.059281, 0.577857},
            {-0.095648, 0.040314},
            {-0.832349, 0.677089},
            {0.294411, 0.568900},
            {-1.336182, -0.255645},
            {0.714325, -0.377469},
            {1.623562, -0.295887},
            {-0.691776, -1.475135},
            {0.857997, -0.234004},
            {1.254001, 0.118445},
            {-1.593730, 0.314809},
            {-1.440964, 1.443508},
            {0.571148, -0.350975},
            {-0.399886, 0.623234},
            {0.689997, 0.799049},
            {0.815622, 0.940890},
            {0.711908, -0.992092},
            {1.290250, 0.212035},
            {0.668601, 0.237882},
            {1.190838, -1.007763},
            {-1.202457, -0.742045},
            {-0.019790, 1.082295},
            {-0.156717, -0.131500},
            {-1.604086, 0.389880},
            {0.257304, 0.087987},
            {-1.056473, -0.635465},
            {1.415141, -0.559573},
            {-0.805090, 0.443653},
            {0.528743, -0.949904},
            {0.219321, 0.781182},
            {-0.921902, 0.568961},
            {-2.170674, -0.821714},
            {-0.059188, -0.265607}
	};
}
