package upo.jml.data.dataset;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import upo.jcu.io.Parameters;
import upo.jcu.io.csv.CSVReader;
import upo.jcu.jclass.Parametizable;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.data.dataset.Dataset;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.str.StringUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;

/**
 * Holds a labelled dataset as parallel arrays: row i of numericalData, row i of categoricalData
 * and labels[i] describe the same instance. Categorical cells and labels are integer codes. Code v
 * of feature f is named categoricalValueNames[f][v], and label code l is labelNames[l]. dataType
 * decides which of the arrays are in use.
 */
public class RegressionDataset implements Dataset, Serializable, Cloneable, Parametizable<Short> {
	
	
	/** Dataset name */
	protected String name=null;
	
	/** 
	 * Matrix archiving the instances of the numerical features. The numerical features
	 * are assigned a successive numerical value starting by 0. That is, first numerical
	 * feature is the 0, the second is the 1 and so on.
	 * 
	 */
	protected double[][] numericalData=null;

	/* Array specifying the names of the numerical features */
	protected String[] numericalHeader=null;

	/** 
	 * Matrix archiving the instances of the categorical features. The categorical features
	 * are assigned a successive numerical value starting by 0. That is, first categorical
	 * feature is the 0, the second is the 1 and so on.
	 *
	 */
	protected int[][] categoricalData=null;

	/** Matrix archiving the values of the categorical features */
	protected String[][] categoricalValueNames=null;

	/** Array containing the names of the categorical features */
	protected String[] categoricalHeader=null;

	/** Dependent variable, the predicted value */
	protected int[] labels=null;

	/** Labels name */
	protected String[] labelNames=null;

	/** Class name */
	protected String className=null;

	/**
	 * Stays NOT_SET until a constructor or setter fixes it. Until then numberOfInstances() and
	 * numberOfFeatures() return 0.
	 */
	private DataType dataType=DataType.NOT_SET;
	
	/**
	 * Keys for setParameter, getParameter and getParameters.
	 */
	public static final short PARAM_NAME = 0;
	public static final short PARAM_CLASS_NAME = 1;
	public static final short PARAM_LABEL_NAMES = 2;
	public static final short PARAM_NUMERICAL_HEADER = 3;
	public static final short PARAM_CATEGORICAL_HEADER = 4;
	public static final short PARAM_CATEGORICAL_VALUE_NAMES = 5;
	public static final short PARAM_DATA_TYPE = 6;
			
	
	/*******************************************************************************************************/
	/************************************** Constructors of the class **************************************/
	/*******************************************************************************************************/
	
	/**
	 * Creates the dataset with the specified data
	 * @param name The dataset name
	 * @param clabels The categorical labels
	 * @param className The description of the class
	 * @param labelNames The names of the labels
	 * @param ndata The instances of the numerical features
	 * @param nNames The names of the numerical features
	 */
	public RegressionDataset(String name, int[] clabels, String className, String[] labelNames, double[][] ndata, String[] nNames) {
		// The data type is set last and depends on the constructor used. It decides which arrays
		// the counting methods read. The arrays are kept by reference, not copied.
		this.setName(name);
		this.setLabels(clabels);
		this.setClassName(className);
		this.setLabelNames(labelNames);
		this.setNumericalData(ndata);
		this.setNumericalHeader(nNames);
		this.setDataType(DataType.NUMERICAL);
	}
	
	/**
	 * Creates the dataset with the specified data
	 * @param name The dataset name
	 * @param clabels The categorical labels
	 * @param className The description of the class
	 * @param labelNames The names of the labels
	 * @param cdata The instances of the categorical features
	 * @param cNames The names of the categorical features
	 * @param cValueNames The values for each categorical feature
	 */
	public RegressionDataset(String name, int[] clabels, String className, String[] labelNames, int[][] cdata, String[] cNames, String[][] cValueNames) {
		this.setName(name);
		this.setLabels(clabels);
		this.setClassName(className);
		this.setLabelNames(labelNames);
		this.setCategoricalData(cdata);
		this.setCategoricalHeader(cNames);
		this.setCategoricalValueNames(cValueNames);		
		this.setDataType(DataType.CATEGORICAL);		
	}
	
	/**
	 * Creates the dataset with the specified data
	 * @param name The dataset name
	 * @param clabels The categorical labels
	 * @param className The description of the class
	 * @param labelNames The names of the labels
	 * @param cdata The instances of the categorical features
	 * @param cNames The names of the categorical features
	 * @param cValueNames The values for each categorical feature
	 * @param ndata The instances of the numerical features
	 * @param nNames The names of the numerical features 
	 */
	public RegressionDataset(String name, int[] clabels, String className, String[] labelNames, int[][] cdata, String[] cNames, String[][] cValueNames, double[][] ndata, String[] nNames) {
		this.setName(name);
		this.setLabels(clabels);
		this.setClassName(className);
		this.setLabelNames(labelNames);
		this.setCategoricalData(cdata);
		this.setCategoricalHeader(cNames);
		this.setCategoricalValueNames(cValueNames);		
		this.setNumericalData(ndata);
		this.setNumericalHeader(nNames);
		this.setDataType(DataType.NUMERICAL_CATEGORICAL);
	}
	
	/**
	 * Every field stays null and the type NOT_SET, so all counts are 0 until the fields are set.
	 */
	public RegressionDataset() {
	}

	/*******************************************************************************************************/
	/****************** Data Modification Methods (these methods change the dataset data *******************/
	/*******************************************************************************************************/
	
	public void addFeature(double[] feature, String name) throws Exception {
		// Header and data grow together, so column j keeps header name j. The data type is left
		// unchanged.
		this.numericalHeader=ArrayUtils.appendElement(this.numericalHeader, name);
		this.numericalData=ArrayUtils.appendColumn(numericalData, feature);
	}
	
