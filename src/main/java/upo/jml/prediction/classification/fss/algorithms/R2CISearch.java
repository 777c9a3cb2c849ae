/*
 * Greedy forward feature selection over discrete data. Features are first ranked by mutual
 * information with the class, and the top one seeds the subset. Each round then adds the candidate
 * with the highest score, which combines conditional mutual information against the selected
 * features with pairwise interaction terms among the candidates. A CfsEvaluator scores each grown
 * subset, and the search stops at the first addition that fails to beat the best subset so far.
 * setData and setLabels, or setDataset, must fill the arrays below before search() runs.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import upo.jcu.math.MathUtils;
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
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

/**
 * Forward feature selection search (R2CI) driven by mutual information,
 * conditional mutual information and feature interaction, stopping when
 * the CFS merit of the selected subset no longer improves.
 */
public class R2CISearch implements SOFFSSearchAlgorithm, OnDiscreteData{
	/**
	 * Feature-major copy of the data: tdata[f] holds every sample's value of feature f, so each
	 * statistic can take a whole feature column.
	 */
	private int[][] tdata=null;
	/**
	 * Distinct values of each feature; search() only uses their lengths, as the number of
	 * categories passed to the information measures.
	 */
	private int[][] dvalues=null;
	private int[] labels=null;
	/**
	 * Distinct class labels; only the count is used, as the number of class categories.
	 */
	private int[] lvalues=null;
	/**
	 * Scores a candidate subset in place through evaluate(); the search compares those scores with
	 * isBetterThan.
	 */
	private CfsEvaluator evaluator=null;
	
	/**
	 * Transposes the data and counts category values before building the evaluator, which receives
	 * the original sample-major matrix.
	 */
	public R2CISearch(int[][] data,int[] labels) throws Exception {
		setData(data);
		setLabels(labels);
		
		evaluator = new CfsEvaluator(data, labels);
		evaluator.buildEvaluator();
	}

	public R2CISearch(ClassificationDataset dataset) throws Exception {
		super();
		setDataset(dataset);
		
		evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		evaluator.buildEvaluator();
	}

	public R2CISearch() {
	}

	/**
	 * Expects a sample-major matrix, one row per sample; after transposing, feature count equals
	 * the row length of the input.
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
	 * Takes category counts from the dataset's value indexes instead of scanning the columns, and
	 * keeps an evaluator already set through setEvaluator.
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
	 * Must be called with the same sample order as the data given to setData.
	 */
	public void setLabels(int[] labels) {
		this.labels = labels;
		lvalues=StatUtils.differentValues(this.labels);
	}
		
    /**
     * Score per candidate row i: twice the mean conditional mutual information against the
     * selected features plus the mean interaction term, e.g. Cpl row {0.2, 0.4} and Itr mean -0.1
     * give 2*0.3 - 0.1 = 0.5.
     */
    private double[]  calculate(double[][] Cpl,double[][]  Itr) throws Exception{    	
    	int[] pos=new int[2];
    	double tem_var;
    	double[] values=new double[Cpl.length];
    	for(int i=0;i<values.length;i++) {
    		tem_var=2*StatUtils.mean(Cpl[i]);
    		tem_var+=StatUtils.mean(Itr[i]);
    		values[i]=tem_var;
    	}
    	return values;
    }

