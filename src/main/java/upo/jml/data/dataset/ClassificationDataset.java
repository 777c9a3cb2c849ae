/*
 * Holds a labelled classification dataset whose instances carry numerical features as a double
 * matrix, categorical features as integer indexes into per-feature value-name tables, or both,
 * with each row's class stored as an index into labelNames. The dataType flag decides which
 * matrices the counting, filtering and sampling methods read, so it has to agree with the arrays
 * that are actually set. Static loaders parse CSV text into this shape by giving strings integer
 * codes, and static writers turn numerical or categorical datasets back into CSV or ARFF text.
 * Filtered and sampled datasets are new instances that share the label-name and header arrays they
 * do not rebuild.
 */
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
import upo.jml.data.transformation.FeatureMapping;
import upo.jml.data.transformation.FeatureValuesMapping;

public class ClassificationDataset implements Dataset, Serializable, Cloneable, Parametizable<Short>{
	
	/**
	 * Fixed stream version for Java serialization, so serialized instances are matched to this
	 * class by this value rather than by a computed one.
	 */
	public static final long serialVersionUID = -6786525381803974285L;
		
	protected String name = null;
	
	// Data points
	protected double[][] numericalData = (double[][])null;
	/**
	 * One name per column of numericalData, in the same order; the position of a name here is the
	 * column index it labels, which the name-based lookups rely on.
	 */
	protected String[] numericalHeader = null;

	/**
	 * Each cell is an index into the matching row of categoricalValueNames, not the raw value; the
	 * loaders and toCategoricalDataset number each column's values from zero.
	 */
	protected int[][] categoricalData = (int[][])null;
	/**
	 * Row f lists the value names of categorical feature f; its length is the feature's
	 * cardinality as getCategoricalCardinalities reports it, and index i in a data cell means name
	 * i of that row.
	 */
	protected String[][] categoricalValueNames = (String[][])null;
	protected String[] categoricalHeader = null;

	/**
	 * Class of each instance as an index into labelNames, aligned one to one with the data rows.
	 */
	protected int[] labels = null;
	protected String[] labelNames = null;
	
	protected String className = null;
	/**
	 * Starts NOT_SET for the empty constructor; while NOT_SET, numberOfInstances and
	 * numberOfFeatures return 0, the int-index filter and the samplers return null, and the
	 * name-based filter throws.
	 */
	private DataType dataType = DataType.NOT_SET;
	
	/**
	 * Keys accepted by setParameter, getParameter and getParameters; each selects one metadata
	 * field, and none of them covers the data matrices or the labels array.
	 */
	public static final short PARAM_NAME = 0,  
							  PARAM_CLASS_NAME = 1,
							  PARAM_LABEL_NAMES = 2,
							  PARAM_NUMERICAL_HEADER = 3,
							  PARAM_CATEGORICAL_HEADER = 4,
							  PARAM_CATEGORICAL_VALUE_NAMES = 5,
							  PARAM_DATA_TYPE = 6;
		
	/**
	 * Builds a NUMERICAL dataset; the setters store the given arrays themselves, so later changes
	 * the caller makes to them show through in this dataset.
	 */
	public ClassificationDataset(
					String name, 
					int[] clabels, 
					String className,
					String[] labelNames, 
					double[][] ndata, 
					String[] nNames){
		setName(name);
		setLabels(clabels);
		setClassName(className);
		setLabelNames(labelNames);
		setNumericalData(ndata);
		setNumericalHeader(nNames);
		setDataType(DataType.NUMERICAL);
	}
			
	/**
	 * Builds a CATEGORICAL dataset; every cell of cdata must be a valid index into the row of
	 * cValueNames for its column.
	 */
	public ClassificationDataset(
					String name, 
					int[] clabels, 
					String className,
					String[] labelNames, 
					int[][] cdata, 
					String[] cNames, 
					String[][] cValueNames){
		setName(name);
		setLabels(clabels);
		setClassName(className);
		setLabelNames(labelNames);
		setCategoricalData(cdata);
		setCategoricalHeader(cNames);
		setCategoricalValueNames(cValueNames);
		setDataType(DataType.CATEGORICAL);
	}
	
	/**
	 * Builds a mixed dataset; both matrices must have one row per label, since numberOfInstances
	 * reads only the numerical one and the samplers index both with the same row number.
	 */
	public ClassificationDataset(
					String name, 
					int[] clabels, 
					String className,
					String[] labelNames,					 
					int[][] cdata, 
					String[] cNames,
					String[][] cValueNames,
					double[][] ndata, 
					String[] nNames){
		setName(name);
		setLabels(clabels);
		setClassName(className);
		setLabelNames(labelNames);
		setCategoricalData(cdata);
		setCategoricalHeader(cNames);
		setCategoricalValueNames(cValueNames);
		setNumericalData(ndata);
		setNumericalHeader(nNames);
		setDataType(DataType.NUMERICAL_CATEGORICAL);
	}
	
	/**
	 * Leaves every field null and the type NOT_SET; clone and both newInstance methods start from
	 * this and fill fields afterwards through setters or setParameter.
	 */
	public ClassificationDataset(){}
	/**
	 * These are exact type checks, so a mixed dataset answers false to both isNumericalDataset and
	 * isCategoricalDataset.
	 */
	public boolean isNumericalDataset(){
		return this.dataType.equals(DataType.NUMERICAL);
	}
	public boolean isCategoricalDataset(){
		return this.dataType.equals(DataType.CATEGORICAL);
	}
	public boolean isMixedDataset(){
		return this.dataType.equals(DataType.NUMERICAL_CATEGORICAL);
	}
	
	/**
	 * Extends header and data as a pair so column index and name stay aligned; feature needs one
	 * value per instance in row order, and dataType is left unchanged.
	 */
	public void addFeature(double[] feature, String name) throws Exception{
		this.numericalHeader = ArrayUtils.appendElement(this.numericalHeader, name);
		this.numericalData = ArrayUtils.appendColumn(this.numericalData, feature);
	}
	
	/**
	 * Only a mixed dataset is filtered here, with nfeatures indexing numerical columns and
	 * cfeatures categorical columns; any other type yields null.
	 */
	public ClassificationDataset getFeatureFilteredDataset(int[] nfeatures, int[] cfeatures) throws Exception{
		Dataset dataset = null;
		if(getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = getFeatureFilteredMixedDataset(nfeatures, cfeatures);
		}
		return (ClassificationDataset)dataset;
	}
		
	/**
	 * Dispatches on dataType; for a mixed dataset the indexes use the combined numbering that
	 * getFeatureFilteredMixedDataset(int[]) splits, and a NOT_SET dataset yields null.
	 */
	public ClassificationDataset getFeatureFilteredDataset(int[] features) throws Exception{
		Dataset dataset = null;
		if(getDataType().equals(DataType.NUMERICAL)){
			dataset = getFeatureFilteredNumericalDataset(features);
		}
		else if(getDataType().equals(DataType.CATEGORICAL)){
			dataset = getFeatureFilteredCategoricalDataset(features);
		}
		else if(getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = getFeatureFilteredMixedDataset(features);
		}
		return (ClassificationDataset)dataset;
	}

	/**
	 * Filters by feature names, resolved to indexes in the type-specific helper; unlike the int
	 * version, mixed and unset datasets raise an exception instead of returning null.
	 */
	public ClassificationDataset getFeatureFilteredDataset(String[] features) throws Exception{
		ClassificationDataset cdataset = null;
		if(this.dataType.equals(DataType.NUMERICAL)){
			cdataset = getFeatureFilteredNumericalDataset(features);
		}
		else if(this.dataType.equals(DataType.CATEGORICAL)){
			cdataset = getFeatureFilteredCategoricalDataset(features);
		}
		else if(this.dataType.equals(DataType.NUMERICAL_CATEGORICAL)){
			throw new Exception("Filtering only for numerical or categorical dataset!");
		}
		else{
			throw new Exception("No filtering possible!");
		}
		return cdataset;
	}
	