	/** 
	 * Creates a dataset with the numerical and categorical features of this dataset that are on the
	 * <code>nfeatures</code> and <code>cfeatures</code> lists.
	 *  
	 * @param nfeatures The numerical features to into the output dataset
	 * @param cfeatures The categorical features to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredDataset(int[] nfeatures, int[] cfeatures) throws Exception {
		// Returns null unless this dataset is NUMERICAL_CATEGORICAL.
		Dataset dataset=null;
		
		if(this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
			dataset=this.getFeatureFilteredMixedDataset(nfeatures, cfeatures);			
		
		return (RegressionDataset) dataset;
	}
	
	/** 
	 * Creates a dataset with the features of this dataset that are on the <code>features</code>
	 * list.
	 *  
	 * @param features The features to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredDataset(int[] features) throws Exception {
		// Returns null when the data type is NOT_SET.
		Dataset dataset=null;
		
		if(this.getDataType().equals(DataType.NUMERICAL))
			dataset=this.getFeatureFilteredNumericalDataset(features);
		else if(this.getDataType().equals(DataType.CATEGORICAL))
			dataset=this.getFeatureFilteredCategoricalDataset(features);
		else if(this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
			dataset=this.getFeatureFilteredMixedDataset(features);
		
		return (RegressionDataset) dataset;
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>features</code>
	 * list.
	 *  
	 * @param features The features to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredDataset(String[] features) throws Exception {
		RegressionDataset cdataset=null;
		
		if(this.dataType.equals(DataType.NUMERICAL))
			cdataset=this.getFeatureFilteredNumericalDataset(features);
		else if(this.dataType.equals(DataType.CATEGORICAL))
			cdataset=this.getFeatureFilteredCategoricalDataset(features);
		else if(this.dataType.equals(DataType.NUMERICAL_CATEGORICAL))
			throw new Exception("Filtering only for numerical or categorical dataset!");
		else
			throw new Exception("No filtering possible!");
		
		return cdataset;
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>attributes</code>
	 * list.
	 *  
	 * @param attributes The attributes to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredNumericalDataset(int[] attributes) throws Exception {

		double[][] fdata=(double[][]) ArrayUtils.getColumns(this.numericalData, attributes);
		String[] fheader=ArrayUtils.getElements(this.numericalHeader, attributes);

		// The new dataset shares this dataset's labels and label names arrays by reference.
		return new RegressionDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader);		
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>attributes</code>
	 * list.
	 *  
	 * @param attributes The attributes to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredNumericalDataset(String[] attributes) throws Exception {
		int indexes[]=new int[attributes.length];
		
		for(int f=0; f<indexes.length; f++) {
			// -1 means the name is unknown. The method fails on the first missing one.
			indexes[f]=this.indexOfNumericalFeature(attributes[f]);
			if(indexes[f]<0) {
				throw new Exception("Feature '"+attributes[f]+"' does not exist!");
			}
		}
		
		double[][] fdata=(double[][]) ArrayUtils.getColumns(this.numericalData, indexes);
		String[] fheader=ArrayUtils.getElements(this.numericalHeader, indexes);

		return new RegressionDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader);
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>attributes</code>
	 * list.
	 *  
	 * @param attributes The attributes to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredCategoricalDataset(int[] attributes) throws Exception {

		int[][] fdata=(int[][]) ArrayUtils.getColumns(this.categoricalData, attributes);
		String[] fheader=ArrayUtils.getElements(this.categoricalHeader, attributes);
		// Value names are stored one row per feature, so they are picked with getRows while the
		// data is picked by columns.
		String[][] fhvalues=ArrayUtils.getRows(this.categoricalValueNames, attributes);

		return new RegressionDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader, fhvalues);
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>attributes</code>
	 * list.
	 *  
	 * @param attributes The attributes to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredCategoricalDataset(String[] attributes) throws Exception {
		int indexes[]=new int[attributes.length];
		
		for(int f=0; f<indexes.length; f++) {
			indexes[f]=this.indexOfCategoricalFeature(attributes[f]);
			if(indexes[f]<0) {
				throw new Exception("Feature '"+attributes[f]+"' does not exist!");
			}
		}
		
		int[][] fdata=(int[][]) ArrayUtils.getColumns(this.categoricalData, indexes);
		String[] fheader=ArrayUtils.getElements(this.categoricalHeader, indexes);
		String[][] fhvalues=ArrayUtils.getRows(this.categoricalValueNames, indexes);

		return new RegressionDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader, fhvalues);
	}
	
	/** 
	 * Creates a dataset only with the numerical and categorical features of this dataset that are on the
	 * <code>nattributes</code> and <code>cattributes</code> lists.
	 *  
	 * @param nattributes The numerical attributes to into the output dataset
	 * @param cattributes The categorical attributes to into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredMixedDataset(int[] nattributes, int[] cattributes) throws Exception {

		double[][] fndata=(double[][]) ArrayUtils.getColumns(this.numericalData, nattributes);
		String[] fnheader=ArrayUtils.getElements(this.numericalHeader, nattributes);
		int[][] fcdata=(int[][]) ArrayUtils.getColumns(this.categoricalData, cattributes);
		String[] fcheader=ArrayUtils.getElements(this.categoricalHeader, cattributes);
		String[][] fchvalues=ArrayUtils.getRows(this.categoricalValueNames, cattributes);

		return new RegressionDataset(this.name, this.labels, this.className, this.labelNames, fcdata, fcheader, fchvalues, fndata, fnheader);
	}
	
	/** 
	 * Creates a dataset only with the features of this dataset that are on the <code>indexes</code>
	 * list. Indexes below the number of categorical features refer to categorical features, the
	 * rest refer to numerical features.
	 *  
	 * @param indexes The indexes of the attributes
	 * @return The new dataset 
	 */
	public RegressionDataset getFeatureFilteredMixedDataset(int[] indexes) throws Exception {
		// Splits one combined index list into categorical and numerical parts. Indexes below
		// numberOfCategoricalFeatures() are categorical. The scan stops at the first index at or
		// above that count, so all categorical indexes must come before the numerical ones.
		// Example with 3 categorical features: {0,2,4,5} gives cpos=2, categorical {0,2} and
		// numerical {1,2}.
		int[] attributes=indexes.clone();
		int i=0;
		// cpos stays -1 when the first index is already numerical or the list is empty. It equals
		// the list length when every index is categorical.
		int cpos=-1;
		boolean stop=false;
		
		while(i<attributes.length && !stop) {
			if(attributes[i]<this.numberOfCategoricalFeatures()) {			
				i++;
				cpos=i;
			}
			else
				stop=true;
		}
		
		// Every index is categorical, so the result is a purely categorical dataset.
		if(cpos>=attributes.length)
			return this.getFeatureFilteredCategoricalDataset(attributes);
		else if(cpos<0) {
			for(int a=0; a<attributes.length; a++)
				attributes[a]=attributes[a]-this.numberOfCategoricalFeatures();
			return this.getFeatureFilteredNumericalDataset(attributes);
		} else {
			int cfeatures[]=new int[cpos];
			System.arraycopy(attributes, 0, cfeatures, 0, cpos);
			// Numerical indexes are shifted the same way, e.g. 4 becomes 1 with 3 categorical
			// features.
			int nfeatures[]=new int[attributes.length-cpos];

			for(int a=0; a<nfeatures.length; a++)
				nfeatures[a]=attributes[a+cpos]-this.numberOfCategoricalFeatures();

			return this.getFeatureFilteredMixedDataset(nfeatures, cfeatures);

		}
	}
	
