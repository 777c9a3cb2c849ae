package upo.jml.prediction.classification.classifiers;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;
import upo.jml.prediction.classification.core.CategoricalClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.models.SimpleDTModel;
import upo.jml.prediction.classification.simpleDT.TreeNode;
import upo.jml.prediction.classification.simpleDT.impurity.BestSplitFinder;
import upo.jml.prediction.classification.simpleDT.impurity.GiniIndexCalculationMethod;
import upo.jml.prediction.classification.simpleDT.impurity.ImpurityCalculationMethod;

/**
 * Decision tree over categorical features, grown by greedy recursive splits. A numerical dataset
 * is discretized in setDataset before training, and mixed datasets are rejected.
 */
public class SimpleDecisionTree implements CategoricalClassifier {
	private int minimumNumberOfSplits = 2;
	private double homogenityPercentage = 0.95;
	private long maxDepth = 100;
	private ImpurityCalculationMethod impurityCalculationMethod = new GiniIndexCalculationMethod();
	private BestSplitFinder bestSplitFinder = new BestSplitFinder(impurityCalculationMethod);
	/**
	 * Save the training data internally
	 */
	protected int[][] data = null;
	/**
	 * Save the training labels internally
	 */
	protected int[] labels = null;
	/**
	 * Save the table of the feature values
	 */
	protected String[][] featureValues = null;
	/**
	 * Save the table of the class label values
	 */
	protected String[] classLabels = null;
	/**
	 * Save the table of the feature labels
	 */
	protected String[] featureLabels = null;
	/**
	 * Save the output model internally
	 */
	protected SimpleDTModel model = null;
	/**
	 * Save the root of the output model
	 */
	protected TreeNode root = null;

	protected MDLBasedDiscretizationModel discretizationModel = null;

	public SimpleDecisionTree() {

	}

	public int getMinimumNumberOfSplits() {
		return minimumNumberOfSplits;
	}

	public void setMinimumNumberOfSplits(int minimumNumberOfSplits) {
		this.minimumNumberOfSplits = minimumNumberOfSplits;
	}

	public BestSplitFinder getBestSplitFinder() {
		return bestSplitFinder;
	}

	public void setBestSplitFinder(BestSplitFinder bestSplitFinder) {
		this.bestSplitFinder = bestSplitFinder;
	}

	public double getHomogenityPercentage() {
		return homogenityPercentage;
	}

	public void setHomogenityPercentage(double homogenityPercentage) {
		this.homogenityPercentage = homogenityPercentage;
	}

	public long getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(long maxDepth) {
		this.maxDepth = maxDepth;
	}

	public ImpurityCalculationMethod getImpurityCalculationMethod() {
		return impurityCalculationMethod;
	}

	/**
	 * Also rebuilds bestSplitFinder from the new method, so a finder set earlier through
	 * setBestSplitFinder is replaced.
	 */
	public void setImpurityCalculationMethod(ImpurityCalculationMethod impurityCalculationMethod) {
		this.impurityCalculationMethod = impurityCalculationMethod;
		this.bestSplitFinder = new BestSplitFinder(impurityCalculationMethod);
	}

	/**
	 * 
	 * Simple decision tree generation from labeled data. Learning method. Here is where we generate the actual model.
	 * 
	 * @param data
	 * @param labels
	 * @throws Exception
	 */
	@Override
	public void generateModel(int[][] data, int[] labels) throws Exception {
		this.data = data;
		this.labels = labels;
		// Training works on row indices into data rather than copied rows. data[0] is read, so an
		// empty data array throws ArrayIndexOutOfBoundsException.
		List<Integer> trainingData = new ArrayList<>();
		for (int i = 0; i < data.length; i++)
			trainingData.add(i);
		List<Integer> features = new ArrayList<>();
		for (int i = 0; i < data[0].length; i++)
			features.add(i);
		// The root starts at depth 1, and -1 as branch value marks that it has no parent branch.
		root = growTree(trainingData, features, this.data, labels, 1, -1);
		this.model = new SimpleDTModel(root, minimumNumberOfSplits, homogenityPercentage, minimumNumberOfSplits,
				discretizationModel, labels[MathUtils.maxValueIndex(labels)] + 1);
	}

	public void setData(int[][] points) {
		this.data = points;
	}

	public void setLabels(int[] labels) {
		this.labels = labels;
	}

