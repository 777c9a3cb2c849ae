/*
 * Runs leave-one-out evaluation of the feature selection search alone, with no classifier. For
 * each fold of a LOOCrossValidationDataset, it clones the search algorithm and objective function
 * and builds the objective on that fold's training part. It then times the search and records the
 * objective value, the selected features and the elapsed milliseconds. Test parts are never read,
 * so the output shows how the selected features and scores vary as each single instance is left
 * out. evaluate needs the dataset, evaluator and search algorithm set first.
 */
package upo.jml.prediction.classification.fss.evaluation;

import java.util.logging.Logger;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.LOOCrossValidationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

public class LOOCrossValidationFSEvaluation implements FSEvaluation {

    static final Logger logger = Logger.getLogger(LOOCrossValidationFSEvaluation.class.getName());

    private ClassificationDataset dataset = null;
    private FSEvaluationResults results = null;
    private FSObjectiveFunction evaluator = null;
    private FSSearchAlgorithm searchAlgorithm = null;

    @Override
    public boolean evaluate() throws Exception {
        LOOCrossValidationDataset cvdataset = new LOOCrossValidationDataset(dataset);
        logger.info("Running classifier on '" + dataset.getName() + "' dataset");
        // A new results object per call, so earlier runs are discarded.
        results = new FSEvaluationResults();
        logger.info("Leave-one-out cross validation evaluation with K=" + cvdataset.getK());
        for (int k = 0; k < cvdataset.getK(); k++) {

            logger.info("Fold #" + (k + 1));
            ClassificationDataset tr = cvdataset.getTrainDataset(k);
            // Cloning per fold keeps each search independent and leaves the configured algorithm
            // untouched as a template.
            FSSearchAlgorithm nalgorithm = (FSSearchAlgorithm) ((SearchAlgorithm) searchAlgorithm).clone();
            FSObjectiveFunction nof = evaluator.clone();
            // The objective is built only on the fold's training part; buildEvaluator has to run
            // after setDataset and before the search uses it.
            nof.setDataset(tr);
            nof.buildEvaluator();
            nalgorithm.setObjectiveFunction(nof);
            // Timing spans only the search call; for example, stop 4200 minus start 4000 records
            // 200 ms.
            long start = System.currentTimeMillis();
            FSSolution solution = nalgorithm.search();
            long stop = System.currentTimeMillis();
            FSResult trResult = new FSResult(solution.getValue(), solution.features(), stop - start);
            // Only the FS result is stored per fold, one entry per left-out instance.
            results.addResult(trResult);
        }
        // Returns true after all folds; errors propagate as exceptions.
        return true;
    }

    public ClassificationDataset getDataset() {
        return dataset;
    }

    @Override
    public void setDataset(ClassificationDataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public FSEvaluationResults getResults() {
        return results;
    }

    @Override
    public void setFSEvaluator(FSObjectiveFunction evaluator) {
        this.evaluator = evaluator;
    }

    @Override
    public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
        this.searchAlgorithm = searcher;
    }
}
