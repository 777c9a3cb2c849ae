/*
 * Ranks discrete features by minimum redundancy and maximum relevance, using differences. It first
 * takes the feature with the highest mutual information with the class. Each later step, up to k
 * features, picks the remaining candidate whose class mutual information minus its mean mutual
 * information with the features already chosen is largest. That mean comes from running sums, each
 * updated only with the newest pick. The chosen order is kept for getRanking, and the solution
 * value is the mean class mutual information of the picks. Progress is printed to standard output.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Arrays;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureRank;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

public class MrmrMid implements SOFFSSearchAlgorithm {
	private int[][] tdata = null;
	private int[][] dvalues = null;
	private int[] labels = null;
	private int[] lvalues = null;
	/**
	 * Number of features to select; it stays -1 until set.
	 */
	private int k = -1;
	/**
	 * Selection order with class mutual information values; null until search has run.
	 */
	private ArrayList<FeatureRank> ranking = null;
	
	public MrmrMid(int[][] data, int[] labels, int k){
		setData(data);
		setLabels(labels);
		setK(k);
	}

	/**
	 * The distinct-value arrays are used exactly as given, and only the data is transposed.
	 */
	public MrmrMid(int[][] data, int[][] dvalues, int[] labels, int[] lvalues, int k) {
		this.tdata = MatrixUtils.transpose(data);
		this.dvalues = dvalues;
		this.labels = labels;
		this.lvalues = lvalues;
		setK(k);
	}

	public MrmrMid(int k){
		setK(k);
	}

	public void setData(int[][] data){
		this.tdata = MatrixUtils.transpose(data);
		this.dvalues = new int[tdata.length][];
		for(int i = 0; i < tdata.length; i++)
			this.dvalues[i] = StatUtils.differentValues(tdata[i]);
	}
	
	/**
	 * Expects rows to be features already, so no transpose is done; labels must still be set.
	 */
	public void setTransposedData(int[][] data){
		this.tdata = data;
		this.dvalues = new int[tdata.length][];
		for(int i = 0; i < tdata.length; i++)
			this.dvalues[i] = StatUtils.differentValues(tdata[i]);
	}
	
	public void setLabels(int[] labels){
		this.labels = labels;
		this.lvalues = StatUtils.differentValues(this.labels);
	}

	@Override
	public void setDataset(ClassificationDataset dataset) {
		setData(dataset.getCategoricalData());
		setLabels(dataset.getLabels());
	}

	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public ArrayList<FeatureRank> getRanking(){
		return this.ranking;
	}

	public int getK() {
		return k;
	}

	public void setK(int k) {
		this.k = k;
	}

	@Override
	public FSSolution search() throws Exception {
		int nfeatures = this.tdata.length;
		int i, j, f;
		double[] classMI = new double[nfeatures];
		short[] unselected  = new short[nfeatures];
		Arrays.fill(unselected, (short)1);
		FSSolution bestSolution = new FSSolution(nfeatures);
		double sum = 0D;
		
		ArrayList<FeatureRank> featuresLeft = new ArrayList<FeatureRank>();
		ArrayList<FeatureRank> fea = new ArrayList<FeatureRank>();
		
		for(int n = 0; n < nfeatures; n++)
			classMI[n] = StatUtils.mutualInformation(tdata[n], dvalues[n].length, labels, lvalues.length);
		System.out.println(Arrays.toString(classMI));
		
		// The last index is treated as the top feature by class mutual information and seeds the
		// selection.
		int[] indices = ArrayUtils.sort(classMI);
		bestSolution.add(indices[indices.length-1]);
		bestSolution.setValue(classMI[indices[indices.length-1]]);
		fea.add(new FeatureRank(indices[indices.length-1], classMI[indices[indices.length-1]]));
		
		sum += classMI[indices[indices.length-1]];
		// The remaining features are queued in the order of the sorted indices, from the
		// second-to-last position down to the first.
		for(f = nfeatures - 2; f >= 0; f--)
			featuresLeft.add(new FeatureRank(indices[f], classMI[indices[f]]));

		System.out.println("features: "+fea);
		System.out.println("f. left: "+featuresLeft);

		int ncand, curlastfea, kmax;
		FeatureRank idxleft, lastfea;
		double diff, maxdiff;
		// c_mi[f] sums the mutual information between f and each selected feature, and n counts
		// those terms, so c_mi[f]/n is the mean redundancy.
		double[] c_mi = new double[nfeatures];
		Arrays.fill(c_mi, 0D);
		double[] aux_c_mi;
		double n = 0D;
		// The loop runs k-1 times. k must not exceed the number of features, because once no
		// candidates are left selectedFeature stays null and using it throws.
		for(j = 2; j <= k; j++){
			System.out.println("#####k: "+j);
			ncand = featuresLeft.size();
			curlastfea = fea.size() - 1;
			aux_c_mi = new double[nfeatures];
			Arrays.fill(aux_c_mi, 0D);
			
			System.out.println("	fea: "+fea);
			System.out.println("	features left: "+featuresLeft);

			// Accumulate the MI between the last selected feature and each candidate
			for(i = 0; i < ncand; i++){
				idxleft = featuresLeft.get(i);
				lastfea = fea.get(curlastfea);
				aux_c_mi[idxleft.getFeature()] = StatUtils.mutualInformation(tdata[lastfea.getFeature()], dvalues[lastfea.getFeature()].length, tdata[idxleft.getFeature()], dvalues[idxleft.getFeature()].length);
				c_mi[idxleft.getFeature()] += aux_c_mi[idxleft.getFeature()];
			}
			n++;
	
			System.out.println("	aux_c_mi: "+Arrays.toString(aux_c_mi));
			System.out.println("	c_mi: "+Arrays.toString(c_mi)+"\n	c_mi_mean:"+Arrays.toString(MatrixUtils.divide(c_mi, n)));

			// Find the max diff
			kmax = -1;
			maxdiff = Double.NEGATIVE_INFINITY;
			FeatureRank selectedFeature = null;
			for(i = 0; i < ncand; i++){
				idxleft = featuresLeft.get(i);
				// For example, a class mutual information of 0.6 and c_mi of 0.4 with n=2 give
				// 0.6-0.2=0.4.
				diff = classMI[idxleft.getFeature()] - c_mi[idxleft.getFeature()]/n;
				System.out.println("		feature: "+idxleft.getFeature()+", diff: "+diff);
				// A strict comparison keeps the earliest candidate in the queue when scores tie.
				if(diff > maxdiff){
					maxdiff = diff;
					kmax = i;
					selectedFeature = idxleft;
				}
			}	

			// Update fea
			sum += selectedFeature.getValue();
			
			// sum grows by the candidate's class mutual information, stored as its FeatureRank
			// value, not by its diff.
			fea.add(selectedFeature);
			bestSolution.add(selectedFeature.getFeature());

			// Remove the selected feature from the candidates
			featuresLeft.remove(kmax);

			System.out.println("	fea: "+fea);
			System.out.println("	features left: "+featuresLeft);
			System.out.println("	best solution: "+bestSolution);
		}

		this.ranking = fea;
		
		// The solution value divides by k; for example, picks with class mutual information 0.5
		// and 0.3 and k=2 give 0.4.
		bestSolution.setValue(sum/k);
		System.out.println(":::::::::::::::::::::");
		System.out.println("fea: "+fea);
		System.out.println("features left: "+featuresLeft);
		System.out.println("best solution: "+bestSolution);
		
		return bestSolution;
	}

	public static void main(String args[]) throws Exception{
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset("/inv/ldi/md/ull_2013_vns/ref/code/mRMR_0.9_compiled/corral.arff", -1);
		int[][] ddata = (int[][])dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		int k = 4;
		MrmrMid algorithm = new MrmrMid(ddata, labels, k);
		FSSolution solution = algorithm.search();
		System.out.println("solution: "+ solution);
		System.out.println("ranking; "+algorithm.getRanking());
	}

	@Override
	public MrmrMid clone() {
		// The ranking list is new, but it holds the same FeatureRank objects as the original.
		MrmrMid algo = new MrmrMid(this.k);
		if(this.dvalues != null)
			algo.dvalues = ArrayUtils.clone(this.dvalues);
		if(this.labels != null)
			algo.labels = this.labels.clone();
		if(this.lvalues != null)
			algo.lvalues = this.lvalues.clone();
		if(this.tdata != null)
			algo.tdata = ArrayUtils.clone(this.tdata);
		if(this.ranking != null)
			algo.ranking = new ArrayList<FeatureRank>(this.ranking);
		return algo;
	}
}
