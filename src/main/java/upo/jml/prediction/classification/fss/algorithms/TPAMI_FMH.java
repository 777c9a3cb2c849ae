/*
 * Selects a subset of discrete features with a greedy filter. Each feature is ranked by its
 * symmetrical uncertainty (SU) with the class, and features whose SU is at or below a threshold
 * are cut from the tail of the ranking. The ranked list is then walked in order, and each picked
 * feature drops later candidates whose redundancy with it, or with the whole picked set, reaches
 * their own class relevance. setData plus setLabels, or setDataset, fill the shared transposed
 * matrix, per-feature value sets and label set that search reads. The static methods are
 * experiment drivers that load datasets from fixed paths, run this and other search algorithms,
 * and print accuracy and feature counts.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Works on integer-coded categorical data only; all SU computations take feature columns and their
 * cardinalities.
 */
public class TPAMI_FMH implements SOFFSSearchAlgorithm, OnDiscreteData {

    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
    /**
     * The copy gets the same threshold and copies of the data arrays. A null array stays null, so
     * cloning an unconfigured search gives an unconfigured search.
     */
    @Override
    public TPAMI_FMH clone() {
        TPAMI_FMH search = new TPAMI_FMH();
        search.setThreshold(threshold);
        if(tdata != null) search.tdata = ArrayUtils.clone(tdata);
        if(dvalues != null) search.dvalues = ArrayUtils.clone(dvalues);
        if(labels != null) search.labels = labels.clone();
        if(lvalues != null) search.lvalues = lvalues.clone();
        return search;
    }


    /**
     * Transposed data with one row per feature and one column per sample, so tdata[f] is a whole
     * feature column as the SU routines expect.
     */
    private int[][] tdata = null;
    /**
     * Distinct values of each feature; search uses only their count, as the feature's cardinality.
     */
    private int[][] dvalues = null;
    /**
     * Class label of each sample, aligned with the columns of tdata.
     */
    private int[] labels = null;
    /**
     * Distinct class labels; its length is the class cardinality passed to every class-SU call.
     */
    private int[] lvalues = null;
    /**
     * A feature must have class SU strictly above this to be ranked, except the top-ranked
     * feature, which is always kept.
     */
    private double threshold = 0.0;
    /**
     * Feature names from setDataset or setHeadet; search does not read them.
     */
    private String[] header = null;


    /**
     * With the default threshold of 0.0, only features whose class SU is above zero pass the cut,
     * apart from the top-ranked one.
     */
    public TPAMI_FMH(int[][] data, int[] labels) {
        this(data, labels, 0.0);
    }

    public TPAMI_FMH(ClassificationDataset dataset) {
        this(dataset, 0.0);
    }

