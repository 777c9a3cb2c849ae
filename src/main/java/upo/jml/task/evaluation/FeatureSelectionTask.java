/*
 * Runs a feature selection search on the training side of each partition of a dataset and collects
 * one result per partition. runTask first loads any results the output already holds and skips
 * that many partitions. For each remaining partition it clones the search algorithm and, if set,
 * the objective function, and prepares the training data they need. It then times the search and
 * saves the growing results after every partition. The partitioning and search algorithm must be
 * set before runTask; the evaluator and output may stay null.
 */
package upo.jml.task.evaluation;

import java.io.File;
import java.util.Iterator;
import java.util.Random;
import java.util.logging.Logger;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ClassificationDatasetFactory;
import upo.jml.data.dataset.ClassificationDatasetId;
import upo.jml.data.dataset.DataPartitioning;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.KeepNumericData;
import upo.jml.data.dataset.MatchedPair;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.output.FileBasedOutput;
import upo.jml.output.FileOutput;
import upo.jml.output.Output;
import upo.jml.prediction.classification.fss.algorithms.FCBFSearch;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

/**
 * {@link FeatureSelectionTask} uses several data partitions one by one. In particular, given the
 * partitioning of a dataset: (Trn_i,Tst_i) it runs a copy of the specified {@link FSSearchAlgorithm}
 * on each training dataset Trn_i, guided by a copy of the given {@link FSObjectiveFunction} if any.
 * An {@link Output} instance is used to keep results (and to resume from previously saved ones).
 *
 * @param <T> type of the output that keeps the results
 */
public class FeatureSelectionTask<T extends Output<FSEvaluationResults>> implements IFeatureSelectionTask<T> {
    static final Logger logger = Logger.getLogger(FeatureSelectionTask.class.getName());

    /**
     * The partitioning and search algorithm are dereferenced unconditionally in runTask, whereas a
     * null evaluator or output is checked; with a null output, results are neither resumed nor
     * persisted.
     */
    protected DataPartitioning datasetPartitioning = null;
    protected T output = null;
    protected FSObjectiveFunction evaluator = null;
    protected FSSearchAlgorithm searchAlgorithm = null;

    @Override
    public void setDataPartitioning(DataPartitioning dp) {
        this.datasetPartitioning = dp;
    }

    @Override
    public void setFSEvaluator(FSObjectiveFunction eval) {
        this.evaluator = eval;
    }

    @Override
    public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
        this.searchAlgorithm = searcher;
    }

    @Override
    public T getOutput() {
        return output;
    }

    @Override
    public void setOutput(T out) {
        this.output = out;
    }

    @Override
    public boolean runTask() throws Exception {
        FSEvaluationResults results = null;
        int nres = 0;

        logger.info("Running the Feature Selection task");

        //check whether previous result file exists
        if (output != null && output.exists()) {
            logger.info("Previous results exist!");
            results =  output.read();
            // The count of saved results is taken as the number of leading partitions already
            // done, so the run resumes right after them.
            nres = results.numberOfResults();
        } else {
            logger.info("No previous results available");
            results = new FSEvaluationResults();
        }

        logger.info("#results available: " + nres);

        Iterator<MatchedPair> iterator = datasetPartitioning.iterator();

        int it = 0;
        int count = 0;
        // Stops at numberOfPartitions even if the iterator could yield more.
        while (iterator.hasNext() && it < datasetPartitioning.numberOfPartitions()) {
            // Post-increment: the comparison uses the 0-based index while the log shows the
            // 1-based one; with nres = 3, indexes 0 to 2 are skipped and the first run logs task
            // #4.
            if (it++ >= nres) {
                logger.info("Running task #" + it + "/" + datasetPartitioning.numberOfPartitions());
                count++;

                MatchedPair mpair = iterator.next();
                ClassificationDataset training = mpair.getTrainingDataset();
                // Each partition gets its own copy of the search algorithm so no state from an
                // earlier partition carries over; the cast requires the configured algorithm to be
                // a SearchAlgorithm.
                FSSearchAlgorithm algorithm = (FSSearchAlgorithm) ((SearchAlgorithm) searchAlgorithm).clone();

                // Numeric data is taken before any discretization below, so such algorithms see
                // the original values.
                if (searchAlgorithm instanceof KeepNumericData) {
                    ((KeepNumericData) algorithm).setData(training.getNumericalData());
                }
                // Discretizes with the Fayyad method when either component needs discrete data and
                // the training set is not already categorical.
                if ((searchAlgorithm instanceof OnDiscreteData || evaluator instanceof OnDiscreteData) && !training.getDataType().equals(DataType.CATEGORICAL)) {
                    training = DatasetUtils.dicretizeViaFayyad(training);
                }
                // Receives the training set after any discretization.
                if (searchAlgorithm instanceof SOFFSSearchAlgorithm){
                    ((SOFFSSearchAlgorithm) algorithm).setDataset(training);
                }
                if(evaluator != null) {
                    // A fresh copy bound to this partition's training data; it is built after
                    // setDataset and before the search uses it.
                    FSObjectiveFunction nof = evaluator.clone();
                    nof.setDataset(training);
                    nof.buildEvaluator();

                    algorithm.setObjectiveFunction(nof);
                }

                // Only the search is timed, in wall-clock milliseconds; setup and discretization
                // are excluded.
                long start = System.currentTimeMillis();
                FSSolution solution = algorithm.search();
                long stop  = System.currentTimeMillis();

                FSResult result = new FSResult(solution.getValue(), solution.features(), stop-start);
                results.addResult(result);

                // Saves all accumulated results after each partition, so an interrupted run keeps
                // finished partitions and resumes from them next time.
                if (output != null)
                    output.save(results);
            } else {
                // skip the partition whose result is already available
                iterator.next();
            }
        }

        logger.info("#results computed: " + count);

        // Always returns true; failures surface as exceptions.
        return true;
    }

    /**
     * Example run: loads and discretizes a dataset, runs FCBFSearch with a CfsEvaluator over a
     * seeded stratified partitioning, saves results to a file and reads them back to print their
     * count.
     */
    public static void main(String [] args) throws Exception{
        new FileOutput<>();
        String path = "/dat/inv/ldi/dm/cdd/";
        ClassificationDataset dataset = ClassificationDatasetFactory.loadDataset(ClassificationDatasetId.IONOSPHERE, path);
        dataset = DatasetUtils.dicretizeViaFayyad(dataset);

        int R = 2;
        int K = 10;
        long seed = 1357L;

        FSObjectiveFunction fsevaluator = new CfsEvaluator();
        FSSearchAlgorithm algorithm = new FCBFSearch();
        FeatureSelectionTask evaluation = new FeatureSelectionTask();

        // The fixed seed makes the partitions reproducible across runs, which the resume logic in
        // runTask relies on.
        DataPartitioning dp = new RandomStratifiedCrossValidationDataset(dataset, R, K, new Random(seed));
        evaluation.setDataPartitioning(dp);
        evaluation.setFSEvaluator(fsevaluator);
        evaluation.setFSSearchAlgorithm(algorithm);
        File file = new File("/dat/inv/ldi/bio/aux/tmp.fs");
        FileBasedOutput output = new FileBasedOutput();
        output.setFile(file);
        evaluation.setOutput(output);

        evaluation.runTask();

        // Reads back the file written by the output to check how many results it holds.
        FSEvaluationResults results = (FSEvaluationResults) JnsIoUtils.load("/dat/inv/ldi/bio/aux/tmp.fs");
        System.out.println(results.numberOfResults());

        System.out.println(file.getPath());
    }
}