	/**
	 * 
	 * Generate the output model from a training data set and compute its
	 * performance.
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public ClassificationResult learnModel() throws Exception {
		// Trains on data and labels, then scores the same rows. Both must be set first, by
		// setDataset or by setData and setLabels.
		double[][] prob = null;
		this.generateModel(data, labels);
		prob = model.distributionOfClassification(data);

		return new ClassificationResult(labels, prob);
	}

	/**
	 * 
	 * Return the generated model after training.
	 * 
	 * @return
	 */
	public SimpleDTModel getModel() {
		return this.model;
	}

	/**
	 * 
	 * Creates a new, untrained instance of the classifier.
	 * 
	 * @return
	 */
	@Override
	public SimpleDecisionTree newClassifier() throws Exception {
		SimpleDecisionTree dt = new SimpleDecisionTree();
		return dt;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		// Discretization must happen before the categorical data is read below. The discretization
		// model is kept so it reaches SimpleDTModel. A categorical dataset leaves any model from
		// an earlier numerical call in place.
		if (dataset.isNumericalDataset()) {
			discretizationModel = DatasetUtils.discretizationModel(dataset);
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(discretizationModel, dataset);
		} else {
			if (dataset.isMixedDataset()) {
				throw new Exception("Mixed data nor supported yet!");
			}
		}
		data = dataset.getCategoricalData();
		labels = dataset.getLabels();
		classLabels = dataset.getLabelNames();
		featureLabels = dataset.getCategoricalHeader();
		featureValues = dataset.getCategoricalValueNames();
	}

	/**
	 * Copies settings only, never data, labels or the trained tree. setImpurityCalculationMethod
	 * runs before setBestSplitFinder, so the copy ends up sharing this tree's finder instance
	 * instead of keeping a freshly built one.
	 */
	public SimpleDecisionTree clone() {
		SimpleDecisionTree dt = new SimpleDecisionTree();
		dt.setMinimumNumberOfSplits(minimumNumberOfSplits);
		dt.setHomogenityPercentage(homogenityPercentage);
		dt.setMaxDepth(maxDepth);
		dt.setImpurityCalculationMethod(impurityCalculationMethod);
		dt.setBestSplitFinder(bestSplitFinder);
		return dt;
	}

	/**
	 * 
	 * This function counts the number of times that the labels in the array appear so it can be used with multinomial labels
	 * 
	 * @param data
	 * @param clabels
	 * @return
	 */
	protected Map<Integer, Long> countNumberOfSamples(List<Integer> data, int[] clabels) {
		/*
		 * it's important to keep the label in the result
		 */
		List<Integer> labels = new ArrayList<Integer>();
		// The result holds only labels present in the subset, so an empty subset gives an empty
		// map.
		for (Integer i : data) {
			labels.add(clabels[i]);
		}

		return labels.parallelStream()
				.collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
	}

	/**
	 * 
	 * This method counts the number of times that each label appears and returns
	 * a label if the distribution of samples is homogeneous (or it's above
	 * somePercentage of the samples).
	 * 
	 * @param data
	 * @param clabels
	 * @return
	 */
	protected int getLabel(List<Integer> data, int[] clabels) {
		// find the classes and their frequencies
		Map<Integer, Long> labelCount = countNumberOfSamples(data, clabels);
		// find the total number of samples
		long totalCount = data.size();
		// Returns the first label whose share reaches the threshold. With 0.95, 19 of 20 samples
		// (0.95) qualifies. At a threshold of 0.5 or lower, several labels can qualify and the
		// map's iteration order picks one. -1 means "not homogeneous", so -1 must not be a real
		// label.
		for (Integer label : labelCount.keySet()) {
			long nbOfLabels = labelCount.get(label);
			if ((double) nbOfLabels / totalCount >= getHomogenityPercentage()) {
				return label;
			}
		}
		return -1;
	}

	/**
	 * 
	 * Returns the label with most number of samples, works with 'shortcut'
	 * results map.
	 * 
	 * @param countedSamples A map where the key is the label and the value the number of samples with that label
	 * @return
	 */
	protected int getMajorityLabel(Map<Integer, Long> countedSamples) {
		// An empty map makes get() throw NoSuchElementException. Ties keep the entry met first in
		// the map's iteration order.
		return countedSamples.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
	}

