/*
 * Reads ARFF text into ClassificationDataset objects, writes datasets back out as ARFF or CSV, and
 * turns numerical columns into categorical ones with a Fayyad–Irani MDL discretization model. The
 * regex loaders classify each header line with small private predicates. They walk the @relation
 * line, then the @attribute lines up to @data, then the data rows, turning each row into a double
 * array, an int array of nominal codes and one class code. The token-split loader does the same
 * job by splitting lines on separators. Discretization fits a model on a dataset's numerical
 * columns and labels, then maps each row through it. The train/test variants fit one model on the
 * training set and clone the discretized training set for the test set, so both share headers and
 * value codes. The representativeness functions discretize first and then multiply the per-feature
 * value counts.
 */
package upo.jml.data.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import upo.jcu.map.CounterMapping;
import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.probdist.univariate.NormalDistribution;
import upo.jcu.str.StringUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.transformation.discretize.FayyadIranisDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;

public class DatasetUtils {

	/**
	 * Public and not final, so reassigning it changes what the token-split loader accepts; that
	 * loader compares it with equalsIgnoreCase against the first token, as a literal word and not
	 * as a regex.
	 */
	public static String relationNameRE = "@relation";
	public static String attributeRE = "@attribute";
	
	
	
	/**
	 * Strips every single and double quote character wherever it occurs, not just at the ends:
	 * "'sepal length'" becomes "sepal length". replaceAll resets the matcher, so the earlier find
	 * only decides whether any replacement happens.
	 */
	private static String removeQuotes(String input) throws Exception{
		String output = new String(input);
		String TOKEN_QUOTES_REGEX = "['\"]+";
		Pattern TOKEN_QUOTES_PATTERN = Pattern.compile(TOKEN_QUOTES_REGEX);
		Matcher matcher = TOKEN_QUOTES_PATTERN.matcher(output);
		if(matcher.find()){ output = matcher.replaceAll(""); }
		return output;
	}
	
