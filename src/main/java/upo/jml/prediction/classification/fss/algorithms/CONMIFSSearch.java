/*
 * Greedy forward feature selection that starts from the feature with the highest mutual
 * information with the class. It then repeatedly adds the candidate whose combined relevance to
 * the class, lambda-weighted symmetrical uncertainty plus Pearson correlation, minus its highest
 * combined redundancy with any selected feature is largest. It stops when that score is not
 * positive or no candidate remains, and the result is scored with a CFS evaluator. Categorical
 * data feeds the information measures and numeric data from setData(double[][]) feeds Pearson, so
 * both must be set; S and T are the selected and candidate sets shared by the helpers.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.str.StringUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.KeepNumericData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class CONMIFSSearch implements SOFFSSearchAlgorithm, KeepNumericData {

	/**
	 * Transposed so that row i holds every value of feature i.
	 */
	private int[][] tdata = null;
	/**
	 * Distinct values per feature; only their count is used, as the number of categories.
	 */
	private int[][] dvalues = null;
	/**
	 * Numeric data, transposed like tdata, used only for Pearson coefficients.
	 */
	private double[][] trdata = null;
	
	private int[] labels = null;
	private int[] lvalues = null;
	
	/**
	 * Weight of symmetrical uncertainty against Pearson: 0.9 gives 90% and 10%.
	 */
	private double lambda = 0.9;
	private CfsEvaluator evaluator = null;
	
	/**
	 * S holds selected feature indexes, T the remaining candidates.
	 */
	private Set<Integer> S = null;
	private Set<Integer> T = null;
	
	public CONMIFSSearch(int[][] data, int[] labels) throws Exception {
		setData(data);
		setLabels(labels);
		
		// The evaluator takes the untransposed data, one row per instance.
		this.evaluator = new CfsEvaluator(data, labels);
		evaluator.buildEvaluator();
		S = new HashSet<Integer>();
		T = new HashSet<Integer>();
	}
	
	public CONMIFSSearch(ClassificationDataset dataset) throws Exception {
		setDataset(dataset);
		this.evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		evaluator.buildEvaluator();
		S = new HashSet<Integer>();
		T = new HashSet<Integer>();
	}
	
	public CONMIFSSearch() {
		S = new HashSet<Integer>();
		T = new HashSet<Integer>();
	}
	
	public double getLambda() {
		return lambda;
	}
	
	public void setLambda(double lambda) {
		this.lambda = lambda;
	}
	
	public void setData(int[][] data) {
		this.tdata = MatrixUtils.transpose(data);
		this.dvalues = new int[tdata.length][];
		for(int i = 0; i < tdata.length; i++) {
			this.dvalues[i] = StatUtils.differentValues(tdata[i]);
		}
	}
	
	@Override
	public void setData(double[][] data) {
		this.trdata = MatrixUtils.transpose(data);
	}

	public void setEvaluator(CfsEvaluator evaluator) {
		this.evaluator = evaluator;
	}
	
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
		
		this.labels = dataset.getLabels();
		this.dvalues = new int[tdata.length][];		
		for(int i = 0; i < tdata.length; i++) {
			this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
		}
		this.lvalues = dataset.getLabelIndexes();
		
		if(evaluator == null) {
			this.evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
			evaluator.buildEvaluator();
		}
	}

	
	public void setLabels(int[] labels) {
		this.labels = labels;
		this.lvalues = StatUtils.differentValues(this.labels);
	}

	
	// highest combined redundancy (SU and Pearson) between feature fi and the selected features
	private double maxFiFjS(int fi) throws Exception {
		// Starts at negative infinity; search calls this only after S holds the first feature.
		int imax = -1;
		double max = Double.NEGATIVE_INFINITY;
		double nmi_ij;
		double co_ij;
		double value;
		Iterator<Integer> it = S.iterator();
		
		while(it.hasNext()) {
			int fj = it.next();
			
			nmi_ij = StatUtils.symmetricalUncertainty(tdata[fi], dvalues[fi].length, tdata[fj], dvalues[fj].length);
			co_ij = StatUtils.pearsonCoefficient(trdata[fi], trdata[fj]);
			// E.g. lambda 0.9, SU 0.5 and Pearson 0.2 give 0.9*0.5 + 0.1*0.2 = 0.47.
			value = lambda * nmi_ij + (1 - lambda) * co_ij;
			if(value > max) {
				max = value;
			}
		}
		
		return max;
	}

	
	// returns {best candidate feature, its CONMI score}
	private double[] conmiFunction() throws Exception {
		int argmaxFi = -1;
		double maxConmi = Double.NEGATIVE_INFINITY;
		double conmi;
		
		double nmi_ic;
		double co_ic;
		double maxFiS;

		Iterator<Integer> it = T.iterator();
		while(it.hasNext()) {
			int fi = it.next();
			
			nmi_ic = StatUtils.symmetricalUncertainty(tdata[fi], dvalues[fi].length, labels, lvalues.length);
			co_ic = StatUtils.pearsonCoefficient(trdata[fi], labels);
			maxFiS = maxFiFjS(fi);
			
			
			// E.g. relevance 0.9*0.4 + 0.1*0.3 = 0.39 minus redundancy 0.47 gives -0.08, which
			// search would not accept.
			conmi = lambda * nmi_ic + (1 - lambda) * co_ic - maxFiS;
			if(conmi > maxConmi) {
				maxConmi = conmi;
				argmaxFi = fi;
			}
		}
		// The feature index travels as a double and is cast back in search; it stays -1 when T is
		// empty.
		double[] output = {argmaxFi, maxConmi};
		return output;
	}
	
	
	@Override
	public FSSolution search() throws Exception {
		int nfeatures = tdata.length;
		// Fresh sets make each call start from scratch.
		S = new HashSet<Integer>();
		T = new HashSet<Integer>();
		double mi;
		double maxMI = Double.NEGATIVE_INFINITY;
		int Fj_max = -1;
		for(int j = 0; j < nfeatures; j++) {
			mi = StatUtils.mutualInformation(tdata[j], dvalues[j].length, labels, lvalues.length);
			T.add(j);
			if(mi > maxMI) {
				maxMI = mi;
				Fj_max = j;
			}
		}

		S.add(Fj_max);
		T.remove(Fj_max);
		
		double maxCONMI = Double.NaN;
		double[] output = null;
		int fm;
		do {
			output = conmiFunction();
			fm = (int) output[0];
			maxCONMI = (double) output[1];
			// Only a positive score adds a feature; the first non-positive one ends the loop.
			if(maxCONMI > 0) {
				S.add(fm);
				T.remove(fm);
			}
		} while(maxCONMI > 0 && (T.isEmpty() == false));
		
		FSSolution solution = new FSSolution(nfeatures);
		
		Iterator<Integer> iterator = S.iterator();
		int i;
		while(iterator.hasNext()) {
			i = iterator.next();
			solution.add(i);
		}
		// Fallback evaluator is rebuilt from tdata transposed back to one row per instance.
		if(evaluator == null) {
			evaluator = new CfsEvaluator(MatrixUtils.transpose(tdata), labels);
			evaluator.buildEvaluator();
		}
		evaluator.evaluate(solution);
		
		return solution;
	}



	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}


	/**
	 * Copies the data arrays, labels and lambda but not the evaluator, so search on the copy
	 * builds its own from tdata and labels.
	 */
	@Override
	public CONMIFSSearch clone() {
		CONMIFSSearch search = new CONMIFSSearch();
		if(this.trdata != null) {
			search.trdata = ArrayUtils.clone(this.trdata);
		}
		if(this.tdata != null) {
			search.tdata = ArrayUtils.clone(this.tdata);
		}
		if(this.dvalues != null) {
			search.dvalues = ArrayUtils.clone(dvalues);
		}
		if(this.labels != null) {
			search.labels = this.labels.clone();
		}
		if(lvalues != null) {
			search.lvalues = lvalues.clone();
		}
		search.lambda = this.lambda;
		search.S = new HashSet<Integer>();
		search.T = new HashSet<Integer>();
		return search;
	}

	
	
	/**
	 * Formats 35.6 with the "000.00" pattern under US symbols, giving "035.60", and prints it
	 * beside the output of StringUtils.fixedFormat for comparison.
	 */
	public static void main (String[] args) throws Exception {
		double a = 4.37;
		double b = 35.6;
		double c = 139.62;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		DecimalFormat df = new DecimalFormat("000.00", symbols);
		df.format(a);
		String sb = df.format(b);
		df.format(c);
		
		String sf = StringUtils.fixedFormat(b, 3, 2);
		
		
		System.out.println(sb);
		System.out.println("'" + sf + "'");
	}
}