	/**
	 * 
	 * This method groups the samples by their value of the feature
	 * <code>column</code>.
	 * 
	 * @param data
	 * @param cdata
	 * @param clabels
	 * @param column
	 * @return
	 */
	protected Map<Integer, List<Integer>> split(List<Integer> data, int[][] cdata, int[] clabels, int column) {
		Map<Integer, List<Integer>> groupedMap = new HashMap<>();

		int[] dataFeatureValues = new int[data.size()];
		int[] feature = ArrayUtils.getColumn(cdata, column);

		{
			int i = 0;
			for (Integer isample : data)
				dataFeatureValues[i++] = feature[isample];
		}

		// Keys come from the distinct values of the whole column, not just this subset. If the
		// column holds {0,1,2} but the subset only 0 and 1, key 2 maps to an empty list, which
		// growTree turns into a leaf.
		int[] columnValues = StatUtils.differentValues(feature);

		for (int c = 0; c < columnValues.length; c++) {
			List<Integer> lst = new ArrayList<Integer>();
			groupedMap.put(columnValues[c], lst);
		}

		for (int j = 0; j < dataFeatureValues.length; j++) {
			Integer key = dataFeatureValues[j];
			List<Integer> lst = groupedMap.get(key);
			lst.add(data.get(j));
			groupedMap.replace(key, lst);
		}
		return groupedMap;
	}

	/**
	 * 
	 * Actual generation of the tree.
	 * 
	 * @param trainingData
	 * @param features
	 * @param cdata
	 * @param clabels
	 * @param currentDepth
	 * @param branchFromParent
	 * @return
	 */
	protected TreeNode growTree(List<Integer> trainingData, List<Integer> features, int[][] cdata, int[] clabels,
			int currentDepth, int branchFromParent) {
		// code the stopping criteria
		Map<Integer, Long> countedSamples = countNumberOfSamples(trainingData, clabels);

		int currentNodeLabel = -1;
		// Homogeneity is checked first, so a pure subset becomes a leaf even if features and depth
		// remain.
		if ((currentNodeLabel = getLabel(trainingData, clabels)) != -1) {
			return TreeNode.newLeafNode(currentNodeLabel, branchFromParent, countedSamples);
		}
		// A node at depth maxDepth is always a leaf. With the default 100 and the root at 1,
		// splits happen only at depths 1 to 99.
		boolean stoppingCriteriaReached = features.isEmpty() || currentDepth >= getMaxDepth();
		if (stoppingCriteriaReached) {
			int majorityLabel = getMajorityLabel(countedSamples);
			return TreeNode.newLeafNode(majorityLabel, branchFromParent, countedSamples);
		}
		// i need to find the feature to split
		int bestSplit = bestSplitFinder.findBestSplitFeature(trainingData, features, cdata, clabels);
		Map<Integer, List<Integer>> splitData = split(trainingData, cdata, clabels, bestSplit);
		/*
		 * The feature used for this split is not available to the subtrees
		 */
		Set<Integer> featuresWithoutSplitFeature = new HashSet<>(features);
		featuresWithoutSplitFeature.remove(bestSplit);
		// Built before the split-count check. If that check stops growth, this node is dropped and
		// a leaf is returned.
		TreeNode node = TreeNode.newNode(bestSplit, branchFromParent, countedSamples);
		boolean stoppingCriteriaWithInformationFromSplitReached = splitData
				.keySet().size() < getMinimumNumberOfSplits();
		if (stoppingCriteriaWithInformationFromSplitReached) {
			int majorityLabel = getMajorityLabel(countedSamples);
			return TreeNode.newLeafNode(majorityLabel, branchFromParent, countedSamples);
		}
		Set<Map.Entry<Integer, List<Integer>>> treeBranches = splitData.entrySet();
		for (Map.Entry<Integer, List<Integer>> branch : treeBranches) {
			int branchName = branch.getKey();
			List<Integer> subsetTrainingData = branch.getValue();
			if (subsetTrainingData == null || subsetTrainingData.isEmpty()) {
				// An empty branch takes the parent's majority label but records no sample counts.
				node.addChild(TreeNode.newLeafNode(getMajorityLabel(countedSamples), branchName, new HashMap<>()));
			} else {
				node.addChild(growTree(subsetTrainingData, new ArrayList<>(featuresWithoutSplitFeature), cdata, clabels,
						currentDepth + 1, branchName));
			}
		}

		return node;
	}