	/**
	 * Keeps the given columns in the given order, so this can also reorder features; the labels
	 * array and label names are handed to the new dataset without copying.
	 */
	public ClassificationDataset getFeatureFilteredNumericalDataset(int[] attributes) throws Exception{
		double[][] fdata = ArrayUtils.getColumns(this.numericalData, attributes);
		String[] fheader = ArrayUtils.getElements(this.numericalHeader, attributes);
		return new ClassificationDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader);
	}

	/**
	 * Every name is resolved before any data is touched, and the first unknown name stops the call
	 * with an exception.
	 */
	public ClassificationDataset getFeatureFilteredNumericalDataset(String[] attributes) throws Exception{
		int[] indexes = new int[attributes.length];
		for(int f = 0; f < indexes.length; f++){
			indexes[f] = this.indexOfNumericalFeature(attributes[f]);
			if(indexes[f] < 0){
				throw new Exception("Feature '"+attributes[f]+"' does not exist!");
			}
		}
		double[][] fdata = ArrayUtils.getColumns(this.numericalData, indexes);
		String[] fheader = ArrayUtils.getElements(this.numericalHeader, indexes);
		return new ClassificationDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader);
	}
	
	/**
	 * Rows of categoricalValueNames are picked with the same indexes as the columns, so each kept
	 * column keeps its own value-name table and its cells stay valid.
	 */
	public ClassificationDataset getFeatureFilteredCategoricalDataset(int[] attributes) throws Exception{
		int[][] fdata = ArrayUtils.getColumns(this.categoricalData, attributes);
		String[] fheader = ArrayUtils.getElements(this.categoricalHeader, attributes);
		String[][] fhvalues = ArrayUtils.getRows(this.categoricalValueNames, attributes);
		return new ClassificationDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader, fhvalues);
	}
	
	public ClassificationDataset getFeatureFilteredCategoricalDataset(String[] attributes) throws Exception{
		int[] indexes = new int[attributes.length];
		for(int f = 0; f < indexes.length; f++){
			indexes[f] = this.indexOfCategoricalFeature(attributes[f]);
			if(indexes[f] < 0){
				throw new Exception("Feature '"+attributes[f]+"' does not exist!");
			}
		}
		int[][] fdata = ArrayUtils.getColumns(this.categoricalData, indexes);
		String[] fheader = ArrayUtils.getElements(this.categoricalHeader, indexes);
		String[][] fhvalues = ArrayUtils.getRows(this.categoricalValueNames, indexes);
		return new ClassificationDataset(this.name, this.labels, this.className, this.labelNames, fdata, fheader, fhvalues);
	}
		
	/**
	 * Filters the two parts independently; either index array may be empty, which keeps none of
	 * that part's columns.
	 */
	public ClassificationDataset getFeatureFilteredMixedDataset(int[] nattributes, int[] cattributes) throws Exception{
		double[][] fndata = ArrayUtils.getColumns(this.numericalData, nattributes);
		String[] fnheader = ArrayUtils.getElements(this.numericalHeader, nattributes);

		int[][] fcdata = ArrayUtils.getColumns(this.categoricalData, cattributes);
		String[] fcheader = ArrayUtils.getElements(this.categoricalHeader, cattributes);
		String[][] fchvalues = ArrayUtils.getRows(this.categoricalValueNames, cattributes);
		
		return new ClassificationDataset(
								this.name, 
								this.labels, 
								this.className, 
								this.labelNames, 
								fcdata, 
								fcheader, 
								fchvalues, 
								fndata, 
								fnheader);
	}
	
	/**
	 * Indexes use a combined numbering where 0..k-1 are categorical features and k onward are
	 * numerical, k being numberOfCategoricalFeatures. The loop sets cpos to the length of the
	 * leading run of categorical indexes, so every categorical index must come before every
	 * numerical one. Example with k=3: {0,2,4,5} stops at 4, giving cpos=2, categorical {0,2} and
	 * numerical {4-3,5-3} = {1,2}.
	 */
	public ClassificationDataset getFeatureFilteredMixedDataset(int[] indexes) throws Exception{
		// Cloned because the all-numerical branch shifts the indexes in place, and the caller's
		// array must come back unchanged.
		int[] attributes = (int[])indexes.clone();
		int cpos = -1;
		boolean stop = false;
		for(int i = 0; i < attributes.length && !stop; i++){
			if(attributes[i] < this.numberOfCategoricalFeatures()){
				cpos = i + 1;
			}
			else{
				stop = true;
			}
		}
		// Every index was categorical, so the result is a categorical-only dataset rather than a
		// mixed one.
		if(cpos >= attributes.length){
			return getFeatureFilteredCategoricalDataset(attributes);
		}
		else if(cpos < 0){
			for(int a = 0; a < attributes.length; a++){
				attributes[a] -= this.numberOfCategoricalFeatures();
			}
			return getFeatureFilteredNumericalDataset(attributes);
		}
		else{
			// The first cpos entries keep their categorical indexes; the rest are shifted down by
			// k to become numerical column indexes.
			int[] cfeatures = new int[cpos];
			System.arraycopy(attributes, 0, cfeatures, 0, cpos);
			int[] nfeatures = new int[attributes.length-cpos];
			for(int a = 0; a < nfeatures.length; a++){
				nfeatures[a] = attributes[a+cpos] - this.numberOfCategoricalFeatures();
			}
			return getFeatureFilteredMixedDataset(nfeatures, cfeatures);
		}
	}
	
	/**
	 * Selects the rows whose label index equals the position of label in labelNames, keeping their
	 * original order, then delegates to the sampler for this dataType.
	 */
	public <T extends ClassificationDataset> T getSampleDataset(String label){
		Dataset dataset = null;
		int ilabel = StringUtils.position(label, getLabelNames());
		// indices is sized for the case where every instance matches; ipos counts the matches
		// written so far.
		int[] indices = new int[this.numberOfInstances()]; int ipos = 0;
		for(int i = 0; i < indices.length; i++){
			if(this.labels[i] == ilabel){
				indices[ipos] = i; ipos++;
			}
		}
		// Trimming to ipos drops the unused trailing slots, which would otherwise be zeros and add
		// copies of instance 0 to the sample.
		int[] aux = new int[ipos];
		System.arraycopy(indices, 0, aux, 0, ipos);
		indices = (int[])aux.clone();
		
		if(getDataType().equals(DataType.NUMERICAL)){
			dataset = getNumericalSampleDataset(indices);
		}
		else if(getDataType().equals(DataType.CATEGORICAL)){
			dataset = getCategoricalSampleDataset(indices);
		}
		else if(getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = getNumericalCategoricalSampleDataset(indices);
		}
		return (T)dataset;
	}
	
	/**
	 * Rows are taken in the order given and repeated indices give repeated rows; the result is
	 * null for a NOT_SET dataset.
	 */
	public <T extends ClassificationDataset> T getSampleDataset(int[] indices){
		Dataset dataset = null;
		if(getDataType().equals(DataType.NUMERICAL)){
			dataset = getNumericalSampleDataset(indices);
		}
		else if(getDataType().equals(DataType.CATEGORICAL)){
			dataset = getCategoricalSampleDataset(indices);
		}
		else if(getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = getNumericalCategoricalSampleDataset(indices);
		}
		return (T)dataset;
	}
	
	/**
	 * Each selected row and label is copied, so edits to the sample's rows do not reach this
	 * dataset, while the header and label-name arrays are shared.
	 */
	public <T extends ClassificationDataset> T getNumericalSampleDataset(int[] indices){
		int[] slabels = new int[indices.length];
		double[][] sdata = new double[indices.length][];
		for(int i = 0; i < sdata.length; i++){
			slabels[i] = this.labels[indices[i]];
			sdata[i] = (double[])this.numericalData[indices[i]].clone();
		}
		return (T)new ClassificationDataset(
					this.name,
					slabels,
					this.className,
					this.labelNames, 
					sdata,
					this.numericalHeader);
	}

	/**
	 * Same as the numerical sampler, copying integer-coded rows and sharing the header and
	 * value-name tables.
	 */
	public <T extends ClassificationDataset> T getCategoricalSampleDataset(int[] indices){
		int[] slabels = new int[indices.length];
		int[][] sdata = new int[indices.length][];
		for(int i = 0; i < sdata.length; i++){
			slabels[i] = this.labels[indices[i]];
			sdata[i] = (int[])this.categoricalData[indices[i]].clone();
		}
		return (T)new ClassificationDataset(
					this.name,
					slabels,
					this.className,
					this.labelNames, 
					sdata,
					this.categoricalHeader,
					this.categoricalValueNames);		
	}

	/**
	 * Numerical row, categorical row and label are all taken with the same index, so each sampled
	 * instance keeps its two parts and its class together.
	 */
	public ClassificationDataset getNumericalCategoricalSampleDataset(int[] indices){
		int[] slabels = new int[indices.length];
		double[][] sndata = new double[indices.length][];
		int[][] scdata = new int[indices.length][];

		for(int i = 0; i < sndata.length; i++){
			slabels[i] = this.labels[indices[i]];
			sndata[i] = (double[])this.numericalData[indices[i]].clone();
			scdata[i] = (int[])this.categoricalData[indices[i]].clone();
		}
		return new ClassificationDataset(
						this.name,
						slabels,
						this.className,
						this.labelNames, 
						scdata,
						this.categoricalHeader,
						this.categoricalValueNames,
						sndata,
						this.numericalHeader);				
	}

	/**
	 * Rebuilds the numerical rows, and the labels and categorical rows when present, without
	 * instance idx; the other rows keep their order. The new arrays hold n-1 rows, so with an idx
	 * outside 0..n-1 nothing is skipped and the copy throws ArrayIndexOutOfBoundsException before
	 * any field is replaced.
	 */
	public void removeNumericalInstance(int idx) throws Exception{
		double[][] ninstances = new double[numberOfInstances()-1][numberOfNumericalFeatures()];
		int[] nlabels = this.labels != null ? new int[numberOfInstances()-1] : null;
		int[][] cinstances = this.categoricalData != null ? new int[numberOfInstances()-1][] : null;
		int current = 0;
		for(int i = 0; i < numberOfInstances(); i++){
			if(i != idx){
				if(nlabels != null) nlabels[current] = this.labels[i];
				if(cinstances != null) cinstances[current] = (int[])this.categoricalData[i].clone();
				ninstances[current++] = (double[])numericalData[i].clone();
			}
		}
		this.numericalData = ninstances;
		this.labels = nlabels;
		this.categoricalData = cinstances;
	}
	
	/**
	 * Maps header names to columns, with a later duplicate name overwriting an earlier one; a name
	 * not in the header makes map.get return null, and unboxing it into the int array throws
	 * NullPointerException.
	 */
	public void removeNumericalFeatures(String[] sfeats) throws Exception{
		int[] ifeats = new int[sfeats.length];
		Map<String,Integer> map = new HashMap<String,Integer>();
		for(int f = 0; f < this.numericalHeader.length; f++){
			map.put(this.numericalHeader[f], f);
		}
		for(int f = 0; f < sfeats.length; f++){
			ifeats[f] = map.get(sfeats[f]);
		}
		this.removeNumericalFeatures(ifeats);
	}
	
	/**
	 * Keeps the columns not listed, in their original order; remain is sized as the column count
	 * minus ifeats.length, so ifeats must hold distinct valid indexes. Example: with 5 columns and
	 * ifeats {3,1}, remain is {0,2,4}.
	 */
	public void removeNumericalFeatures(int[] ifeats) throws Exception{
		int nfeats = numberOfNumericalFeatures();
		Set<Integer> rset = new HashSet<Integer>();
		for(int i = 0; i < ifeats.length; i++){
			rset.add(ifeats[i]);
		}
		int[] remain = new int[nfeats-ifeats.length];
		int idx = 0;
		for(int i = 0; i < nfeats; i++){
			if(!rset.contains(i)){
				remain[idx++] = i;
			}
		}
		// The new matrix is filled column by column in remain order, so the header and data come
		// out in the same order.
		double[][] nfeatures = new double[numberOfInstances()][remain.length];
		String[] nheader = new String[remain.length];
		for(int f = 0; f < remain.length; f++){
			nheader[f] = this.numericalHeader[remain[f]];
			double[] feature = ArrayUtils.getColumn(this.numericalData, remain[f]);
			ArrayUtils.setColumn(nfeatures, f, feature);
		}
		this.numericalHeader = nheader;
		this.numericalData = nfeatures;
	}
	
	/**
	 * Resolves names to column indexes the same way as removeNumericalFeatures, then reorders by
	 * index.
	 */
	public void reorderNumericalFeatures(String[] sfeats) throws Exception{
		int[] ifeats = new int[sfeats.length];
		Map<String,Integer> map = new HashMap<String,Integer>();
		for(int f = 0; f < this.numericalHeader.length; f++){
			map.put(this.numericalHeader[f], f);
		}
		for(int f = 0; f < sfeats.length; f++){
			ifeats[f] = map.get(sfeats[f]);
		}
		reorderNumericalFeatures(ifeats);
	}
		
	/**
	 * Turns every numerical column into a categorical one: values are converted to ints, each
	 * column's distinct values become its value names, and each cell is replaced by the position
	 * of its value in that list. Example: a column 5, 2, 5 whose distinct values come back as 2, 5
	 * gets names "2", "5" and cells 1, 0, 1. Labels are left untouched.
	 */
	public void setNumericalFeaturesAsCategorical() throws Exception{
		this.dataType = DataType.CATEGORICAL;
		this.categoricalData = DataConversion.toInt(numericalData);
		this.numericalData = (double[][])null;
		this.categoricalHeader = (String[])numericalHeader.clone();
		this.numericalHeader = null;
		
		int[][] dvalues = StatUtils.differentColumnValues(this.categoricalData);
		this.categoricalValueNames = DataConversion.toString(dvalues);
		
		// One map per column from raw int value to its position in that column's value list; the
		// loop below rewrites categoricalData in place through these maps.
		Map<Integer,Integer>[] maps = new HashMap[this.categoricalValueNames.length];
		for(int m = 0; m < maps.length; m++){
			maps[m] = new HashMap<Integer,Integer>();
			for(int i = 0; i < this.categoricalValueNames[m].length; i++){
				maps[m].put(dvalues[m][i], i);
			}
		}
		for(int i = 0; i < this.categoricalData.length; i++){
			for(int j = 0; j < this.categoricalData[i].length; j++){
				this.categoricalData[i][j] = maps[j].get(this.categoricalData[i][j]);
			}
		}
	}
	
	/**
	 * Puts the listed columns first, in the given order, then appends every unlisted column in
	 * ascending index order. Example with 4 columns and sfeats {2,0}: the unlisted ones are 1 and
	 * 3, so positions becomes {2,0,1,3}. sfeats must hold distinct valid indexes for the counts to
	 * match.
	 */
	public void reorderNumericalFeatures(int[] sfeats) throws Exception{
		int nfeats = numberOfNumericalFeatures();
		
		Map<Integer,Integer> fmap = new TreeMap<Integer,Integer>();
		int[] positions = new int[nfeats];
		for(int i = 0; i < sfeats.length; i++){
			fmap.put(sfeats[i], i);
			positions[i] = sfeats[i];
		}
		if(sfeats.length < nfeats){
			int numdiff = nfeats-sfeats.length;
			int[] afeats = new int[numdiff]; int idx1 = 0;
			for(int i = 0; i < nfeats; i++){
				if(!fmap.containsKey(i)) afeats[idx1++] = i;
			}
			int i = sfeats.length; int j = 0;
			while(i < nfeats){
				positions[i] = afeats[j]; i++; j++;
			}
		}
		// Header and data are rebuilt together from positions, so a column keeps its name after
		// moving.
		double[][] nfeatures = new double[numberOfInstances()][nfeats];
		String[] nheader = new String[nfeats];
		for(int f = 0; f < nfeats; f++){
			nheader[f] = this.numericalHeader[positions[f]];
			double[] feature = ArrayUtils.getColumn(this.numericalData, positions[f]);
			ArrayUtils.setColumn(nfeatures, f, feature);
		}
		this.numericalHeader = nheader;
		this.numericalData = nfeatures;
	}
	
	/**
	 * Returns the internal table, so changes to it alter this dataset.
	 */
	public String[][] getCategoricalValueNames() {
		return categoricalValueNames;
	}
	
	public String[] getCategoricalValuesName(int f) {
		return this.categoricalValueNames[f];
	}
	
	/**
	 * Value indexes of a categorical feature are always 0..cardinality-1, so they are enumerated
	 * from the length of the feature's name row.
	 */
	public int[] getCategoricalValuesIndexes(int f){
		int[] indexes = new int[this.categoricalValueNames[f].length];
		for(int i = 0; i < indexes.length; i++) indexes[i] = i;
		return indexes;
	}
	
	public int[][] getCategoricalValuesIndexes(){
		int[][] indexes = new int[this.numberOfCategoricalFeatures()][];
		for(int f = 0; f < indexes.length; f++){
			indexes[f] = getCategoricalValuesIndexes(f);
		}
		return indexes;
	}
	
	/**
	 * Cardinality is the number of value names declared for a feature, not the number of distinct
	 * values present in its column.
	 */
	public int[] getCategoricalCardinalities(){
		int[] cardinalities = new int[numberOfCategoricalFeatures()];
		for(int f = 0; f < cardinalities.length; f++){
			cardinalities[f] = categoricalValueNames[f].length;
		}
		return cardinalities;
	}

	public int[] getCategoricalCardinalities(int[] feats){
		int[] cardinalities = new int[feats.length];
		for(int f = 0; f < feats.length; f++){
			cardinalities[f] = categoricalValueNames[feats[f]].length;
		}
		return cardinalities;
	}
	
	public void setCategoricalValueNames(String[][] categoricalValueIndices) {
		this.categoricalValueNames = categoricalValueIndices;
	}
	
	public String[] getLabelNames(){
		return labelNames;
	}
	
	public void setLabelNames(String[] labelIndices) {
		this.labelNames = labelIndices;
	}
	
	/**
	 * Label codes run from 0 to the number of label names minus one, so they are enumerated from
	 * labelNames.
	 */
	public int[] getLabelIndexes() {
		int[] indexes = new int[this.labelNames.length];
		for(int i = 0; i < indexes.length; i++) indexes[i] = i;		
		return indexes;
	}
	
	public int[][] getCategoricalData() {
		return categoricalData;
	}
	
	public void setCategoricalData(int[][] categoricalData) {
		this.categoricalData = categoricalData;
	}
	
	public String[] getCategoricalHeader() {
		return categoricalHeader;
	}
	
	public void setCategoricalHeader(String[] categoricalHeader) {
		this.categoricalHeader = categoricalHeader;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public DataType getDataType() {
		return dataType;
	}
	
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
	
	public int[] getLabels() {
		return labels;
	}
	
	/**
	 * Maps each label code back to its name; the result is aligned with the data rows.
	 */
	public String[] getLabelsAsString(){
		String[] lab = new String[labels.length];
		for(int i = 0; i < lab.length; i++){
			lab[i] = this.labelNames[labels[i]];
		}
		return lab;
	}

	public void setLabels(int[] labels) {
		this.labels = labels;
	}
		
	public String getName() {
		return name;
	}
		
	public void setName(String name) {
		this.name = name;
	}
		
	/**
	 * Linear scan returning the first column whose header equals name, or -1 when none does; the
	 * idx == -1 test ends the loop at the first match.
	 */
	protected int indexOfNumericalFeature(String name){
		int idx = -1;
		for(int i = 0; i < this.numericalHeader.length && idx == -1; i++){
			if(name.equals(this.numericalHeader[i])){
				idx = i;
			}
		}
		return idx;
	}

	protected int indexOfCategoricalFeature(String name){
		int idx = -1;
		for(int i = 0; i < this.categoricalHeader.length && idx == -1; i++){
			if(name.equals(this.categoricalHeader[i])){
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * The index is passed on without a check, so name has to be an existing numerical header.
	 */
	public double[] getNumericalFeature(String name){
		int idx = this.indexOfNumericalFeature(name);		
		return this.getNumericalFeature(idx);
	}
	
	/**
	 * Names are resolved one by one and passed on together; the columns come back in the order of
	 * the names.
	 */
	public double[][] getNumericalFeatures(String[] name) throws Exception{
		int[] indices = new int[name.length];
		for(int i = 0; i < indices.length; i++){
			indices[i] = indexOfNumericalFeature(name[i]);
		}		
		return this.getNumericalFeatures(indices);
	}

	/**
	 * Returns the stored row itself, so writing to it changes this dataset.
	 */
	public double[] getNumericalInstance(int i){
		return this.numericalData[i];
	}
	
	public int[] getCategoricalInstance(int i){
		return this.categoricalData[i];	
	}

	/**
	 * Resolves each feature name to its categorical column, then projects the instance onto those
	 * columns.
	 */
	public int[] getCategoricalInstance(int inst, String[] feats){
		int[] ifeats = new int[feats.length];
		for(int i = 0; i < ifeats.length; i++){
			ifeats[i] = indexOfCategoricalFeature(feats[i]);
		}
		return getCategoricalInstance(inst, ifeats);
	}
	
	public double[] getNumericalInstance(int inst, String[] feats){
		int[] ifeats = new int[feats.length];
		for(int i = 0; i < ifeats.length; i++){
			ifeats[i] = indexOfNumericalFeature(feats[i]);
		}
		return getNumericalInstance(inst, ifeats);
	}

	/**
	 * Projects one instance onto the given feature indexes, in their order, into a new array.
	 */
	public int[] getCategoricalInstance(int inst, int[] feats){
		int[] instance = new int[feats.length];
		for(int j = 0; j < feats.length; j++){
			instance[j] = categoricalData[inst][feats[j]];
		}
		return instance;
	}
	
	public double[] getNumericalInstance(int inst, int[] feats){
		double[] instance = new double[feats.length];
		for(int j = 0; j < feats.length; j++){
			instance[j] = this.numericalData[inst][feats[j]];
		}
		return instance;
	}

	public double[] getNumericalFeature(int idx){
		return ArrayUtils.getColumn(this.numericalData, idx);
	}
	
	public int[] getCategoricalFeature(int idx){
		return ArrayUtils.getColumn(this.categoricalData, idx);		
	}
	
	public double[][] getNumericalFeatures(int[] indices) throws Exception{
		return ArrayUtils.getColumns(this.numericalData, indices);
	}
	
	public double[][] getNumericalData() {
		return numericalData;
	}
	
	public void setNumericalData(double[][] numericalData) {
		this.numericalData = numericalData;
	}

	public String[] getNumericalHeader() {
		return numericalHeader;
	}
	
	public void setNumericalHeader(String[] numericalHeader) {
		this.numericalHeader = numericalHeader;
	}
	
	/**
	 * Counts declared label names rather than the distinct values present in labels; 0 when no
	 * names are set.
	 */
	public int numberOfLabels(){
		return this.labelNames != null ? this.labelNames.length : 0;
	}
	
	/**
	 * Summarises metadata only, never data values; with no instances only the class name and label
	 * names are shown, and each only when set.
	 */
	@Override
	public String toString(){
		String txt = new String(); 			
		txt += "dataset: '"+getName()+"'";
		txt += "\n\ttype: "+getDataType().name();
		if(numberOfInstances() > 0){
			txt += "\n\t#instances: "+numberOfInstances();
			txt += "\n\tclass attribute: '"+getClassName()+"'";				
			txt += "\n\t\t#labels: "+getLabelNames().length+", labels: "+Arrays.toString(getLabelNames());				
			if(getDataType().equals(DataType.NUMERICAL) || getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
				txt += "\n\t#numerical attributes: "+numberOfNumericalFeatures();
				txt += "\n\t\theader: "+Arrays.toString(getNumericalHeader());
			}
			if(getDataType().equals(DataType.CATEGORICAL) || getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
				txt += "\n\t#categorical attributes: "+numberOfCategoricalFeatures();
				txt += "\n\t\theader: "+Arrays.toString(getCategoricalHeader());
				for(int i = 0; i < numberOfCategoricalFeatures(); i++){
					txt += "\n\t\t\tfeature #"+(i+1)+" ("+this.categoricalHeader[i]+"): "+Arrays.toString(categoricalValueNames[i]);
				}
			}
		}
		else{
			if(getClassName() != null){
				txt += "\n\tclass attribute: '"+getClassName()+"'";
			}
			if(getLabelNames() != null){
				txt += "\n\t\t#labels: "+getLabelNames().length+", labels: "+Arrays.toString(getLabelNames());				
			}
		}
		return txt;
	}
	
	/**
	 * Reads the width of row 0 of each matrix the type uses, summing both for mixed data; 0 when
	 * the type is NOT_SET or a needed matrix is null.
	 */
	public int numberOfFeatures(){
		int nof = 0;
		if(DataType.NUMERICAL.equals(dataType) && this.numericalData != null){
			nof = this.numericalData[0].length;		
		}
		else if(DataType.CATEGORICAL.equals(dataType) && this.categoricalData != null){
			nof = this.categoricalData[0].length;		
		}
		else if(DataType.NUMERICAL_CATEGORICAL.equals(dataType) && this.numericalData != null && this.categoricalData != null){
			nof = this.numericalData[0].length+this.categoricalData[0].length;				
		}
		return nof;
	}
	
	/**
	 * Unlike numberOfFeatures there is no null check here: the type alone decides which matrix is
	 * read.
	 */
	public int numberOfNumericalFeatures(){
		int nof = 0;
		if(DataType.NUMERICAL.equals(dataType) || DataType.NUMERICAL_CATEGORICAL.equals(dataType)){
			nof = this.numericalData[0].length;		
		}
		return nof;
	}

	public int numberOfCategoricalFeatures(){
		int nof = 0;
		if(DataType.CATEGORICAL.equals(dataType) || DataType.NUMERICAL_CATEGORICAL.equals(dataType)){
			nof = this.categoricalData[0].length;		
		}
		return nof;
	}
	
	/**
	 * For mixed data the numerical row count is used, which relies on both matrices having the
	 * same number of rows.
	 */
	public int numberOfInstances(){
		int noi = 0;
		if(DataType.NUMERICAL.equals(dataType) && this.numericalData != null){
			noi = this.numericalData.length;		
		}
		else if(DataType.CATEGORICAL.equals(dataType) && this.categoricalData != null){
			noi = this.categoricalData.length;					
		}
		else if(DataType.NUMERICAL_CATEGORICAL.equals(dataType) && this.numericalData != null && this.categoricalData != null){
			noi = this.numericalData.length;		
		}
		return noi;
	}
	
	public String name(){		
		return this.name;
	}
	
	/**
	 * Makes the dataset NUMERICAL in place by appending each categorical column, as its value
	 * index, after the numerical columns, and returns the mapping from each categorical feature
	 * name to its value-name/index pairs so the codes can be read back. Example: numerical {a,b}
	 * and categorical {c} give header {a,b,c}, and a row whose c holds index 2 becomes {a, b,
	 * 2.0}.
	 */
	public FeatureMapping transformToNumericalDataset(){
		FeatureMapping fmapping = new FeatureMapping();
		for(int i = 0; i < this.numberOfCategoricalFeatures(); i++){
			FeatureValuesMapping fvm = new FeatureValuesMapping();
			for(int j = 0; j < this.categoricalValueNames[i].length; j++){
				fvm.addPair(this.categoricalValueNames[i][j], j);
			}
			fmapping.addMapping(this.categoricalHeader[i], fvm);
		}
		// A purely categorical dataset first gets an empty numerical part, so the copies below
		// place zero numerical columns before the categorical ones.
		if(this.numericalData == null){
			this.numericalHeader = new String[0];
			this.numericalData = new double[this.numberOfInstances()][0];
		}
		// numberOfFeatures still runs under the old dataType, so it counts both parts for mixed
		// data and only the categorical columns for categorical data, which matches the empty
		// numerical part.
		String[] nheader = new String[this.numberOfFeatures()];
		System.out.println(nheader.length);
		System.arraycopy(this.numericalHeader, 0, nheader, 0, this.numericalHeader.length);
		System.arraycopy(this.categoricalHeader, 0, nheader, this.numericalHeader.length, this.categoricalHeader.length);
		this.numericalHeader = nheader;
		
		double[][] ndata = new double[this.numberOfInstances()][this.numberOfFeatures()];
		for(int i = 0; i < ndata.length; i++){
			System.arraycopy(this.numericalData[i], 0, ndata[i], 0, this.numericalData[i].length);
			for(int j = 0; j < this.categoricalData[i].length; j++){
				ndata[i][j+this.numericalData[i].length] = this.categoricalData[i][j];
			}
		}
		this.numericalData = ndata;
		
		// The type is switched and the categorical fields cleared only after the combined matrix
		// is built, because numberOfInstances and numberOfFeatures above depend on the old type.
		this.dataType = DataType.NUMERICAL;
		this.categoricalData = (int[][])null;
		this.categoricalHeader = null;
		this.categoricalValueNames = (String[][])null;
		
		return fmapping;
	}
		
	/**
	 * Names columns feature#1, feature#2, ... from the width of the first row; that list includes
	 * the last column, which the loader drops from the header as the class column.
	 */
	public static ClassificationDataset loadNumericalCsvDatasetWithoutHeader(String name, String fpath) throws Exception{
		CSVReader csv = new CSVReader(new FileReader(fpath), false);
		int nvars = csv.getData()[0].length;
		String[] header = new String[nvars];
		for(int i = 0; i < header.length; i++){
			header[i] = "feature#"+(i+1);
		}
		return loadNumericalCsvDataset(name, csv.getData(), header);
	}
	
	public static ClassificationDataset loadNumericalCsvDataset(String name, String fpath) throws Exception{
		CSVReader csv = new CSVReader(new FileReader(fpath), true);
		return loadNumericalCsvDataset(name, csv.getData(), csv.getHeader());
	}
	
	/**
	 * Drops column idx from both data and header before parsing, so that column is ignored and the
	 * last remaining column is taken as the class.
	 */
	public static ClassificationDataset loadNumericalCsvDataset(String name, String fpath, int idx) throws Exception{
		CSVReader csv = new CSVReader(new FileReader(fpath), true);
		String[][] data = csv.getData();
		data = (String[][])ArrayUtils.removeColumns(data, new int[]{ idx });
		String[] header = (String[])ArrayUtils.removeElements(csv.getHeader(), new int[]{ idx });
		return loadNumericalCsvDataset(name, data, header);		
	}
	
	public static ClassificationDataset loadCategoricalCsvDataset(String name, String fpath) throws Exception{
		CSVReader csv = new CSVReader(new FileReader(fpath), true);
		return loadCategoricalCsvDataset(name, csv.getData(), csv.getHeader());
	}
		
	/**
	 * Encodes each feature column and the last, class, column independently: each new string gets
	 * the next integer in order of first appearance. Example: a column reading red, blue, red
	 * becomes 0, 1, 0 with value names {red, blue}. The last header entry becomes className, and
	 * rows are assumed to have as many cells as the first row.
	 */
	public static ClassificationDataset loadCategoricalCsvDataset(
												String name, 
												String[][] data, 
												String[] header) throws Exception{
		
		String[] pheader = new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);

		int[][] points = new int[data.length][data[0].length-1];
		// maps has one slot per header column, but only the feature columns, all but the last, are
		// used; the class column has its own map.
		Map<String,Integer>[] maps = new HashMap[header.length];
		Map<String,Integer> cmap = new HashMap<String,Integer>();	

		// lastValue[c] is the next free code for column c, which equals the number of distinct
		// strings seen so far in it.
		int[] lastValue = new int[maps.length];
		Arrays.fill(lastValue, 0);
		for(int i = 0; i < maps.length; i++){
			maps[i] = new HashMap<String,Integer>();			
		}
		int clastValue = 0;
		int cindex = data[0].length-1;
		
		int[] ilabels = new int[points.length];
		for(int r = 0; r < points.length; r++){
			for(int c = 0; c < points[r].length; c++){
				if(!maps[c].containsKey(data[r][c])){
					points[r][c] = lastValue[c];
					maps[c].put(data[r][c], lastValue[c]); lastValue[c]++;
				}
				else{
					points[r][c] = maps[c].get(data[r][c]);
				}
			}
			if(!cmap.containsKey(data[r][cindex])){
				ilabels[r] = clastValue;
				cmap.put(data[r][cindex], clastValue); clastValue++;
			}
			else{
				ilabels[r] = cmap.get(data[r][cindex]);
			}
		}
		
		String className = header[header.length-1];
		
		// Placing each key at its own code makes labelNames[i] the string that received code i,
		// whatever order the HashMap iterates in.
		String[] labelNames = new String[cmap.size()];
		Iterator<String> keys = cmap.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			int idx = cmap.get(key);
			labelNames[idx] = key;
		}
		
		// Same inversion per feature, giving each column its value names in code order.
		String[][] featuresNames = new String[pheader.length][];
		for(int i = 0; i < featuresNames.length; i++){
			featuresNames[i] = new String[maps[i].size()];
			Iterator<String> fkeys = maps[i].keySet().iterator();
			while(fkeys.hasNext()){
				String key = fkeys.next();
				int idx = maps[i].get(key);
				featuresNames[i][idx] = key;
			}			
		}
		
		ClassificationDataset dataset = new ClassificationDataset(
												name, 
												ilabels, 
												className, 
												labelNames, 
												points, 
												pheader,
												featuresNames);
		
		return dataset;
	}
	
	public static ClassificationDataset loadCategoricalCsvDataset(
											String name,
											String fpath,
											String[] labelNames, 
											String[][] featuresNames) throws Exception{
		CSVReader csv = new CSVReader(new FileReader(fpath), true);
		return loadCategoricalCsvDataset(name, csv.getData(), csv.getHeader(), labelNames, featuresNames);
	}

	/**
	 * Uses supplied value and label dictionaries instead of building them, so codes match any
	 * other file loaded with the same dictionaries. A value missing from its dictionary makes get
	 * return null and the unboxing throws; a "?" is then coded as that column's entry named
	 * "null", and any other unknown value is rethrown with the value in the message.
	 */
	public static ClassificationDataset loadCategoricalCsvDataset(
			String name, 
			String[][] data, 
			String[] header,
			String[] labelNames, 
			String[][] featuresNames) throws Exception{
		
		String[] pheader = new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);
	
		int[][] points = new int[data.length][data[0].length-1];
		Map<String,Integer>[] maps = new HashMap[pheader.length];
		Map<String,Integer> cmap = new HashMap<String,Integer>();	

		for(int i = 0; i < maps.length; i++){
			maps[i] = new HashMap<String,Integer>();
			for(int j = 0; j < featuresNames[i].length; j++){
				maps[i].put(featuresNames[i][j], j);
			}
		}
		for(int j = 0; j < labelNames.length; j++){
			cmap.put(labelNames[j], j);
		}

		int cindex = data[0].length-1;
		
		int[] ilabels = new int[points.length];
		for(int r = 0; r < points.length; r++){
			for(int c = 0; c < points[r].length; c++){
				try{
					points[r][c] = maps[c].get(data[r][c]);
				}
				catch(Exception ex){
					if(data[r][c].equals("?"))
						points[r][c] = maps[c].get("null");
					else
						throw new Exception("value: '"+data[r][c]+"': "+ex.getLocalizedMessage());
				}
			}
			// The class column gets no "?" handling; a label missing from labelNames throws
			// NullPointerException from the unboxing.
			ilabels[r] = cmap.get(data[r][cindex]);
		}
		String className = header[header.length-1];
		ClassificationDataset dataset = new ClassificationDataset(
												name, 
												ilabels, 
												className, 
												labelNames, 
												points, 
												pheader,
												featuresNames);
		return dataset;
	}
	
	/**
	 * Writes the numerical header plus className as the first line, then one comma-separated line
	 * per instance with its values and label name; the text has no trailing newline.
	 */
	public static String toCsvString(ClassificationDataset dataset) throws Exception{
		String output = "";		
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){
			throw new Exception("Only numerical dataset!");
		}
		String[] header = dataset.getNumericalHeader();
		for(int i = 0; i < header.length; i++){
			output += header[i] + ",";
		}
		output += dataset.getClassName();

		double[][] data = dataset.getNumericalData();
		int[] ilabels = dataset.getLabels();
		String[] labels = dataset.getLabelNames();
		
		// Map from label code to name; a code with no name is written as the text "null" by the
		// string concatenation.
		Map<Integer,String> map = new HashMap<Integer,String>();
		for(int i = 0; i < labels.length; i++){
			map.put(i, labels[i]);
		}
		
		for(int r = 0; r < dataset.numberOfInstances(); r++){
			output += "\n";
			for(int c = 0; c < dataset.numberOfNumericalFeatures(); c++){
				output += data[r][c] + ",";
			}
			output += map.get(ilabels[r]);
		}		
		return output;
	}
	
	/**
	 * Feature cells are written as their integer codes, not value names, while the class is
	 * written by name.
	 */
	public static String toCsvStringCategoricalDataset(ClassificationDataset dataset) throws Exception{
		String output = "";		
		if(!dataset.getDataType().equals(DataType.CATEGORICAL)){
			throw new Exception("Only categorical dataset!");
		}
		String[] header = dataset.getCategoricalHeader();
		for(int i = 0; i < header.length; i++){
			output += header[i] + ",";
		}
		output += dataset.getClassName();

		int[][] data = dataset.getCategoricalData();
		int[] ilabels = dataset.getLabels();
		String[] labels = dataset.getLabelNames();
		
		Map<Integer,String> map = new HashMap<Integer,String>();
		for(int i = 0; i < labels.length; i++){
			map.put(i, labels[i]);
		}
		
		for(int r = 0; r < dataset.numberOfInstances(); r++){
			output += "\n";
			for(int c = 0; c < dataset.numberOfCategoricalFeatures(); c++){
				output += data[r][c] + ",";
			}
			output += map.get(ilabels[r]);
		}		
		return output;
	}

	/**
	 * Each attribute is declared with its value codes 0..k-1 as the nominal set, matching the
	 * integer cells written in the data section; the class attribute lists the label names, and
	 * rows end with the label name.
	 */
	public static String toArffStringCategoricalDataset(ClassificationDataset dataset) throws Exception{
		String output = "@relation '"+dataset.getName()+"'";		
		if(!dataset.getDataType().equals(DataType.CATEGORICAL)){
			throw new Exception("Only categorical dataset!");
		}
		String[] header = dataset.getCategoricalHeader();
		for(int i = 0; i < header.length; i++){
			int[] vals = dataset.getCategoricalValuesIndexes(i);
			output += "\n@attribute	"+header[i]+"	{"+DataConversion.toCSV(vals)+"}";
		}
		String[] labels = dataset.getLabelNames();
		output += "\n@attribute	"+dataset.getClassName()+"	{"+DataConversion.toCSV(labels)+"}";

		int[][] data = dataset.getCategoricalData();
		int[] ilabels = dataset.getLabels();
		
		Map<Integer,String> map = new HashMap<Integer,String>();
		for(int i = 0; i < labels.length; i++){
			map.put(i, labels[i]);
		}
		
		output += "\n@data";
		for(int r = 0; r < dataset.numberOfInstances(); r++){
			output += "\n";
			for(int c = 0; c < dataset.numberOfCategoricalFeatures(); c++){
				output += data[r][c] + ",";
			}
			output += map.get(ilabels[r]);
		}		
		return output;
	}

	/**
	 * Declares every feature as numeric and the class as nominal over the label names, then writes
	 * one row per instance with the label name last.
	 */
	public static String toArffStringNumericalDataset(ClassificationDataset dataset) throws Exception{
		String output = "@relation '"+dataset.getName()+"'";		
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){
			throw new Exception("Only numerical dataset!");
		}
		String[] header = dataset.getNumericalHeader();
		for(int i = 0; i < header.length; i++){
			output += "\n@attribute	"+header[i]+"	numeric";
		}
		String[] labels = dataset.getLabelNames();
		output += "\n@attribute	"+dataset.getClassName()+"	{"+DataConversion.toCSV(labels)+"}";

		double[][] data = dataset.getNumericalData();
		int[] ilabels = dataset.getLabels();
		
		Map<Integer,String> map = new HashMap<Integer,String>();
		for(int i = 0; i < labels.length; i++){
			map.put(i, labels[i]);
		}
		
		output += "\n@data";
		for(int r = 0; r < dataset.numberOfInstances(); r++){
			output += "\n";
			for(int c = 0; c < dataset.numberOfNumericalFeatures(); c++){
				output += data[r][c] + ",";
			}
			output += map.get(ilabels[r]);
		}		
		return output;
	}

	/**
	 * Streams the same ARFF text as toArffStringNumericalDataset into fwriter, flushing after the
	 * header and after rows 0, 10, 20 and so on, and closes the writer at the end. The relation
	 * line is written before the type check, so for a non-numerical dataset it is already in the
	 * writer when the exception is thrown and the writer stays open.
	 */
	public static void toArffNumericalDataset(ClassificationDataset dataset, FileWriter fwriter) throws Exception{
		fwriter.write("@relation '"+dataset.getName()+"'");		
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){
			throw new Exception("Only numerical dataset!");
		}
		String[] header = dataset.getNumericalHeader();
		for(int i = 0; i < header.length; i++){
			fwriter.write("\n@attribute	"+header[i]+"	numeric");
		}
		String[] labels = dataset.getLabelNames();
		fwriter.write("\n@attribute	"+dataset.getClassName()+"	{"+DataConversion.toCSV(labels)+"}");
		fwriter.flush();

		double[][] data = dataset.getNumericalData();
		int[] ilabels = dataset.getLabels();
		
		Map<Integer,String> map = new HashMap<Integer,String>();
		for(int i = 0; i < labels.length; i++){
			map.put(i, labels[i]);
		}
		
		fwriter.write("\n@data");
		for(int r = 0; r < dataset.numberOfInstances(); r++){
			fwriter.write("\n");
			for(int c = 0; c < dataset.numberOfNumericalFeatures(); c++){
				fwriter.write(data[r][c] + ",");
			}
			fwriter.write(map.get(ilabels[r]));
			if(r %10 == 0){
				fwriter.flush();
			}
		}
		fwriter.flush();
		fwriter.close();
	}

	/**
	 * Parses every column but the last as doubles and codes the last column's strings by first
	 * appearance; className is always "class" rather than the last header entry. A cell that is
	 * not a number makes Double.parseDouble throw NumberFormatException.
	 */
	public static ClassificationDataset loadNumericalCsvDataset(
			String name, 
			String[][] data, 
			String[] header) throws Exception{
				
		String[] pheader = new String[header.length-1];
		System.arraycopy(header, 0, pheader, 0, pheader.length);
	
		double[][] points = new double[data.length][data[0].length-1];		
		for(int r = 0; r < points.length; r++){
			for(int c = 0; c < points[r].length; c++){
				points[r][c] = Double.parseDouble(data[r][c]);
			}
		}
		
		String[] labels = new String[points.length];
		int[] ilabels = new int[points.length];
		
		int idx = 0;		
		HashMap<String,Integer> map = new HashMap<String,Integer>();		
		
		for(int i = 0; i < labels.length; i++){
			labels[i] = data[i][data[0].length-1];
			if(!map.containsKey(labels[i])){
				ilabels[i] = idx;
				map.put(labels[i], idx); idx++;
			}
			else{
				int cidx = map.get(labels[i]);
				ilabels[i] = cidx;
			}
		}
		// Code i assigned above is the i-th distinct label by first appearance, so lnames must
		// list labels in that order for names and codes to match.
		String[] lnames = StringUtils.differentValuesInOrder(labels);
		ClassificationDataset dataset = new ClassificationDataset(name, ilabels, "class", lnames, points, pheader);
		return dataset;
	}
	
	/**
	 * Renumbers arbitrary integer labels to 0..c-1 by their position in the distinct-value list
	 * and names each label by its original value as text. Example: labels {5,9,5} with distinct
	 * values returned as {5,9} become {0,1,0} named "5","9". Feature names are feature#0,
	 * feature#1, ..., numbered from zero unlike the header-less CSV loader.
	 */
	public static ClassificationDataset toNumericalDataset(double[][] data, int[] labels) throws Exception{
		String[] header = new String[data[0].length];
		for(int h = 0; h < header.length; h++){
			header[h] = "feature#"+String.valueOf(h);
		}		

		int[] lvalues = StatUtils.differentValues(labels);
		String[] lnames = new String[lvalues.length];
		Map<Integer,Integer> lmap = new HashMap<Integer,Integer>();
		
		for(int s = 0; s < lnames.length; s++){
			lnames[s] = String.valueOf(lvalues[s]);
			lmap.put(lvalues[s], s);
		}
		int[] nlabels = new int[labels.length];
		for(int i = 0; i < labels.length; i++){
			nlabels[i] = lmap.get(labels[i]);
		}

		ClassificationDataset dataset = new ClassificationDataset("data", nlabels, "class", lnames, data, header);
		return dataset;
	}
	
	/**
	 * Label codes are positions in the distinct-name list, and each code's name is that string.
	 */
	public static ClassificationDataset toNumericalDataset(double[][] data, String[] header, String[] slabels) throws Exception{
		String[] lnames = StringUtils.differentValues(slabels);
		Map<String,Integer> map = new HashMap<String,Integer>();
		for(int i = 0; i < lnames.length; i++){
			map.put(lnames[i], i);
		}
		
		int[] labels = new int[slabels.length];
		for(int s = 0; s < slabels.length; s++){
			labels[s] = map.get(slabels[s]);
		}
		ClassificationDataset dataset = new ClassificationDataset("data", labels, "class", lnames, data, header);
		return dataset;
	}
	
	/**
	 * Applies the label renumbering and, column by column, the same scheme to the features, so
	 * each cell becomes the position of its value in that column's distinct-value list and those
	 * values, as text, become the value names.
	 */
	public static ClassificationDataset toCategoricalDataset(int[][] data, int[] labels) throws Exception{
		int numFeatures = data[0].length;
		int numInstances = data.length;
		
		String[] header = new String[numFeatures];
		for(int h = 0; h < numFeatures; h++){
			header[h] = "feature#"+String.valueOf(h);
		}		

		int[] dvalues = StatUtils.differentValues(labels);
		String[] lnames = new String[dvalues.length];
		Map<Integer,Integer> lmap = new HashMap<Integer,Integer>();
		for(int m = 0; m < dvalues.length; m++){
			lmap.put(dvalues[m], m);
		}
		for(int s = 0; s < lnames.length; s++){
			lnames[s] = String.valueOf(dvalues[s]);
		}
		int[] nlabels = new int[numInstances];		
		for(int i = 0; i < numInstances; i++){
			nlabels[i] = lmap.get(labels[i]);
		}

		int[][] ndata = new int[numInstances][numFeatures];		
		int[][] dcvalues = StatUtils.differentColumnValues(data);
		String[][] sdcvalues = DataConversion.toString(dcvalues); 
		
		for(int f = 0; f < numFeatures; f++){
			Map<Integer,Integer> map = new HashMap<Integer,Integer>();
			for(int m = 0; m < dcvalues[f].length; m++){
				map.put(dcvalues[f][m], m);
			}
			for(int i = 0; i < numInstances; i++){
				ndata[i][f] = map.get(data[i][f]);
			}			
		}
		ClassificationDataset dataset = new ClassificationDataset("data", nlabels, "class", lnames, ndata, header, sdcvalues);
		return dataset;
	}
	
	/**
	 * Stores data, labels and names as given, so cells must already be indexes into featureValues
	 * and labels indexes into slabels.
	 */
	public static ClassificationDataset toCategoricalDataset(
											int[][] data, 
											int[] labels,
											String[] slabels,
											String[][] featureValues) throws Exception{
		int numFeatures = data[0].length;
		int numInstances = data.length;
		
		String[] header = new String[numFeatures];
		for(int h = 0; h < numFeatures; h++){
			header[h] = "feature#"+String.valueOf(h);
		}		

		ClassificationDataset dataset = new ClassificationDataset("data", labels, "class", slabels, data, header, featureValues);
		return dataset;
	}
	
	/**
	 * One-dimensional arrays are copied with clone() and matrices through ArrayUtils.clone, so the
	 * copy's arrays are new objects; dataType is carried over so the copy dispatches the same way.
	 */
	@Override
	public ClassificationDataset clone(){		
		ClassificationDataset ndataset = new ClassificationDataset();
		ndataset.setName(this.name != null ? new String(this.name) : null);
		
		ndataset.setNumericalData(this.numericalData != null ? ArrayUtils.clone(this.numericalData) : (double[][])null);
		ndataset.setNumericalHeader(this.numericalHeader != null ? (String[])this.numericalHeader.clone() : null);
		
		ndataset.setCategoricalData(this.categoricalData != null ? ArrayUtils.clone(this.categoricalData) : (int[][])null);
		ndataset.setCategoricalValueNames(this.categoricalValueNames != null ? ArrayUtils.clone(this.categoricalValueNames) : (String[][])null);
		ndataset.setCategoricalHeader(this.categoricalHeader != null ? (String[])this.categoricalHeader.clone() : null);
		
		ndataset.setLabels(this.labels != null ? (int[])this.labels.clone() : null);
		ndataset.setLabelNames(this.labelNames != null ? (String[])this.labelNames.clone() : null);
		ndataset.setClassName(this.className != null ? new String(this.className) : null);
		ndataset.setDataType(this.dataType);
		
		return ndataset;
	}

	@Override
	public ClassificationDataset newInstance(){
		return new ClassificationDataset();
	}
	
	/**
	 * Computes instances per class divided by the median number of values per feature. Numerical
	 * data is first discretized through DatasetUtils so each feature has a value set to count.
	 * Example: 100 instances, 2 classes and features with 3, 4 and 10 values give 50 / 4 = 12.5.
	 */
	public double ratioDifficulty() throws Exception{
		double ratio = 0.0;
		ClassificationDataset dataset = null; 
		if(this.isNumericalDataset()){
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(this);
		}
		else{
			dataset = this;
		}
		
		double N = dataset.numberOfInstances();
		double c = dataset.numberOfLabels();
		double[] nbins = new double[dataset.numberOfFeatures()];
		int[][] hvalues = dataset.getCategoricalValuesIndexes();
		for(int i = 0; i < nbins.length; i++){
			nbins[i] = hvalues[i].length;
		}
		int[] idx = ArrayUtils.sort(nbins);
		// (int)(n/2.0) is the middle position for odd n; with n = 3 it is 1, the median of three
		// sorted counts.
		int med = (int)(idx.length/2.0);
		ratio = (N/c)/(nbins[idx[med]]);
		return ratio;
	}
	
	/**
	 * Assigns the metadata field selected by the key, casting the value to that field's type, so a
	 * value of another type throws ClassCastException; an unknown key changes nothing.
	 */
	@Override
	public <P> void setParameter(Short name, P value) {
		switch(name){
			case PARAM_NAME: this.name = (String)value; break;
			case PARAM_CLASS_NAME: this.className = (String)value; break;
			case PARAM_LABEL_NAMES: this.labelNames = (String[])(String[])value; break;
			case PARAM_NUMERICAL_HEADER: this.numericalHeader = (String[])(String[])value; break;
			case PARAM_CATEGORICAL_HEADER: this.categoricalHeader = (String[])(String[])value; break;
			case PARAM_CATEGORICAL_VALUE_NAMES: this.categoricalValueNames = (String[][])(String[][])value; break;
			case PARAM_DATA_TYPE: this.dataType = (DataType)value; break;
		}		
	}

	/**
	 * Returns the field itself, not a copy; an unknown key returns null.
	 */
	@Override
	public <P> P getParameter(Short name) {
		P output = null;
		switch(name){
			case PARAM_NAME: output=(P)this.name; break;
			case PARAM_CLASS_NAME: output=(P)this.className; break;
			case PARAM_LABEL_NAMES: output=(P)this.labelNames; break;
			case PARAM_NUMERICAL_HEADER: output=(P)this.numericalHeader; break;
			case PARAM_CATEGORICAL_HEADER: output=(P)this.categoricalHeader; break;
			case PARAM_CATEGORICAL_VALUE_NAMES: output=(P)this.categoricalValueNames; break;
			case PARAM_DATA_TYPE: output=(P)this.dataType; break;
		}
		return output;
	}
	
	/**
	 * Starts from an empty dataset and applies each pair through setParameter, so only metadata is
	 * set while data and labels stay null; every key has to be a Short for the cast.
	 */
	@Override
	public ClassificationDataset newInstance(Parameters params) {
		ClassificationDataset dataset = new ClassificationDataset();
		Set parameters = params.keyValuePairs();
		Iterator ite = parameters.iterator();
		while(ite.hasNext()){
			Map.Entry entry = (Map.Entry)ite.next();
			short paramIdx = ((Short)entry.getKey()).shortValue();						
			dataset.setParameter(paramIdx, entry.getValue());
		}
		return dataset;
	}

	/**
	 * Collects the seven metadata fields by reference, including null ones, so the result can feed
	 * newInstance or setParameters.
	 */
	public Parameters<Short> getParameters(){
		Map<Short,Object> map = new HashMap<Short,Object>();
		map.put(PARAM_NAME, this.name);
		map.put(PARAM_CLASS_NAME, this.className);
		map.put(PARAM_LABEL_NAMES, this.labelNames);
		map.put(PARAM_NUMERICAL_HEADER, this.numericalHeader);
		map.put(PARAM_CATEGORICAL_HEADER, this.categoricalHeader);
		map.put(PARAM_CATEGORICAL_VALUE_NAMES, this.categoricalValueNames);
		map.put(PARAM_DATA_TYPE, this.dataType);	
		return new Parameters<Short>(map);
	}
	
	/**
	 * Applies each pair in turn through setParameter, overwriting only the fields whose keys are
	 * present.
	 */
	public void setParameters(Parameters<Short> parameters){
		Set<Map.Entry<Short,Object>> parametersSet = parameters.keyValuePairs();
		Iterator<Map.Entry<Short,Object>> ite = parametersSet.iterator();
		while(ite.hasNext()){
			Map.Entry<Short,Object> entry = ite.next();
			short paramIdx = entry.getKey().shortValue(); 
			setParameter(paramIdx, entry.getValue());
		}
	}
	
	/**
	 * Loads a header-less CSV as a numerical dataset, prints its summary and writes it out as ARFF
	 * through DatasetUtils.
	 */
	public static void main(String[] args) throws Exception{
		String path = "/dat/inv/ldi/dm/datasets/tmp/relathe.csv";
		ClassificationDataset dataset = ClassificationDataset.loadNumericalCsvDatasetWithoutHeader("basehock", path);
		System.out.println(dataset);
		String opath = "/dat/inv/ldi/dm/datasets/tmp/relathe.arff";
		DatasetUtils.saveAsArff(dataset, opath);
	}
}
