package upo.jml.prediction.classification.simpleDT.impurity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;

/**
 * Picks the feature whose split gives the lowest impurity, weighted by group size, using the
 * supplied impurity method.
 */
public class BestSplitFinder {
	private ImpurityCalculationMethod impurityCalculationMethod = null;

	public BestSplitFinder(final ImpurityCalculationMethod impurityCalculationMethod) {
		this.impurityCalculationMethod = impurityCalculationMethod;
	}

	/**
	 * Given a column to split on, divide the dataset in smaller datasets for each
	 * value of the column
	 *
	 * @param data Data to split
	 * @param column Index of the feature to split on
	 */
	protected Map<Integer, List<Integer>> split(final List<Integer> data, final int[][] cdata,
			final int[] clabels, final int column) {

		final Map<Integer, List<Integer>> groupedMap = new HashMap<Integer, List<Integer>>();

		// Position i holds the feature value of data.get(i), so index j below maps back to the
		// same sample.
		int[] dataFeatureValues = new int[data.size()];
		int[] feature = ArrayUtils.getColumn(cdata, column); 
		int i = 0;
		for (Integer isample : data) {
			dataFeatureValues[i++] = feature[isample]; 
		}

		// Keys come from the whole column, not just from data. Every value in data therefore has a
		// list, but some lists may stay empty.
		int[] columnValues = StatUtils.differentValues(feature);
		for (int c = 0; c < columnValues.length; c++) {
			final List<Integer> lst = new ArrayList<>();			
			groupedMap.put(columnValues[c], lst);
		}			

		for (int j = 0; j < dataFeatureValues.length; j++) {
			final int key = dataFeatureValues[j];            
			final List<Integer> lst = groupedMap.get(key);
			lst.add(data.get(j));

			groupedMap.replace(key, lst);
		}  		 

		return groupedMap;
	}


	/**
	 * Find the feature index that minimizes impurity 
	 *
	 * @param features	List of features to consider
	 */
	public int findBestSplitFeature(final List<Integer> data,
			final List<Integer> features, final int[][] cdata, final int[] clabels) {
		// The strict comparison keeps the earlier feature on ties. If features is empty, -1 is
		// returned.
		double currentImpurity = Double.MAX_VALUE;
		int bestSplitFeature = -1;

		// Look for best splitting feature
		for (Integer feature : features) {
			Map<Integer, List<Integer>> splitData = split(data, cdata, clabels, feature);
			double calculatedSplitImpurity = calculateTotalSplitImpurity(splitData.values(), 
					cdata, clabels);

			if (calculatedSplitImpurity < currentImpurity) {
				currentImpurity = calculatedSplitImpurity;
				bestSplitFeature = feature;
			}
		}

		return bestSplitFeature;        
	}

	/**
	 * Impurity of each non-empty subset, weighted by its share of the samples.
	 */
	protected double calculateTotalSplitImpurity(final Collection<List<Integer>> splitData,
			final int[][] cdata, final int[] clabels) {
		// Each group's weight is its size over the total. For example, groups of 3 and 1 with
		// impurities 0.918 and 0 give 3/4 * 0.918 = 0.689. Empty groups are skipped because the
		// impurity methods throw on them.
		double totalNb = splitData.stream().mapToDouble(List::size).sum();

		return splitData.stream()
				.filter(list -> !list.isEmpty())
				.mapToDouble(list -> list.size() / totalNb * impurityCalculationMethod.calculateImpurity(list, cdata, clabels))
				.sum();
	}
}