	/**
	 * Needs tdata, dvalues, labels and lvalues set; if no evaluator exists one is built from the
	 * data transposed back to sample-major form.
	 */
	@Override
	public FSSolution search() throws Exception {
		int nfeatures=tdata.length;
		if(evaluator==null){
			evaluator=new CfsEvaluator(MatrixUtils.transpose(tdata), labels);
			evaluator.buildEvaluator();
		}
		double[] mi=new double[nfeatures];
		ArrayList<Double> sig =new ArrayList<Double>();
        ArrayList<Integer> Select_Fea =new ArrayList<Integer>();
        ArrayList<Integer> unSelect_Fea =new ArrayList<Integer>();
        
		for (int i = 0; i < nfeatures; i++) {
			mi[i] = StatUtils.mutualInformation(tdata[i], dvalues[i].length, labels, lvalues.length);
		}
		
		// Feature indexes ordered by falling mutual information; the first seeds the subset, the
		// rest become candidates in this order.
		int[] sfeats=ArrayUtils.sortDescending(mi);
		
		sig.add(mi[sfeats[0]]);   
	    Select_Fea.add(sfeats[0]); 
        for(int j=1;j<nfeatures;j++) 
        	unSelect_Fea.add(sfeats[j]);
		
		// Scored before the loop so the first comparison has a merit to work with.
		FSSolution bestSolution=new FSSolution(nfeatures);
		bestSolution.add(sfeats[0]);
		evaluator.evaluate(bestSolution);
		
		FSSolution currentSolution=new FSSolution(nfeatures);
		currentSolution.add(sfeats[0]);
				
		boolean stop=false;

        // Ends when the candidates run out or an addition does not improve the best merit, so the
        // result can range from one feature to all of them.
        while( unSelect_Fea.size() > 0 && !stop){
            // Cpl[i][j]: information candidate i carries about the class given selected feature j;
            // rebuilt every round since both lists change.
            double [][] Cpl=new double[unSelect_Fea.size()][Select_Fea.size()];
            // Itr is square over the candidates and refilled each round, so a round costs about
            // candidates squared information computations.
            double [][] Itr=new double[unSelect_Fea.size()][unSelect_Fea.size()];
            for(int i=0;i<unSelect_Fea.size();i++ ) {
            	int ifeature=unSelect_Fea.get(i);
            	for(int j=0;j<Select_Fea.size();j++) {
            		int jfeature=Select_Fea.get(j);
            		double cmi = MultivariateStatUtils.conditionalMutualInformation(tdata[ifeature], dvalues[ifeature].length, labels, lvalues.length, tdata[jfeature], dvalues[jfeature].length);
            		Cpl[i][j]=cmi;
            	}
            	// Entries left of the diagonal were filled on earlier rows; copying them keeps the
            	// matrix symmetric so each pair is computed once.
            	for(int k=0;k<i;k++) {
            		Itr[k][i] = Itr[i][k];
            	}
            	// For each pair the value is the conditional term of the lower-indexed candidate
            	// given the other minus that candidate's own mutual information; the diagonal
            	// pairs a candidate with itself.
            	for(int k=i;k<unSelect_Fea.size();k++) {
            		int kfeature = unSelect_Fea.get(k);
            		double cmi = MultivariateStatUtils.conditionalMutualInformationV3(tdata[ifeature], dvalues[ifeature].length, labels, lvalues.length, tdata[kfeature], dvalues[kfeature].length) - 
            				StatUtils.mutualInformation(tdata[ifeature], dvalues[ifeature].length, labels, lvalues.length);
            		Itr[k][i] = cmi;
            	}
            }        	            
            // The index returned matches positions in unSelect_Fea, which is why it is used to
            // fetch and remove the chosen feature.
            double[] meanValues =calculate(Cpl,Itr);
            //Get the next optimal feature
            int max_tem =MathUtils.maxValueIndex(meanValues);
            double max_sig=meanValues[max_tem];
            
           //Save the next optimal feature   
            int mxFeature=unSelect_Fea.get(max_tem);
            sig.add(max_sig);
            Select_Fea.add(mxFeature);  
            unSelect_Fea.remove(max_tem);   
            currentSolution.add(mxFeature);
            evaluator.evaluate(currentSolution);
            // The second feature is always accepted, because best still has size one after the
            // seed; from then on only a strictly better merit keeps the search going.
            if(bestSolution.size()==1|| currentSolution.isBetterThan(bestSolution))
				bestSolution=currentSolution.clone();
            else
            	stop=true;
        }  
		return bestSolution;
	}

	/**
	 * Sums map_cint over every feature in F_S except fi; each such feature needs an entry, since a
	 * missing key unboxes null and throws.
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
	 * Each pass i scores the features left in F_S with relevance, redundancy and complementarity
	 * terms computed for feature i; cint accumulates over fj, so later fj see a larger running
	 * sum. At most one feature moves from F_S to S per pass, and the subset is returned without
	 * evaluation.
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
			// Double.MIN_VALUE is the smallest positive double, so a pass where no score exceeds
			// it selects nothing.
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

			// idxF is the position in F_S, so removal by index drops exactly the chosen feature.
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
	 * Discretizes numerical data with the Fayyad method first, since the search works only on
	 * categorical values.
	 */
	public static void main(String args[]) throws Exception{
		int classIndex = -1;
		String sfile = "/dat/inv/ldi/dm/datasets/pgss/lymphoma_cancer_shipp_R1_K3_s281635_training.arff";
		ClassificationDataset dataset=DatasetUtils.loadArffClassificationDataset(sfile,classIndex);		
		if(dataset.getDataType() == DataType.NUMERICAL) {
			dataset=DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		
		int[][] data=dataset.getCategoricalData();				
		int[] labels=dataset.getLabels();
		
		R2CISearch algorithm = new R2CISearch(data, labels);
		FSSolution solution = algorithm.search();
		System.out.println("solution: " + solution);
	}

	/**
	 * The CFS evaluator is what drives the search, so an objective function set here has no
	 * effect.
	 */
	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}
	
	/**
	 * The evaluator is not copied; the clone builds a new one from its own data on the first
	 * search().
	 */
	@Override
	public R2CISearch clone(){
		R2CISearch search=new R2CISearch();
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
