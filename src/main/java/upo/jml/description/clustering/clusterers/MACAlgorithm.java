/*
 * Mode association clustering: each starting point, by default each data point, is moved to a
 * local mode of a kernel density built on the data with the given priors and bandwidth, by a
 * ModalEMAlgorithm that modelist creates and keeps. groupModes then merges modes that lie within
 * groupModeThreshold times the bandwidth in every coordinate, so each cluster lists the indices of
 * starting points. generateModel copies the cluster modes, the grouping options and the EM
 * settings into a MACModel; because it reads modalEM, modelist must run before it. The static
 * tests print the number of groups found across a range of bandwidths.
 */
package upo.jml.description.clustering.clusterers;

import java.util.Arrays;
import java.util.List;

import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.core.ClusteringModel;
import upo.jml.description.clustering.mac.MACCluster;
import upo.jml.description.clustering.mac.MACModel;
import upo.jml.description.clustering.mac.MACResults;
import upo.jml.description.clustering.mac.ModalEMAlgorithm;

public class MACAlgorithm implements ClusteringAlgorithm<Integer> {
	private MACModel       model ;
	private ModalEMAlgorithm modalEM ;
	private double         [][]data    ;
	/**
	 * One weight per kernel center, that is per data row; the convenience constructors make all
	 * weights equal.
	 */
	private double         []priors     ;
	/**
	 * Relative value: the absolute merge distance is this times the bandwidth, so the default 0.01
	 * with a bandwidth of 0.4 gives 0.004.
	 */
	private double         groupModeThreshold ;
	private double         bandwidth   ; //band width h
	private double         [][]modes   ; //modes found by the modal EM algorithm
	/**
	 * @param data - points to cluster
	 * @param bandwidth - band width h
	 * @param priors - prior probability of each kernel
	 */
	public MACAlgorithm(double[][] data, double bandwidth, double[] priors) {
		super();
		this.model = null;
		this.data = data;
		this.groupModeThreshold = 0.01 ; //see java doc of groupModes
		this.bandwidth = Double.NaN;
		this.modes = null ;
		setBandwidth(bandwidth);
		setPriors(priors);
	}
	/**
	 * 
	 * @param bandwidth - band width h
	 * @param nelems  - number of prior probabilities
	 */
	public MACAlgorithm(double bandwidth, int nelems) {
		this.groupModeThreshold = 0.01 ; //see java doc of groupModes
		this.bandwidth = Double.NaN;
		setBandwidth(bandwidth);
		initPiors(nelems);
	}
	
	public MACAlgorithm(double[][] data, double bandwidth) {
		this.model = null;
		this.data = data;
		this.groupModeThreshold = 0.01 ; //see java doc of groupModes
		this.bandwidth = Double.NaN;
		this.modes = null ;
		setBandwidth(bandwidth);
		initPiors();
	}
		
	/**
	 * Needs data to be set, and gives every row the weight 1/n, e.g. 0.2 each for 5 rows.
	 */
	private void initPiors(){
		priors = new double[data.length];
		Arrays.fill(priors, 1.0d/data.length);
	}
	
	private void initPiors(int nele){
		priors = new double[nele];
		Arrays.fill(priors, 1.0d/nele);
	}


	@Override
	public MACResults<Integer> learnModel() throws Exception {
		// The data serve both as kernel centers and as starting points, so mode i, and the member
		// index i in the clusters, refer to data row i.
		return learnModel(data);
	}
	/**
	 * pmodes may hold any number of starting points; the cluster members are indices into pmodes,
	 * not into the data.
	 */
	public MACResults<Integer> learnModel(double [][]pmodes) throws Exception {
		//*****************************************
		//find modes using Modal EM algorithm
		modes = modelist(data,priors,bandwidth,pmodes);
		//*****************************************
		//agglomerating neighboring modes to same mode
		MACResults<Integer> results = groupModes(modes) ;
		// This must follow the call to modelist, because generateModel reads the EM settings from
		// the modalEM it leaves behind.
		model = generateModel(results);
		return results ;
	}

	private MACModel generateModel(MACResults<Integer> res){
		MACModel mod = null ;
		double [][]cmodes = new double[res.numberOfClusters()][];
		for(int c=0;c<res.numberOfClusters();c++)
			cmodes[c] = res.getCluster(c).getMode();
		mod = new MACModel(cmodes);
		
		mod.setGroupModeThreshold(groupModeThreshold);
		mod.setBandwith(bandwidth);
		mod.setMinIterations(modalEM.getMinIterations());
		mod.setMaxIterations(modalEM.getMaxIterations());
		mod.setLoglikeRatioThreshold(modalEM.getLoglikeRatioThreshold());
		mod.setModeDifferenceThreshold(modalEM.getModeDifferenceThreshold());
		
		return mod ;
	}
	
