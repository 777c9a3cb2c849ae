package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;
import java.io.File;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * This class implements the Modified FCBF feature selection algorithm, which uses a CFS evaluator to decide which features to remove.<br>
 */
public class FCBFCFSSearch implements SOFFSSearchAlgorithm {

  /**
   * The transposed data: each array represents a feature
   */
  private int[][] tdata = (int[][]) null;
  /**
   * Represents the distinct attribute values
   */
  private int[][] dvalues = (int[][]) null;
  /**
   * The labels array
   */
  private int[] labels = null;
  /**
   * The distinct values of the labels
   */
  private int[] lvalues = null;
  /**
   * The SU threshold, default: 0.0
   */
  private double threshold = 0.0;
  /**
   * Whether to derive the threshold from the N/log2(N) limit, N being the number of features
   */
  private boolean applyNlogNThreshold = false;

  /**
   * Creates an instance with a given data and labels
   * 
   * See {@link FCBFCFSSearch#FCBFCFSSearch(int[][], int[], double)}
   * 
   * @param data
   *          A 2D array of nominal (or discrete) attribute values, the attribute values located in each column (column-major)
   * @param labels
   *          A 1D array with the label values for the target class
   */
  public FCBFCFSSearch(int[][] data, int[] labels) {
    this(data, labels, 0.0);
  }

  /**
   * Creates an instance with a given dataset
   * 
   * @param dataset
   *          The classification dataset
   */
  public FCBFCFSSearch(ClassificationDataset dataset) {
    this(dataset, 0.0);
  }

  /**
   * Creates an instance with a given data, labels, and SU threshold
   * 
   * @param data
   *          A 2D array of nominal (or discrete) attribute values, the attribute values located in each column (column-major)
   * @param labels
   *          A 1D array with the label values for the target class
   * @param thres
   *          The SU threshold to take a feature as relevant to the target class
   */
  public FCBFCFSSearch(int[][] data, int labels[], double thres) {
    // Labels are set separately from the data. Their length must equal the number of rows in data.
    this.setData(data);
    this.setLabels(labels);
    this.setThreshold(thres);
  }

  /**
   * Creates an instance with a given dataset and threshold
   * 
   * @param dataset
   *          The classification dataset
   * @param thres
   *          The SU thresdhold to take a feature as relevant to the target class
   */
  public FCBFCFSSearch(ClassificationDataset dataset, double thres) {
    this.setDataset(dataset);
    this.setThreshold(thres);
  }

  /**
   * Creates an empty instance of this algorithm
   */
  public FCBFCFSSearch() {
  }

  /**
   * Sets the data to process (the internal transposed data matrix will be created here)
   * 
   * @param data
   *          A 2D array of nominal (or discrete) attribute values, the attribute values located in each column (column-major)
   */
  public void setData(int[][] data) {
    this.tdata = MatrixUtils.transpose(data);
    this.dvalues = new int[this.tdata.length][];
    for (int i = 0; i < this.tdata.length; i++) {
      this.dvalues[i] = StatUtils.differentValues(this.tdata[i]);
    }
  }

  /**
   * Sets or resets the dataset for this algorithm
   * 
   * @param dataset
   *          The classification dataset
   */
  @Override
  public void setDataset(ClassificationDataset dataset) {
    this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
    this.labels = dataset.getLabels();
    this.dvalues = new int[this.tdata.length][];
    for (int i = 0; i < this.tdata.length; i++) {
      this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
    }
    this.lvalues = dataset.getLabelIndexes();
  }

  /**
   * Sets the labels for the target class
   * 
   * @param labels
   *          A 1D array with the label values for the target class
   */
  public void setLabels(int[] labels) {
    this.labels = labels;
    this.lvalues = StatUtils.differentValues(this.labels);
  }

  /**
   * Gets the SU threshold
   * 
   * @return The threshold value
   */
  public double getThreshold() {
    return this.threshold;
  }

  /**
   * Sets the SU threshold
   * 
   * @param threshold
   *          The threshold value for SU
   */
  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  /**
   * Derives the SU threshold from the N/log2(N) limit, N being the number of features
   */
  public void setLogThreshold() {
    this.applyNlogNThreshold = true;
  }

  /**
   * Sets whether to derive the SU threshold from the N/log2(N) limit, N being the number of features
   * 
   * @param lt
   *          True to derive the threshold from the limit
   */
  public void setLogThreshold(boolean lt) {
    // Turning the flag off does not restore an earlier threshold. A value derived by a previous
    // search() stays in the field.
    this.applyNlogNThreshold = lt;
  }