	/**
	 * 
	 * Prints the decision tree in pre-order, using the feature and class names
	 * when available.
	 * 
	 * @return
	 */
	public String traversePreOrder() {
		if (root == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("root");

		String featureLabel = root.getFeature() + "";
		// Index numbers are printed when no names were loaded, e.g. after setData instead of
		// setDataset.
		if (featureLabels != null)
			featureLabel = featureLabels[root.getFeature()];
		sb.append(" feature: " + featureLabel);

		String pointerRight = "\u2514\u2500\u2500";

		List<TreeNode> nodes = root.getChildren();
		ListIterator<TreeNode> it = nodes.listIterator();
		while (it.hasNext())
			dtTraverseNodes(sb, "", pointerRight, it.next(), root.getChildren() != null, root);

		return sb.toString();
	}

	protected void dtTraverseNodes(StringBuilder sb, String padding, String pointer, TreeNode node,
			boolean hasRightSibling, TreeNode parentNode) {
		if (node != null) {
			sb.append("\n");
			sb.append(padding);
			sb.append(pointer);

			String splValue = node.getParentSplitValue() + "";
			if (featureValues != null)
				splValue = featureValues[parentNode.getFeature()][node.getParentSplitValue()];
			String pfeature = parentNode.getFeature() + "";
			if (featureLabels != null)
				pfeature = featureLabels[parentNode.getFeature()];
			sb.append("<" + pfeature + ":" + splValue + "> ");

			if (node.isLeaf()) {

				String label = node.getMajorityLabel() + "";
				// Guards against indexing the name table with -1.
				if (classLabels != null && node.getMajorityLabel() != -1)
					label = classLabels[node.getMajorityLabel()];
				sb.append("class: " + label);
			} else {
				String featureLabel = node.getFeature() + "";
				if (featureLabels != null)
					featureLabel = featureLabels[node.getFeature()];
				sb.append("feature: " + featureLabel);
			}

			StringBuilder paddingBuilder = new StringBuilder(padding);
			if (hasRightSibling) {
				paddingBuilder.append("\u2502  ");
			} else {
				paddingBuilder.append("   ");
			}

			String paddingForBoth = paddingBuilder.toString();
			String pointerRight = "\u2514\u2500\u2500";

			List<TreeNode> nodes = node.getChildren();
			ListIterator<TreeNode> it = nodes.listIterator();
			while (it.hasNext())
				dtTraverseNodes(sb, paddingForBoth, pointerRight, it.next(), node.getChildren() != null, node);
		}
	}

	/**
	 * 
	 * Prints the decision tree rooted at <code>root</code> in pre-order.
	 * 
	 * @param root
	 * @return
	 */
	public static String traversePreOrder(TreeNode root) {
		// Prints only feature indices and numeric labels, since a static method has no name
		// tables.
		if (root == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("root");

		String pointerRight = "\u2514\u2500\u2500";

		List<TreeNode> nodes = root.getChildren();
		ListIterator<TreeNode> it = nodes.listIterator();
		while (it.hasNext())
			traverseNodes(sb, "", pointerRight, it.next(), root.getChildren() != null);

		return sb.toString();
	}

	/**
	 * 
	 * Appends the subtree rooted at <code>node</code> to <code>sb</code>.
	 * 
	 * @param sb
	 * @param padding
	 * @param pointer
	 * @param node
	 * @param hasRightSibling
	 */
	public static void traverseNodes(StringBuilder sb, String padding, String pointer, TreeNode node,
			boolean hasRightSibling) {
		if (node != null) {
			sb.append("\n");
			sb.append(padding);
			sb.append(pointer);

			if (node.isLeaf()) {
				sb.append("Label: " + node.getMajorityLabel());
			} else {
				sb.append(node.getFeature());
			}

			StringBuilder paddingBuilder = new StringBuilder(padding);
			if (hasRightSibling) {
				paddingBuilder.append("\u2502  ");
			} else {
				paddingBuilder.append("   ");
			}

			String paddingForBoth = paddingBuilder.toString();
			String pointerRight = "\u2514\u2500\u2500";

			List<TreeNode> nodes = node.getChildren();
			ListIterator<TreeNode> it = nodes.listIterator();
			while (it.hasNext())
				traverseNodes(sb, paddingForBoth, pointerRight, it.next(), node.getChildren() != null);
		}
	}

	/**
	 * 
	 * Prints the SimpleDT model trained in the output stream <code>os</code>.
	 * 
	 * @param os The output stream.
	 */
	public void print(PrintStream os) {
		os.print(traversePreOrder());
	}

	/**
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/datasets/toy_AND.csv";

		String opath = "/dat/inv/ldi/dm/datasets/diris.arff";

		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(opath), classIndex);

		SimpleDecisionTree sdt = new SimpleDecisionTree();

		sdt.setDataset(dataset);

		sdt.learnModel();

		System.out.println("=============");

		sdt.print(System.out);
	}

}
