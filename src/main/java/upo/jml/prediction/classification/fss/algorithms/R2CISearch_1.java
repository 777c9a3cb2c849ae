/*
 * Forward feature selection over discrete data that, unlike the stopping variant, grows the subset
 * until one candidate is left. Each round scores every remaining feature by its mutual information
 * with the class plus weighted redundancy, complementarity and interaction terms, and adds the
 * highest-scoring one. Every prefix subset, and finally the full set, is scored with a
 * CfsEvaluator and stored in an FSSolutions collection, whose best subset is returned. Data,
 * labels and category counts must be set through setData and setLabels or setDataset before
 * search() runs.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

/**
 * Variant of the R2CI forward feature selection search: every intermediate
 * subset is scored with the CFS merit and the best one is returned.
 */
public class R2CISearch_1 implements SOFFSSearchAlgorithm, OnDiscreteData{
	/**
	 * Feature-major data: tdata[f] is the column of feature f across all samples.
	 */
	private int[][] tdata=null;
	/**
	 * Distinct values per feature; their lengths give the category counts for the information
	 * measures.
	 */
	private int[][] dvalues=null;
	private int[] labels=null;
	/**
	 * Distinct labels; their count is the number of classes passed to each measure.
	 */
	private int[] lvalues=null;
	private CfsEvaluator evaluator=null;
	
	public R2CISearch_1(int[][] data,int[] labels) throws Exception {
		setData(data);
		setLabels(labels);
		
		evaluator = new CfsEvaluator(data, labels);
		evaluator.buildEvaluator();
	}

	public R2CISearch_1(ClassificationDataset dataset) throws Exception {
		super();
		setDataset(dataset);
		
		evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		evaluator.buildEvaluator();
	}

	public R2CISearch_1() {
	}

	/**
	 * Input is sample-major; transposing lets each feature column be passed directly to the
	 * statistics.
	 */
	public void setData(int[][] data){
		tdata=MatrixUtils.transpose(data);
		dvalues=new int[tdata.length][];
		for(int i=0;i<tdata.length;i++)			
			dvalues[i]=StatUtils.differentValues(tdata[i]);
	}
	
	public void setEvaluator(CfsEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	/**
	 * Category counts come from the dataset's value indexes, and an evaluator set earlier is kept.
	 */
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		tdata=MatrixUtils.transpose(dataset.getCategoricalData());
		labels=dataset.getLabels();

		dvalues=new int[tdata.length][];
		for(int i=0;i<tdata.length;i++)	{
			dvalues[i]=dataset.getCategoricalValuesIndexes(i);
		}
		lvalues=dataset.getLabelIndexes();
		
		if(evaluator == null){
			evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
			evaluator.buildEvaluator();
		}
	}

	/**
	 * Label order must match the sample order of the data.
	 */
	public void setLabels(int[] labels) {
		this.labels = labels;
		lvalues=StatUtils.differentValues(this.labels);
	}
		
