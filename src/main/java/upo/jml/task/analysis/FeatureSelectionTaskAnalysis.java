/*
 * Collects, for each algorithm, a map from dataset name to feature-selection evaluation results,
 * and on runAnalysis reduces each one to an FSStatistics of feature count and search time.
 * runAnalysis walks the algorithms, the map overload of extractStatistics walks the datasets, and
 * the single-result overload computes the four figures from training results. The query methods
 * see only what the last runAnalysis produced, so results must be added first.
 */
package upo.jml.task.analysis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;
import upo.jml.prediction.classification.fss.exps.FSResultsUtils;

public class FeatureSelectionTaskAnalysis implements MachineLearningTaskAnalysis {

    private Set<String> datasets = null;
    private Set<String> algorithms = null;
    private Map<String, Map<String, FSEvaluationResults>> algorithmResults = null;
    private boolean algorithmPerRow = true;
    private Map<String, Map<String, FSStatistics>> stats = null;

    public FeatureSelectionTaskAnalysis() {
        this.algorithmResults = new HashMap<String, Map<String, FSEvaluationResults>>();
        this.stats = new HashMap<String, Map<String, FSStatistics>>();
        this.algorithms = new HashSet<String>();
        this.datasets = new HashSet<String>();
    }

    /**
     * Re-adding an algorithm replaces its map, while dataset names from the old map stay in
     * datasets.
     */
    public void addAlgorithmResults( String algo, Map<String, FSEvaluationResults> algoResults ) {
        algorithms.add(algo);
        datasets.addAll(algoResults.keySet());
        algorithmResults.put(algo, algoResults);
    }

    @Override
    public boolean runAnalysis() throws Exception {
        Iterator<String> italgo = algorithmResults.keySet().iterator();
        while ( italgo.hasNext() ) {
            String algo = italgo.next();
                // Overwrites any stats that an earlier run stored for the same algorithm.
                stats.put(algo, extractStatistics(algorithmResults.get(algo)));
        }
        return true;
    }

    public Map<String, FSStatistics> getAlgorithmStats( String alg ) {
        // An unknown algorithm gives a fresh empty map rather than null.
        return stats.containsKey(alg) ? stats.get(alg) : new HashMap<String, FSStatistics>();
    }

    public Map<String, FSStatistics> getDatasetStats( String dataset ) {
        HashMap<String, FSStatistics> map = new HashMap<String, FSStatistics>();
        Iterator<String> algs = stats.keySet().iterator();
        while (algs.hasNext()) {
            String alg = algs.next();
            Map<String, FSStatistics> dstats = stats.get(alg);
            FSStatistics dstatistics = null;
            if ( dstats.containsKey(dataset) ) {
                dstatistics = dstats.get(dataset);
            } else {
                // An algorithm lacking this dataset still gets an entry, with all four values NaN,
                // so the returned map has one key for each analysed algorithm.
                dstatistics = new FSStatistics(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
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

    private Map<String, FSStatistics> extractStatistics( Map<String, FSEvaluationResults> output ) throws Exception {
        Map<String, FSStatistics> algoStats = new HashMap<String, FSStatistics>();
        Iterator<String> itdsets = output.keySet().iterator();
        while (itdsets.hasNext()) {
            String dset = itdsets.next();
            // Calls the single-result overload, which Java selects by the FSEvaluationResults
            // argument type.
            FSStatistics stats = extractStatistics(output.get(dset));
            algoStats.put(dset, stats);
        }
        return algoStats;
    }

    private FSStatistics extractStatistics( FSEvaluationResults output ) throws Exception {
        FSStatistics statistics = null;
        double avgnf = Double.NaN;
        double sdnf = Double.NaN;
        double avgst = Double.NaN;
        double sdst = Double.NaN;
        // With exactly one result there is no spread to measure, so both deviations are fixed at
        // 0.0 and only the means are computed.
        if ( output.numberOfResults() == 1 ) {
            avgnf = FSResultsUtils.numberOfFeatures(output.getTrainResults());
            sdnf = 0.0;
            avgst = FSResultsUtils.searchTime(output.getTrainResults());
            sdst = 0.0;
        } else {
            // Both branches read the training results; test results take no part in these
            // statistics.
            avgnf = FSResultsUtils.numberOfFeatures(output.getTrainResults());
            sdnf = FSResultsUtils.numberOfFeaturesStdev(output.getTrainResults());
            avgst = FSResultsUtils.searchTime(output.getTrainResults());
            sdst = FSResultsUtils.searchTimeStdev(output.getTrainResults());
        }
        statistics = new FSStatistics(avgnf, sdnf, avgst, sdst);
        return statistics;
    }

}