    /**
     * Both setData and setLabels must have run before search, since search reads tdata, dvalues,
     * labels and lvalues.
     */
    public TPAMI_FMH(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    public TPAMI_FMH(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
    }

    /**
     * Leaves every array null, so search cannot run until data and labels are supplied.
     */
    public TPAMI_FMH() {
    }

    /**
     * Input is samples by features. Value sets are taken from the values that appear in this data,
     * so a category absent from these samples does not count toward the cardinality. Labels are
     * not touched here; call setLabels as well.
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for(int i=0; i<tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    public void setHeadet(String[] h) {
        header = h;
    }

    /**
     * Unlike setData, the value sets and the label set come from the dataset's own index lists
     * rather than from the sampled values, and the header is filled too. One call sets everything
     * search needs.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        labels = dataset.getLabels();
        dvalues = new int[tdata.length][];
        for(int i=0; i<tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        
        lvalues = dataset.getLabelIndexes();
        header = dataset.getCategoricalHeader();
    }


    /**
     * Recomputes lvalues from the given labels, so the class cardinality always matches the last
     * labels set.
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns the selected features, with the multivariate SU between them and the class as the
     * solution's value. Candidates are visited by descending class SU, and a candidate is either
     * selected or removed once; removed ones are never revisited.
     */
    @Override
    public FSSolution search() throws Exception {
        int nfeatures = tdata.length;

        FSSolution bestSolution = new FSSolution(tdata.length);
        double[] su = new double[nfeatures];
        int []features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];

        // ndvalues caches the cardinality of each feature for the pairwise and multivariate calls
        // below, and su[i] is the relevance of feature i to the class.
        for(int i=0; i<nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            su[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
        }

        // feature indexes ordered by descending su
        int sortedFeatures[] = ArrayUtils.sortDescending(su);

        // find the last feature whose su is above the threshold
        int imin = 0, imax = nfeatures - 1;
        // Example: su = [0.1, 0.5, 0.3, 0.05] and threshold 0.2 give sortedFeatures = [1, 2, 0,
        // 3]. imax steps from 3 to 1 and stops at the value 0.3, so only features 1 and 2 remain.
        // The imax > 0 guard keeps position 0 even when its SU is below the threshold.
        while(imax > 0 && su[sortedFeatures[imax]] <= threshold) {
            imax--;
        }
        // Indexed by position in sortedFeatures over positions 0..imax; true means the position is
        // already selected or discarded.
        boolean[] removed = new boolean[imax+1];
        Arrays.fill(removed, false);

        // Counter of candidates still to be processed
        int rem = imax;
        // Starting one before imin makes the first nextFalse call scan from position 0.
        int i = imin -1;
        while(i < imax && rem >= 0) {
            // Every position up to the previous i is already marked, so this lands on the
            // best-ranked surviving candidate, which exists while rem >= 0.
            i = nextFalse(removed, i+1);
            
            // insert S = S U {sortedFeatures[i]}
            bestSolution.add(sortedFeatures[i]);
            // S is the full selected set including the feature just added; each later candidate is
            // tested against it.
            int S[] = bestSolution.features();

            // Marking the current position counts it as processed so rem stays in step with the
            // unmarked positions.
            removed[i] = true;
            rem--;

            // Only later-ranked candidates are compared, so each candidate j has class SU no
            // higher than that of the feature at position i.
            for(int j = i+1; j <= imax; j++) {
                if(!removed[j]) {
                    // Candidate j is added to sol, not to bestSolution, so testing it never
                    // changes the selected set.
                    FSSolution sol = new FSSolution(S, nfeatures);
                    sol.add(sortedFeatures[j]);

                    // Redundancy of the whole group S plus j, computed without the class.
                    double msu_sj = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
                    // Redundancy between the feature just selected and candidate j alone.
                    double su_ij = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], 
                                    ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);

                    // This matches su[sortedFeatures[j]] from the first loop, since ndvalues holds
                    // the same cardinalities used there.
                    double su_jc = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels, lvalues.length);
                    // Redundancy is the larger of the group and pairwise values.
                    double mx_red = (msu_sj > su_ij)? msu_sj: su_ij;

                    // Example: msu_sj 0.2 and su_ij 0.35 give mx_red 0.35. A candidate with su_jc
                    // 0.3 is dropped for good, while one with 0.4 survives to be tried in later
                    // rounds. A tie also drops it.
                    if(mx_red >= su_jc) {
                        removed[j] = true;
                        rem--;
                    }
                }
            } // End for j
        }

        // The score is computed once on the final set, after all selections.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    // Index of the first false entry from currentIdx on, or arr.length if none
    protected int nextFalse(boolean arr[], int currentIdx) {
        // Example: for arr = [true, false, true], a scan from 0 returns 1 and a scan from 2
        // returns 3, which is arr.length.
        int idx = currentIdx;
        boolean stop = false;
        while(idx < arr.length && ! stop) {
            stop = ! arr[idx];
            if(!stop) idx++;
        }
        
        return idx;
    }
    
    
    /**
     * expsOnRealData is fixed to true, so only the real-data branch runs. Both runs use the
     * dataset chosen by idx and print one line each.
     */
    public static void main(String args[]) throws Exception {

        boolean expsOnRealData = true;

        if(expsOnRealData) { // Experiments on Real-world data
            // Names are paths relative to the dataset directory used by the drivers, without the
            // .arff extension.
            String dsets[] = {"melanoma_py", 
                    "colon_tumor",
                    "vns/ma_breast_cancer_gravier", "vns/central_nervous_system", "vns/lymphoma_cancer_shipp", "vns/lung_cancer", 
                    "vns/prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski",
                    "vns/alt", "vns/structure", "vns/disease", "vns/function", "vns/ship", "vns/grain",
                    "mvsu/MLL",
                    "coil2000", "ionosphere", "spambase", "optdigits",
            };

            // Picks dsets[1]; change it to run another dataset.
            int idx = 1; // colon_tumor

            // FMSU
            System.out.println("MFCBF: "+testMSUFS_cv(dsets[idx]));

            // FCBF
            System.out.println("FCBF: "+testFCBF_cv(dsets[idx]));
        }
        else { // Experiments on synthetic data
            // Synthetic runs are framed by >>> and <<< lines. si picks the entry of sdset, and
            // both tests load that same file.
            System.out.println(">>>");
            String sdset[] = {"syntheticDatasetV2", "msu/dataset_5_variables", "msu/dataset_10_variables", 
                "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"
            };

            int si = 0;

            // FMH (MSUFS)
            testMSUFS_SyntheticData(sdset[si]);

            // FCBF
            testFCBFOnSyntheticData(sdset[si]);

            System.out.println("<<<");
        }
    }


    /**
     * Runs cross-validation with a Bayes classifier and the given search algorithm, and returns
     * one tab-separated summary line.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {


        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        // Passed unchanged to the ARFF loader as the class column setting.
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        
        // r and k go to the evaluator's R and K settings. The seed is the same value used by most
        // drivers here, so their runs share it.
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(algorithm);

        // The prefix is followed directly by "acc:" with no separator.
        txt = dset+"\t"+algorithm.getClass().getSimpleName();


        // When evaluate returns false, only the dataset and algorithm prefix is returned.
        if(cv.evaluate()) {
            
            FSClassificationEvaluationResults results = cv.getResults();
            
            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Mean and standard deviation of test accuracy are scaled by 100 and joined by a
            // plus-minus sign.
            txt += "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            // Feature count as summarized over all fold results.
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults);

        } // end if cv.evalute()


        return txt;
        
    }


    /**
     * Fits and tests on the whole dataset with no resampling, printing the selected feature names
     * and the accuracy.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {

        String path;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // Numerical data is discretized first because the search and the Bayes model here run on
        // categorical data, and mixed data stops the run with an exception.
        if(dataset.getDataType().equals(DataType.NUMERICAL))
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("MIXED dataset not allowed!");

        dataset.getCategoricalData();
        // Only algorithms of this interface are handed the dataset here; any other algorithm must
        // already hold its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        int[] labels = dataset.getLabels();

        // Given search algorithm
        FSSolution solution = (algorithm).search();
        // The printed label is fixed text, whatever algorithm is passed.
        System.out.print("MFCBF-Ct solution: "+solution+", >>>");
        int feats[] = solution.features();
        String header[] = dataset.getCategoricalHeader();
        int i=0;
        // Prints the names comma-separated, and the last name ends the line.
        for(i=0; i<feats.length-1; i++)
            System.out.print(header[feats[i]]+",");
        System.out.println(header[feats[feats.length-1]]);

        // accuracy
        BayesClassifier bayes =  new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        // True labels are paired with the predicted class distributions to compute accuracy.
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:"+cresult.accuracy());
        
    }


    /**
     * Runs this class with the default threshold 0.0 on one discretized dataset and prints the
     * chosen feature names.
     */
    public static void testMSUFS_SyntheticData(String dset) throws Exception {

        String path;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if(dataset.getDataType().equals(DataType.NUMERICAL))
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("MIXED dataset not allowed!");

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // FMH algorithm
        TPAMI_FMH algorithm = new TPAMI_FMH(data, labels);
        // search does not use this header; the printing below reads names from the dataset
        // directly.
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();
        System.out.print("FMSUFSSearch solution: "+solution+", >>>");
        int feats[] = solution.features();
        String header[] = dataset.getCategoricalHeader();
        int i=0;
        for(i=0; i<feats.length-1; i++)
            System.out.print(header[feats[i]]+",");
        System.out.println(header[feats[feats.length-1]]);
    }

    /**
     * Runs FCBFSearch on the discretized data and prints the solution and the dataset reduced to
     * its features.
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception {

        String path;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if(dataset.getDataType().equals(DataType.NUMERICAL))
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("MIXED dataset not allowed!");
            
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // FCBF algorithm
        FCBFSearch algorithm = new FCBFSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: "+solution);
        int feats[] = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Same flow as the FCBF test, but with FCBFCFSSearch.
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {

        String path;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if(dataset.getDataType().equals(DataType.NUMERICAL))
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("MIXED dataset not allowed!");

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // FCBF-CFS algorithm
        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF-CFS solution: "+solution);
        int feats[] = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }
    
    /**
     * Cross-validates TPAMI_MH and reports accuracy with deviation, feature count with deviation,
     * and the feature list of every fold result.
     */
    public static String testMSUFS_cv(String dset) throws Exception {

        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);

        TPAMI_MH search = new TPAMI_MH();
        cv.setFSSearchAlgorithm(search);

        txt = "";

        if(cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();

            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults)+" "+'\u00B1'+" "+DataConversion.toString(stdevFeats,2);

            // One "Attributes" line per FSResult, in the order the evaluator returned them.
            for(int i=0;i<fsResults.size();i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: "+Arrays.toString(result.getFeatures());
            }
        }

        return txt;
    }

    /**
     * Loads a serialized ClassificationDataset from a .cdo file instead of an ARFF file, then
     * cross-validates this class with default settings.
     */
    public static String testMFCBFCt_cdo_cv(String dset) throws Exception {

        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/cdd/"+dset+".cdo";
        int classIndex = -1;
        ClassificationDataset dataset = (ClassificationDataset)JnsIoUtils.load(new File(path));
        
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);

        // The no-arg instance receives no data here, so it depends on the evaluator supplying it.
        TPAMI_FMH search = new TPAMI_FMH();
        cv.setFSSearchAlgorithm(search);

        txt = "";

        if(cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();

            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt +=  "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * Reads its ARFF file from the cdd directory rather than the datasets directory, and labels
     * its output as FCBF Ct.
     */
    public static String testFCBFCt_cv(String dset) throws Exception {

        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFCtSearch());

        txt = "";

        if(cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();

            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt +=  "FCBF Ct acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * Cross-validates FCBFSearch and reports deviations and per-fold feature lists, in the same
     * format as testMSUFS_cv.
     */
    public static String testFCBF_cv(String dset) throws Exception {


        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFSearch());

        txt = "";


        if(cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();

            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt +=  "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);
            double stdevFeats=0.0;
            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults)+" "+'\u00B1'+" "+DataConversion.toString(stdevFeats,2);

            for(int i=0;i<fsResults.size();i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: "+Arrays.toString(result.getFeatures());
            }

        
        } // end if cv.evalute()


        return txt;
    }
    
    /**
     * Cross-validates FCBFCFSSearch and reports only mean accuracy with deviation and the feature
     * count.
     */
    public static String testFCBFCFS_cv(String dset) throws Exception {

        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFCFSSearch());

        txt = "";

        if(cv.evaluate()) {
            
            FSClassificationEvaluationResults results = cv.getResults();
            
            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * Same flow as the other drivers, using this class, but with seed 11524L instead of the shared
     * seed.
     */
    public static String testMFVBF_Ct(String dset) throws Exception {
        String path, txt;
        // Reading dataset relation and labels
        path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
        int classIndex = -1;
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        int r=1, k=5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(11524L);
        cv.setFSSearchAlgorithm(new TPAMI_FMH());

        txt = "";


        if(cv.evaluate()) {
            
            FSClassificationEvaluationResults results = cv.getResults();

            // Classification accuracy
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt +=  "acc: "+DataConversion.toString(accuracy*100.0,2)+" "+'\u00B1'+" "+DataConversion.toString(stdevAcc*100.0,2);

            // Features Evaluation results
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: "+ClassificationMeasures.nfeatures(fsResults);


        
        }

        return txt;
    }

    
    /**
     * Exhaustive search over every non-empty subset of features, scoring each by multivariate SU
     * with the class minus a root penalty on the subset's own multivariate SU. It prints every
     * subset's scores and the best so far.
     */
    public static void testMCFS() throws Exception {
        // MCFS test
        String sdset[] = {"msu/dataset_5_variables", "msu/dataset_10_variables", // 0,1
                "corral", "corral46", "corral47", //2-4
                "led7", "led24", // 5,6
                "D1k.all", "D5k.all", //7,8
                "monks-1", "monks-2p", "monks-3p" //9-11
        };

        // Picks sdset[1], which is loaded from the cdd directory.
        int idx = 1;
        int classIndex = -1;
        String path;
        path = "/dat/inv/ldi/dm/cdd/"+sdset[idx]+".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int n = dataset.numberOfFeatures();
        int labels[]  = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // Transposed so each row is a feature column, as the multivariate SU routines expect.
        int tdata[][] = MatrixUtils.transpose(dataset.getCategoricalData());
        int cardinalities[] = dataset.getCategoricalCardinalities();
        double msu_sc, msu_s, mcfs;
        double max = Double.NEGATIVE_INFINITY;
        int Smax[] = null;
        // For each size r the iterator yields every r-feature combination, so n features give 2^n
        // - 1 subsets in total, and the cost doubles with each added feature.
        for(int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while(subsets.hasNext()) {
                int S[] =  subsets.next();
                System.out.print("S: "+Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities,S,labels,nlabels);
                // A single feature is given msu_s = 1.0 instead of a computed value, so singletons
                // pay a penalty of about 1.
                msu_s = (S.length == 1)? 1.0: MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);

                // Example: msu_sc 0.6 and msu_s 0.25 give 0.6 - sqrt(0.250001), about 0.1. A zero
                // msu_s still gives a penalty of sqrt(1e-6) = 0.001.
                mcfs = msu_sc - Math.sqrt(msu_s + 1e-6);
                // The strict comparison keeps the first subset found on ties. Cloning keeps the
                // stored best independent of the array returned by the iterator.
                if(mcfs > max) { max = mcfs; Smax = S.clone(); }

                System.out.println("\tMCFS(S,C): "+DataConversion.numberToString(mcfs,4)+", MSU(S)"+
                                    DataConversion.numberToString(msu_s,4)+", MSU(S,C): "+
                                    DataConversion.numberToString(msu_sc,4));
            }
            // Printed after each subset size, so it shows the best over all sizes up to r so far.
            System.out.println(">>>MAX: "+ Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax))+": "+ DataConversion.numberToString(max, 4));
            
        }
    }

}