	/**
	 * Builds the evaluator on demand from the data transposed back to sample-major form.
	 */
	@Override
	public FSSolution search() throws Exception {
		int nfeatures = tdata.length;
		if(evaluator==null){
			evaluator=new CfsEvaluator(MatrixUtils.transpose(tdata), labels);
			evaluator.buildEvaluator();
		}
		FSSolutions solutions = new FSSolutions();

		// TreeSets iterate in ascending index order, so on equal scores the lowest feature index
		// wins, because the comparison below is strict.
		Collection<Integer> F = new TreeSet<Integer>();
		Collection<Integer> S = new TreeSet<Integer>();
		ArrayList<Integer> remainingFeatures = new ArrayList<Integer>();
		ArrayList<Double> remainingFeaturesJri = new ArrayList<Double>();		

		Set<Integer> F_S = new TreeSet<Integer>();
		
		for (int i = 0; i < nfeatures; i++) {
			F.add(i);
			F_S.add(i);
		}
		
		double cred=0.0, ccom=0.0, cint=0.0, alpha=0.0;
		double alpha3 = 0.0;
		int fmax=-1;
		double Jmax, J;
		Map<Integer,Double> map_cint;
		// Runs nfeatures-1 rounds; with a single feature the body never runs and no subset is
		// added before bestSolution() is called.
		for(int i = 0; i < nfeatures - 1 ; i++){
			
			cred = 0.0;
			ccom = 0.0;
			
			F_S.removeAll(S);
			fmax=-1;
			Jmax = Double.NEGATIVE_INFINITY;
			
			// Weights average the terms: alpha over the selected features, alpha3 over the other
			// candidates; F_S holds at least two features here, so alpha3 never divides by zero,
			// e.g. four features give alpha3 = 1/3 in the first round.
			alpha = S.size()==0 ? 0.0 : 1.0/S.size();
			alpha3 = F_S.size()==0 ? 0.0 : 1.0/(F_S.size()-1.0);
			
			// Every candidate is rescored from scratch each round, so a round costs about |F_S|
			// squared plus |F_S|*|S| information computations.
			for (Integer integer : F_S) {
				int fk = integer;	//Jri(fk)
				cred = 0.0;
				ccom = 0.0;
				// Redundancy sums, over selected fs, fs's conditional term given fk minus fs's own
				// mutual information; complementarity sums fk's conditional term given fs.
				for(Integer selected : S){
					int fs = selected;
					cred+= MultivariateStatUtils.conditionalMutualInformationV3(tdata[fs], dvalues[fs].length, labels, lvalues.length, tdata[fk], dvalues[fk].length) - StatUtils.mutualInformation(tdata[fs], dvalues[fs].length, labels, lvalues.length);
					ccom+= MultivariateStatUtils.conditionalMutualInformationV3(tdata[fk], dvalues[fk].length, labels, lvalues.length, tdata[fs], dvalues[fs].length);
				}
				map_cint = new HashMap<Integer, Double>();
				cint = 0.0;
				// Stores one interaction value per candidate, fk itself included; II skips fk when
				// summing, so the self term never enters J.
				for(Integer other : F_S){
					int fj = other;
					cint = MultivariateStatUtils.conditionalMutualInformationV3(tdata[fk], dvalues[fk].length, labels, lvalues.length, tdata[fj], dvalues[fj].length) - StatUtils.mutualInformation(tdata[fk], dvalues[fk].length, labels, lvalues.length);
					map_cint.put(fj, cint);
				}
				// With S empty both alpha terms vanish, so the first pick rests on mutual
				// information plus the averaged interaction.
				J = StatUtils.mutualInformation(tdata[fk], dvalues[fk].length, labels, lvalues.length) + alpha*cred + alpha*ccom + alpha3*II(F_S, fk, map_cint);
				if (J>Jmax){
					Jmax=J;
					fmax = fk;
				}
			}
			
			// Jmax starts at negative infinity, so any finite score sets fmax and a feature is
			// always added.
			S.add(fmax);
			F_S.remove(fmax);

			// Each prefix of the selection becomes its own scored subset, so the collection holds
			// one entry per round.
			FSSolution solution = new FSSolution(nfeatures);
			for(Integer integer : S){
				int fj = integer;
				solution.add(fj);
			}
			
			evaluator.evaluate(solution);	// computes the CFS merit
			
			solutions.add(solution);
			
			// Only in the last round: the remaining feature is added to the current subset so the
			// full set is also scored.
			if(F_S.size()==1){
				solution = new FSSolution(solution.features(), solution.maxSize());
				for(Integer integer : F_S){
					int fj = integer;
					solution.add(fj);
				}
				
				evaluator.evaluate(solution);	// computes the CFS merit
				
				solutions.add(solution);
			}
		}
	
		// Selection among the scored subsets is left to FSSolutions.bestSolution().
		return (FSSolution) solutions.bestSolution();
	}

	/**
	 * Adds up map_cint for all features in F_S other than fi; any fj missing from the map makes
	 * unboxing throw.
	 */
	public double II(Set<Integer> F_S, int fi, Map<Integer,Double> map_cint) {
		double total = 0.0;
		for (int fj : F_S) {
			if(fi != fj){
				total = total + map_cint.get(fj);
			}
		}
		return total;
	}
	