	public ClusteringModel model(){ return model ; }
	/**
	 * 
	 * @param kncenter - kernel centers
	 * @param priors - weighting prior probabilities for each kernel
	 * @param bandwidth - smoothing bandwidth
	 * @param preModes - starting points of the mode search
	 * @return the localized modes for each starting point
	 * @throws Exception
	 */
	public double[][] modelist(double[][] kncenter, double[] priors,
			double bandwidth, double [][]preModes) throws Exception {
		double [][] mode = new double[preModes.length][];
		// Every call replaces the previous modalEM with one built on the given centers, priors and
		// bandwidth.
		modalEM = new ModalEMAlgorithm(kncenter, priors, bandwidth);
		for(int i=0;i<preModes.length;i++)
			mode[i] = modalEM.estimateMode(preModes[i]);
		return mode;
	}

	/**
	 * Groups modes whose maximum coordinate difference is below
	 * groupModeThreshold times the bandwidth; each mode joins the first
	 * matching cluster.
	 * @param modes - modes to group
	 * @return the clusters of mode indices
	 */
	public MACResults<Integer> groupModes(double[][] modes){
			// The threshold is printed to standard output on every call.
			System.out.println("threshold: "+ groupModeThreshold*bandwidth+" ("+groupModeThreshold+" * "+bandwidth+")");
		boolean done[] = new boolean[modes.length];
		Arrays.fill(done, false);
		MACResults<Integer> results = new MACResults<Integer>();
		double threshold = groupModeThreshold*bandwidth;
		// Example with threshold 0.004 and modes (0,0), (0.003,0.001), (0.01,0): the first opens
		// cluster 0, the second has a largest coordinate gap of 0.003 and joins it, and the third
		// has a gap of 0.01 and opens cluster 1.
		for(int i = 0; i < modes.length; i++){
			for(int j = 0; j < results.numberOfClusters(); j++){
				double [] cmode = results.getCluster(j).getMode();
				// Each mode is compared only with a cluster's mode as returned by getMode, not
				// with every member, and the first match wins, so the result depends on the order
				// of the modes.
				if(maxDistance(modes[i], cmode)< threshold ){
					done[i] = true;
					results.addPoint(j, i);
					break;
				}
			}
			if(!done[i]){
				MACCluster<Integer> cluster = new MACCluster<Integer>(modes[i]);
				cluster.add(i);
				results.addCluster(cluster);
			}
		}//end of for looping i
		return results;
	}	
	/**
	 * Groups modes whose maximum coordinate difference is below
	 * groupModeThreshold times the bandwidth; a mode is added to every
	 * matching cluster.
	 * @param modes - modes to group
	 * @return the clusters of mode indices
	 */
	public MACResults<Integer> groupModesOld(double[][] modes){
			
		boolean done = false;
		MACResults<Integer> results = new MACResults<Integer>();
		double threshold = groupModeThreshold*bandwidth;
		for(int i = 0; i < modes.length; i++){
			done = false;
			for(int j = 0; j < results.numberOfClusters(); j++){
				double [] cmode = results.getCluster(j).getMode();
				// There is no break here, so a mode within range of several cluster modes is added
				// to each of those clusters.
				if(maxDistance(modes[i], cmode)< threshold ){
					done = true;
					results.addPoint(j, i);
				}
			}
			if(!done){
				MACCluster<Integer> cluster = new MACCluster<Integer>(modes[i]);
				cluster.add(i);
				results.addCluster(cluster);
			}
		}//end of for looping i
		return results;
	}

	/**
	 * Returns the largest absolute coordinate difference (Chebyshev distance) over the length of
	 * ft1, which ft2 must match at least; empty arrays give 0.
	 */
	private double maxDistance(double[] ft1, double[] ft2) {
		double db1 = 0.0d;
		double db2;
		for(int i = 0; i < ft1.length; i++){
			db2 = Math.abs(ft1[i] - ft2[i]);
			if(db1 < db2)
				db1 = db2;
		}
		return db1;
	}
	
	public double[][] getModes(){
		return modes ;
	}

	public double getBandwidth() {
		return bandwidth;
	}
	public void setBandwidth(double bandwidth) {
		this.bandwidth = bandwidth;
	}
	public double getGroupModeThreshold() {
		return groupModeThreshold;
	}
	public void setGroupModeThreshold(double groupModeThreshold) {
		this.groupModeThreshold = groupModeThreshold;
	}
	public ModalEMAlgorithm getModalEM() {
		return modalEM;
	}
	public void setModalEM(ModalEMAlgorithm modalEM) {
		this.modalEM = modalEM;
	}
	@Override
	public MACModel getModel() {
		return model;
	}
	public void setModel(MACModel model) {
		this.model = model;
	}
	