	/** 
	 * Creates a dataset with only the instances of this dataset that have the provided label
	 * 
	 * @param label The label
	 * @return The new dataset 
	 */
	public <T extends RegressionDataset> T getSampleDataset(String label) {
		Dataset dataset=null;
		int ilabel=StringUtils.position(label, this.getLabelNames());
		int[] indices=new int[this.numberOfInstances()];
		int ipos=0;
		
		for(int i=0; i<indices.length; i++) {
			if(this.labels[i]==ilabel) {
				indices[ipos]=i;
				ipos++;
			}
		}

		// indices now holds only the matching rows. If none match, the result has no instances.
		int[] aux=new int[ipos];
		System.arraycopy(indices, 0, aux, 0, ipos);
		indices=aux.clone();
		
		if(this.getDataType().equals(DataType.NUMERICAL))
			dataset=this.getNumericalSampleDataset(indices);
		else if(this.getDataType().equals(DataType.CATEGORICAL))
			dataset=this.getCategoricalSampleDataset(indices);
		else if(this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
			dataset=this.getNumericalCategoricalSampleDataset(indices);

		return (T) dataset;
	}
	
	/** 
	 * Creates a dataset only with the instances that are on the <code>indices</code>
	 * list.
	 *  
	 * @param indices The instances to keep into the dataset
	 * @return The new dataset 
	 */
	public <T extends RegressionDataset> T getSampleDataset(int[] indices) {
		Dataset dataset=null;
		
		if(this.getDataType().equals(DataType.NUMERICAL))
			dataset=this.getNumericalSampleDataset(indices);
		else if(this.getDataType().equals(DataType.CATEGORICAL))
			dataset=this.getCategoricalSampleDataset(indices);
		else if(this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
			dataset=this.getNumericalCategoricalSampleDataset(indices);

		return (T) dataset;
	}
	
	/** 
	 * Creates a numerical dataset only with the instances of this dataset that are on the <code>indices</code>
	 * list.
	 *  
	 * @param indices The instances to keep into the output dataset
	 * @return The new dataset 
	 */
	public <T extends RegressionDataset> T getNumericalSampleDataset(int[] indices) {
		int[] slabels=new int[indices.length];
		double[][] sdata=new double[indices.length][];
		
		for(int i=0; i<sdata.length; i++) {
			slabels[i]=labels[indices[i]];
			// Rows are cloned, while headers and label names are shared with this dataset.
			sdata[i]=numericalData[indices[i]].clone();
		}
		
		return (T) new RegressionDataset(this.name, slabels, this.className, this.labelNames, sdata, this.numericalHeader);
	}

	/** 
	 * Creates a categorical dataset only with the instances of this dataset that are on the <code>indices</code>
	 * list.
	 *  
	 * @param indices The instances to keep into the output dataset
	 * @return The new dataset 
	 */
	public <T extends RegressionDataset> T getCategoricalSampleDataset(int[] indices) {
		int[] slabels=new int[indices.length];
		int[][] sdata=new int[indices.length][];
		
		for(int i=0; i<sdata.length; i++) {
			slabels[i]=labels[indices[i]];
			sdata[i]=categoricalData[indices[i]].clone();
		}
		
		return (T) new RegressionDataset(this.name, slabels, this.className, this.labelNames, sdata, this.categoricalHeader, this.categoricalValueNames);
	}

	/** 
	 * Creates a mixed dataset only with the instances of this dataset that are on the <code>indices</code>
	 * list.
	 *  
	 * @param indices The instances to keep into the output dataset
	 * @return The new dataset 
	 */
	public RegressionDataset getNumericalCategoricalSampleDataset(int[] indices) {
		int[] slabels=new int[indices.length];
		double[][] sndata=new double[indices.length][];
		int[][] scdata=new int[indices.length][];
		
		for(int i=0; i<sndata.length; i++) {
			slabels[i]=labels[indices[i]];
			sndata[i]=numericalData[indices[i]].clone();
			scdata[i]=categoricalData[indices[i]].clone();
		}
		
		return new RegressionDataset(this.name, slabels, this.className, this.labelNames, scdata, this.categoricalHeader, this.categoricalValueNames, sndata, this.numericalHeader);
	}

	/**
	 * Removes the instance at the specified index
	 * @param idx The index of the  instance to remove
	 * @throws Exception If the instance at the index cannot be removed
	 */
	public void removeNumericalInstance(int idx) throws Exception {
		// Every per-instance array is rebuilt one row shorter, so labels, categorical rows and
		// numerical rows stay aligned by index. idx must be a valid row: otherwise no row is
		// skipped and the copy overruns the shorter arrays.
		double[][] ninstances=new double[this.numberOfInstances()-1][this.numberOfNumericalFeatures()];
		int[] nlabels=this.labels!=null?new int[this.numberOfInstances()-1]:null;
		int[][] ncinstances=this.categoricalData!=null?new int[this.numberOfInstances()-1][]:null;
		int current=0;

		for(int i=0; i<this.numberOfInstances(); i++) {
			if(i!=idx) {
				if(nlabels!=null)
					nlabels[current]=this.labels[i];
				if(ncinstances!=null)
					ncinstances[current]=this.categoricalData[i].clone();
				ninstances[current++]=this.numericalData[i].clone();
			}
		}
		
		// The fields are replaced only after the loop, so numberOfInstances() keeps reporting the
		// old count while copying.
		this.numericalData=ninstances;
		this.labels=nlabels;
		this.categoricalData=ncinstances;
	}

	/**
	 * Removes the attributes with the specified names
	 * @param sfeats The names of the attributes to remove
	 * @throws Exception If the attributes cannot be removed
	 */
	public void removeNumericalFeatures(String[] sfeats) throws Exception {
		int[] ifeats=new int[sfeats.length];
		Map<String, Integer> map=new HashMap<String, Integer>();
		
		for(int f=0; f<this.numericalHeader.length; f++)
			map.put(this.numericalHeader[f], f);
		
		// An unknown name makes map.get return null, and the unboxing throws NullPointerException.
		// When header names repeat, the last column with that name is the one used.
		for(int f=0; f<sfeats.length; f++)
			ifeats[f]=map.get(sfeats[f]);
		
		this.removeNumericalFeatures(ifeats);
	}

	/**
	 * Removes the attributes at the specified indexes
	 * @param ifeats The indices of the attributes to remove
	 * @throws Exception If the attributes at the indexes cannot be removed
	 */
	public void removeNumericalFeatures(int[] ifeats) throws Exception {
		int nfeats=this.numberOfNumericalFeatures();
		
		Set<Integer> rset=new HashSet<Integer>();
		for(int i=0; i<ifeats.length; i++)
			rset.add(ifeats[i]);
		
		// remain is sized from the number of requested removals, so ifeats must hold distinct,
		// existing indexes. With duplicates or out-of-range values more columns survive than
		// remain can hold, and the loop throws ArrayIndexOutOfBoundsException.
		int[] remain=new int[nfeats-ifeats.length];
		int idx=0;
		for(int i=0; i<nfeats; i++) {
			if(!rset.contains(i)) {
				remain[idx++]=i;
			}
		}
		
		double[][] nfeatures=new double[this.numberOfInstances()][remain.length];
		String[] nheader=new String[remain.length];

		for(int f=0; f<remain.length; f++) {
			nheader[f]=this.numericalHeader[remain[f]];
			double[] feature=ArrayUtils.getColumn(this.numericalData, remain[f]);
			ArrayUtils.setColumn(nfeatures, f, feature);
		}
		
		this.numericalHeader=nheader;
		this.numericalData=nfeatures;	
	}

	/**
	 * Reorders the attributes. The attributes with the provided names are placed first,
	 * in the given order, followed by the remaining ones
	 * @param sfeats The names of the attributes in the new order
	 * @throws Exception If the attributes cannot be reordered
	 */
	public void reorderNumericalFeatures(String[] sfeats) throws Exception {
		int[] ifeats=new int[sfeats.length];
		Map<String, Integer> map=new HashMap<String, Integer>();
		
		for(int f=0; f<this.numericalHeader.length; f++)
			map.put(this.numericalHeader[f], f);
		
		// Same lookup as in removeNumericalFeatures: an unknown name throws NullPointerException
		// on unboxing.
		for(int f=0; f<sfeats.length; f++)
			ifeats[f]=map.get(sfeats[f]);
		
		this.reorderNumericalFeatures(ifeats);
	}

	/**
	 * Turns every numerical feature into a categorical one in place. Values are converted to int,
	 * the headers move to categoricalHeader and the numerical arrays become null. Labels and label
	 * names are untouched.
	 */
	public void setNumericalFeaturesAsCategorical() throws Exception {
		this.dataType=DataType.CATEGORICAL;
		this.categoricalData=(int[][]) DataConversion.toInt(this.numericalData);
		this.numericalData=null;
		this.categoricalHeader=(String[]) this.numericalHeader.clone();
		this.numericalHeader=null;
		int[][] dvalues=StatUtils.differentColumnValues(this.categoricalData);
		this.categoricalValueNames=DataConversion.toString(dvalues);
		
		// For each feature, maps every distinct value (dvalues) to its index
		Map<Integer, Integer>[] maps=new HashMap[this.categoricalValueNames.length];

		// maps[m] is later looked up by column index, so there must be one entry in
		// categoricalValueNames per column of categoricalData.
		for(int m=0; m<maps.length; m++) {
			maps[m]=new HashMap<>();

			for(int i=0; i<this.categoricalValueNames[m].length; i++) {
				maps[m].put(dvalues[m][i], i);
			}
		}
		
		// Replaces each raw value by its position among the distinct values of its column, so
		// every cell becomes an index into categoricalValueNames for that feature. This must run
		// after categoricalValueNames was built from dvalues, since it overwrites the raw values.
		// Example: if a column's distinct values come back as {3,5}, a cell holding 5 becomes 1
		// and its value name is "5".
		for(int i=0; i<this.categoricalData.length; i++) {
			for(int j=0; j<this.categoricalData[i].length; j++) {
				this.categoricalData[i][j]=maps[j].get(this.categoricalData[i][j]);
			}
		}
	}
	
	/**
	 * Reorders the attributes. The attributes with the provided indexes are placed first,
	 * in the given order, followed by the remaining ones
	 * 
	 * @param sfeats The indexes of the attributes in the new order
	 * @throws Exception If the attributes cannot be reordered
	 */
	public void reorderNumericalFeatures(int[] sfeats) throws Exception {
		// Rebuilds numericalData and numericalHeader in the new column order. sfeats must hold
		// distinct indexes below the number of numerical features. A repeated index leaves more
		// columns unlisted than afeats can hold, and the fill loop throws
		// ArrayIndexOutOfBoundsException.
		int nfeats=this.numberOfNumericalFeatures();
		Map<Integer, Integer> fmap=new TreeMap<Integer, Integer>();
		int[] positions=new int[nfeats];
		
		// positions gives, for each new column, the old column to take: the listed indexes first,
		// then the unlisted ones in ascending order. Example with 4 features and sfeats {2,0}:
		// positions {2,0,1,3}.
		for(int i=0; i<sfeats.length; i++) {
			fmap.put(sfeats[i], i);
			positions[i]=sfeats[i];
		}
		
		if(sfeats.length<nfeats) {
			int numdiff=nfeats-sfeats.length;
			int[] afeats=new int[numdiff];
			int idx=0;
			
			for(int i=0; i<nfeats; i++) {
				if(!fmap.containsKey(i)) {
					afeats[idx++]=i;
				}
			}
			
			for(int i=sfeats.length, j=0; i<nfeats; i++, j++)
				positions[i]=afeats[j];
		}

		// numberOfFeatures() equals the numerical feature count for NUMERICAL and
		// NUMERICAL_CATEGORICAL datasets, which is the width needed here.
		double[][] nfeatures=new double[this.numberOfInstances()][this.numberOfFeatures()];
		String[] nheader=new String[this.numberOfFeatures()];

		for(int f=0; f<this.numberOfFeatures(); f++) {
			nheader[f]=this.numericalHeader[positions[f]];
			double[] feature=ArrayUtils.getColumn(this.numericalData, positions[f]);
			ArrayUtils.setColumn(nfeatures, f, feature);
		}
		
		this.numericalHeader=nheader;
		this.numericalData=nfeatures;
	}

	/*******************************************************************************************************/
	/******** Getters and Setters for the class attributes **************************/
	/*******************************************************************************************************/

	/**
	 * The possible values of the categorical features
	 * @return The possible values of the categorical data
	 */
	public String[][] getCategoricalValueNames() {
		return categoricalValueNames;
	}

	public String[] getCategoricalValuesName(int f) {
		return categoricalValueNames[f];
	}
	
	/**
	 * The codes of feature f run from 0 to its cardinality minus one.
	 */
	public int[] getCategoricalValuesIndexes(int f) {
		int[] indexes=new int[categoricalValueNames[f].length];
		
		for(int i=0; i<indexes.length; i++)
			indexes[i]=i;
		
		return indexes;
	}

	public int[][] getCategoricalValuesIndexes() {
		int[][] indexes=new int[this.numberOfCategoricalFeatures()][];
		
		for(int f=0; f<indexes.length; f++) {
			indexes[f]=getCategoricalValuesIndexes(f);
		}
		
		return indexes;
	}

	public int[] getCategoricalCardinalities() {
		int[] cardinalities=new int[this.numberOfCategoricalFeatures()];
		
		for(int f=0; f<cardinalities.length; f++) {
			cardinalities[f]=this.categoricalValueNames[f].length;
		}
		
		return cardinalities;
	}

	public int[] getCategoricalCardinalities(int[] feats) {
		int[] cardinalities=new int[feats.length];
		
		for(int f=0; f<feats.length; f++) {
			cardinalities[f]=this.categoricalValueNames[feats[f]].length;
		}
		
		return cardinalities;
	}

	/**
	 * The possible values of the categorical features
	 * @param categoricalValueIndices The possible values of the categorical data
	 */
	public void setCategoricalValueNames(String[][] categoricalValueIndices) {
		this.categoricalValueNames = categoricalValueIndices;
	}

	/**
	 * The names of the class labels
	 * @return The labels of the data
	 */
	public String[] getLabelNames() {
		return labelNames;
	}
	
	/**
	 * The names of the class labels
	 * @param labelIndices The names of the labels of the data
	 */
	public void setLabelNames(String[] labelIndices) {
		this.labelNames = labelIndices;
	}
	
	/**
	 * The indexes of the class labels
	 * @return The labels of the data
	 */
	public int[] getLabelIndexes() {
		// Label codes run from 0 to the number of label names minus one.
		int[] indexes=new int[this.labelNames.length];
		
		for(int i=0; i<indexes.length; i++)
			indexes[i]=i;
		
		return indexes;
	}

	/**
	 * The categorical features related with the class of the pattern
	 * @return The categorical data
	 */
	public int[][] getCategoricalData() {
		return categoricalData;
	}
	
	/**
	 * The set with the categorical features related with the class of the pattern
	 * @param categoricalData The categorical data to set
	 */
	public void setCategoricalData(int[][] categoricalData) {
		this.categoricalData = categoricalData;
	}
	
	/**
	 * The categorical features of the pattern
	 * @return The categorical features
	 */
	public String[] getCategoricalHeader() {
		return categoricalHeader;
	}

	/**
	 * The set the categorical features of the pattern
	 * @param categoricalHeader The categorical features to set
	 */
	public void setCategoricalHeader(String[] categoricalHeader) {
		this.categoricalHeader = categoricalHeader;
	}

	/**
	 * The description of the class
	 * @return The class description
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the class description
	 * @param className The class description to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * The type of the dataset
	 * @return The type of the dataset
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Sets the type of the dataset
	 * @param dataType The type of the dataset to set
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * The values of the class labels of the patterns
	 * @return The values of the labels
	 */
	public int[] getLabels() {
		return labels;
	}

	/**
	 * The labels of the data represented as strings
	 * @return A list with the labels of each pattern
	 */
	public String[] getLabelsAsString() {
		// Each label code indexes labelNames.
		String[] lab=new String[this.labels.length];
		
		for(int i=0; i<lab.length; i++)
			lab[i]=this.labelNames[labels[i]];
		
		return lab;
	}

	/**
	 * The labels of the data
	 * @param labels The labels of the data to set
	 */
	public void setLabels(int[] labels) {
		this.labels = labels;
	}

	/**
	 * The name of the dataset
	 * @return The name of the dataset
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the dataset
	 * @param name The dataset name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The index of the numerical feature with the provided name
	 * @param name The name of the numerical feature
	 * @return The index of the feature or -1 if we were not able to find the feature with the provided name
	 */
	protected int indexOfNumericalFeature(String name) {
		int idx=-1;
		
		// The first matching name wins. The result is -1 when no name matches.
		for(int i=0; i<this.numericalHeader.length && idx==-1; i++) {
			if(name.equals(this.numericalHeader[i]))
				idx=i;
		}
		
		return idx;
	}
	
	/**
	 * The index of the categorical feature with the provided name
	 * @param name The name of the categorical feature
	 * @return The index of the feature or -1 if we were not able to find the feature with the provided name
	 */
	protected int indexOfCategoricalFeature(String name) {
		int idx=-1;
		
		for(int i=0; i<this.categoricalHeader.length && idx==-1; i++) {
			if(name.equals(this.categoricalHeader[i]))
				idx=i;
		}
		
		return idx;
	}
	
	/**
	 * The numerical feature with the provided name
	 * @param name The name of the numerical feature
	 * @return The feature with the specified name
	 */
	public double[] getNumericalFeature(String name) {
		int idx=indexOfNumericalFeature(name);
		return this.getNumericalFeature(idx);
	}
	
	/**
	 * The set of numerical features
	 * @param name The names of the features
	 * @return A matrix with the numerical features and the instances of the dataset
	 */
	public double[][] getNumericalFeatures(String[] name) throws Exception {
		int[] indices=new int[name.length];
		
		for(int i=0; i<indices.length; i++) {
			indices[i]=this.indexOfNumericalFeature(name[i]);
		}
		
		return (double[][]) this.getNumericalFeatures(indices);
	}
	
	/**
	 * The numerical instance with the provided index
	 * @param i The index of the instance
	 * @return The instance
	 */
	public double[] getNumericalInstance(int i) {
		// Returns the stored row itself, so writing to it changes the dataset.
		return this.numericalData[i];
	}

	/**
	 * The categorical instance with the provided index
	 * @param i The index of the instance
	 * @return The instance
	 */
	public int[] getCategoricalInstance(int i) {
		return this.categoricalData[i];
	}

	/**
	 * The numerical instance with the provided index
	 * @param inst The index of the instance
	 * @param feats The names of the features to return
	 * @return The instance
	 */
	public double[] getNumericalInstance(int inst, String[] feats) {
		int[] ifeats=new int[feats.length];
		
		for(int i=0; i<ifeats.length; i++)
			ifeats[i]=this.indexOfNumericalFeature(feats[i]);
		
		return this.getNumericalInstance(inst, ifeats);
	}
	
	/**
	 * The numerical instance with the provided index
	 * @param inst The index of the instance
	 * @param feats The indexes of the features to return
	 * @return The instance
	 */
	public double[] getNumericalInstance(int inst, int[] feats) {
		double[] instance=new double[feats.length];
		
		for(int j=0; j<feats.length; j++) {
			instance[j]=this.numericalData[inst][feats[j]];
		}
		
		return instance;
	}
	
	/**
	 * The feature with the provided index
	 * @param idx The index of the numerical feature
	 * @return The feature with the specified index
	 */
	public double[] getNumericalFeature(int idx) {
		return (double[]) ArrayUtils.getColumn(this.numericalData, idx);
	}
	
	/**
	 * The feature with the provided index
	 * @param idx The index of the categorical feature
	 * @return The feature with the specified index
	 */
	public int[] getCategoricalFeature(int idx) {
		return (int[]) ArrayUtils.getColumn(this.categoricalData, idx);
	}

	/**
	 * The features with the provided indexes
	 * @param indices The indexes of the numerical features
	 * @return The features with the specified indexes
	 */
	public double[][] getNumericalFeatures(int[] indices) throws Exception {
		return (double[][]) ArrayUtils.getColumns(this.numericalData, indices);
	}
	
	/**
	 * The numerical features of the pattern
	 * @return The numerical features
	 */
	public double[][] getNumericalData() {
		return numericalData;
	}

	/**
	 * The set of numerical features of the pattern
	 * @param numericalData The numerical features to set
	 */
	public void setNumericalData(double[][] numericalData) {
		this.numericalData = numericalData;
	}

	/**
	 * The numerical features of the pattern
	 * @return The numerical features
	 */
	public String[] getNumericalHeader() {
		return numericalHeader;
	}

	/**
	 * The set of numerical features of the pattern
	 * @param numericalHeader The numerical features to set
	 */
	public void setNumericalHeader(String[] numericalHeader) {
		this.numericalHeader = numericalHeader;
	}
	
	/*******************************************************************************************************/
	/************* Methods from interface Dataset ***************/
	/*******************************************************************************************************/
	
	/**
	 * The number of labels
	 * @return The number of labels
	 */
	public int numberOfLabels() {
		// Returns 0 when no label names are set.
		return labelNames!=null?labelNames.length:0;
	}

	@Override
	public String toString() {
		String txt=new String("");

		// The information of the patterns and of the classes
		txt+="dataset: '"+this.getName()+"'";
		txt+="\n\ttype: "+this.getDataType().name();

		// With no instances only the class information is printed.
		if(this.numberOfInstances()>0) {
			txt+="\n\t#instances: "+this.numberOfInstances();
			txt+="\n\tclass attribute: '"+this.getClassName()+"'";
			txt+="\n\t\t#labels: "+this.getLabelNames().length+", labels: "+Arrays.toString(this.getLabelNames());
			if(this.getDataType().equals(DataType.NUMERICAL) || this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
				txt+="\n\t#numerical attributes: "+this.numberOfNumericalFeatures();
				txt+="\n\t\theader: "+Arrays.toString(this.getNumericalHeader());
			}
			if(this.getDataType().equals(DataType.CATEGORICAL) || this.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
				txt+="\n\t#categorical attributes: "+this.numberOfCategoricalFeatures();
				txt+="\n\t\theader: "+Arrays.toString(this.getCategoricalHeader());
				for(int i=0; i<this.numberOfCategoricalFeatures(); i++) {
					txt+="\n\t\t\tfeature #"+(i+1)+" ("+this.categoricalHeader[i]+"): "+Arrays.toString(this.categoricalValueNames[i]);
				}
			}
		} else {
			if(this.getClassName()!=null)
				txt+="\n\tclass attribute: '"+this.getClassName()+"'";
			if(this.getLabelNames()!=null)
				txt+="\n\t\t#labels: "+this.getLabelNames().length+", labels: "+Arrays.toString(this.getLabelNames());
		}

		return txt;
	}

	public int numberOfFeatures() {
		int nof=0;
		
		// For a mixed dataset only the numerical width is counted. Row 0 is read, so a non-null
		// but empty array throws.
		if(DataType.NUMERICAL.equals(dataType) && this.numericalData!=null)
			nof=numericalData[0].length;
		else if(DataType.CATEGORICAL.equals(dataType) && this.categoricalData!=null)
			nof=categoricalData[0].length;
		else if(DataType.NUMERICAL_CATEGORICAL.equals(dataType) && this.numericalData!=null && this.categoricalData!=null)
			nof=numericalData[0].length;

		
		return nof;
	}

	public int numberOfNumericalFeatures() {
		int nof=0;
		
		// Row 0 is read without a null check, so the arrays must match the data type.
		if(DataType.NUMERICAL.equals(dataType) || DataType.NUMERICAL_CATEGORICAL.equals(dataType))
			nof=numericalData[0].length;
		
		return nof;
	}

	public int numberOfCategoricalFeatures() {
		int nof=0;
		
		if(DataType.CATEGORICAL.equals(dataType) || DataType.NUMERICAL_CATEGORICAL.equals(dataType))
			nof=categoricalData[0].length;
		
		return nof;
	}

	public int numberOfInstances() {
		int noi=0;
		
		// Returns 0 when the type is NOT_SET or the array for that type is null.
		if(DataType.NUMERICAL.equals(dataType) && this.numericalData!=null)
			noi=numericalData.length;
		else if(DataType.CATEGORICAL.equals(dataType) && this.categoricalData!=null)
			noi=categoricalData.length;
		else if(DataType.NUMERICAL_CATEGORICAL.equals(dataType) && this.numericalData!=null && this.categoricalData!=null)
			noi=numericalData.length;
		
		return noi;
	}

	public String name() {
		return this.name;
	}
	
	
	/**********************************************************************************************************************************/
	/**************************************** Methods for the generation of the dataset from different formats *************************/
	/**********************************************************************************************************************************/

	
	/**
	 * Loads a dataset from a file in CSV format without header. The features are named "feature#1", "feature#2"...
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param fpath The file path
	 * @return A dataset with a numerical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadNumericalCsvDatasetWithoutHeader(String name, String fpath) throws Exception {
		CSVReader csv=new CSVReader(new FileReader(fpath), false);
		// Names are numbered from 1 and cover every column including the label. The loader then
		// discards the last one. toNumericalDataset numbers from 0 instead.
		int nvars=csv.getData()[0].length;
		String[] header=new String[nvars];
		
		for(int i=0; i<header.length; i++){
			header[i] = "feature#"+(i+1);
		}
		
		return loadNumericalCsvDataset(name, csv.getData(), header);
	}

	/**
	 * Loads a dataset from a file in CSV format. The first row in the file contains the header with names of the features.
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param fpath The file path
	 * @return A dataset with a numerical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadNumericalCsvDataset(String name, String fpath) throws Exception {
		CSVReader csv=new CSVReader(new FileReader(fpath), true);
		return loadNumericalCsvDataset(name, csv.getData(), csv.getHeader());
	}

	/**
	 * Loads a dataset from a file in CSV format. The first row in the file contains the header with names of the features.
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param fpath The file path
	 * @param idx The index of the discarded column
	 * @return A dataset with a numerical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadNumericalCsvDataset(String name, String fpath, int idx) throws Exception {
		CSVReader csv=new CSVReader(new FileReader(fpath), true);
		String data[][]=csv.getData();
		System.out.println("::0>"+Arrays.toString(data[0]));
		// idx counts the file's columns, class included. The column is removed from both data and
		// header so they stay aligned.
		data=(String[][]) ArrayUtils.removeColumns(data, new int[]{idx});
		System.out.println("::1>"+Arrays.toString(data[0]));
		String[] header=ArrayUtils.removeElements(csv.getHeader(), new int[]{idx});
		return loadNumericalCsvDataset(name, data, header);
	}

	/**
	 * Loads a dataset from a file in CSV format. The first row in the file contains the header with names of the features.
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param fpath The file path
	 * @return A dataset with a categorical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadCategoricalCsvDataset(String name, String fpath) throws Exception {
		CSVReader csv=new CSVReader(new FileReader(fpath), true);
		return loadCategoricalCsvDataset(name, csv.getData(), csv.getHeader());
	}

	public static RegressionDataset loadCategoricalCsvDataset(String name, String[][] data, String[] header) throws Exception {
		// The last header entry is the class name and the rest name the features. Every data row
		// must be as wide as row 0.
		String[] pheader=new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);
		int[][] points=new int[data.length][data[0].length-1];
		// One map per header column. The slot for the class column is never filled, since the
		// class goes to cmap.
		Map<String, Integer>[] maps=new HashMap[header.length];
		Map<String, Integer> cmap=new HashMap<String, Integer>();
		int[] lastValue=new int[maps.length];
		Arrays.fill(lastValue, 0);
		
		for(int i=0; i<maps.length; i++)
			maps[i]=new HashMap<String, Integer>();

		int clastValue=0;
		int cindex=data[0].length-1; // We assume the class is always placed as the last feature
		int[] ilabels=new int[points.length];
				
		// Codes are assigned per column in order of first appearance, starting at 0. Example: a
		// column reading "b","a","b" gets codes 0,1,0 and value names {"b","a"}. Class values are
		// coded the same way through cmap.
		for(int r=0; r<points.length; r++) {
			for(int c=0; c<points[r].length; c++) {
				if(!maps[c].containsKey(data[r][c])) {
					points[r][c]=lastValue[c];
					maps[c].put(data[r][c], lastValue[c]);
					lastValue[c]++;
				} else
					points[r][c]=maps[c].get(data[r][c]);

			}
			
			if(!cmap.containsKey(data[r][cindex])) {
				ilabels[r]=clastValue;
				cmap.put(data[r][cindex], clastValue);
				clastValue++;
			} else 
				ilabels[r]=cmap.get(data[r][cindex]);
		}
		
		String className=header[header.length-1];
		// labelNames is built by inverting cmap. Position i holds the label coded i, whatever
		// order the HashMap iterates in.
		String[] labelNames=new String[cmap.size()];
		Iterator<String> keys=cmap.keySet().iterator();
		while(keys.hasNext()) {
			String key=keys.next();
			int idx=cmap.get(key);
			labelNames[idx]=key;
		}
		
		// Value names are inverted the same way, so featuresNames[i][code] is the text of that
		// code.
		String[][] featuresNames=new String[pheader.length][];
		
		for(int i=0; i<featuresNames.length; i++) {
			featuresNames[i]=new String[maps[i].size()];
			Iterator<String> fkeys=maps[i].keySet().iterator();
			System.out.println("feature "+i+": "+fkeys+" >>>>>>>"+maps[i]);
			while(fkeys.hasNext()) {
				String key=fkeys.next();
				System.out.print("\t("+key+",");
				int idx=maps[i].get(key);
				System.out.println(idx+")");
				featuresNames[i][idx]=key;
			}
		}
		
		RegressionDataset dataset=new RegressionDataset(name, ilabels, className, labelNames, points, pheader, featuresNames);
		
		return dataset;
	}

	/**
	 * Loads a dataset from a file in CSV format. The first row in the file contains the header with names of the features.
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param fpath The file path
	 * @param labelNames The names of the labels
	 * @param featuresNames The possible values of the categorical features
	 * @return A dataset with a categorical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadCategoricalCsvDataset(String name, String fpath, String[] labelNames, String[][] featuresNames) throws Exception {
		CSVReader csv=new CSVReader(new FileReader(fpath), true);
		return loadCategoricalCsvDataset(name, csv.getData(), csv.getHeader(), labelNames, featuresNames);
	}

	public static RegressionDataset loadCategoricalCsvDataset(String name, String[][] data, String[] header, String[] labelNames, String[][] featuresNames) throws Exception {
		String[] pheader=new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);
		int[][] points=new int[data.length][data[0].length-1];
		Map<String, Integer>[] maps=new HashMap[pheader.length];
		Map<String, Integer> cmap=new HashMap<String, Integer>();
		
		// Codes are positions in the supplied featuresNames and labelNames, so datasets loaded
		// with the same arrays share one encoding. For "?" to be accepted, a feature's names must
		// include "null".
		for(int i=0; i<maps.length; i++) {
			maps[i]=new HashMap<String, Integer>();
			for(int j=0; j<featuresNames[i].length; j++) {
				maps[i].put(featuresNames[i][j], j);
			}
		}

		for(int j=0; j<labelNames.length; j++) {
			cmap.put(labelNames[j], j);
		}
		
		int cindex=data[0].length-1; // We assume the class is always placed as the last feature
		int[] ilabels=new int[points.length];
				
		for(int r=0; r<points.length; r++) {
			for(int c=0; c<points[r].length; c++) {
				try {
					// A value missing from the map yields null, and its unboxing throws. The catch
					// rethrows it with the offending value unless the field is "?".
					points[r][c]=maps[c].get(data[r][c]);
				} catch(Exception ex) {
					// Missing values ("?") are mapped to the "null" value
					if(!data[r][c].equals("?"))
						throw new Exception("value: '"+data[r][c]+"': "+ex.getLocalizedMessage());
					else
						points[r][c]=maps[c].get("null");
				}
			}
		
			// A label not in labelNames throws NullPointerException here. Labels have no "?"
			// fallback.
			ilabels[r]=cmap.get(data[r][cindex]);
		}
		
		String className=header[header.length-1];
		
		RegressionDataset dataset=new RegressionDataset(name, ilabels, className, labelNames, points, pheader, featuresNames);
		
		return dataset;
	}

	/**
	 * Returns the string that represents the provided dataset in CSV format
	 * @param dataset The dataset of the formatting
	 * @return The text with the dataset in CSV format
	 * @throws Exception If the dataset is not numerical
	 */
	public static String toCsvString(RegressionDataset dataset) throws Exception {
		// The first line holds the feature names and the class name. Each later line ends with the
		// label name. There is no trailing newline.
		String output="";
		
		if(!dataset.getDataType().equals(DataType.NUMERICAL))
			throw new Exception("Only numerical dataset!");
		
		String[] header=dataset.getNumericalHeader();
		for(int i=0; i<header.length; i++)
			output+=header[i]+",";

		output+=dataset.getClassName();

		double[][] data=dataset.getNumericalData();
		int[] ilabels=dataset.getLabels();
		String[] labels=dataset.getLabelNames();
		Map<Integer, String> map=new HashMap<Integer, String>();
		for(int i=0; i<labels.length; i++) {
			map.put(i, labels[i]);
		}
		
		for(int r=0; r<dataset.numberOfInstances(); r++) {
			output+="\n";
			for(int c=0; c<dataset.numberOfNumericalFeatures(); c++) {
				output+=data[r][c]+",";
			}
			
			// A label code without a name gives null, which the concatenation writes as "null".
			output+=map.get(ilabels[r]);
		}
		
		return output;
	}
	
	/**
	 * To CSV string
	 * 
	 * @param dataset The dataset
	 * @return The text with the dataset arranged
	 */
	public static String toCsvStringCategoricalDataset(RegressionDataset dataset) throws Exception {
		String output="";
		
		if(!dataset.getDataType().equals(DataType.CATEGORICAL))
			throw new Exception("Only categorical dataset!");
		
		String[] header=dataset.getCategoricalHeader();
		for(int i=0; i<header.length; i++)
			output+=header[i]+",";

		output+=dataset.getClassName();

		int[][] data=dataset.getCategoricalData();
		int[] ilabels=dataset.getLabels();
		String[] labels=dataset.getLabelNames();
		Map<Integer, String> map=new HashMap<Integer, String>();
		for(int i=0; i<labels.length; i++) {
			map.put(i, labels[i]);
		}
		
		for(int r=0; r<dataset.numberOfInstances(); r++) {
			output+="\n";
			for(int c=0; c<dataset.numberOfCategoricalFeatures(); c++) {
				output+=data[r][c]+",";
			}
			
			output+=map.get(ilabels[r]);
		}
		
		return output;
	}
	
	/**
	 * To ARFF string
	 * 
	 * @param dataset The dataset
	 * @return The text with the dataset arranged
	 */
	public static String toArffStringCategoricalDataset(RegressionDataset dataset) throws Exception {
		String output="@relation '"+dataset.getName()+"'";
		
		if(!dataset.getDataType().equals(DataType.CATEGORICAL))
			throw new Exception("Only categorical dataset!");
		
		String[] header=dataset.getCategoricalHeader();
		for(int i=0; i<header.length; i++) {
			// The attribute domains list value indexes, not value names, because the data rows
			// hold indexes.
			int[] vals=dataset.getCategoricalValuesIndexes(i);
			output+="\n@attribute\t"+header[i]+"\t{"+DataConversion.toCSV(vals)+"}";
		}

		String[] labels=dataset.getLabelNames();
		output+="\n@attribute\t"+dataset.getClassName()+"\t{"+DataConversion.toCSV(labels)+"}";

		int[][] data=dataset.getCategoricalData();
		int[] ilabels=dataset.getLabels();
		Map<Integer, String> map=new HashMap<Integer, String>();
		for(int i=0; i<labels.length; i++) {
			map.put(i, labels[i]);
		}
		
		output+="\n@data";
		for(int r=0; r<dataset.numberOfInstances(); r++) {
			output+="\n";
			for(int c=0; c<dataset.numberOfCategoricalFeatures(); c++) {
				output+=data[r][c]+",";
			}
			
			output+=map.get(ilabels[r]);
		}
		
		return output;
	}
	
	/**
	 * To ARFF string
	 * 
	 * @param dataset The dataset
	 * @return The text with the dataset arranged
	 */
	public static String toArffStringNumericalDataset(RegressionDataset dataset) throws Exception {
		String output="@relation '"+dataset.getName()+"'";
		
		if(!dataset.getDataType().equals(DataType.NUMERICAL))
			throw new Exception("Only numerical dataset!");
		
		String[] header=dataset.getNumericalHeader();
		for(int i=0; i<header.length; i++) {
			output+="\n@attribute\t"+header[i]+"\tnumeric";
		}

		String[] categories=dataset.getLabelNames();
		output+="\n@attribute\t"+dataset.getClassName()+"\t{"+DataConversion.toCSV(categories)+"}";

		double[][] data=dataset.getNumericalData();
		int[] ilabels=dataset.getLabels();
		String[] labels=dataset.getLabelNames();
		Map<Integer, String> map=new HashMap<Integer, String>();
		for(int i=0; i<labels.length; i++) {
			map.put(i, labels[i]);
		}
		
		output+="\n@data";
		for(int r=0; r<dataset.numberOfInstances(); r++) {
			output+="\n";
			for(int c=0; c<dataset.numberOfNumericalFeatures(); c++) {
				output+=data[r][c]+",";
			}
			
			output+=map.get(ilabels[r]);
		}
		
		return output;
	}
	
	/**
	 * Writes the numerical dataset in ARFF format and closes the writer
	 * 
	 * @param dataset The dataset
	 * @param fwriter The writer where the dataset is written
	 */
	public static void toArffNumericalDataset(RegressionDataset dataset, FileWriter fwriter) throws Exception {
		// The relation line is written before the type check. The writer is closed only after a
		// complete write; if an exception is thrown it stays open and the caller must close it.
		fwriter.write("@relation '"+dataset.getName()+"'");
		
		if(!dataset.getDataType().equals(DataType.NUMERICAL))
			throw new Exception("Only numerical dataset!");
		
		String[] header=dataset.getNumericalHeader();
		for(int i=0; i<header.length; i++) {
			fwriter.write("\n@attribute\t"+header[i]+"\tnumeric");
		}

		String[] labels=dataset.getLabelNames();
		fwriter.write("\n@attribute\t"+dataset.getClassName()+"\t{"+DataConversion.toCSV(labels)+"}");
		fwriter.flush();

		double[][] data=dataset.getNumericalData();
		int[] ilabels=dataset.getLabels();
		Map<Integer, String> map=new HashMap<Integer, String>();
		for(int i=0; i<labels.length; i++) {
			map.put(i, labels[i]);
		}
		
		fwriter.write("\n@data");
		for(int r=0; r<dataset.numberOfInstances(); r++) {
			fwriter.write("\n");
			for(int c=0; c<dataset.numberOfNumericalFeatures(); c++) {
				fwriter.write(data[r][c]+",");
			}
			
			fwriter.write(map.get(ilabels[r]));
			
			// Flushes on rows 0, 10, 20 and so on.
			if((r%10)==0)
				fwriter.flush();
		}
		
		fwriter.flush();
		fwriter.close();
	}
	
	/**
	 * Loads a dataset from a set of data in CSV format.
	 * Each row has the values of the features but the last field that shows the label.
	 *  
	 * @param name The dataset name
	 * @param data Data
	 * @param header Header
	 * @return A dataset with a numerical data. Contains the name of the features and the possible labels, 
	 * @throws Exception
	 */
	public static RegressionDataset loadNumericalCsvDataset(String name, String[][] data, String[] header) throws Exception {
		String[] pheader=new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);
		double[][] points=new double[data.length][data[0].length-1];
		// Every field except the last must parse as a double, otherwise NumberFormatException is
		// thrown.
		for(int r=0; r<points.length; r++) {
			for(int c=0; c<points[r].length; c++) {            
				points[r][c]=Double.parseDouble(data[r][c]);
			}
		}
		
		String[] labels=new String[points.length];
		int[] ilabels=new int[points.length];		
		int idx=0;
		HashMap<String, Integer> map=new HashMap<String, Integer>();
		
		// ilabels numbers labels in first-appearance order, e.g. "x","y","x" gives 0,1,0. lnames
		// must list the distinct labels in that same order for lnames[ilabels[i]] to be the text
		// label of row i.
		for(int i=0; i<labels.length; i++) {
			labels[i]=(String) data[i][data[0].length-1];
			
			if(!map.containsKey(labels[i])) {
				ilabels[i]=idx;
				map.put(labels[i], idx);
				idx++;
			} else {
				int cidx=map.get(labels[i]);
				ilabels[i]=cidx;
			}
		}
		
		String[] lnames=StringUtils.differentValuesInOrder(labels);
		// The class name is always "class" here. The header's last entry is dropped rather than
		// used.
		RegressionDataset dataset=new RegressionDataset(name, ilabels, "class", lnames, points, pheader);
		
		return dataset;
	}
	
	/**
	 * The dataset provided as matrix into dataset
	 * 
	 * @param data The full dataset data
	 * @param labels The labels
	 */
	public static RegressionDataset toNumericalDataset(double[][] data, int[] labels) throws Exception {
		String[] header=new String[data[0].length];
		
		for(int h=0; h<header.length; h++)
			header[h]="feature#"+String.valueOf(h);
		
		// Labels are recoded to their position among the distinct values, and the names keep the
		// original numbers as text. Example: if the distinct values are {3,7}, labels {7,3,7}
		// become {1,0,1} with names {"3","7"}.
		int[] lvalues=StatUtils.differentValues(labels);
		String[] lnames=new String[lvalues.length];
		Map<Integer, Integer> lmap=new HashMap<Integer, Integer>();
		for(int s=0; s<lnames.length; s++) {
			lnames[s]=String.valueOf(lvalues[s]);
			lmap.put(lvalues[s], s);
		}
		
		int[] nlabels=new int[labels.length];
		for(int i=0; i<labels.length; i++)
			nlabels[i]=lmap.get(labels[i]);
		
		RegressionDataset dataset=new RegressionDataset("data", nlabels, "class", lnames, data, header);
		
		return dataset;
	}
	
	/**
	 * The dataset provided as matrix into dataset
	 * 
	 * @param data The full dataset data
	 * @param header The names of the data
	 * @param slabels The labels as strings
	 */
	public static RegressionDataset toNumericalDataset(double[][] data, String[] header, String[] slabels) throws Exception {
		// Each string label is recoded to its position in lnames.
		String[] lnames=StringUtils.differentValues(slabels);
		Map<String, Integer> map=new HashMap<String, Integer>();
		for(int i=0; i<lnames.length; i++)
			map.put(lnames[i], i);
		
		int[] labels=new int[slabels.length];
		for(int s=0; s<slabels.length; s++)
			labels[s]=map.get(slabels[s]);
		
		RegressionDataset dataset=new RegressionDataset("data", labels, "class", lnames, data, header);
		
		return dataset;
	}
	
	/**
	 * The dataset provided as matrix into dataset
	 * 
	 * @param data The full dataset data
	 * @param labels The labels
	 */
	public static RegressionDataset toCategoricalDataset(int[][] data, int[] labels) throws Exception {
		int numFeatures=data[0].length;
		int numInstances=data.length;
		String[] header=new String[numFeatures];
		
		for(int h=0; h<numFeatures; h++)
			header[h]="feature#"+String.valueOf(h);
		
		int[] dvalues=StatUtils.differentValues(labels);
		String[] lnames=new String[dvalues.length];
		Map<Integer, Integer> lmap=new HashMap<Integer, Integer>();
		for(int m=0; m<dvalues.length; m++)
			lmap.put(dvalues[m], m);
			
		for(int s=0; s<lnames.length; s++)
			lnames[s]=String.valueOf(dvalues[s]);
		
		int[] nlabels=new int[numInstances];
		for(int i=0; i<numInstances; i++)
			nlabels[i]=lmap.get(labels[i]);
		
		int[][] ndata=new int[numInstances][numFeatures];
		// Each column is recoded the same way, independently of the others, and its distinct
		// values become its value names.
		int[][] dcvalues=StatUtils.differentColumnValues(data);
		String[][] sdcvalues=DataConversion.toString(dcvalues);
		for(int f=0; f<numFeatures; f++) {
			Map<Integer, Integer> map=new HashMap<Integer, Integer>();
			for(int m=0; m<dcvalues[f].length; m++)
				map.put(dcvalues[f][m], m);
			for(int i=0; i<numInstances; i++) {
				ndata[i][f]=map.get(data[i][f]);
			}
			
		}
		
		RegressionDataset dataset=new RegressionDataset("data", nlabels, "class", lnames, ndata, header, sdcvalues);
		
		return dataset;
	}
	
	/**
	 * This method returns a new object of the class that is an exact copy of this object including the data that is
	 * stored in it
	 */
	@Override
	public RegressionDataset clone() {
		// Null fields stay null in the copy, and the data type is copied unchanged.
		RegressionDataset ndataset=new RegressionDataset();
		
		ndataset.setName(this.name!=null?new String(this.name):null);
		ndataset.setNumericalData(this.numericalData!=null?ArrayUtils.clone(this.numericalData):null);
		ndataset.setNumericalHeader(this.numericalHeader!=null?(String[]) this.numericalHeader.clone():null);
		ndataset.setCategoricalData(this.categoricalData!=null?ArrayUtils.clone(this.categoricalData):null);
		ndataset.setCategoricalValueNames(this.categoricalValueNames!=null?(String[][]) ArrayUtils.clone(this.categoricalValueNames):null);
		ndataset.setCategoricalHeader(this.categoricalHeader!=null?(String[]) this.categoricalHeader.clone():null);
		ndataset.setLabels(this.labels!=null?(int[]) this.labels.clone():null);
		ndataset.setLabelNames(this.labelNames!=null?(String[]) this.labelNames.clone():null);
		ndataset.setClassName(this.className!=null?new String(this.className):null);
		ndataset.setDataType(this.dataType);
		
		return ndataset;
	}

	/**
	 * This method returns a new empty dataset
	 */
	@Override
	public RegressionDataset newInstance() {
		return new RegressionDataset();

	}

	@Override
	public <P> void setParameter(Short name, P value) {
		// Only metadata travels as parameters. Data arrays and labels are not among them, so a
		// dataset built from parameters has no instances. Unknown keys are ignored, and a null key
		// throws on unboxing.
		switch(name) {
			case PARAM_NAME: this.name=(String) value;
				break;
			case PARAM_CLASS_NAME: this.className=(String) value;
				break;
			case PARAM_LABEL_NAMES: this.labelNames=(String[]) value;
				break;
			case PARAM_NUMERICAL_HEADER: this.numericalHeader=(String[]) value;
				break;
			case PARAM_CATEGORICAL_HEADER: this.categoricalHeader=(String[]) value;
				break;
			case PARAM_CATEGORICAL_VALUE_NAMES: this.categoricalValueNames=(String[][]) value;
				break;
			case PARAM_DATA_TYPE: this.dataType=(DataType) value;
				break;
		}
		
	}
	
	@Override
	public <P> P getParameter(Short name) {
		P output=null;
		
		switch(name) {
			case PARAM_NAME: output=(P) this.name;
				break;
			case PARAM_CLASS_NAME: output=(P) this.className;
				break;
			case PARAM_LABEL_NAMES: output=(P) this.labelNames;
				break;
			case PARAM_NUMERICAL_HEADER: output=(P) this.numericalHeader;
				break;
			case PARAM_CATEGORICAL_HEADER: output=(P) this.categoricalHeader;
				break;
			case PARAM_CATEGORICAL_VALUE_NAMES: output=(P) this.categoricalValueNames;
				break;
			case PARAM_DATA_TYPE: output=(P) this.dataType;
				break;
		}
		
		return output;
	}	
	/**
	 * This method returns a new dataset with the provided parameters
	 * @param params The dataset parameters
	 */
	@Override
	public RegressionDataset newInstance(Parameters params) {
		// The result holds only the metadata in params and has no instances.
		RegressionDataset dataset=new RegressionDataset();
		Set<Map.Entry<Short, Object>> parameters=params.keyValuePairs();

		Iterator<Map.Entry<Short, Object>> ite=parameters.iterator();
		while(ite.hasNext()) {
			Map.Entry<Short, Object> entry=ite.next();
			short paramIdx=entry.getKey();
			
			dataset.setParameter(paramIdx, entry.getValue());
		}
		
		return dataset;
	}

	/**
	 * Data arrays and labels are not included, only the metadata keyed by the PARAM constants.
	 */
	public Parameters<Short> getParameters() {
		Map<Short, Object> map=new HashMap<Short, Object>();
		
		map.put(PARAM_NAME, name);
		map.put(PARAM_CLASS_NAME, className);
		map.put(PARAM_LABEL_NAMES,labelNames);
		map.put(PARAM_NUMERICAL_HEADER,numericalHeader);
		map.put(PARAM_CATEGORICAL_HEADER,categoricalHeader);
		map.put(PARAM_CATEGORICAL_VALUE_NAMES,categoricalValueNames);
		map.put(PARAM_DATA_TYPE,dataType);

		Parameters<Short> par=new Parameters<Short>(map);
		return par;
	}
	
	public void setParameters(Parameters<Short> parameters) {
			Set<Map.Entry<Short, Object>> parametersSet=parameters.keyValuePairs();
			Iterator<Map.Entry<Short, Object>> ite=parametersSet.iterator();
			while(ite.hasNext()) {
				Map.Entry<Short, Object> entry=ite.next();
				short paramIdx=entry.getKey();
				setParameter(paramIdx, entry.getValue());
			}
	}
	
	/*******************************************************************************************************/
	/******************************************** Main Method **********************************************/
	/*******************************************************************************************************/
	public static void main(String args[]) throws Exception {
		String path="/home/user/Escritorio/pgvns/d4n_corpus_test.arff";
	}
}
