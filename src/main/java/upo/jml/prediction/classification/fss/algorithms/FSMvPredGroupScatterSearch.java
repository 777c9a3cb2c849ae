/*
 * Selects feature subsets by scatter search over categorical classification data, running inside
 * the inherited ScatterSearch loop through the overridden hooks. initializeSolutions first runs a
 * bag search over the objective function's dataset and keeps its bags in featureSpaceSearch. It
 * then fills half the population with random subsets over bag features and the rest with bag
 * combinations. buildReferenceSet keeps the best distinct solutions, then those farthest by a set
 * distance from the reference set; combineSolutions reduces unions of member pairs with a
 * bag-based partial search, and improveSolutions runs greedy forward selection from each subset.
 * convergence and updateRefSet share oldBestSolution and the round counters to stop after nmaxiter
 * rounds or a run without a new best, and the static methods run cross-validated or whole-dataset
 * experiments with a CFS evaluator and a Bayes classifier.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.ObjectiveFunction;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.mth.scattersearch.ScatterSearch;
import upo.jcu.math.set.Subset;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.core.FeatureBags;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.mth.FGRandomSolutionGenerator;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV4;
import upo.jml.prediction.classification.models.BayesModel;

public class FSMvPredGroupScatterSearch extends ScatterSearch<Integer, FSSolution, FSObjectiveFunction, FSSolutions> implements FSSearchAlgorithm{
    
    /**
     * Starting seed for the solution generators; initializeSolutions advances it with each draw,
     * so the field changes during a run and a repeated run on the same instance starts from a
     * later seed.
     */
    public int seed = 1356;    
    /**
     * Once convergence sets this true, nothing in this class sets it back to false.
     */
    public boolean stop = false;
    /**
     * Upper bound on the rounds that convergence counts through niter.
     */
    public int nmaxiter = 5;
    public int niter = 0;
    /**
     * Fraction of nmaxiter used as the no-improvement limit when that product exceeds
     * nmaxiterStucked; setPiterStucked keeps it in [0,1].
     */
    public double piterStucked = 0.1;
    /**
     * Consecutive rounds in which the reference set's best equals oldBestSolution; any change
     * resets it to 0.
     */
    protected int niterStucked = 0;
    protected int nmaxiterStucked = 10;
    /**
     * Baseline for the stall check in convergence; written by initializeSolutions, convergence and
     * updateRefSet.
     */
    public FSSolution oldBestSolution = null;
    /**
     * Bags found by generatePGSpace; null until initializeSolutions has run.
     */
    protected FeatureBags featureSpaceSearch;
    /**
     * Passed to the bag search in generatePGSpace.
     */
    protected boolean overlap = true;
    private int cacheCapacity = 10000;
    /**
     * Holds the feature-list keys seen during one buildReferenceSet call, so solutions with the
     * same feature sequence are skipped; it is cleared at the end of each call.
     */
    HashSet<String> cache = new HashSet<String>(cacheCapacity);
    
    public void setSeed(int s){
        this.seed = s;
    }

    public void setNMaxIter(int nmi){
        this.nmaxiter = nmi;
    }
    
    public void setOverlap(boolean ovl){
        this.overlap = ovl;
    }
    
    public double getPiterStucked(){
        return piterStucked;
    }
    
    /**
     * Rejects values outside [0,1] with a plain Exception and leaves the field unchanged.
     */
    public void setPiterStucked(double piterStucked) throws Exception{
        if(piterStucked < 0.0 || piterStucked > 1.0)
            throw new Exception("The percentage associated to the number of iterations stucked must be in the range [0,1]!");
        this.piterStucked = piterStucked;
    }
    
    public FeatureBags getFeatureSpaceSearch(){
        return featureSpaceSearch;
    }
    
    @Override
    public SearchAlgorithm clone(){
    	FSMvPredGroupScatterSearch algorithm = new FSMvPredGroupScatterSearch();
        algorithm.setPopulationSize(populationSize);
        algorithm.setRefsetSize(refsetSize);
        algorithm.setRefset1Size(refset1Size);
        algorithm.setSeed(seed);
        algorithm.setNMaxIter(nmaxiter);
        algorithm.setOverlap(overlap);
        try{
            algorithm.setPiterStucked(piterStucked);
        } catch(Exception ex){
            // Reached only when piterStucked, a public field, was set out of range directly; the
            // copy then falls back to the default.
            algorithm.piterStucked = 0.1;
        }
        return algorithm;
    }
    
    /**
     * Runs the bag search on the categorical data and labels of the objective function's dataset
     * and stores its bags as the feature space that initializeSolutions samples from. It returns
     * the search's own solution after evaluating it, so objectiveFunction must already be set and
     * hold a dataset.
     */
    private FSSolution generatePGSpace() throws Exception {
        FSSolution solution = null;
        ClassificationDataset cdataset = ((FSObjectiveFunction) objectiveFunction).getDataset();
        FMSUBagSearch rsSearch = new FMSUBagSearch(cdataset.getCategoricalData(),cdataset.getLabels());
        rsSearch.setOverlap(overlap);
        solution = rsSearch.search();
        featureSpaceSearch = new FeatureBags(rsSearch.getBags());
        ((FSObjectiveFunction) super.objectiveFunction).evaluate(solution);
        return solution;
    }
        
    @Override
    public FSSolutions initializeSolutions() throws Exception {
    	FSSolutions solutions = new FSSolutions();
        // Caps the attempts in each fill loop at five times the population size, so a generator
        // that keeps yielding empty subsets cannot loop forever; the population may then end
        // smaller than populationSize.
        int maxIter = populationSize * 5;

        // Must come first, because it sets featureSpaceSearch, which both generators below read.
        FSSolution isolution = generatePGSpace();
        //add initial solution
        solutions.add(isolution);
        
        //initialize one part of solutions by using some random solutions
        RandomSolutionGeneratorV4 sg = new RandomSolutionGeneratorV4(isolution.size(),((FSObjectiveFunction) objectiveFunction).numberOfFeatures(),featureSpaceSearch.getAllFeatures(),seed++);
        // The random generator above gets the initial solution's size, the total feature count and
        // the bag features; this loop fills up to half the population by integer division, e.g. 5
        // of 11.
        int j = 0;
        while(solutions.size() < populationSize/2 && j++ < maxIter){
            FSSolution solution = sg.generate();
            // Reseeding after every draw gives each candidate its own seed: with the default, the
            // first draw uses the constructor seed 1356 and later draws use 1357, 1358 and so on.
            sg.setSeed(seed++);
            // Empty subsets are discarded without joining the population, though they still use up
            // an attempt.
            if(solution.size() >= 1){
                ((FSObjectiveFunction) objectiveFunction).evaluate(solution);
                solutions.add(solution);
            }
        }
        //initialize other part by combining bags
        FGRandomSolutionGenerator sg3 = new FGRandomSolutionGenerator(seed,featureSpaceSearch,(int) (featureSpaceSearch.numberOfBags() + (1. + .1*featureSpaceSearch.numberOfBags())));
        j = 0;
        while(solutions.size() < populationSize && j++ < maxIter){
            FSSolution solution = sg3.generate();
            sg3.setSeed(seed++);
            if(solution.size() >= 1){
                ((FSObjectiveFunction) objectiveFunction).evaluate(solution);
                solutions.add(solution);
            }
        }
        // Stored as a clone, so later changes to population members do not move the stall
        // baseline.
        oldBestSolution = (FSSolution) solutions.bestSolution().clone();
    	return solutions;
    }
        
    /**
     * Set distance (|A∪B| − |A∩B|) / (|A∪B| + |A∩B|), which is 0 for equal subsets and 1 for
     * disjoint non-empty ones; e.g. {1,2,3} and {2,3,4} give (4 − 2) / (4 + 2) = 1/3.
     */
    private double distance(FSSolution s1, FSSolution s2) throws Exception{
    	Subset<Integer> ss1 = s1.getSubset();
    	Subset<Integer> ss2 = s2.getSubset();
    	return (double) (ss1.union(ss2).cardinality() - ss1.intersection(ss2).cardinality()) / (ss1.union(ss2).cardinality() + ss1.intersection(ss2).cardinality());
    }
    
    /**
     * Mean of the pairwise distances from s1 to every member of ss; buildReferenceSet calls it
     * with the growing reference set.
     */
    private double distance(FSSolution s1, FSSolutions ss) throws Exception{
        Iterator iterator = ss.solutions();
        double sum = 0.;
        while(iterator.hasNext()){
            FSSolution s2 = (FSSolution) iterator.next();
            sum += distance(s1, s2);
        }
        return sum / ss.size();
    }
    
    /**
     * Appends each feature index followed by a comma, e.g. [3, 7] becomes "3,7,"; two solutions
     * share a key only when features() returns the same sequence.
     */
    private String solutionFeaturesAsString(FSSolution solution){
        String id = "";
        int[] features  = solution.features();
        for(int i = 0; i < features.length; i++)
            id += features[i] + ",";
        return id;
    }
    
    @Override
    public FSSolutions buildReferenceSet(FSSolutions population) throws Exception{
        FSSolutions refset = new FSSolutions();
        int i = 0;
        // First phase takes the best remaining solution each time and removes it from the
        // population. A solution whose key was already seen is dropped, so the phase stops at
        // refset1Size distinct solutions or an empty population.
        while(refset.size() < refset1Size && population.size() > 0){
            FSSolution aux = population.removeBestSolution();
            String id = solutionFeaturesAsString(aux);
            if(!cache.contains(id)){
                refset.add(aux);
                cache.add(id);
            }
        }
        int refset2Size = refsetSize - refset1Size;
        i = 0;
        // Second phase removes one solution from the population and increments i on each pass, so
        // the test i < population.size() ends it after about half of what remained, e.g. 10
        // solutions allow 5 passes, unless refsetSize is reached first.
        while(refset.size() < refsetSize && i < population.size()){
            i++;
            // Rankings are recomputed on every pass because the mean distance depends on the
            // reference set, which grows as solutions are added.
            double ranking[] = new double[population.size()];            
            Iterator iterator = population.solutions();
            int k = 0;
            while(iterator.hasNext()){
                // Distances are negated so that the solution farthest on average from the
                // reference set has the smallest ranking value; indexes[0] from the sort below
                // gives the position to take.
                ranking[k++] = -distance((FSSolution) iterator.next(), refset);
            }
            int[] indexes = upo.jcu.utils.ArrayUtils.sort(ranking);
            iterator = population.solutions();
            // The population is reachable only through an iterator, so the chosen position is
            // reached by skipping indexes[0] elements on a fresh iterator, whose remove then
            // deletes that element.
            for(int j = 0; j < indexes[0]; j++)
                iterator.next();
            FSSolution aux = (FSSolution) iterator.next();
            String id = solutionFeaturesAsString(aux);
            // Phase-two picks are checked against the cache but not added to it, and the picked
            // solution leaves the population whether or not it was kept.
            if(!cache.contains(id))
                refset.add(aux);
            iterator.remove();
        }
        // Clearing here limits duplicate filtering to a single call.
        cache.clear();
    	return refset;
    }
    
    /**
     * Called once per round: counts the round, then compares the reference set's best with
     * oldBestSolution. The stall limit is the larger of nmaxiterStucked and the truncated product
     * piterStucked × nmaxiter, so the defaults give max(10, (int) 0.5) = 10, while nmaxiter 200
     * with 0.1 gives max(10, 20) = 20.
     */
    public boolean convergence() throws Exception{
        niter++;
        int max = Math.max(nmaxiterStucked,(int) (piterStucked * nmaxiter));
        if(referenceSet.bestSolution().isEqualTo(oldBestSolution))
            niterStucked++;
        else{
            // A new best resets the stall count and becomes the baseline, cloned so later edits to
            // the reference set do not change it.
            oldBestSolution = referenceSet.bestSolution().clone();
            niterStucked = 0;
        }
        // Either limit stops the search; the counters are not reset here, so reusing the instance
        // continues from the current counts.
        if(niter >= nmaxiter || niterStucked >= max) this.stop = true;
        return this.stop;
    }
    
    /**
     * Produces two children from a pair of parents. The first is the union of both subsets,
     * reduced by a partial bag search over the objective function's dataset with threshold 0.0.
     * The second draws one feature per bag found by that search from the pooled bag features, and
     * both children are evaluated before return.
     */
    public FSSolution[] combineSolutions(FSSolution p1, FSSolution p2) throws Exception{
        
        FSSolution s1 = null;
        FSSolution s2 = null;
        
        // The union keeps p1's maximum size as its capacity.
        FSSolution union = new FSSolution(p1.getSubset().union(p2.getSubset()), p1.maxSize());
        FCBFOverlappingBagPartialSearch fcbf = new FCBFOverlappingBagPartialSearch(((FSObjectiveFunction) objectiveFunction).getDataset(), union.features(),0.0);
        FSSolution ls_solution = fcbf.search();
        ((FSObjectiveFunction) objectiveFunction).evaluate(ls_solution);

        //random solution drawn from the features of the resulting bags
        Random rnd = new Random(ls_solution.size());
        int j = 0;
        // The random generator above is seeded with the reduced solution's size, so reduced
        // solutions of equal size draw the same index sequence.
        FSSolution fb_solution = new FSSolution(((FSObjectiveFunction) objectiveFunction).numberOfFeatures());
        FeatureBags fssearch = new FeatureBags(fcbf.getBags());
        int[] allfeatures = fssearch.getAllFeatures();
        // One draw per bag, uniform over all bag features and with replacement, so the same
        // feature can be picked twice and one bag may supply several features while another
        // supplies none.
        for(int i = 0; i < fssearch.numberOfBags(); i++){
            int idx = rnd.nextInt(allfeatures.length);
            fb_solution.add(allfeatures[idx]);
        }
        ((FSObjectiveFunction) objectiveFunction).evaluate(fb_solution);
        FSSolution[] solutions = {ls_solution,fb_solution};
        return solutions;
    }
    
    @Override
    public FSSolutions combineSolutions() throws Exception {
        FSSolutions npopulation = new FSSolutions();
        FSSolution[] solutions =  (FSSolution[]) referenceSet.toArray();
        for(int i = 0; i < solutions.length-1; i++){
            for(int j = i+1; j < solutions.length; j++){
                FSSolution[] csolutions = combineSolutions(solutions[i],solutions[j]);
                npopulation.addFSSolutions(csolutions);
            }
        }
        return npopulation;
    }
    
    @Override
    public FSSolutions improveSolutions(FSSolutions refset) throws Exception{
        FSSolutions irefset = new FSSolutions();
        Iterator it = refset.solutions();
        while(it.hasNext()){
            FSSolution solution = (FSSolution) it.next();
            solution = localSearch(solution);
            irefset.add(solution);
        }
        refset = irefset;
    	return refset;
    }

    /**
     * Re-evaluates the solution, then, for subsets with more than one feature, runs greedy forward
     * selection from its features with this search's objective function. The result is kept only
     * if isBetterThan reports it better, so single-feature or empty solutions come back as an
     * evaluated clone.
     */
    public FSSolution localSearch(FSSolution currentSolution) throws Exception{
        ((FSObjectiveFunction) objectiveFunction).evaluate(currentSolution);
        FSSolution currentBestSolution = currentSolution.clone();
        if(currentBestSolution.size() > 1){
            // greedy forward selection starting from the current subset
            GreedyForwardSelectionFromSubset sbe = new GreedyForwardSelectionFromSubset(currentSolution.features());
            sbe.setObjectiveFunction((FSObjectiveFunction) super.objectiveFunction);
            FSSolution sbe_solution = sbe.search();
            ((FSObjectiveFunction) objectiveFunction).evaluate(sbe_solution);
            if(sbe_solution.isBetterThan(currentBestSolution))
                currentBestSolution = sbe_solution.clone();
        }
        return currentBestSolution;
    }
    
    @Override
    public FSSolutions updateRefSet(FSSolutions npopulation) throws Exception{
        Iterator it = referenceSet.solutions();
        while(it.hasNext())
            npopulation.add((FSSolution) it.next());
        FSSolutions nrefset = buildReferenceSet(npopulation);
        // Resets the stall baseline to the new set's best, which is the value convergence compares
        // against.
        this.oldBestSolution = nrefset.bestSolution().clone();
        return nrefset;
    }
    
    public static void main(String[] args) throws Exception{
        // Chooses between the real-data cross-validation run and the synthetic-data run.
        final boolean expsOnRealData = true;
        if(expsOnRealData){
            String[] dsets = 
                    {
                        "vns/colon_tumor", // 0
                        "vns/ma_breast_cancer_gravier", // 1
                        "vns/central_nervous_system", // 2
                        "vns/lymphoma_cancer_shipp", // 3
                        "vns/lung_cancer", // 4
                        "vns/prostate_cancer_singh", // 5
                        "vns/breast_cancer_chin", // 6
                        "vns/breast_colon_chowdary", // 7
                        "vns/crohn_burczynski", // 8
                        "vns/alt", // 9
                        "vns/structure", // 10
                        "vns/disease", // 11
                        "vns/function", // 12
                        "vns/subcell", // 13
                        "acq", // 14
                        "vns/money-fx", // 15
                        "vns/corn" // 16
                    };
            // Index into dsets: 14 selects "acq", and any value from 0 to 16 selects another
            // listed dataset.
            int idx = 14;
            testMvPGSS_cv(dsets[idx]);                
        } else{
            // experiments on synthetic datasets
            String[] sdset = {
                "corral", // 0
                "corral46", // 1
                "corral47", // 2
                "led7", // 3
                "led24", // 4
                "D1k.all", // 5
                "D5k.all" // 6
            };
            // Index into sdset, valid from 0 to 6.
            int si = 0;
            testSSOnSyntheticData(sdset[si]);
        }
    }
    
    /**
     * Runs BasicScatterSearch with a CFS evaluator inside one repetition of 5-fold
     * cross-validation with a Bayes classifier. It prints mean accuracy ± standard deviation as
     * percentages with two decimals, and the mean ± deviation of selected feature counts.
     */
    public static void testBSS_cv(String dset) throws Exception{
        int classIndex = -1;
        // load dataset
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
        // the evaluation function
        FSObjectiveFunction fsof = new CfsEvaluator();
        // the search algorithm
        BasicScatterSearch ss = new BasicScatterSearch();
        ss.setNMaxIter(10);
        ss.setPopulationSize(100);
        ss.setRefset1Size(5);
        ss.setRefsetSize(10);
        // evaluation method cross-validation
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(fsof);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(ss);
        if(cv.evaluate()){
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            // accuracy
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: " + DataConversion.toString(accuracy*100,2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc*100,2));
            // #features
            List<FSResult> fsResults = results.getFSResults();
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00B1" + " " + ClassificationMeasures.nfeaturesStdev(fsResults));
        }
    }
    
    /**
     * Same protocol as testBSS_cv but with this search class: 100 solutions, a reference set of 10
     * with 5 taken by quality, and 10 rounds.
     */
    public static void testFSSS_cv(String dset) throws Exception{
        int classIndex = -1;
        // load dataset
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
        // the evaluation function
        FSObjectiveFunction fsof = new CfsEvaluator();
        // the search algorithm
        FSMvPredGroupScatterSearch ss = new FSMvPredGroupScatterSearch();
        ss.setNMaxIter(10);
        ss.setPopulationSize(100);
        ss.setRefset1Size(5);
        ss.setRefsetSize(10);
        // evaluation method cross-validation
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(fsof);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(ss);
        if(cv.evaluate()){
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            // accuracy
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: " + DataConversion.toString(accuracy*100,2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc*100,2));
            // #features
            List<FSResult> fsResults = results.getFSResults();
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00B1" + " " + ClassificationMeasures.nfeaturesStdev(fsResults));
        }
    }
    
    /**
     * Runs without feature selection, using the general cross-validation evaluator with the same
     * seed, folds and classifier, so its accuracy can be compared with the feature selection runs.
     */
    public static void testNB_cv(String dset) throws Exception{
        int classIndex = -1;
        // load dataset
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
        // without feature selection
        // evaluation method cross-validation
        int r = 1;
        int k = 5;
        upo.jml.prediction.classification.evaluation.CrossValidationEvaluation cv = new upo.jml.prediction.classification.evaluation.CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);        
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        if(cv.evaluate()){
            ClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            // accuracy
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: " + DataConversion.toString(accuracy*100,2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc*100,2));
        }
    }
    
    /**
     * Runs one search on the whole dataset without cross-validation: numerical data is discretized
     * and mixed data is rejected. It prints the resulting subset with its feature names and the
     * accuracy of a Bayes model trained and scored on the same filtered data.
     */
    public static void testSSOnSyntheticData(String dset) throws Exception{
        
        int classIndex = -1;
        String path = "/inv/ldi/md/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
        if(dataset.getDataType().equals(DataType.NUMERICAL))
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("MIXED dataset not allowed!");
        dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // The evaluator is given the full categorical data and labels and built before it is
        // handed to the search.
        FSObjectiveFunction fsof = new CfsEvaluator(dataset.getCategoricalData(),dataset.getLabels());
        fsof.buildEvaluator();
        FSMvPredGroupScatterSearch ss = new FSMvPredGroupScatterSearch();
        ss.setObjectiveFunction(fsof);
        FSSolution solution = (FSSolution) ss.search();
        System.out.println(solution);
        System.out.println("SS solution: " + solution);
        int[] features = solution.features();
        String[] header = dataset.getCategoricalHeader();
        System.out.println(ArrayUtils.toString(header, features));
        // Training and scoring on the same rows makes the printed accuracy a resubstitution
        // figure, not a held-out estimate.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }
        
    /****************************************************************************************
    *  IN THIS METHOD WE PERFORM CROSS-VALIDATED EXPERIMENTS ON REAL DATASETS USING THE
    *  PREDICTION GROUP SCATTER SEARCH ALGORITHM
    *****************************************************************************************/    
    public static void testPGSS_cv(String dset) throws Exception{
        // Cross-validates FSPredGroupScatterSearch with a population of 1000, a reference set of
        // 50 and up to 50 rounds, leaving refset1Size unset; only the mean number of features is
        // printed, without its deviation.
        int classIndex = -1;
        // load dataset
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);

            // evaluation method cross-validation
            int r = 1;
            int k = 5;
            upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation cv = new upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation();
            cv.setClassifier(new BayesClassifier());
            cv.setDataset(dataset);                
            cv.setFSEvaluator(new CfsEvaluator());
            cv.setR(r);
            cv.setK(k);
            cv.setSeed(231234579);
            
            FSPredGroupScatterSearch ss = new FSPredGroupScatterSearch();
            ss.setPopulationSize(1000);
            ss.setRefsetSize(50);
            ss.setNMaxIter(50);
                    
            cv.setFSSearchAlgorithm(ss);
            if(cv.evaluate()){
                FSClassificationEvaluationResults results = cv.getResults();
                List<ClassificationResult> cresults = results.getTestResults();
                // accuracy
                double accuracy = ClassificationMeasures.accuracy(cresults);
                double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
                System.out.println("acc: " + DataConversion.toString(accuracy*100,2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc*100,2));
                // #features
                List<FSResult> fsResults = results.getFSResults();
                System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));
            }
    }
    
    /****************************************************************************************
    *  IN THIS METHOD WE PERFORM CROSS-VALIDATED EXPERIMENTS ON REAL DATASETS USING THE
    *  MULTI-VIEW PREDICTION GROUP SCATTER SEARCH ALGORITHM
    *****************************************************************************************/    
    public static void testMvPGSS_cv(String dset) throws Exception{
        // Same protocol for this class with a population of 5000, a reference set of 50 and up to
        // 50 rounds; with the default piterStucked of 0.1, the stall limit is max(10, 5) = 10
        // rounds.
        int classIndex = -1;
        // load dataset
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);

            // evaluation method cross-validation
            int r = 1;
            int k = 5;
            CrossValidationEvaluation cv = new CrossValidationEvaluation();
            cv.setClassifier(new BayesClassifier());
            cv.setDataset(dataset);                
            cv.setFSEvaluator(new CfsEvaluator());
            cv.setR(r);
            cv.setK(k);
            cv.setSeed(231234579);
            
            FSMvPredGroupScatterSearch ss = new FSMvPredGroupScatterSearch();
            ss.setPopulationSize(5000);
            ss.setRefsetSize(50);
            ss.setNMaxIter(50);
                    
            cv.setFSSearchAlgorithm(ss);
            if(cv.evaluate()){
                FSClassificationEvaluationResults results = cv.getResults();
                List<ClassificationResult> cresults = results.getTestResults();
                // accuracy
                double accuracy = ClassificationMeasures.accuracy(cresults);
                double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
                System.out.println("acc: " + DataConversion.toString(accuracy*100,2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc*100,2));
                // #features
                List<FSResult> fsResults = results.getFSResults();
                System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));
            }
    }
        
}