	/**
	 * The match runs on a lower-cased copy. When the token occurs, the returned text is that
	 * lower-cased copy with each match removed; otherwise the input comes back with its case
	 * unchanged.
	 */
	private static String removeToken(String input, String token) throws Exception{
		String output = new String(input);
		String TOKEN_REGEX = token;
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(output.toLowerCase());
		if(matcher.find()){ output = matcher.replaceAll(""); }
		return output;
	}
	private static String removeMatchedTokens(String input, String token, boolean ignoreCase) throws Exception{
		String output = new String(input);
		String TOKEN_REGEX = token;
		Pattern TOKEN_PATTERN = null;
		if(ignoreCase){
			TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX, Pattern.CASE_INSENSITIVE);
		}else{ TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX); }	
		Matcher matcher = TOKEN_PATTERN.matcher(output);
		if(matcher.find()){ output = matcher.replaceAll(""); }
		return output;
	}
	
	private static boolean isRelationToken(String input) throws Exception{
		boolean idt = false;
		String TOKEN_REGEX = "@relation";
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(input.toLowerCase());
		if(matcher.find()){ idt = true; }
		return idt;
	}
	private static boolean isDataToken(String input) throws Exception{
		boolean idt = false;
		String TOKEN_REGEX = "@data";
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(input.toLowerCase());
		if(matcher.find()){ idt = true; }
		return idt;
	}
	private static boolean isAttributeToken(String input) throws Exception{
		boolean idt = false;
		String TOKEN_REGEX = "@attribute";
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(input.toLowerCase());
		if(matcher.find()){ idt = true; }
		return idt;
	}
	
	
	private static boolean isNumericAttribute(String input) throws Exception{
		boolean idt = false;
		// The type keyword is usually the last token of the (trimmed) line
		String TOKEN_REGEX = "(\\snumeric|\\sreal|\\sinteger)(\\s|$)";
		// A keyword needs whitespace before it and whitespace or end of line after it, so "x real"
		// matches and "xreal" does not. The loader tests this before the brace test, so a nominal
		// line holding a space-separated value " real " is read as numeric.
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = TOKEN_PATTERN.matcher(input);
		if(matcher.find()){ idt = true; }
		return idt;
	}
	/**
	 * Any '{' or '}' anywhere on the line is enough to classify the attribute as nominal.
	 */
	private static boolean isNominalAttribute(String input) throws Exception{
		boolean idt = false;
		String TOKEN_REGEX = "[{}]+";
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(input);
		if(matcher.find()){ idt = true; }
		return idt;
	}
	/**
	 * Whitespace-only lines count as empty, but a '%' counts only in column 0, so "  % note" is
	 * not skipped. A null line from readLine at end of stream makes trim throw
	 * NullPointerException.
	 */
	private static boolean isCommentOrEmpty(String input) throws Exception{
		boolean ice = false;
		if(input.trim().isEmpty() || input.startsWith("%")){ ice = true; }
		return ice;
	}
	
	/**
	 * Every case-insensitive run of numeric, real or integer is removed before quotes are
	 * stripped, so "'sepal length' real" yields "sepal length".
	 */
	private static String getNumericAttributeName(String input) throws Exception{
		String TOKEN_REGEX = "(numeric|real|integer)+";
		String output = removeMatchedTokens(input, TOKEN_REGEX, true);
		return removeQuotes(output).trim();
	}
	/**
	 * Returns {name, value→code map, code→value map, counter holding each code once}. The name is
	 * the text before the first brace, without quotes. The values are the comma-separated text
	 * between the first and second brace match, with quotes stripped and trimmed. "'class' {a, b,
	 * c}" gives "class" and a=0, b=1, c=2. Codes follow list position, so with a duplicated value
	 * the value→code map keeps the later code while the code→value map keeps both. Because "[{}]+"
	 * treats an adjacent "{}" as one match, "x {}" finds no second brace and throws.
	 */
	@SuppressWarnings("unchecked")
	private static Object[] getNominalAttributeCharacteristics(String input) throws Exception{
		String TOKEN_REGEX = "[{}]+";
		Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
		Matcher matcher = TOKEN_PATTERN.matcher(input);
		String name = "";
		Object output[] = null;
		if(matcher.find()){
			int startIdx = matcher.start();
			name = input.substring(0, startIdx).trim();
			name = removeQuotes(name).trim();
			int endIdx = -1;
			// The second brace match closes the value list; without it the header line is
			// rejected.
			if(matcher.find()){
				endIdx = matcher.start();
				output = new Object[4];
				output[0] = name;
				String aux[] = input.substring(startIdx+1, endIdx).split(",");
				Map<String,Integer> map = new HashMap<String, Integer>();
				Map<Integer, String> imap = new HashMap<Integer, String>();
				CounterMapping<Integer> cmap = new CounterMapping<Integer>();
				// Codes are 0..n-1 in declaration order. The loaders rely on this when they later
				// append a "?" code at index n.
				for(int i=0; i<aux.length; i++){
					map.put(removeQuotes(aux[i]).trim(), i);
					imap.put(i, removeQuotes(aux[i]).trim());
					cmap.addValue(i);
				}
				output[1] = map;
				output[2] = imap;
				output[3] = cmap;
				return output;				
			}else{ throw new Exception("Nominal attribute values are not correctly set."); }
		}else{ throw new Exception("No {} tokens found in nominal attribute!"); }
	}	
	/**
	 * Turns a code→name map into an array whose slot i holds the name of code i. Keys {2,0,1} sort
	 * to [0,1,2], so names line up with codes. Keys that do not start at 0 or have a gap throw; an
	 * empty map fails on ivalues[0] with ArrayIndexOutOfBoundsException.
	 */
	private static String[] getArrayOfKeysOrdered(Map<Integer, String> map) throws Exception{
		int ivalues[] = new int[map.size()];
		Iterator<Integer> it = map.keySet().iterator();
		int idx = 0;
		while(it.hasNext()){ 
			ivalues[idx] = it.next(); idx++;
		}
		Arrays.sort(ivalues);
		// The loaders pass code maps built from 0 upward and extended by size(), so valid input
		// passes both checks.
		if(ivalues[0] != 0){ throw new Exception("First integer value must be 0!"); }		
		for(int i=0; i<ivalues.length-1; i++){
			if((ivalues[i+1] - ivalues[i]) != 1){
				throw new Exception("Integer values must be contoguous!");
			}
		}		
		String names[] = new String[map.size()];
		for(int i=0; i<names.length; i++){ names[i] = map.get(ivalues[i]); }		
		return names;
	}
	
	/**
	 * Only an exact "?" counts as missing; callers trim and strip quotes first, so "'?'" and " ? "
	 * also qualify.
	 */
	private static boolean isMissingValue(String input) throws Exception{ return input.equals("?"); }
	
	public static void saveAsArff(ClassificationDataset dataset, String opath) throws Exception{
		FileWriter fw = new FileWriter(opath);
		fw.write("@relation '" + dataset.getName() + "'");
		fw.write("\n");
		// Numerical features come before categorical ones here, whatever their order in the file
		// the dataset was read from.
		if(dataset.numberOfNumericalFeatures() > 0){
			String[] header = dataset.getNumericalHeader();
			for(int f=0; f<dataset.numberOfNumericalFeatures(); f++){
				fw.write("\n@attribute '" + header[f] + "' real");
			}
		}
		if(dataset.numberOfCategoricalFeatures() > 0){
			String[] header = dataset.getCategoricalHeader();
			for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
				String values[] = dataset.getCategoricalValuesName(f);
				fw.write("\n@attribute '" + header[f] + "' {");
				if(values.length == 1){ 
					fw.write(values[0]);
				}else if(values.length == 2){
					fw.write(values[0] + "," + values[1]);
				}else{
					fw.write(values[0]);
					for(int v=1; v<values.length; v++){ 
						fw.write("," + values[v]);
					}
				}
				fw.write("}");
			}
		}
			// The three branches give the same comma-joined list: values a, b, c become "{a,b,c}".
			String values[] = dataset.getLabelNames();
			fw.write("\n@attribute '" + dataset.getClassName() + "' {");
			if(values.length == 1){ 
				fw.write(values[0]);
			}else if(values.length == 2){
				fw.write(values[0] + "," + values[1]);
			}else{
				fw.write(values[0]);
				for(int v=1; v<values.length; v++){ 
					fw.write("," + values[v]);
				}
			}
			fw.write("}");
		fw.write("\n@data");
		int numInstances = dataset.numberOfInstances();
		String[] labelNames = dataset.getLabelNames();
		String[][] fcatNames = null;
		if(dataset.numberOfCategoricalFeatures()>0){ fcatNames = dataset.getCategoricalValueNames(); }
		// Each row is numerical values, then categorical value names looked up through the row's
		// codes, then the label string; for example "5.1,red,yes".
		for(int i=0; i<numInstances; i++){
			fw.write("\n");
			if(dataset.numberOfNumericalFeatures() > 0){
				double rinstance[] = dataset.getNumericalInstance(i);
				for(int f=0; f<dataset.numberOfNumericalFeatures(); f++){
					fw.write(String.valueOf(rinstance[f]) + ",");
				}
			}
			if(dataset.numberOfCategoricalFeatures() > 0){
				int cinstance[] = dataset.getCategoricalInstance(i);
				for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
					fw.write(String.valueOf(fcatNames[f][cinstance[f]])+",");
				}
			}
			fw.write(dataset.getLabelsAsString()[i]);
		}
		fw.close();
	}
	
	/**
	 * Optional nheader, cheader and clheader replace the dataset's own header names. A non-null
	 * cheader or clheader also switches that part of each row from value names to integer codes
	 * taken from map, keyed first by the replacement header name and then by the value name. A
	 * header array of the wrong length throws after the output file has been opened.
	 */
	public static void saveAsCsv(ClassificationDataset dataset, String opath, String[] nheader, String[] cheader, String clheader, Map<String, Map<String, Integer>> map) throws Exception{
		FileWriter fw = new FileWriter(opath);
		if(dataset.numberOfNumericalFeatures() > 0){
			// With no numerical features this block writes nothing, and the categorical block
			// below then omits its leading comma.
			if(nheader == null){
				String[] header = dataset.getNumericalHeader();
				fw.write( header[0] );
				for(int f=1; f<dataset.numberOfNumericalFeatures(); f++){
					fw.write("," + header[f]);
				}
			}else{
				if(nheader.length != dataset.numberOfNumericalFeatures()){
					throw new Exception("Number of numerical features do not match with the number of numeric headers!");
				}else{
					fw.write( nheader[0] );
					for(int f=1; f<dataset.numberOfNumericalFeatures(); f++){
						fw.write("," + nheader[f]);
					}
				}
			}
		}
		if(dataset.numberOfCategoricalFeatures() > 0){
			if(cheader == null){
				String[] header = dataset.getCategoricalHeader();
				fw.write( (dataset.numberOfNumericalFeatures() > 0 ? "," : "") + header[0] );
				for(int f=1; f<dataset.numberOfCategoricalFeatures(); f++){
					fw.write("," + header[f]);
				}
			}else{
				if(cheader.length != dataset.numberOfCategoricalFeatures()){
					throw new Exception("Number of categorical features do not match with the number of categorical headers!");
				}else{
					fw.write( (dataset.numberOfNumericalFeatures() > 0 ? "," : "") + cheader[0] );
					for(int f=1; f<dataset.numberOfCategoricalFeatures(); f++){
						fw.write("," + cheader[f]);
					}
				}
			}
		}
			// The class column header is written with a leading comma in every case.
			String aux = clheader==null?dataset.getClassName():clheader;
			fw.write(","+aux);
		int numInstances = dataset.numberOfInstances();
		String[] labelNames = dataset.getLabelNames();
		String[][] fcatNames = null;
		if(dataset.numberOfCategoricalFeatures()>0){ fcatNames = dataset.getCategoricalValueNames(); }
		for(int i=0; i<numInstances; i++){
			// Since i is below numInstances, i % numInstances equals i, so this flushes once, at
			// row 25, when there are more than 25 rows.
			if(i%numInstances==25){ fw.flush(); }
			fw.write("\n");
			if(dataset.numberOfNumericalFeatures() > 0){
				double rinstance[] = dataset.getNumericalInstance(i);
				for(int f=0; f<dataset.numberOfNumericalFeatures(); f++){
					fw.write(String.valueOf(rinstance[f]) + ",");
				}
			}
			if(dataset.numberOfCategoricalFeatures() > 0){
				int cinstance[] = dataset.getCategoricalInstance(i);
				// The lookup uses the replacement header name. A name missing from map gives a
				// null vmap, and a value missing from vmap is written as "null".
				if(cheader!=null){
					for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
						Map<String, Integer> vmap = map.get(cheader[f]);
						fw.write(vmap.get(String.valueOf(fcatNames[f][cinstance[f]]))+",");
					}
				}else{
					for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
						fw.write(String.valueOf(fcatNames[f][cinstance[f]])+",");
					}
				}
			}
			// With clheader set, a label absent from map.get(clheader) makes the unboxing to int
			// throw NullPointerException.
			if(clheader==null){
				fw.write(dataset.getLabelsAsString()[i]);
			}else{
				Map<String, Integer> vmap = map.get(clheader);
				int label = vmap.get(dataset.getLabelsAsString()[i]);
				fw.write(String.valueOf(label));
			}
		}
		fw.close();
	}	
	
	/**
	 * Writes a header line of numerical names, categorical names and the class name, then rows in
	 * the same order as the ARFF writer, with values and labels as names.
	 */
	public static void saveAsCsv(ClassificationDataset dataset, String opath) throws Exception{
		FileWriter fw = new FileWriter(opath);
		if(dataset.numberOfNumericalFeatures() > 0){
			String[] header = dataset.getNumericalHeader();
			fw.write( header[0] );
			for(int f=1; f<dataset.numberOfNumericalFeatures(); f++){
				fw.write("," + header[f]);
			}
		}
		if(dataset.numberOfCategoricalFeatures() > 0){
			String[] header = dataset.getCategoricalHeader();
			fw.write( (dataset.numberOfNumericalFeatures() > 0 ? "," : "") + header[0] );
			for(int f=1; f<dataset.numberOfCategoricalFeatures(); f++){
				fw.write("," + header[f]);
			}
		}
			fw.write("," + dataset.getClassName());
		int numInstances = dataset.numberOfInstances();
		String[] labelNames = dataset.getLabelNames();
		String[][] fcatNames = null;
		if(dataset.numberOfCategoricalFeatures()>0){ fcatNames = dataset.getCategoricalValueNames(); }
		for(int i=0; i<numInstances; i++){
			fw.write("\n");
			if(dataset.numberOfNumericalFeatures() > 0){
				double rinstance[] = dataset.getNumericalInstance(i);
				for(int f=0; f<dataset.numberOfNumericalFeatures(); f++){
					fw.write(String.valueOf(rinstance[f]) + ",");
				}
			}
			if(dataset.numberOfCategoricalFeatures() > 0){
				int cinstance[] = dataset.getCategoricalInstance(i);
				for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
					fw.write(String.valueOf(fcatNames[f][cinstance[f]])+",");
				}
			}
			fw.write(dataset.getLabelsAsString()[i]);
		}
		fw.close();
	}
	
	/**
	 * Same layout as saveAsCsv, except that the class column holds the integer label codes from
	 * getLabels instead of label names.
	 */
	public static void saveAsCsvWithNumericClassLabels(ClassificationDataset dataset, String opath) throws Exception{
		FileWriter fw = new FileWriter(opath);
		if(dataset.numberOfNumericalFeatures() > 0){
			String[] header = dataset.getNumericalHeader();
			fw.write( header[0] );
			for(int f=1; f<dataset.numberOfNumericalFeatures(); f++){
				fw.write("," + header[f]);
			}
		}
		if(dataset.numberOfCategoricalFeatures() > 0){
			String[] header = dataset.getCategoricalHeader();
			fw.write( (dataset.numberOfNumericalFeatures() > 0 ? "," : "") + header[0] );
			for(int f=1; f<dataset.numberOfCategoricalFeatures(); f++){
				fw.write("," + header[f]);
			}
		}
			fw.write("," + dataset.getClassName());
		int numInstances = dataset.numberOfInstances();
		String[] labelNames = dataset.getLabelNames();
		String[][] fcatNames = null;
		if(dataset.numberOfCategoricalFeatures()>0){ fcatNames = dataset.getCategoricalValueNames(); }
		for(int i=0; i<numInstances; i++){
			fw.write("\n");
			if(dataset.numberOfNumericalFeatures() > 0){
				double rinstance[] = dataset.getNumericalInstance(i);
				for(int f=0; f<dataset.numberOfNumericalFeatures(); f++){
					fw.write(String.valueOf(rinstance[f]) + ",");
				}
			}
			if(dataset.numberOfCategoricalFeatures() > 0){
				int cinstance[] = dataset.getCategoricalInstance(i);
				for(int f=0; f<dataset.numberOfCategoricalFeatures(); f++){
					fw.write(String.valueOf(fcatNames[f][cinstance[f]])+",");
				}
			}
			// These codes index getLabelNames, so code 1 stands for the second label name.
			fw.write(dataset.getLabels()[i]+"");
		}
		fw.close();
	}	

	
	/**
	 * Delegates to the regex-based loader, not to the token-split loadArffDataset(BufferedReader,
	 * int) with the same name.
	 */
	public static ClassificationDataset loadArffDataset(File file, int classIndex) throws Exception{
		return loadArffClassificationDataset(new BufferedReader(new FileReader(file)), classIndex);
	}
	
	// classIndex: [0..n-1]
	public static ClassificationDataset loadArffClassificationDataset(String path, int classIndex) throws Exception{
		// classIndex -1 makes the last attribute the class, which must then be nominal.
		return loadArffClassificationDataset(new File(path), classIndex);
	}
	// classIndex: [0..n-1]
	public static ClassificationDataset loadArffClassificationDataset(File file, int classIndex) throws Exception{
		// The reader created here is read to end of stream by the loader, which does not close it.
		return loadArffClassificationDataset(new BufferedReader( new FileReader(file) ), classIndex);
	}
	// classIndex: [0..n-1]
	public static ClassificationDataset loadArffClassificationDataset(BufferedReader breader, int classIndex) throws Exception{
		// The integer codes tag each attribute's role in featureType. featureTypeIndex holds the
		// attribute's position within its own numeric or nominal list, and these positions address
		// the parallel name and map lists while data rows are read.
		final int CLASS = 0, NUMERIC = 1, NOMINAL = 2;
		// Move to next valid line
		String line = breader.readLine(); 
		// Skips leading blank and '%' lines; the first other line has to carry @relation.
		while(isCommentOrEmpty(line)){ line = breader.readLine(); }
		// Check relation token
		String datasetName = null;
		if(!isRelationToken(line)){ throw new Exception("No '@relation' token found."); }
		// "@relation 'iris'" becomes " 'iris'" here and "iris" after quote stripping and trimming.
		line = removeMatchedTokens(line, "@relation", true);
		datasetName = removeQuotes(line).trim();
		
		// featureType and featureTypeIndex have one entry per numeric or nominal attribute in file
		// order. An attribute of any other type still advances numFeatures but adds no entry.
		List<Integer> featureType = new ArrayList<Integer>();
		List<Integer> featureTypeIndex = new ArrayList<Integer>();
			List<String> numericFeatureName = new ArrayList<String>();
			List<String> nominalFeatureName = new ArrayList<String>();
		
			List<Map<String,Integer>> nominalFeatureMapValues = new ArrayList<Map<String,Integer>>();
			List<Map<Integer,String>> nominalFeatureIMapValues = new ArrayList<Map<Integer,String>>();
			List<CounterMapping<Integer>> nominalFeatureImapCounter = new ArrayList<CounterMapping<Integer>>();
		String classFeatureName = "";
		Map<String, Integer> classFeatureMapValues = null;
			Map<Integer, String> classFeatureIMapValues = null;
			CounterMapping<Integer> classFeatureIMapCounter = null;
		
		line = breader.readLine();
		int numericIndex = 0, nominalIndex = 0;
		int numFeatures = 0;
		// Reaching end of stream before an @data line makes isDataToken throw on the null line.
		while(!isDataToken(line)){
			if(!isCommentOrEmpty(line)){
				// Inside the header, each non-blank, non-comment line must mention @attribute, so
				// other declarations are rejected.
				if(!isAttributeToken(line)){ throw new Exception("No '@attribute' token found."); }
				line = removeMatchedTokens(line, "@attribute", true).trim();
				if(isNumericAttribute(line)){
					featureType.add(NUMERIC);
					featureTypeIndex.add(numericIndex++);
					numericFeatureName.add(getNumericAttributeName(line));
				}else if(isNominalAttribute(line)){
					Object[] nfcharacteristics = getNominalAttributeCharacteristics(line);
					// The class is chosen by 0-based position among attribute lines, and only a
					// nominal attribute can become the class. A numeric attribute at classIndex
					// stays numeric and no class is set.
					if((classIndex != -1) && (classIndex == numFeatures)){
						// Inserting at classIndex is an append when every earlier attribute was
						// numeric or nominal, because the list then holds exactly classIndex
						// entries.
						featureType.add(classIndex, CLASS);
						featureTypeIndex.add(classIndex);
						classFeatureName = (String) nfcharacteristics[0];
						classFeatureMapValues =(Map<String,Integer>) nfcharacteristics[1];
						classFeatureIMapValues =(Map<Integer, String>) nfcharacteristics[2];
						// The counter built by getNominalAttributeCharacteristics (element 3) is
						// not used. A fresh counter is filled from the data rows, so it counts
						// occurrences rather than declarations; nominal features get the same
						// treatment below.
						classFeatureIMapCounter = new CounterMapping<Integer>();
					}else{
						featureType.add(NOMINAL);
						featureTypeIndex.add( nominalIndex++ );
						nominalFeatureName.add( (String)nfcharacteristics[0] );
						Map<String,Integer> map = (Map<String,Integer>) nfcharacteristics[1];
						Map<Integer, String> imap = (Map<Integer, String>) nfcharacteristics[2];
						nominalFeatureMapValues.add( map );
						nominalFeatureIMapValues.add( imap );
						nominalFeatureImapCounter.add( new CounterMapping<Integer>() );
					}
				}
				numFeatures++;
			}
			line = breader.readLine();
		}
		// With a negative classIndex, the last attribute becomes the class and is pulled out of
		// the nominal lists. This requires it to be nominal: its featureTypeIndex is then the last
		// nominal position, so removing it leaves the stored indices of earlier nominal attributes
		// valid. For [num, nom, nom] the indices are [0,0,1] and cidx is 1.
		if(classIndex < 0){
			classIndex = featureType.size()-1;
			featureType.set(classIndex, CLASS);
			int cidx = featureTypeIndex.get(classIndex);
			classFeatureName	 = nominalFeatureName.remove(cidx);
			classFeatureMapValues = nominalFeatureMapValues.remove(cidx);
			classFeatureIMapValues = nominalFeatureIMapValues.remove(cidx);
			classFeatureIMapCounter = nominalFeatureImapCounter.remove(cidx);
		}
		
		int numNumAttributes = numericFeatureName.size();
		int numNomAttributes = nominalFeatureName.size();
		List<double[]> numericalAttributes = new ArrayList<double[]>();
		List<int[]> nominalAttributes = new ArrayList<int[]>();
		List<Integer> classAttribute = new ArrayList<Integer>();
		
		line = breader.readLine();
		while(line != null){
			if(!isCommentOrEmpty(line)){
				double[] numAtts = new double[numNumAttributes];
				int[] nomAtts = new int[numNomAttributes];
				int numAttributeIdx = 0, nomAttributeIdx = 0;
				// Fields are split on bare commas and matched to attributes by position. A row
				// with more fields than attributes fails in featureTypeIndex.get.
				String[] features = line.split(",");
				for(int f=0; f<features.length; f++){
					int idx = featureTypeIndex.get(f);
					String value = removeQuotes(features[f]).trim();
						if(featureType.get(f) == NUMERIC){
							// A missing numeric value becomes NaN; any other non-number throws
							// NumberFormatException from parseDouble.
							if(!isMissingValue(value)){
								numAtts[numAttributeIdx++] = Double.parseDouble(value);
							}else{
								numAtts[numAttributeIdx++] = Double.NaN;
							}
						}else{
							if(featureType.get(f) == NOMINAL){
								Map<String, Integer> nomValues = nominalFeatureMapValues.get(idx);
								CounterMapping<Integer> cmap = nominalFeatureImapCounter.get(idx);
								if(nomValues.containsKey(value)){
									nomAtts[nomAttributeIdx++] = nomValues.get(value);
									cmap.addValue(nomValues.get(value));
								}else{
									// Only "?" may fall outside the declared list; any other
									// unknown value aborts the load.
									if(!isMissingValue(value)){
										throw new Exception("Found a new value not considered in header: " + value + "; " + nominalFeatureMapValues.get(idx));
									}else{
										Map<Integer, String> inomValues = nominalFeatureIMapValues.get(idx);
										// The first "?" gets the next free code: for {a,b} it
										// becomes 2. It is added to both maps, so the value-name
										// arrays built later end with "?", and later "?" fields
										// reuse that code.
										int nextIdx = nomValues.size();
										nomValues.put(value, nextIdx);
										inomValues.put(nextIdx, value);
										nominalFeatureMapValues.set(idx, nomValues);
										nominalFeatureIMapValues.set(idx, inomValues);
										nomAtts[nomAttributeIdx++] = nomValues.get(value);
										cmap.addValue(nomValues.get(value));
									}
								}
							}else{
								if(featureType.get(f) == CLASS){
									// Class values follow the nominal rules: known names map to
									// their code, a first "?" gets the next code, and anything
									// else is printed and then thrown.
									if(classFeatureMapValues.containsKey(value)){
										classAttribute.add(classFeatureMapValues.get(value));
										classFeatureIMapCounter.addValue(classFeatureMapValues.get(value));
									}else{
										if(!isMissingValue(value)){
											System.out.println("Found a new value"
													+ " not considered in header: "
													+ value + "; " + nominalFeatureMapValues.get(idx));
											throw new Exception("Found a new value not considered in header: " + value + "; " + nominalFeatureMapValues.get(idx));
										}else{
											int nextIdx = classFeatureMapValues.size();
											classFeatureMapValues.put(value, nextIdx);
											classFeatureIMapValues.put(nextIdx, value);
											classAttribute.add(classFeatureMapValues.get(value));
											classFeatureIMapCounter.addValue(classFeatureMapValues.get(value));
										}
									}
								}else{
									throw new Exception("Unknown feature type.");
								}
							}
						}
				}
				numericalAttributes.add(numAtts);
				nominalAttributes.add(nomAtts);
			}
			line = breader.readLine();
		}
		// Instance count comes from the class codes collected, one per row that had a class field.
		int numInstances = classAttribute.size();
		
		// Create ClassificationDataset
		ClassificationDataset dataset = null;
		int labels[] = new int[numInstances];
		for(int i=0; i<numInstances; i++){ 
			labels[i] = classAttribute.get(i);
		}
		// The class code map must still run 0..n-1 with no gaps, including any appended "?", or
		// getArrayOfKeysOrdered throws.
		String labelsName[] = getArrayOfKeysOrdered(classFeatureIMapValues);
		double[][] numericalData = null;
		String[] numericalNames = null;
		if(numNumAttributes>0){
			// Create the data matrix and assign names to attributes
			numericalData = new double[numInstances][];
			for(int i=0; i<numInstances; i++){
				numericalData[i] = numericalAttributes.get(i);
			}
			numericalNames = new String[numNumAttributes];
			numericalNames = numericFeatureName.toArray(numericalNames);
		}
		int[][] nominalData = null;
		String[] nominalNames = null;
		String[][] nominalValues = null;
		if(numNomAttributes > 0){
			// Create the data matrix and assign names to attributes
			nominalData = new int[numInstances][];
			for(int i=0; i<numInstances; i++){
				nominalData[i] = nominalAttributes.get(i);
			}
			nominalNames = new String[numNomAttributes];
			int fidx = 0;
			for(int f=0; f<nominalFeatureName.size(); f++){
				nominalNames[fidx++] = nominalFeatureName.get(f);
			}
			// Get the names of the values
			fidx = 0;
			nominalValues = new String[numNomAttributes][];
			for(int f=0; f<nominalFeatureIMapValues.size(); f++){
				nominalValues[fidx++] = getArrayOfKeysOrdered(nominalFeatureIMapValues.get(f));
			}
		}
		labelsName = getArrayOfKeysOrdered(classFeatureIMapValues);
		
		for(int f=0; f<numNomAttributes; f++){
			CounterMapping<Integer> cmap = nominalFeatureImapCounter.get(f);
			Map<Integer, String> imap = nominalFeatureIMapValues.get(f);
			for(int i=0; i<numInstances; i++){
				nominalData[i][f] = nominalData[i][f];
			}
			nominalValues[f] = getArrayOfKeysOrdered(nominalFeatureIMapValues.get(f));
		}
		// The constructor is picked by which column kinds exist; a header with no numeric or
		// nominal features besides the class throws.
		if((numNomAttributes == 0) && (numNumAttributes > 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, numericalData, numericalNames);
		}else if((numNomAttributes > 0) && (numNumAttributes == 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, nominalData, nominalNames, nominalValues);
		}else if((numNomAttributes > 0) && (numNumAttributes > 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, nominalData, nominalNames, nominalValues, numericalData, numericalNames);
		}else{
			throw new Exception("No dataset generated; no features!");
		}	
		return dataset;
	}	
	
	
	
	
	/**
	 * Parses like loadArffClassificationDataset(BufferedReader, int), with the same classIndex
	 * rules, but prints each attribute's name and detected type, each data row's fields, and each
	 * field's type-local index to standard output.
	 */
	public static ClassificationDataset loadArffClassificationDatasetV2(BufferedReader breader, int classIndex) throws Exception{
		final int CLASS = 0, NUMERIC = 1, NOMINAL = 2;
		// Move to next valid line
		String line = breader.readLine(); 
		while(isCommentOrEmpty(line)){ line = breader.readLine(); }
		
		// Check relation token
		String datasetName = null;
		if(!isRelationToken(line)){ throw new Exception("No '@relation' token found."); }
		line = removeMatchedTokens(line, "@relation", true);
		datasetName = removeQuotes(line).trim();
		
		List<Integer> featureType = new ArrayList<Integer>();
		List<Integer> featureTypeIndex = new ArrayList<Integer>();
			List<String> numericFeatureName = new ArrayList<String>();
			List<String> nominalFeatureName = new ArrayList<String>();
		
			List<Map<String,Integer>> nominalFeatureMapValues = new ArrayList<Map<String,Integer>>();
			List<Map<Integer,String>> nominalFeatureIMapValues = new ArrayList<Map<Integer,String>>();
			List<CounterMapping<Integer>> nominalFeatureImapCounter = new ArrayList<CounterMapping<Integer>>();
		String classFeatureName = "";
		Map<String, Integer> classFeatureMapValues = null;
			Map<Integer, String> classFeatureIMapValues = null;
			CounterMapping<Integer> classFeatureIMapCounter = null;
			
		line = breader.readLine();
		int numericIndex = 0, nominalIndex = 0;
		int numFeatures = 0;
		// F counts attribute lines from 1, for the printed trace.
		int F=0;
		System.out.println("======================");
		while(!isDataToken(line)){
			if(!isCommentOrEmpty(line)){
				if(!isAttributeToken(line)){ throw new Exception("No '@attribute' token found."); }
				F++;
				line = removeMatchedTokens(line, "@attribute", true).trim();
				
				// The printed line already has @attribute removed and is trimmed, so it shows
				// exactly what the type tests see.
				System.out.println("\tline: " + line);
				
				
				if(isNumericAttribute(line)){
					if(F==16){
						isNumericAttribute(line);
					}
					featureType.add(NUMERIC);
					featureTypeIndex.add(numericIndex++);
					
					String fname = getNumericAttributeName(line);
					numericFeatureName.add(fname);
					System.out.println("Feature " + F + " (" + fname+ "): NUMERIC");
					
				}else if(isNominalAttribute(line)){
					Object[] nfcharacteristics = getNominalAttributeCharacteristics(line);
					
					// The class attribute is not printed, since only the numeric and categorical
					// branches print a feature line.
					if((classIndex != -1) && (classIndex == numFeatures)){
						featureType.add(classIndex, CLASS);
						featureTypeIndex.add(classIndex);
						classFeatureName = (String) nfcharacteristics[0];
						classFeatureMapValues =(Map<String,Integer>) nfcharacteristics[1];
						classFeatureIMapValues =(Map<Integer, String>) nfcharacteristics[2];
						classFeatureIMapCounter = new CounterMapping<Integer>();
					}else{
						featureType.add(NOMINAL);
						featureTypeIndex.add( nominalIndex++ );
						String fname = (String)nfcharacteristics[0];
						nominalFeatureName.add(fname);
						Map<String,Integer> map = (Map<String,Integer>) nfcharacteristics[1];
						Map<Integer, String> imap = (Map<Integer, String>) nfcharacteristics[2];
						nominalFeatureMapValues.add( map );
						nominalFeatureIMapValues.add( imap );
						nominalFeatureImapCounter.add( new CounterMapping<Integer>() );
						System.out.println("Feature " + F + " (" + fname+ "): CATEGORICAL");
					}
				}
				numFeatures++;
			}
			line = breader.readLine();
		}
		// Same last-attribute rule as the non-tracing loader: the last attribute must be nominal
		// for the removal to take the right entries.
		if(classIndex < 0){
			classIndex = featureType.size()-1;
			featureType.set(classIndex, CLASS);
			int cidx = featureTypeIndex.get(classIndex);
			classFeatureName	 = nominalFeatureName.remove(cidx);
			classFeatureMapValues = nominalFeatureMapValues.remove(cidx);
			classFeatureIMapValues = nominalFeatureIMapValues.remove(cidx);
			classFeatureIMapCounter = nominalFeatureImapCounter.remove(cidx);
		}
		
		int numNumAttributes = numericFeatureName.size();
		int numNomAttributes = nominalFeatureName.size();
		List<double[]> numericalAttributes = new ArrayList<double[]>();
		List<int[]> nominalAttributes = new ArrayList<int[]>();
		List<Integer> classAttribute = new ArrayList<Integer>();
		
		line = breader.readLine();
		while(line != null){
			if(!isCommentOrEmpty(line)){
				double[] numAtts = new double[numNumAttributes];
				int[] nomAtts = new int[numNomAttributes];
				int numAttributeIdx = 0, nomAttributeIdx = 0;
				String[] features = line.split(",");
				
				// Fields are printed after the comma split and before quote stripping, so quotes
				// still appear in the trace.
				System.out.println("\t>>" + Arrays.toString(features) );
				
				for(int f=0; f<features.length; f++){
					int idx = featureTypeIndex.get(f);
					
					// idx is the attribute's position within its numeric or nominal list, or
					// classIndex for the class field.
					System.out.println( "feature #" + f + ", index: " + idx );
					
					String value = removeQuotes(features[f]).trim();
					
					if(featureType.get(f) == NUMERIC){
						if(!isMissingValue(value)){
							numAtts[numAttributeIdx++] = Double.parseDouble(value);
						}else{
							numAtts[numAttributeIdx++] = Double.NaN;
						}
					}else{
						if(featureType.get(f) == NOMINAL){
							Map<String, Integer> nomValues = nominalFeatureMapValues.get(idx);
							CounterMapping<Integer> cmap = nominalFeatureImapCounter.get(idx);
								if(nomValues.containsKey(value)){
									nomAtts[nomAttributeIdx++] = nomValues.get(value);
									cmap.addValue(nomValues.get(value));
								}else{
									if(!isMissingValue(value)){
										throw new Exception("Found a new value not considered in header: " + value + "; " + nominalFeatureMapValues.get(idx));
									}else{
										Map<Integer, String> inomValues = nominalFeatureIMapValues.get(idx);
										int nextIdx = nomValues.size();
										nomValues.put(value, nextIdx);
										inomValues.put(nextIdx, value);
										nominalFeatureMapValues.set(idx, nomValues);
										nominalFeatureIMapValues.set(idx, inomValues);
										nomAtts[nomAttributeIdx++] = nomValues.get(value);
										cmap.addValue(nomValues.get(value));
									}
								}
						}else{
							if(featureType.get(f) == CLASS){
								if(classFeatureMapValues.containsKey(value)){
									classAttribute.add(classFeatureMapValues.get(value));
									classFeatureIMapCounter.addValue(classFeatureMapValues.get(value));
								}else{
									if(!isMissingValue(value)){
										System.out.println("Found a new value"
												+ " not considered in header: "
												+ value + "; " + nominalFeatureMapValues.get(idx));
										throw new Exception("Found a new value not considered in header: " + value + "; " + nominalFeatureMapValues.get(idx));
									}else{
										int nextIdx = classFeatureMapValues.size();
										classFeatureMapValues.put(value, nextIdx);
										classFeatureIMapValues.put(nextIdx, value);
										classAttribute.add(classFeatureMapValues.get(value));
										classFeatureIMapCounter.addValue(classFeatureMapValues.get(value));
									}
								}
							}else{
								throw new Exception("Unknown feature type.");
							}
						}
					}
				}
				numericalAttributes.add(numAtts);
				nominalAttributes.add(nomAtts);
			}
			line = breader.readLine();
		}
		int numInstances = classAttribute.size();
		
		// Create ClassificationDataset
		ClassificationDataset dataset = null;
		int labels[] = new int[numInstances];
		for(int i=0; i<numInstances; i++){ labels[i] = classAttribute.get(i); }
		String labelsName[] = getArrayOfKeysOrdered(classFeatureIMapValues);
		double[][] numericalData = null;
		String[] numericalNames = null;
		if(numNumAttributes>0){
			// Create the data matrix and assign names to attributes
			numericalData = new double[numInstances][];
			for(int i=0; i<numInstances; i++){
				numericalData[i] = numericalAttributes.get(i);
			}
			numericalNames = new String[numNumAttributes];
			numericalNames = numericFeatureName.toArray(numericalNames);
		}
		int[][] nominalData = null;
		String[] nominalNames = null;
		String[][] nominalValues = null;
		if(numNomAttributes > 0){
			// Create the data matrix and assign names to attributes
			nominalData = new int[numInstances][];
			for(int i=0; i<numInstances; i++){
				nominalData[i] = nominalAttributes.get(i);
			}
			nominalNames = new String[numNomAttributes];
			int fidx = 0;
			for(int f=0; f<nominalFeatureName.size(); f++){
				nominalNames[fidx++] = nominalFeatureName.get(f);
			}
			
			// Get the names of the values
			fidx = 0;
			nominalValues = new String[numNomAttributes][];
			for(int f=0; f<nominalFeatureIMapValues.size(); f++){
				nominalValues[fidx++] = getArrayOfKeysOrdered(nominalFeatureIMapValues.get(f));
			}
		}


		labelsName = getArrayOfKeysOrdered(classFeatureIMapValues);
		for(int f=0; f<numNomAttributes; f++){
			CounterMapping<Integer> cmap = nominalFeatureImapCounter.get(f);
			Map<Integer, String> imap = nominalFeatureIMapValues.get(f);
			
			for(int i=0; i<numInstances; i++){
				nominalData[i][f] = nominalData[i][f];
			}
			nominalValues[f] = getArrayOfKeysOrdered(nominalFeatureIMapValues.get(f));
		}
		if((numNomAttributes == 0) && (numNumAttributes > 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, numericalData, numericalNames);
		}else if((numNomAttributes > 0) && (numNumAttributes == 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, nominalData, nominalNames, nominalValues);
		}else if((numNomAttributes > 0) && (numNumAttributes > 0)){
			dataset = new ClassificationDataset(datasetName, labels, classFeatureName, labelsName, nominalData, nominalNames, nominalValues, numericalData, numericalNames);
		}else{
			throw new Exception("No dataset generated; no features!");
		}	
		return dataset;
	}
	
	
	
	/**
	 * Token-split loader. Header lines are split on spaces, commas, braces and tabs; data fields
	 * are used raw as map keys and numbers. It returns null, without throwing, when the header
	 * declares no categorical attributes and no attributes at three tokens.
	 */
	public static ClassificationDataset loadArffDataset(BufferedReader breader, int classIndex) throws Exception{
		String line = breader.readLine();
		// Only truly empty lines and lines starting with '%' are skipped; a whitespace-only line
		// stops the skip, and end of stream throws NullPointerException.
		while (line.isEmpty() || line.startsWith("%")) {
			line = breader.readLine();
		}

		// The keyword must be the first space-separated token, so a line with leading spaces gives
		// an empty first token and is rejected.
		String tokens[] = line.split("[ ]+");
		if(!tokens[0].equalsIgnoreCase(relationNameRE)){ throw new Exception("No '@relation' token found."); }
		
		String datasetName = null;
		// Quotes stay attached: "@relation 'iris'" names the dataset "'iris'". With more tokens,
		// they are joined with single spaces and lone "'" tokens are dropped, so "@relation my
		// data set" gives "my data set".
		if(tokens.length==2){
			datasetName = tokens[1];
		}else if(tokens.length > 2){
			String aux = "";
			if(!tokens[1].equals("'")){	aux = aux + tokens[1]; }
			for(int i=2; i<tokens.length; i++){
				if(!tokens[i].equals("'")){ 
					aux = aux + " " + tokens[i]; 
				}
			}
			datasetName = aux;
		}else{
			throw new Exception("Error in '@relation' token");
		}
		List<Integer> numericalAttributes = new ArrayList<Integer>(); // Numerical attributes index (in 'tokens' array)
		List<String> numericalAttributeNames = new ArrayList<String>(); // Numerical attributes names
		List<Integer> categoricalAttributes = new ArrayList<Integer>(); // Categorical attributes index (in 'tokens' array)
		List<String> categoricalAttributeNames= new ArrayList<String>(); // Categorical attributes names
		List<Map<String, Integer>> categoricalValues = new ArrayList<Map<String, Integer>>();
		String className = null;
		Map<String, Integer> classValues = null;
		
		line = breader.readLine();
		while (line.isEmpty() || line.startsWith("%")) {
			line = breader.readLine();
		}
		int att = 0;
		int numAtts = 0;
		// The header ends at a line equal to "@data" ignoring case, so trailing spaces keep the
		// loop reading. Lines whose first token is not @attribute are skipped silently.
		while(!line.equalsIgnoreCase("@data")){
			if(!line.trim().isEmpty() && !line.startsWith("%")){
				// Lines containing quotes go through StringUtils.quotedSplitLine with the same
				// separator set instead of a plain split.
				if(StringUtils.containQuotes(line)){
					tokens = StringUtils.quotedSplitLine(line, "[ ,{}\t]+");
				}else{
					tokens = line.split("[ ,{}\t]+");
				}
				if(tokens[0].equalsIgnoreCase(attributeRE)){
					numAtts++;
					String aname = tokens[1].trim();
					// Any three-token line counts as numerical whatever its type word. A brace
					// list with a single value, such as "@attribute x {a}", also yields three
					// tokens and lands here.
					if(tokens.length==3){ // Numerical Att
						numericalAttributes.add(att);
						numericalAttributeNames.add(aname);
					}else if(tokens.length>3){ // Categorical Att
						// "@attribute color {red,green,blue}" splits into
						// ["@attribute","color","red","green","blue"], so red=0, green=1, blue=2.
						// The empty-token check drops gaps left by adjacent separators.
						List<String> aux = new ArrayList<String>();
						for(int i=2; i<tokens.length; i++){ 	
							if(!tokens[i].isEmpty()){ aux.add(tokens[i]); } 
						}
						String[] svalues = new String[aux.size()];
						svalues = aux.toArray(svalues);					
						Map<String, Integer> map = new HashMap<String, Integer>();
						for(int s=0; s<svalues.length; s++){ map.put(svalues[s], s); }
						// att is the attribute's 0-based position and also its column in data
						// rows. A numerical attribute at classIndex is kept as numerical, leaving
						// className and classValues null.
						if(att != classIndex){
							categoricalAttributes.add(att);
							categoricalAttributeNames.add(aname);
							categoricalValues.add(map);							
						}else{
							className = aname;
							classValues = map;
						}
					}else{
						throw new Exception("unknown: " + line);
					}
					// att and numAtts both advance once per @attribute line, so data columns stay
					// aligned with header positions.
					att++;
				}
			}
			line = breader.readLine();
		}			
		// A negative classIndex makes the last categorical attribute the class and the last
		// attribute position the class column. These two coincide only when the last attribute is
		// categorical.
		if(classIndex < 0){
			classIndex = numAtts-1;
			int natts_ = categoricalAttributes.size();
			categoricalAttributes.remove(natts_-1);
			className = categoricalAttributeNames.remove(natts_-1);
			classValues = categoricalValues.remove(natts_-1);
		}
		
		// Move to first data line
		line = breader.readLine();
		Integer[] natts = null;
		if(numericalAttributes.size()>0){
			natts = new Integer[numericalAttributes.size()];
			natts = numericalAttributes.toArray(natts);
		}
		Integer[] catts = null;
		if(categoricalAttributes.size()>0){
			System.out.println("------------" + categoricalAttributes.size());
			catts = new Integer[categoricalAttributes.size()];
			catts = categoricalAttributes.toArray(catts);
		}
		
		List<double[]> ndata = new ArrayList<double[]>();
		List<int[]> cdata = new ArrayList<int[]>();
		List<Integer> labels = new ArrayList<Integer>();

	
		// Go to data
		while(line != null){
			// Whitespace-only lines are not skipped here, and fields are not trimmed. " a" does
			// not match key "a", and the failed lookup unboxes null into an int and throws
			// NullPointerException.
			if(!line.isEmpty() && !line.startsWith("%")){
				String values[] = line.split(",");
				
				// Class values must be declared names; "?" or an unknown label throws
				// NullPointerException on unboxing.
				int label = classValues.get(values[classIndex]);
				labels.add(label);				
				// Load numerical data
				if(natts != null){
					double[] npoint = new double[natts.length];
					for(int i=0; i<npoint.length; i++){
						// Double.valueOf rejects "?", so missing numerical values throw
						// NumberFormatException.
						npoint[i] = Double.valueOf(values[natts[i]]);
					}
					ndata.add(npoint);
				}
				// Load categorical data
				if(catts != null){
					int[] cpoint = new int[catts.length]; // Dont consider class
					for(int i=0; i<cpoint.length; i++){
						Map<String, Integer> cmap = categoricalValues.get(i);
						// categoricalValues.get(i) pairs with catts[i] because both lists were
						// appended together for each non-class categorical attribute.
						int value = cmap.get(values[catts[i]]);
						cpoint[i] = value;
					}
					cdata.add(cpoint);
				}
			}
			line = breader.readLine();
		}
		
		// Generate dataset
		ClassificationDataset dataset = null;
		int[] arrLabels = new int[labels.size()];
		for(int i=0; i<arrLabels.length; i++){ arrLabels[i] = labels.get(i); }
		// Inverts the class map so arrLabelsIndices[code] holds the label name; codes are list
		// positions 0..n-1, so every slot gets filled.
		String[] arrLabelsIndices = new String[classValues.size()];
		Iterator<String> labelIterator = classValues.keySet().iterator();
		while(labelIterator.hasNext()){
			String lab = labelIterator.next();
			int pos = classValues.get(lab);
			arrLabelsIndices[pos] = lab;
		}
		if(natts != null && catts == null){
			double[][] npoints = new double[ndata.size()][];
			for(int i=0; i<npoints.length; i++){ npoints[i] = ndata.get(i); }
			String[] naNames = new String[numericalAttributeNames.size()];
			naNames = numericalAttributeNames.toArray(naNames);
			dataset = new ClassificationDataset(datasetName, arrLabels, className, arrLabelsIndices, npoints, naNames);		
		}else if(catts != null){
			// Numerical arrays are built here even when there are none; they are used only in the
			// mixed branch below.
			double[][] npoints = new double[ndata.size()][];
			for(int i=0; i<npoints.length; i++){ npoints[i] = ndata.get(i); }
			String[] naNames = new String[numericalAttributeNames.size()];
			naNames = numericalAttributeNames.toArray(naNames);
			int[][] cpoints = new int[cdata.size()][];
			for(int i=0; i<cpoints.length; i++){ cpoints[i] = cdata.get(i); }
			String[] caNames = new String[categoricalAttributeNames.size()];
			caNames = categoricalAttributeNames.toArray(caNames);
			String[][] caValues = new String[categoricalValues.size()][];
			for(int i=0; i<caValues.length; i++){
				Map<String,Integer> map = categoricalValues.get(i);
				caValues[i] = new String[map.size()];
				Iterator<String> iterator = map.keySet().iterator();				
				while(iterator.hasNext()){
					String key = iterator.next();
					int value = map.get(key);
					caValues[i][value] = key;
				}
			}
			if(natts == null){
				dataset = new ClassificationDataset(datasetName, arrLabels, className, arrLabelsIndices, cpoints, caNames, caValues);
			}else{
				dataset = new ClassificationDataset(datasetName, arrLabels, className, arrLabelsIndices, cpoints, caNames, caValues, npoints, naNames);			
			}
		}
		
		return dataset;
	}
	
	

	/**
	 * Accepts only purely NUMERICAL datasets. The column-wise rescaling with bounds a and b is
	 * delegated to MathUtils.scaleColumns, and the result replaces the data of the dataset passed
	 * in, which is also the object returned.
	 */
	public static ClassificationDataset scaleNumericalDataset(ClassificationDataset dataset, double a, double b) throws Exception{
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Only numerical dataset allowed!"); }
		double[][] data = dataset.getNumericalData();
		data = MathUtils.scaleColumns(data, a, b);
		dataset.setNumericalData(data);
		return dataset;
	}
	
	/**
	 * Fits the Fayyad–Irani model on the numerical columns and integer labels alone; in a mixed
	 * dataset the categorical columns play no part. The returned model is what the model-taking
	 * discretize methods apply to other rows.
	 */
	public static MDLBasedDiscretizationModel discretizationModel(ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){
			if(!dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
				throw new Exception("Dataset is neither numerical nor mixed!");
			}else{
				
			}
		}	
		double[][] points = dataset.getNumericalData();
		MDLBasedDiscretization discretizer = new FayyadIranisDiscretization(points, dataset.getLabels());
		return discretizer.getModel();
	}
	/**
	 * Dispatches on the dataset type; a dataset that is neither NUMERICAL nor
	 * NUMERICAL_CATEGORICAL gets null back instead of an exception.
	 */
	public static ClassificationDataset dicretizeViaFayyad(MDLBasedDiscretizationModel model, ClassificationDataset dataset) throws Exception{
		ClassificationDataset ddataset = null;
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			ddataset = dicretizeNumericalDatasetViaFayyad(model, dataset);
		}else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			ddataset = dicretizeMixedDatasetViaFayyad(model, dataset);
		}
		return ddataset;
	}
	/**
	 * Here only NUMERICAL datasets are accepted; other types throw instead of returning null.
	 */
	public static ClassificationDataset dicretizeViaFayyad(MDLBasedDiscretizationModel model, ClassificationDataset reference, ClassificationDataset dataset) throws Exception{
		ClassificationDataset ddataset = null;
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			ddataset = dicretizeNumericalDatasetViaFayyad(model, reference, dataset);
			return ddataset;
		}
		throw new Exception("Data type " + dataset.getDataType() + " is not allowed!");
	}
	/**
	 * Alias for dicretizeViaFayyad(model, dataset), with the same null result for unsupported
	 * types.
	 */
	public static ClassificationDataset discretize(MDLBasedDiscretizationModel model, ClassificationDataset dataset) throws Exception{
		return dicretizeViaFayyad(model, dataset);
	}
	public static ClassificationDataset discretize(MDLBasedDiscretizationModel model, ClassificationDataset reference, ClassificationDataset dataset) throws Exception{
		return dicretizeViaFayyad(model, reference, dataset);
	}	
	/**
	 * Each row is mapped by model.discretize into one int code per numerical column. The new
	 * categorical dataset keeps the labels, class name and dataset name, and reuses the numerical
	 * header as the categorical header.
	 */
	public static ClassificationDataset dicretizeNumericalDatasetViaFayyad(MDLBasedDiscretizationModel model, ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Dataset is not numerical!"); }
		double[][] points = dataset.getNumericalData();
		int[][] ddata = new int[points.length][];
		for(int r=0; r<points.length; r++){
			ddata[r] = model.discretize(points[r]);
		}
		ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(ddata, dataset.getLabels());
		cdataset.setClassName(dataset.getClassName());
		cdataset.setName(dataset.getName());
		cdataset.setCategoricalHeader(dataset.getNumericalHeader());
		return cdataset;
	}
	/**
	 * Discretizes a dataset, typically a test set, against a reference, typically the training set
	 * already discretized with the same model. The reference is cloned so headers and value lists
	 * come from it, and then the new codes and this dataset's labels are put in.
	 */
	public static ClassificationDataset dicretizeNumericalDatasetViaFayyad(MDLBasedDiscretizationModel model, ClassificationDataset reference, ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Dataset is not numerical!"); }
		double[][] points = dataset.getNumericalData();
		int[][] ddata = new int[points.length][];
		for(int r=0; r<points.length; r++){
			ddata[r] = model.discretize(points[r]);
		}
		// Codes are read with the reference's value lists, so model must be the one used to build
		// reference or the codes lose their meaning.
		ClassificationDataset cdataset = reference.clone();
		cdataset.setCategoricalData(ddata);
		cdataset.setLabels(dataset.getLabels());
		return cdataset;
	}	
	/**
	 * Existing categorical columns stay first and the discretized numerical columns are appended
	 * after them, with headers appended in the same order. Categorical [c1] plus numerical [n1,
	 * n2] become columns c1, n1, n2.
	 */
	public static ClassificationDataset dicretizeMixedDatasetViaFayyad(MDLBasedDiscretizationModel model, ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ throw new Exception("Dataset is not mixed!"); }	
		double[][] points = dataset.getNumericalData();
		int[][] ddata = new int[points.length][];
		for(int r=0; r<points.length; r++){
			ddata[r] = model.discretize(points[r]);
		}
		int[][] cdata = dataset.getCategoricalData();
		cdata = ArrayUtils.appendColumns(cdata, ddata);
		ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(cdata, dataset.getLabels());
		cdataset.setClassName(dataset.getClassName());
		cdataset.setName(dataset.getName());
		String[] cheader = dataset.getCategoricalHeader();
		String[] nheader = dataset.getNumericalHeader();
		cheader = ArrayUtils.appendElements(cheader, nheader);
		cdataset.setCategoricalHeader(cheader);
		return cdataset;
	}	
	/**
	 * Dispatches on the training set's type; any type other than the two handled gives null.
	 */
	public static ClassificationDataset[] dicretizeViaFayyad(ClassificationDataset trDataset, ClassificationDataset teDataset) throws Exception{
		ClassificationDataset datasets[] = null;
		if(trDataset.getDataType().equals(DataType.NUMERICAL)){
			datasets = dicretizeNumericalDatasetViaFayyad(trDataset, teDataset);
		}else if(trDataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			datasets = dicretizeMixedDatasetViaFayyad(trDataset, teDataset);
		}
		return datasets;
	}
	/**
	 * Both sets must be NUMERICAL. The model is fitted on the training set only, so test rows are
	 * cut at the training thresholds.
	 */
	public static ClassificationDataset[] dicretizeNumericalDatasetViaFayyad(ClassificationDataset ndataset_tr, ClassificationDataset ndataset_te) throws Exception{
		if(!ndataset_tr.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Training dataset is not numerical!");	}
		if(!ndataset_te.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Test dataset is not numerical!"); }		
		MDLBasedDiscretizationModel dmodel = discretizationModel(ndataset_tr);
		ClassificationDataset cdataset[] = new ClassificationDataset[2];
		cdataset[0] = dicretizeNumericalDatasetViaFayyad(dmodel, ndataset_tr);
		// The test result is built from a clone of the discretized training set, so the two share
		// headers and code meanings.
		cdataset[1] = dicretizeNumericalDatasetViaFayyad(dmodel, cdataset[0], ndataset_te);
		return cdataset;
	}	
	/**
	 * Mixed train/test version: one model fitted on training numerical columns. Test rows get
	 * their discretized columns appended after their own categorical columns, the same column
	 * order the training result has.
	 */
	public static ClassificationDataset[] dicretizeMixedDatasetViaFayyad(ClassificationDataset ndataset_tr, ClassificationDataset ndataset_te) throws Exception{
		if(!ndataset_tr.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ throw new Exception("Training dataset is not mixed!"); }
		if(!ndataset_te.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ throw new Exception("Test dataset is not mixed!"); }
		MDLBasedDiscretizationModel dmodel = discretizationModel(ndataset_tr);
		ClassificationDataset cdataset[] = new ClassificationDataset[2];
		cdataset[0] = discretize(dmodel, ndataset_tr);
		int[][] ddata = new int[ndataset_te.numberOfInstances()][];
		// Each test row is discretized through the training model, not refitted.
		for(int r=0; r<ddata.length; r++){ ddata[r] = dmodel.discretize(ndataset_te.getNumericalInstance(r)); }
		cdataset[1] = cdataset[0].clone();
		cdataset[1].setCategoricalData(ArrayUtils.appendColumns(ndataset_te.getCategoricalData(), ddata));
		cdataset[1].setLabels(ndataset_te.getLabels());
		return cdataset;
	}	
	/**
	 * Single-dataset dispatch; the model is fitted on the dataset being discretized, and the
	 * result is null for types other than the two handled.
	 */
	public static ClassificationDataset dicretizeViaFayyad(ClassificationDataset ndataset) throws Exception{
		ClassificationDataset cdataset = null;
		if(ndataset.getDataType().equals(DataType.NUMERICAL)){
			cdataset = dicretizeNumericalDatasetViaFayyad(ndataset);
		}else if(ndataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			cdataset = dicretizeMixedDatasetViaFayyad(ndataset);
		}
		return cdataset;
	}	
	/**
	 * Fits and applies a model on the same dataset in one step. The model is not returned, so it
	 * cannot be reused for another dataset; the model-taking overloads do that.
	 */
	public static ClassificationDataset dicretizeNumericalDatasetViaFayyad(ClassificationDataset ndataset) throws Exception{
		if(!ndataset.getDataType().equals(DataType.NUMERICAL)){ throw new Exception("Dataset is not numerical!"); }		
		double[][] points = ndataset.getNumericalData();
		MDLBasedDiscretization discretizer = new FayyadIranisDiscretization(points, ndataset.getLabels());
		MDLBasedDiscretizationModel model = discretizer.getModel();
		int[][] ddata = new int[points.length][];
		for(int r=0; r<points.length; r++){
			ddata[r] = model.discretize(points[r]);
		}
		ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(ddata, ndataset.getLabels());
		cdataset.setClassName(ndataset.getClassName());
		cdataset.setName(ndataset.getName());
		cdataset.setCategoricalHeader(ndataset.getNumericalHeader());
		return cdataset;
	}	
	/**
	 * Same column order as the model-based mixed version: original categorical columns, then the
	 * discretized numerical ones, with headers in the same order.
	 */
	public static ClassificationDataset dicretizeMixedDatasetViaFayyad(ClassificationDataset mdataset) throws Exception{
		if(!mdataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ throw new Exception("Dataset is not mixed!"); }	
		double[][] points = mdataset.getNumericalData();
		MDLBasedDiscretization discretizer = new FayyadIranisDiscretization(points, mdataset.getLabels());
		MDLBasedDiscretizationModel model = discretizer.getModel();
		int[][] ddata = new int[points.length][];
		for(int r=0; r<points.length; r++){
			ddata[r] = model.discretize(points[r]);
		}
		int[][] cdata = mdataset.getCategoricalData();
		cdata = ArrayUtils.appendColumns(cdata, ddata);
		ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(cdata, mdataset.getLabels());
		cdataset.setClassName(mdataset.getClassName());
		cdataset.setName(mdataset.getName());
		String[] cheader = mdataset.getCategoricalHeader();
		String[] nheader = mdataset.getNumericalHeader();
		cheader = ArrayUtils.appendElements(cheader, nheader);
		cdataset.setCategoricalHeader(cheader);
		// Marks the result as CATEGORICAL, which filterUniqueDiscreteValuesColumns requires.
		cdataset.setDataType(DataType.CATEGORICAL);
		return cdataset;
	}	
	public ClassificationDataset newEmptyDataset(ClassificationDataset dataset) throws Exception{
		ClassificationDataset ndataset = new ClassificationDataset();
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			
			
		}else if(dataset.getDataType().equals(DataType.CATEGORICAL)){
			
		}
		return ndataset;
	}
	/**
	 * Handles CATEGORICAL datasets only and returns null for any other type.
	 */
	public static ClassificationDataset filterUniqueValuesColumns(ClassificationDataset dataset) throws Exception{
		ClassificationDataset ndataset = null;
		if(dataset.getDataType().equals(DataType.CATEGORICAL)){
			ndataset = filterUniqueDiscreteValuesColumns(dataset);
		}
		return ndataset;
	}
	/**
	 * Keeps features with at least two values. Cardinalities [3,1,2] keep features 0 and 2, and
	 * the filtered dataset comes from getFeatureFilteredCategoricalDataset.
	 */
	public static ClassificationDataset filterUniqueDiscreteValuesColumns(ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.CATEGORICAL)){ throw new Exception("Oncly categorical datasets!"); }			
		ArrayList<Integer> keepList = new ArrayList<Integer>();
			int[] cardinalities = dataset.getCategoricalCardinalities();
			for(int f=0; f<cardinalities.length; f++){ if(cardinalities[f]>=2){ keepList.add(f); } }
		int[] features = new int[keepList.size()];
		for(int i=0; i<keepList.size(); i++){ features[i] = keepList.get(i); }
		return dataset.getFeatureFilteredCategoricalDataset(features);
	}	
	
	
	
	/**
	 * Computes z²·(C−1), where z comes from NormalDistribution.zScore(alpha) and C is the product
	 * of the value counts of all categorical features after discretizing any numerical columns.
	 * With z = 2 and features of 3 and 4 values, C = 12 and the result is 4·11 = 44.
	 */
	public static double sampleSizeForRepresentativeness(ClassificationDataset dataset, double alpha) throws Exception{
		NormalDistribution nd = new NormalDistribution();
		double zScore = nd.zScore(alpha);
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			dataset = dicretizeNumericalDatasetViaFayyad(dataset);
		}else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = dicretizeMixedDatasetViaFayyad(dataset);
		}
		// The product is kept in a double; with many features it can overflow to Infinity, making
		// the result Infinity.
		double cumCardinality = 1;
		int header[][] = dataset.getCategoricalValuesIndexes();
		for(int i=0; i<header.length; i++){ cumCardinality *= (double) header[i].length; }
		return zScore*zScore*(cumCardinality-1);
	}
	// returns a value in [0..1]
	public static double representativeness(ClassificationDataset dataset) throws Exception{
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			dataset = dicretizeNumericalDatasetViaFayyad(dataset);
		}else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			dataset = dicretizeMixedDatasetViaFayyad(dataset);
		}
		double m = (double) dataset.numberOfInstances();
		double cumCardinality = 1;
		int header[][] = dataset.getCategoricalValuesIndexes();
		for(int i=0; i<header.length; i++){ cumCardinality *= (double) header[i].length; }
		// With m = 44 and C = 12, z = sqrt(44/11) = 2. When C is 1, the division by zero gives
		// Infinity for m > 0 and NaN for m = 0.
		double zScore = Math.sqrt( m/(cumCardinality-1) );		
			System.out.println("m=" + m + ", cumCard=" + cumCardinality + ", z score=" + zScore );		
		NormalDistribution nd = new NormalDistribution();
		double alpha = nd.barF(zScore);
		return alpha;
	}
	
	
	/**
	 * Loads a dataset from a fixed path with the last attribute as the class and prints its
	 * representativeness.
	 */
	public static void main(String[] args) throws Exception{
		String path = "/dat/inv/ldi/dm/datasets/lymphoma_cancer_shipp.arff";
		ClassificationDataset dataset = loadArffClassificationDataset(path , -1);
		System.out.println("r=" + representativeness(dataset));
	}
}
