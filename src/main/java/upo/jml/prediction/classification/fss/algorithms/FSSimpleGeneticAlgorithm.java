/*
 * Runs a generational genetic search over feature subsets. initializePopulation draws random
 * non-empty subsets and scores them. selectIndividuals then picks half the population by
 * fitness-proportional roulette, crossoverIndividuals refills it by one-point crossover or plain
 * copying, mutateIndividuals flips feature membership at random, and updatePopulation scores the
 * offspring, keeps the previous best and pads from the old population. The shared Random,
 * bestSolution and currentPopulation are created only in initializePopulation, so it must run
 * before the other steps. Two static drivers load ARFF datasets and run the search with a CFS
 * objective function and a Bayes classifier.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.ObjectiveFunction;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.mth.geneticalgorithm.GeneticAlgorithm;
import upo.jcu.math.set.MathSubset;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluation.HoldoutEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV3;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Simple GA for feature selection
 *
 */
public class FSSimpleGeneticAlgorithm
        extends GeneticAlgorithm<Integer, FSSolution, FSObjectiveFunction, FSSolutions>
        implements FSSearchAlgorithm {

    /**
     * Starting seed. initializePopulation post-increments it for the generator, for each reseed
     * and for the shared Random, so its value grows across runs and clone copies the advanced
     * value.
     */
    protected int seed = 1356;
    /**
     * Best subset seen over the whole run, held as a clone, separate from the population objects
     * that mutateIndividuals changes in place.
     */
    protected FSSolution bestSolution = null;
    /**
     * Set only by initializePopulation; updatePopulation returns its result without storing it
     * here.
     */
    protected FSSolutions currentPopulation = null;
    ///////////////////////////////////////////
    //
    //      Algorithm data
    //
    ///////////////////////////////////////////
    protected Random random = null;
    /**
     * probability of application of genetic operator of Crossover
     */
    private double crossoverProbability = 0.5;
    /**
     * probability of application of genetic operator of Mutation
     */
    private double mutationProbability = 0.01;
    ///////////////////////////////////////////
    //
    //  Stoping criteria
    //
    ///////////////////////////////////////////
    /**
     * maximum number of generations (iterations)
     */
    private int maxGenerations = 100;
    ///////////////////////////////////////////
    //
    //  selection method data
    //
    ///////////////////////////////////////////
    private SELECTION_TYPE selectionType = SELECTION_TYPE.ROULETTE_WHEEL;

    public enum SELECTION_TYPE {
        ROULETTE_WHEEL,
        TOURNAMENT
    }

    ///////////////////////////////////////////////////////////////////
    //                                                               //
    //                               Public                          //
    //                                                               //
    ///////////////////////////////////////////////////////////////////
    public FSSimpleGeneticAlgorithm() {
    }

    /**
     * Read by stoppingCriterion, which compares it with the generation counter for equality.
     */
    public void setMaxGenerations(int g) {
        maxGenerations = g;
    }

    /**
     * Takes effect at the next initializePopulation, which draws every generator seed and the
     * Random seed from it.
     */
    public void setSeed(int s) {
        seed = s;
    }

    /**
     * Compared with one uniform draw per parent pair in crossoverIndividuals: 0 means parents are
     * always copied, 1 means they are always crossed, since nextDouble is below 1.
     */
    public void setCrossoverProbability(double p) {
        crossoverProbability = p;
    }

    /**
     * Per-feature flip chance in mutateIndividuals; with 2000 features and 0.01, about 20 flips
     * are expected per subset.
     */
    public void setMutationProbability(double p) {
        mutationProbability = p;
    }

    /**
     * Initializes a set of feature subsets (each containing at least 1 feature)
     *
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public FSSolutions initializePopulation() throws Exception {
        FSSolutions solutions = new FSSolutions();
        // Caps attempts at five per slot so the loop ends even if the generator keeps returning
        // empty subsets; the population can then be smaller than populationSize.
        int maxIter = populationSize * 5;
        // Both size arguments come from the objective function's feature count, so an objective
        // function must be set before this call.
        RandomSolutionGeneratorV3 sg = new RandomSolutionGeneratorV3(
                objectiveFunction.numberOfFeatures(),
                objectiveFunction.numberOfFeatures(),
                seed++);

        int j = 0;
        while (solutions.size() < populationSize && j++ < maxIter) {
            FSSolution solution = sg.generate();

            // Reseeding after each draw gives every candidate its own seed, consecutive from the
            // one the generator started with.
            sg.setSeed(seed++);

            // Empty subsets are discarded without evaluation, so every member of the initial
            // population holds at least one feature.
            if (solution.size() >= 1) {
                objectiveFunction.evaluate(solution);

                solutions.add(solution);

            }// end-if
        }// end-while

        // The Random used by selection, crossover and mutation is created only here, so those
        // steps hit a null reference if called before initialization.
        random = new Random(seed++);
        // Assumes at least one subset was accepted; the clone keeps the run-wide best independent
        // of later in-place mutation.
        bestSolution = (FSSolution) solutions.bestSolution().clone();

        currentPopulation = solutions;

        return solutions;
    }// end-method

    /**
     * Determines if the process has to stop
     *
     * @return
     * @throws java.lang.Exception
     */
    public boolean stoppingCriterion() throws Exception {
        // The comparison happens before the increment. If the counter starts at 0 and
        // maxGenerations is 100, calls see 0 through 99 and return false, and the call that sees
        // 100 returns true.
        boolean stop = false;
        if (currentGeneration == maxGenerations) {
            stop = true;
        }// end-if
        currentGeneration++;
        return stop;
    }// end-method

    /**
     * RoulleteWheel of survival of the best This mechanism assumes fitness of
     * solutions need to be >= 0.
     *
     * @param input
     * @param size
     * @return
     */
    private FSSolutions rouletteSelection(FSSolution[] input, int size) {
        // Builds running totals of fitness; values 0.2, 0.3, 0.5 give totals 0.2, 0.5, 1.0. The
        // binary search below needs these totals non-decreasing, hence the non-negative fitness
        // requirement.
        double[] cumulativeFitness = new double[input.length];
        cumulativeFitness[0] = input[0].getValue();

        FSSolutions solutions = new FSSolutions();

        for (int i = 1; i < input.length; i++) {
            cumulativeFitness[i] = cumulativeFitness[i - 1] + input[i].getValue();
        }// end-for

        while (solutions.size() < size) {
            // A uniform point in [0, total) is located among the totals. For 0.35, binarySearch
            // finds no exact match and returns -2, and abs(-2+1) = 1 is the insertion point, so
            // the second solution is chosen; its range is (0.2, 0.5].
            double randomFitness = random.nextDouble() * cumulativeFitness[cumulativeFitness.length - 1];
            int index = Arrays.binarySearch(cumulativeFitness, randomFitness);
            if (index < 0) {
                index = Math.abs(index + 1);
            }// end-if

            // Draws are with replacement, so one solution object can be picked several times.
            solutions.add(input[index]);

        }// end-while

        return solutions;
    }// end-method

    /**
     * Selects half of the population with the configured selection method
     *
     * @param input
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public FSSolutions selectIndividuals(FSSolutions input) throws Exception {
        FSSolutions solutions = new FSSolutions();

        if (selectionType.equals(SELECTION_TYPE.ROULETTE_WHEEL)) {
            // The target size is half the population, rounded down; a population of 21 asks for 10
            // parents.
            solutions = rouletteSelection(input.toArray(), input.size() / 2);

        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }// end-if

        return solutions;
    }// end-method

    /**
     * creates two offsprings from two parent solutions
     *
     * @param parent1
     * @param parent2
     * @return
     */
    private FSSolution[] onePointCrossover(FSSolution parent1, FSSolution parent2) {
        // The cut is a feature index, not an array position. Child one gets parent1's features up
        // to xpoint and parent2's above it, child two the reverse: with xpoint 4, parents {1,6}
        // and {3,8} give {1,8} and {3,6}. Either child can be empty, and neither is evaluated
        // here.
        int xpoint = random.nextInt(objectiveFunction.numberOfFeatures());

        int[] features1 = parent1.features();
        int[] features2 = parent2.features();

        MathSubset<Integer> s1 = new MathSubset<>();
        MathSubset<Integer> s2 = new MathSubset<>();
        for (int i = 0; i < features1.length; i++) {
            if (features1[i] <= xpoint) {
                s1.add(features1[i]);
            } else {
                s2.add(features1[i]);
            }// end-if
        }// end-for

        for (int i = 0; i < features2.length; i++) {
            if (features2[i] <= xpoint) {
                s2.add(features2[i]);
            } else {
                s1.add(features2[i]);
            }// end-if
        }// end-for

        return new FSSolution[]{
            new FSSolution(s1, objectiveFunction.numberOfFeatures()),
            new FSSolution(s2, objectiveFunction.numberOfFeatures())
        };
    }// end-method

    /**
     * Applies crossover with fixed probability crossoverProbability
     *
     * @param input
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public FSSolutions crossoverIndividuals(FSSolutions input) throws Exception {
        FSSolutions nsolutions = new FSSolutions();

        FSSolution[] asolutions = input.toArray();

        int i = 0;

        // Pairs are added while the new set is below populationSize, so if every add grows the
        // set, an odd populationSize can end one over. The five-times cap bounds the loop if the
        // set stops growing.
        while (nsolutions.size() < populationSize && i++ < populationSize * 5) {
            double rnd = random.nextDouble();

            // Parents are drawn uniformly from the selected set and may be the same index.
            int p1 = random.nextInt(input.size());
            int p2 = random.nextInt(input.size());

            if (rnd < crossoverProbability) {

                FSSolution[] breed = onePointCrossover(asolutions[p1], asolutions[p2]);
                nsolutions.add(breed[0]);
                nsolutions.add(breed[1]);

            } else {

                // Uncrossed parents are rebuilt as new FSSolution objects from their feature
                // arrays, so later steps receive separate objects rather than the selected parents
                // themselves.
                FSSolution b1 = new FSSolution(asolutions[p1].features(), objectiveFunction.numberOfFeatures());
                FSSolution b2 = new FSSolution(asolutions[p2].features(), objectiveFunction.numberOfFeatures());

                nsolutions.add(b1);
                nsolutions.add(b2);

            }// end-if

        }// end-while

        return nsolutions;
    }// end-method

    /**
     * Applies Mutation with fixed probability mutationProbability
     *
     * @param input
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public FSSolutions mutateIndividuals(FSSolutions input) throws Exception {
        // Mutates the given solutions in place and returns the same collection; their scores stay
        // stale until updatePopulation re-evaluates them.
        Iterator<Solution<Integer>> iterator = input.solutions();
        while (iterator.hasNext()) {
            FSSolution solution = (FSSolution) iterator.next();
            for (int j = 0; j < objectiveFunction.numberOfFeatures(); j++) {
                double rnd = random.nextDouble();
                // Each feature index toggles independently, removing a present feature or adding
                // an absent one, so a subset can become empty.
                if (rnd < mutationProbability) {
                    if (solution.contains(j)) {
                        solution.remove(j);
                    } else {
                        solution.add(j);
                    }// end-if
                }// end-if
            }// end-for
        }// end-while

        return input;
    }// end-method

    /**
     *         When enitisim is disable only new solutions constitute the new
     * population When elitism is enable then the new population is formed by
     * keeping the current best solution and a subset of the new solutions
     *
     * @param input
     * @param nsolutions
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public FSSolutions updatePopulation(FSSolutions input, FSSolutions nsolutions) throws Exception {
        FSSolutions output = new FSSolutions();

        FSSolution[] solutions = nsolutions.toArray();

        for (int i = 0; i < solutions.length; i++) {
            // Offspring are scored here because crossover leaves them unevaluated and mutation
            // leaves their scores stale.
            objectiveFunction.evaluate(solutions[i]);

        }// end-for

        // Elitism is forced on, overriding any value set through setElitism or copied by clone.
        elitism = true;

        if (elitism) {
            // add the best individual of the current population
            output.add(input.bestSolution());
        }// end-if

        int i = 0;
        // New solutions fill the remaining slots in their collection order, not by score; surplus
        // offspring are dropped.
        while (i < solutions.length && output.size() < populationSize) {

            output.add(solutions[i++]);

        }// end-while 

        // With too few offspring, members of the old population pad the rest, again in collection
        // order.
        if (output.size() < populationSize) {
            solutions = input.toArray();
            i = 0;
            while (i < solutions.length && output.size() < populationSize) {

                output.add(solutions[i++]);

            }// end-while
        }// end-if

        // The run-wide best changes only when isBetterThan reports an improvement, and a clone is
        // stored.
        if (output.bestSolution().isBetterThan(bestSolution)) {
            bestSolution = ((FSSolution) output.bestSolution()).clone();

        }// end-if

        return output;
    }// end-method

    @Override
    public FSSimpleGeneticAlgorithm clone() {
        // Copies configuration only. The objective function, population, best solution and Random
        // are not carried over, and the copied seed is the current, possibly advanced value.
        FSSimpleGeneticAlgorithm algorithm = new FSSimpleGeneticAlgorithm();

        algorithm.setPopulationSize(populationSize);
        algorithm.setSeed(seed);

        algorithm.setMaxGenerations(maxGenerations);

        algorithm.setCrossoverProbability(crossoverProbability);
        algorithm.setMutationProbability(mutationProbability);

        algorithm.setElitism(elitism);

        return algorithm;
    }//end-method

    ///////////////////////////////////////////////////////////////////
    //                                                               //
    //                             Private                           //
    //                                                               //
    ///////////////////////////////////////////////////////////////////
    private FSSolution selectIndividual(FSSolution[] population, double sumFitness) {
        double r = random.nextDouble() * sumFitness;
        int i = 0;
        double partsum = 0;
        while (i < population.length - 1 && partsum < r) {
            partsum += population[i].getValue();
            i++;
        }// end-while

        if (i == population.length) {
            i = 0;
        }// end-if

        return population[i];
    }// end-method

    ///////////////////////////////////////////////////////////////////
    //                                                               //
    //                             Adminitrative                     //
    //                                                               //
    ///////////////////////////////////////////////////////////////////
    public static void main(String[] args) throws Exception {

        int i = 0;

        boolean expsOnRealData = true;

        // Only the first real dataset is run, through testGA_cv; the synthetic branch is taken
        // when expsOnRealData is false.
        if (expsOnRealData) {

            String[] dsets = new String[]{
                "ionosphere",
                "vns/colon_tumor",
                "vns/ma_breast_cancer_gravier",
                "vns/central_nervous_system",
                "vns/lymphoma_cancer_shipp",
                "vns/lung_cancer",
                "vns/prostate_cancer_singh",
                "vns/breast_cancer_chin",
                "vns/breast_colon_chowdary",
                "vns/crohn_burczynski",
                "vns/alt",
                "vns/structure",
                "vns/disease",
                "vns/function",
                "vns/subcell",
                "vns/acq",
                "vns/money-fx",
                "vns/corn"
            };

            int idx = 0;

            testGA_cv(dsets[idx]);

        } else {
            String[] sdset = new String[]{
                "corral",
                "corral46",
                "corral47",
                "led7",
                "led24",
                "D1k.all",
                "D5k.all"};

            int si = 0;
            testGAOnSyntheticData(sdset[si]);
        }

    }//end-method

    public static void testGA_cv(String dset) throws Exception {

        // load dataset
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // create search algorithm itself
        FSObjectiveFunction fsof = new CfsEvaluator();

        // The GA gets no objective function here; the evaluation object is given both the CFS
        // evaluator and the algorithm.
        FSSimpleGeneticAlgorithm ga = new FSSimpleGeneticAlgorithm();
        ga.setPopulationSize(20);
        ga.setCrossoverProbability(0.9);
        ga.setMutationProbability(0.01);

        ga.setMaxGenerations(100);

        // create evaluation class
        int r = 10;
        int k = 2;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(fsof);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579L);

        cv.setFSSearchAlgorithm(ga);

        // Holdout with 10 repetitions and a 0.66 split fraction; this is the evaluation that is
        // actually run.
        HoldoutEvaluation ho = new HoldoutEvaluation();
        ho.setClassifier(new BayesClassifier());
        ho.setDataset(dataset);
        ho.setFSEvaluator(fsof);
        ho.setR(r);
        ho.setPct(0.66);
        ho.setSeed(1234579L);

        ho.setFSSearchAlgorithm(ga);
        // run evaluation
        if (ho.evaluate()) {

            // get results
            FSClassificationEvaluationResults results = ho.getResults();

            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

            // Prints mean test accuracy and its standard deviation as percentages with two
            // decimals, so 0.8534 prints as 85.34.
            System.out.println("acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2));

            List<FSResult> fsResults = results.getFSResults();

            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));

        }// end-if

    }//end-method

    /**
     * To determine if search algorithm is able to select the relevant features
     *
     * @param dset
     * @throws java.lang.Exception
     */
    public static void testGAOnSyntheticData(String dset) throws Exception {
        // load dataset
        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // The CFS evaluator here works on categorical data, so numerical datasets are discretized
        // with the Fayyad method and mixed ones are rejected.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }// end-if

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // create objective function
        FSObjectiveFunction fsof = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
        // The evaluator is built before the search so the GA can score subsets from the first
        // generation.
        fsof.buildEvaluator();

        // create search algorithm
        FSSimpleGeneticAlgorithm ga
                = new FSSimpleGeneticAlgorithm();

        // Every other GA setting stays at its default.
        ga.setObjectiveFunction(fsof);

        FSSolution ss = (FSSolution) ((SearchAlgorithm) ga).search();
        System.out.println(ss);

        System.out.println("SS solution: " + ss);
        // evalute classifier with the selected features
        int[] ssfeatures = ss.features();

        String[] header = dataset.getCategoricalHeader();

        System.out.println(ArrayUtils.toString(header, ssfeatures));

        // The Bayes classifier is trained and scored on the same filtered dataset, so the printed
        // accuracy is a training accuracy.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(ss.features()));
        BayesModel model = bayes.getModel();

        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(ss.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);

        System.out.println("\tacc:" + cresult.accuracy());

    }//end-method

}//end-class
