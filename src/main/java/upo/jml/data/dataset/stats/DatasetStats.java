/*
 * Gathers per-column statistics for a classification dataset and renders them as text. The
 * constructor calls extractStats, which reads the instance and feature counts, builds a
 * NumericalFeatureStats for each numeric column and a CategoricalFeatureStats for each categorical
 * column with its value names, and also builds category statistics for the labels. summary prints
 * the counts plus how many columns hold missing values, while toString prints each column's own
 * statistics line.
 */
package upo.jml.data.dataset.stats;

import java.io.File;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.TaskType;

/**
 * This class store the statistical information of a dataset
 *
 */
public class DatasetStats {

	private int numInstances;
	private int numFeatures;

	private int numCategoricalFeatures; 
	private int numNumericalFeatures;

	/**
	 * These arrays stay null when the dataset has no columns of that kind; the printing methods
	 * check the counts before indexing them.
	 */
	protected String[] numNames = null;
	protected String[] catNames = null;

	protected NumericalFeatureStats[] numStats = null;
	protected CategoricalFeatureStats[] catStats = null;

	protected FeatureStats outputStats = null;


	/**
	 * extractStats sets this to classification, which is what makes both printing methods include
	 * the label section.
	 */
	protected TaskType taskType = TaskType.NOT_SET;


	public DatasetStats(ClassificationDataset cdataset) throws Exception {
		extractStats(cdataset);
	}

	protected void extractStats(ClassificationDataset cdataset) throws Exception {

		this.taskType = TaskType.PREDICTIVE_CLASSIFICATION;

		this.numFeatures = cdataset.numberOfFeatures();
		this.numInstances = cdataset.numberOfInstances();

		this.numCategoricalFeatures = cdataset.numberOfCategoricalFeatures();
		this.numNumericalFeatures = cdataset.numberOfNumericalFeatures();

		if(this.numNumericalFeatures > 0){
			this.numNames = cdataset.getNumericalHeader();
			this.numStats = new NumericalFeatureStats[numNumericalFeatures];
			for(int f = 0; f < this.numNumericalFeatures; f++ ) {
				double[] feature = cdataset.getNumericalFeature(f);
				this.numStats[f] = new NumericalFeatureStats(feature);
			}
		}

		if(this.numCategoricalFeatures > 0){
			this.catNames = cdataset.getCategoricalHeader();
			catStats = new CategoricalFeatureStats[numCategoricalFeatures];
			for(int f = 0; f < this.numCategoricalFeatures; f++ ) {
				String[] svalues = cdataset.getCategoricalValuesName(f);
				int[] feature = cdataset.getCategoricalFeature(f);
				this.catStats[f] = new CategoricalFeatureStats(feature,svalues);
			}

		}

		// Labels are summarised like a categorical column, so a "?" label name flags missing
		// labels.
		String[] svalues = cdataset.getLabelNames();
		int[] feature = cdataset.getLabels();
		this.outputStats = new CategoricalFeatureStats(feature,svalues);

	}




	public String summary(){
		String txt = "";

		txt += "#instances: "+this.numInstances;

		if(this.taskType.equals(TaskType.PREDICTIVE_CLASSIFICATION)) {
			// The cast holds because extractStats only stores a CategoricalFeatureStats here; the
			// count is the number of label names in the map, not the number of distinct labels
			// seen.
			txt += "\n#labels: " + ((CategoricalFeatureStats)this.outputStats).map.size();
			if(((CategoricalFeatureStats)this.outputStats).isContainMissingValues()) txt+=" [?]";
		}

		txt += "\n#features: "+this.numFeatures;

		txt += "\n\t#numeric features: "+this.numNumericalFeatures;
		if(this.numNumericalFeatures > 0){
			int count = 0;
			for(int f=0; f<this.numNumericalFeatures; f++){
				if(this.numStats[f].isContainMissingValues()) count++;
			}
			// The bracketed number is how many numeric columns hold at least one missing value,
			// e.g. two such columns out of six give "  [?](2)".
			if(count > 0) txt+= "  [?]("+String.valueOf(count)+")";
		}

		txt += "\n\t#categorical features: "+this.numCategoricalFeatures;
		if(this.numCategoricalFeatures > 0){
			int count = 0;
			for(int f=0; f<this.numCategoricalFeatures; f++){
				if(this.catStats[f].isContainMissingValues()) count++;
			}
			if(count > 0) txt += "  [?]("+String.valueOf(count)+")";
		}

		return txt;
	}



	@Override
	public String toString(){
		String txt = "";

		txt += "#instances: "+this.numInstances;

		if(this.taskType.equals(TaskType.PREDICTIVE_CLASSIFICATION)) {
			txt += "\nlabels "+this.outputStats;
		}


		txt += "\n#features: "+this.numFeatures;

		txt += "\n\t#numeric features: "+this.numNumericalFeatures;
		if(this.numNumericalFeatures > 0){
			txt += "\n\t  features:";
			for(int f=0; f<this.numNumericalFeatures; f++){
				// Features are numbered from 1 within their own kind, so the first categorical
				// column is again #1.
				txt += "\n\t\t#"+(f+1)+ " "+numNames[f]+": "+numStats[f];
			}
		}

		txt += "\n\t#categorical features: "+this.numCategoricalFeatures;
		if(this.numCategoricalFeatures > 0){
			txt += "\n\t  features:";
			for(int f=0; f<this.numCategoricalFeatures; f++){
				txt += "\n\t\t#"+(f+1)+ " "+catNames[f]+": "+catStats[f];
			}
		}

		return txt;
	}


	public static void main(String[] args) throws Exception{
		String path;
		int classIndex;

		path = "/inv/ldi/md/cdd/anneal.arff";
		classIndex = -1;

		// Loads an ARFF file, passing classIndex unchanged to the loader.
		ClassificationDataset cdataset = DatasetUtils.loadArffDataset(new File(path),classIndex);

		System.out.println(cdataset.getDataType());

		DatasetStats stats = new DatasetStats(cdataset);
		System.out.println(stats.summary());

	}

}