  /**
   * Performs the search
   * 
   * @return The selected features that conform the reduced subset
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  @Override
  public FSSolution search() throws Exception {
    int nfeatures = this.tdata.length;
    int[] fremoved = new int[nfeatures];
    double[] suc = new double[nfeatures];
    int[] ndvalues = new int[nfeatures];
    for (int i = 0; i < nfeatures; i++) {
      fremoved[i] = 0;
      suc[i] = StatUtils.symmetricalUncertainty(this.tdata[i], this.dvalues[i].length, this.labels, this.lvalues.length);
      ndvalues[i] = this.dvalues[i].length;
    }

    int[] isuc = ArrayUtils.sort(suc);
    int imin = 0; // The minimal index given the threshold
    if (this.applyNlogNThreshold) {
      double x = this.tdata.length;
      // This gives the same limit as in the bag variant. For example, N = 16 leaves at most 16 /
      // log2(16) = 4 features above the threshold. Small N clamps to index 0.
      int inlogn = Math.max(0, nfeatures - ((int) (x / MathUtils.log2(x))) - 1);
      this.threshold = suc[isuc[inlogn]];
    }
    while (imin < nfeatures - 1 && suc[isuc[imin]] <= this.threshold) {
      imin++;
    }

    // The evaluator is built once from the full transposed data and labels, before any feature is
    // selected. It does not receive dvalues.
    CfsEvaluator cfs = new CfsEvaluator();
    cfs.setLabels(this.labels);
    cfs.setTransposedData(this.tdata);
    cfs.buildEvaluator();
    FSSolution bestSolution = new FSSolution(this.tdata.length);
    double suic = Double.NaN;

    // startLoop2: start at the end, as isuc orders suc ascendantly
    for (int index1 = nfeatures - 1; index1 >= imin; index1--) {
      int attj = isuc[index1];
      if (fremoved[attj] == 0) {
        bestSolution.add(attj);

        // startLoop3: start at its immediate previous element
        for (int index2 = index1 - 1; index2 >= imin; index2--) {
          int atti = isuc[index2];
          suic = cfs.evaluate(bestSolution.features());
          // Unlike the bag variant, the scan does not stop at the threshold. It relies on imin
          // alone to bound it.
          if (fremoved[atti] == 0) {
            // Remove fi when SU(fi,C) does not exceed its merit given the selected features
            FSSolution sol = new FSSolution(bestSolution.features(), this.tdata.length);
            sol.add(atti);
            suic = suc[atti];
            // bestSolution grows across outer iterations. So each candidate is judged against
            // every feature selected so far, not only attj.
            double suij = cfs.evaluate(bestSolution.features(), atti);
            // Ties remove the candidate. A removed feature is skipped both as a candidate and as a
            // later outer-loop feature.
            if (suic <= suij) {
              fremoved[atti] = 1; // Remove feature fi
            }
          }
        }
      }
    }

    // An empty selection yields 0 rather than NaN.
    bestSolution.setValue(Arrays.stream(bestSolution.features()).mapToDouble(f -> suc[f]).average().orElse(0));
    return bestSolution;
  }

  @Override
  public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
    // Do nothing here, as it uses the CfsEvaluator directly
  }

  @Override
  public FSObjectiveFunction getObjectiveFunction() throws Exception {
    return null;
  }

  /**
   * Tests the modified FCBF method using symmetrical uncertainty
   * 
   * @param dset
   *          The dataset to test
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  public static void testMFCBF(String dset) throws Exception {
    int class_index = -1;
    ClassificationDataset dataset;
    String path = "/inv/ldi/md/cdd/" + dset + ".arff";
    dataset = DatasetUtils.loadArffDataset(new File(path), class_index);
    // Numerical datasets are discretized before the search. Purely categorical ones are used as
    // loaded, and mixed ones are rejected.
    if (dataset.getDataType().equals(DataType.NUMERICAL)) {
      dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
    } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
      throw new Exception("MIXED dataset not allowed!");
    }
    //
    int[][] data = dataset.getCategoricalData();
    int[] labels = dataset.getLabels();
    // This uses the default threshold of 0.0 and no N/log2(N) limit.
    FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
    FSSolution solution = algorithm.search();
    System.out.println("MFCBF solution: " + solution);
    //
    BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
    BayesModel model = bayes.getModel();
    double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
    ClassificationResult cresult = new ClassificationResult(labels, pred);
    System.out.println("\tacc:" + cresult.accuracy());
  }

  /**
   * Tests the typical FCBF method using symmetrical uncertainty
   * 
   * @param dset
   *          The dataset to test
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  public static void testFCBF(String dset) throws Exception {
    int class_index = -1;
    ClassificationDataset dataset;
    String path = "/inv/ldi/md/cdd/" + dset + ".arff";
    dataset = DatasetUtils.loadArffDataset(new File(path), class_index);
    if (dataset.getDataType().equals(DataType.NUMERICAL)) {
      dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
    } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
      throw new Exception("MIXED dataset not allowed!");
    }
    //
    int[][] data = dataset.getCategoricalData();
    int[] labels = dataset.getLabels();
    // The same discretized data and labels are used as in testMFCBF, so the two printed accuracies
    // are comparable.
    FCBFSearch algorithm = new FCBFSearch(data, labels);
    FSSolution solution = algorithm.search();
    System.out.println("FCBF solution: " + solution);
    //
    BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
    BayesModel model = bayes.getModel();
    double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
    ClassificationResult cresult = new ClassificationResult(labels, pred);
    System.out.println("\tacc:" + cresult.accuracy());
  }

  /**
   * A unit test to check the programming
   * 
   * @param args
   *          The arguments when this class is executed from the command line
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  public static void main(String args[]) throws Exception {
    String sdatasets[] = new String[]{ "corral", "corral46", "corral47", "ionosphere", "wine", "vns/breast_cancer_chin" };
    // This index selects an entry of sdatasets; it must stay below sdatasets.length.
    int idx = 5; // dataset index
    testMFCBF(sdatasets[idx]);
    testFCBF(sdatasets[idx]);
  }

  /**
   * Clones this algorithm
   * 
   * @return An object instance with a deep copy of this algorithm
   */
  public FCBFCFSSearch clone() {
    FCBFCFSSearch search = new FCBFCFSSearch();
    search.setThreshold(this.threshold);
    // setLogThreshold() only sets the flag, so the copy carries the same flag. The threshold was
    // already copied above either way.
    if (this.applyNlogNThreshold)
      search.setLogThreshold();
    else
      search.setThreshold(this.threshold);
    if (this.tdata != null) {
      search.tdata = ArrayUtils.clone(this.tdata);
    }
    if (this.dvalues != null) {
      search.dvalues = ArrayUtils.clone(this.dvalues);
    }
    if (this.labels != null) {
      search.labels = this.labels.clone();
    }
    if (this.lvalues != null) {
      search.lvalues = this.lvalues.clone();
    }
    return search;
  }
}
