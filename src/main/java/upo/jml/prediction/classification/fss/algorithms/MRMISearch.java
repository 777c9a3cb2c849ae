/*
 * Selects features from discrete data by a greedy filter. Features are stored as rows with their
 * distinct values, beside the labels and their distinct values, and one of the constructors,
 * setData with setLabels, or setDataset must fill them before search runs. search ranks features
 * by symmetrical uncertainty with the class and walks them from the top. Each feature not yet
 * removed joins the solution, and every lower-ranked feature whose three-way mutual information
 * with it and the class is negative is removed. mrmi_fi scores one feature against a set of
 * partners.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.Pair;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

public class MRMISearch implements SOFFSSearchAlgorithm, OnDiscreteData{
	/**
	 * One row per feature holding its value for every sample, built by transposing the
	 * sample-by-feature matrix.
	 */
	private int[][] tdata = null;
	/**
	 * Distinct values of each feature; only the length is used, as the number of categories passed
	 * to the mutual information calls.
	 */
	private int[][] dvalues = null;
	private int[] labels = null;
	private int[] lvalues = null;
	
	public MRMISearch(int[][] data, int[] labels){
		setData(data);
		setLabels(labels);
	}
	
	public MRMISearch(ClassificationDataset dataset) throws Exception{
		setDataset(dataset);
	}
	
	public MRMISearch(){}
	
	/**
	 * Fills the feature rows and their distinct values only; labels must still be set through
	 * setLabels.
	 */
	public void setData(int[][] data){
		this.tdata = MatrixUtils.transpose(data);
		this.dvalues = new int[tdata.length][];
		for(int i = 0; i < tdata.length; i++)
			this.dvalues[i] = StatUtils.differentValues(tdata[i]);
	}
	
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception{
		tdata = MatrixUtils.transpose(dataset.getCategoricalData());
		labels = dataset.getLabels();
		dvalues = new int[tdata.length][];
		for(int i = 0; i < tdata.length; i++)
			dvalues[i] = dataset.getCategoricalValuesIndexes(i);
		lvalues = dataset.getLabelIndexes();
	}
	
	public void setLabels(int[] labels){
		this.labels = labels;
		lvalues = StatUtils.differentValues(this.labels);
	}
	
	/**
	 * Returns the partner fj in Sj with the highest score I(fi,fj;C)/I(fi;fj) -
	 * I(fi,fj;C)/I(fi;C), paired with I(fi;C) plus that score. For example, I(fi;C)=0.5,
	 * I(fi;fj)=0.2 and I(fi,fj;C)=0.1 give 0.5-0.2=0.3 and a result of 0.8. The pair stays (-1,
	 * NaN) when I(fi;C) is zero, Sj is empty, or no partner gets a score above the starting
	 * maximum.
	 */
	private Pair<Integer, Double> mrmi_fi(int fi, Set<Integer> Sj) throws Exception{
		Pair<Integer, Double> pair = new Pair<Integer, Double>(-1, Double.NaN);
		double mrmi = 0D, I_fifjC, I_fifj;
		double I_fiC = StatUtils.mutualInformation(tdata[fi], dvalues[fi].length, labels, lvalues.length);
		int fj, fj_max = -1;
		// Double.MIN_VALUE is the smallest positive double, so only a strictly positive score can
		// be selected.
		double mrmi_max = Double.MIN_VALUE;
		
		// Both ratios divide by a mutual information, so zero values are skipped rather than
		// divided by.
		if(I_fiC != 0D){
			for(Iterator<Integer> it = Sj.iterator(); it.hasNext();){
				fj = it.next();
				I_fifj = StatUtils.mutualInformation(tdata[fi], dvalues[fi].length, tdata[fj], dvalues[fj].length);
				if(I_fifj != 0D){
					I_fifjC = MultivariateStatUtils.mutualInformation(tdata[fi], dvalues[fi].length, tdata[fj], dvalues[fj].length, labels, lvalues.length);
					mrmi = I_fifjC/I_fifj - I_fifjC/I_fiC;
					
					if(mrmi > mrmi_max){
						mrmi_max = mrmi;
						fj_max = fj;
					}
				}
			}
			
			if(fj_max != -1){
				mrmi = I_fiC + mrmi_max;
				pair = new Pair<Integer, Double>(fj_max, mrmi);
			}
		}
		return pair;
	}
	
	@Override
	public FSSolution search() throws Exception {
		int i, nfeatures = tdata.length;
		double sux;
		Set<Integer> S = new TreeSet<Integer>();
		Set<Integer> Sp = new TreeSet<Integer>();
		Set<Integer> Spp = new TreeSet<Integer>();
		int fi, fj, fk;

		int[] fremoved = new int[nfeatures];
		double[] suc = new double[nfeatures];
		int imin, index1, index2;
		// Every feature starts unremoved, and its symmetrical uncertainty with the class is kept
		// in suc.
		for(i = 0; i < nfeatures; i++){
			fremoved[i] = 0;
			Sp.add(i);
			suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
		}
		int isuc[] = ArrayUtils.sort(suc);
		imin = 0;
		FSSolution bestSolution = new FSSolution(tdata.length);
		double wvalue=0D, mi;
		// The walk goes from the last sorted position down, treating later positions as ranked
		// higher; imin stays 0, so every position is visited.
		for(index1 = nfeatures-1; index1 >= imin; index1--){
			fi = isuc[index1];
			if(fremoved[fi] == 0){
				S.add(fi);
				Sp.remove(fi);
				bestSolution.add(fi);
				wvalue += suc[fi];
				for(index2 = index1-1; index2 >= imin; index2--){
					fj = isuc[index2];
					if(fremoved[fj] == 0){
						// Three-way mutual information of fi, fj and the class; a negative value
						// drops fj from all later rounds.
						mi = MultivariateStatUtils.mutualInformation(tdata[fi], dvalues[fi].length, tdata[fj], dvalues[fj].length, labels, lvalues.length);
						if(mi < 0D){
							fremoved[fj] = 1;
							Sp.remove(fj);
						}
						else{
							// fj is scored against the candidates kept earlier for this anchor,
							// then joins them.
							mrmi_fi(fj, Spp);
							Spp.add(fj);
						}
					}
				}
				fk = -1;
				Sp.remove(fk);
				S.add(fk);
				if(fk >= 0) fremoved[fk] = 1;
				// The partner set is emptied so the next anchor starts with no partners.
				Spp.clear();
			}
		}
		// The solution value is the mean symmetrical uncertainty of the selected features; for
		// example, 0.4 and 0.2 give 0.3.
		bestSolution.setValue(wvalue/bestSolution.size());
		return bestSolution;
	}
	
	public static void main(String args[]) throws Exception{
		int classIndex = -1;
		String sfile = "/dat/inv/ldi/dm/datasets/ionosphere.arff";
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(sfile, classIndex);
		dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		
		int[][] data = (int[][])dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		MRMISearch algorithm = new MRMISearch(data, labels);
		FSSolution solution = algorithm.search();
		
		System.out.println("solution: " + solution);
	}

	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}

	/**
	 * The label arrays are copied with array clone and the matrices with ArrayUtils.clone.
	 */
	@Override
	public MRMISearch clone() {
		MRMISearch search = new MRMISearch();
		if(tdata != null)
			search.tdata = ArrayUtils.clone(tdata);
		if(dvalues != null)
			search.dvalues = ArrayUtils.clone(dvalues);
		if(labels != null)
			search.labels = labels.clone();
		if(lvalues != null)
			search.lvalues = lvalues.clone();
		return search;
	}
}