	/**
	 * For each index i, remaining features fj are scored with terms computed for i, with cint
	 * accumulated across fj; the best fj, if any beats Double.MIN_VALUE, moves to S. The result is
	 * returned without evaluation.
	 */
	public FSSolution search_backup() throws Exception {
		int nfeatures=tdata.length;
		ArrayList<Integer> F_S=new ArrayList<Integer>();
		ArrayList<Integer> S=new ArrayList<Integer>();
		ArrayList<Integer> remainingFeatures=new ArrayList<Integer>();
		ArrayList<Double> remainingFeaturesJri=new ArrayList<Double>();
        
        //Initialization
		int[] fremoved=new int[nfeatures];
		double[] mi=new double[nfeatures];
		for (int i = 0; i < nfeatures; i++) {
			F_S.add(i);
			fremoved[i]=0;
			
			double mii = StatUtils.mutualInformation(tdata[i], dvalues[i].length, labels, lvalues.length);
			mi[i]=mii;
		}
	
		for(int i=0;i<nfeatures;i++){
			double crel = mi[i];
			
			double cred=0.0;
			double ccom=0.0;
			double cint=0.0;
			double maxJr2ci=Double.MIN_VALUE;
			int f=-1;
			int idxF=-1;
			int fs,fj;
			double auxJr2ci;
			double alpha,alpha3;
			
			for(int s=0;s<S.size();s++){
				fs=S.get(s);
				if (fs != i){
					cred+= MultivariateStatUtils.conditionalMutualInformationV3(tdata[fs], dvalues[fs].length, labels, lvalues.length, tdata[i], dvalues[i].length) - StatUtils.mutualInformation(tdata[fs], dvalues[fs].length, labels, lvalues.length);
					ccom+= MultivariateStatUtils.conditionalMutualInformationV3(tdata[i], dvalues[i].length, labels, lvalues.length, tdata[fs], dvalues[fs].length);
				}
			}
			
			for(int j=0;j<F_S.size();j++){
				fj=F_S.get(j);
				if (fj != i){
					cint+=MultivariateStatUtils.conditionalMutualInformationV3(tdata[i], dvalues[i].length, labels, lvalues.length, tdata[fj], dvalues[fj].length) - StatUtils.mutualInformation(tdata[i], dvalues[i].length, labels, lvalues.length);

					alpha = S.size()>0 ? 1.0/S.size() : 0.0;
					alpha3 = F_S.size()>0 ? 1.0/F_S.size() : 0.0;
					
					auxJr2ci=crel+alpha*cred+alpha*ccom+alpha3*cint;
					
					if(auxJr2ci>maxJr2ci){
						maxJr2ci=auxJr2ci;
						f=fj;
						idxF=j;
					}
				}
			}

			// Removal uses the list position, leaving other entries of F_S in order.
			if (idxF != -1){
				S.add(f);
				F_S.remove(idxF);
			}
		}
		FSSolution bestSolution = new FSSolution(nfeatures);
		for(int i=0; i<S.size(); i++){
			bestSolution.add(S.get(i));
		}
		return bestSolution;
	}


	/**
	 * Numerical attributes are discretized with the Fayyad method because the search needs
	 * categorical values.
	 */
	public static void main(String args[]) throws Exception{
		int classIndex = -1;
		String sfile = "/dat/inv/ldi/dm/datasets/pgss/iris_d.arff";
		ClassificationDataset dataset=DatasetUtils.loadArffClassificationDataset(sfile,classIndex);		
		if(dataset.getDataType() == DataType.NUMERICAL) {
			dataset=DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		
		System.out.println("#features: " + dataset.numberOfFeatures());
		
		int[][] data=dataset.getCategoricalData();				
		int[] labels=dataset.getLabels();
		
		R2CISearch algorithm = new R2CISearch(data, labels);		
		FSSolution solution = algorithm.search();
		System.out.println("solution: " + solution);
	}

	/**
	 * Scoring comes from the CfsEvaluator, so this setter has no effect on search().
	 */
	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}
	
	/**
	 * The evaluator is not carried over; the copy builds its own on its first search().
	 */
	@Override
	public R2CISearch_1 clone(){
		R2CISearch_1 search=new R2CISearch_1();
		if(this.tdata!=null)
			search.tdata=ArrayUtils.clone(this.tdata);
		if(this.dvalues!=null)
			search.dvalues=ArrayUtils.clone(this.dvalues);
		if(this.labels!=null)
			search.labels=this.labels.clone();
		if(this.lvalues!=null)
			search.lvalues=this.lvalues.clone();
		return search;
	}

}