	public double[] getPriors() {
		return priors;
	}
	public void setPriors(double[] priors) {
		this.priors = priors;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("//=====Mode Association Clustering algorithm=====//");
		// At most 20 priors are shown; with 20 or more, the first 20 are followed by "...]".
		if(priors == null)
			sb.append("\nNo priors available.");
		else if(priors.length<20)
			sb.append("\nPrior probabilities: "+Arrays.toString(priors));
		else{
			sb.append("\nPrior probabilities: [");
			for(int e=0;e<20;e++)
				sb.append(priors[e]+",");
			sb.append("...]");
		}
		return sb.toString();
	}
	
	@Override
	public void setData(double[][] data) throws Exception {
		this.data = data ;
	}
	
	public static void test01()throws Exception{
		// Clusters the sample mixture data with bandwidth 0.4, then reuses the fitted
		// ModalEMAlgorithm to compute the posterior of point 54 over the found clusters.
		int idx = 54;
		double [][]data = ToyDatasets.gaussian_mixture;
		double [] point = data[idx].clone();
		double [] bandwiths = new double[]{
				0.09661604,
				0.1932321 ,
				0.2898481 ,
				0.3864642 ,
				0.4830802 ,
				0.5796962
		}; 
		
		MACAlgorithm ca = new MACAlgorithm(data,0.4);
		MACResults<Integer> results = ca.learnModel();
		ModalEMAlgorithm ema = ca.getModalEM();
		ema.getKnCenters();
		List<MACCluster<Integer>> clusters = results.getClusters();
		double [][]centers = new double[clusters.size()][];
		for(int c=0;c<centers.length;c++)
			centers[c] = clusters.get(c).getMode();
		// The kernel centers become the cluster modes, and the priors are reset to equal weights,
		// one per cluster.
		ema.setKnCenters(centers);
		System.out.println("#kncenters: "+centers.length);
		for(int c=0;c<centers.length;c++)
			System.out.println("\tcenter #"+(c+1)+": "+Arrays.toString(centers[c]));
		double []posterior = new double[centers.length];
		double [] prior = new double[centers.length];
		Arrays.fill(prior, 1.0/prior.length);
		ema.setPriors(prior);
		System.out.println("prior: "+ema.getPriors().length);
		System.out.println(Arrays.toString(ema.getPriors()));
		// posterior is filled in place, one entry per center, next to the returned value that is
		// printed as log.
		double logp = ema.posteriorProbability(point, posterior);
		System.out.println("log: "+logp+"\tposterior: "+Arrays.toString(posterior));
		MACModel model = ca.getModel();
		System.out.println("["+idx+"]: "+Arrays.toString(model.distributionOfClustering(data[idx])));
		System.out.println(model);
	}
	
	public static void test02()throws Exception{
		
		double []bandwidth = new double[]{
				0.09661604,
				0.1932321 ,
				0.2898481 ,
				0.3864642 ,
				0.4830802 ,
				0.5796962
		};
		double [][]points = ToyDatasets.exp1dat;
		MACAlgorithm mac = null ;
		int []ngroups = new int[bandwidth.length];
		for(int i=0;i<bandwidth.length;i++){
			System.out.println("running exp #"+(i+1)+"/"+bandwidth.length);
			// The squared table value is what the constructor stores, so it is the bandwidth used
			// for both the EM search and the grouping threshold.
			mac = new MACAlgorithm(points,bandwidth[i]*bandwidth[i]);
			MACResults<Integer> results = mac.learnModel();
			ngroups[i] = results.numberOfClusters();
		}
		System.out.println("#groups: "+Arrays.toString(ngroups));
	}
	
	public static void test03()throws Exception{
		
		double []bandwidth = new double[]{
				0.09661604,
				0.1932321 ,
				0.2898481 ,
				0.3864642 ,
				0.4830802 ,
				0.5796962
		};
		double [][]points = ToyDatasets.exp1dat;
		double [][]plpoints = ArrayUtils.clone(points); 
		MACAlgorithm mac = null ;
		int []ngroups = new int[bandwidth.length];
		for(int i=0;i<bandwidth.length;i++){
			System.out.println("running exp #"+(i+1)+"/"+bandwidth.length);
			mac = new MACAlgorithm(points,bandwidth[i]*bandwidth[i]);
			// The first run starts from points built from all the data; each later run starts from
			// the modes of the previous run, while the kernels stay on all the data.
			MACResults<Integer> results = mac.learnModel(plpoints);
			ngroups[i] = results.numberOfClusters();
			int iidx = 0;
			// The next set of starting points has one row per cluster found in this run.
			plpoints = new double[results.numberOfClusters()][];
			MACCluster<Integer> cluster ;
			for(int c=0;c<results.numberOfClusters();c++){
				cluster = results.getCluster(c);
				cluster.getCluster();
				plpoints[c] = (double [])cluster.getMode().clone();
			}
		}
		System.out.println("#groups: "+Arrays.toString(ngroups));
	}
	
	public static void main(String []args)throws Exception{
		test02();
		test03();
	}

}
