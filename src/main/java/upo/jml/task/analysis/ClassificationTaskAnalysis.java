/*
 * Gathers, for each algorithm, a map from dataset name to evaluation results, and on runAnalysis
 * turns each entry into ClassificationStatistics built from its test results. The query methods
 * read only the computed stats, so addAlgorithmResults must be called before runAnalysis, and
 * results added later stay invisible until runAnalysis runs again. Lookups by algorithm or by
 * dataset fill gaps with empty maps or empty statistics rather than returning null.
 */
package upo.jml.task.analysis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

public class ClassificationTaskAnalysis implements MachineLearningTaskAnalysis {

    private Set<String> datasets = null;
    private Set<String> algorithms = null;
    private Map<String, Map<String, ClassificationEvaluationResults>> algorithmResults = null;
    private boolean algorithmPerRow = true;
    private Map<String, Map<String, ClassificationStatistics>> stats = null;

    public ClassificationTaskAnalysis() {
        this.algorithmResults = new HashMap<String, Map<String, ClassificationEvaluationResults>>();
        this.stats = new HashMap<String, Map<String, ClassificationStatistics>>();
        this.algorithms = new HashSet<String>();
        this.datasets = new HashSet<String>();
    }

    /**
     * Adding the same algorithm twice replaces its map, but dataset names from the earlier map
     * remain in datasets, since that set only grows.
     */
    public void addAlgorithmResults(String algo, Map<String, ClassificationEvaluationResults> algoResults) {
        algorithms.add(algo);
        datasets.addAll(algoResults.keySet());
        algorithmResults.put(algo, algoResults);
    }

    @Override
    public boolean runAnalysis() throws Exception {
        Iterator<String> italgo = algorithmResults.keySet().iterator();
        while (italgo.hasNext()) {
            String algo = italgo.next();
            stats.put(algo, extractStatistics(algorithmResults.get(algo)));
        }
        return true;
    }

    public Map<String, ClassificationStatistics> getAlgorithmStats(String alg) {
        // Returns the stored map itself, so the caller's changes affect later queries; an unknown
        // or not yet analysed algorithm gives a new empty map.
        return stats.containsKey(alg) ? stats.get(alg) : new HashMap<String, ClassificationStatistics>();
    }

    public Map<String, ClassificationStatistics> getDatasetStats(String dataset) {
        HashMap<String, ClassificationStatistics> map = new HashMap<String, ClassificationStatistics>();
        Iterator<String> algs = stats.keySet().iterator();
        while (algs.hasNext()) {
            String alg = algs.next();
            Map<String, ClassificationStatistics> dstats = stats.get(alg);
            ClassificationStatistics dstatistics = null;
            if (dstats.containsKey(dataset)) {
                dstatistics = dstats.get(dataset);
            } else {
                // An algorithm with no result for this dataset gets statistics holding no test
                // list, which report 0.0 for both accuracy and deviation.
                dstatistics = new ClassificationStatistics(null);
            }
            map.put(alg, dstatistics);
        }
        return map;
    }

    public Set<String> getDatasets() {
        return datasets;
    }

    public Set<String> getAlgorithms() {
        return algorithms;
    }

    private Map<String, ClassificationStatistics> extractStatistics(Map<String, ClassificationEvaluationResults> output) throws Exception {
        Map<String, ClassificationStatistics> algoStats = new HashMap<String, ClassificationStatistics>();
        Iterator<String> itdsets = output.keySet().iterator();
        while (itdsets.hasNext()) {
            String dset = itdsets.next();
            ClassificationEvaluationResults cresults = output.get(dset);
			// Only the test results are passed on; the training results in cresults take no part
			// in these statistics.
			ClassificationStatistics stats = new ClassificationStatistics(cresults.getTestResults());
            algoStats.put(dset, stats);
        }
        return algoStats;
    }

}
