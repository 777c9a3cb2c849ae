package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;

/**
 * This class implements the FCBF Feature Selection algorithm, keeping for each selected feature the bag of features it removes.<br>
 */
public class FCBFBagSearch implements FSSearchAlgorithm, OnDiscreteData {

  /**
   * The transposed data: each array represents a feature
   */
  protected int[][] tdata = (int[][]) null;
  /**
   * Represents the distinct attribute values
   */
  protected int[][] dvalues = (int[][]) null;
  /**
   * The labels array
   */
  protected int[] labels = null;
  /**
   * The distinct values of the labels
   */
  protected int[] lvalues = null;
  /**
   * The SU threshold, default: 0.0
   */
  protected double threshold = 0.0;
  /**
   * The bag of features deleted by each included feature
   */
  protected List<FeatureBag> bags = null;
  /**
   * Whether to derive the threshold from the N/log2(N) limit, N being the number of features
   */
  private boolean applyNlogNThreshold = false;

  /**
   * Creates an empty instance of this algorithm
   */
  public FCBFBagSearch() {
  }

  /**
   * Creates an instance with a given data and labels, using 0.0 as the SU threshold
   * 
   * @see FCBFBagSearch#FCBFBagSearch(int[][], int[], double)
   * @param data
   *          A 2D array of nominal (or discrete) attribute values, the attribute values located in each column (column-major)
   * @param labels
   *          A 1D array with the label values for the target class
   */
  public FCBFBagSearch(int[][] data, int[] labels) {
    this(data, labels, 0.0);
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
  public FCBFBagSearch(int[][] data, int labels[], double thres) {
    // setData transposes the data and derives each feature's distinct values. setLabels derives
    // the distinct label values. search() only uses the counts of these distinct values.
    this.setData(data);
    this.setLabels(labels);
    this.setThreshold(thres);
    this.bags = new ArrayList<>();
  }

  /**
   * Creates an instance with a given data, distinct values, labels, and threshold
   * 
   * @param data
   *          A 2D array of nominal (or discrete) attribute values, the attribute values located in each column; it is transposed here
   * @param vals
   *          The distinct attribute values of each feature: each array represents the distinct values of the feature
   * @param labels
   *          A 1D array representing the label to predict
   * @param thres
   *          The SU threshold to take a feature as relevant to the target class
   */
  public FCBFBagSearch(int[][] data, int[][] vals, int[] labels, double thres) {
    // vals is used as given, so it must hold one array per column of data, in column order, to
    // match the rows of tdata.
    this.tdata = MatrixUtils.transpose(data);
    this.dvalues = vals;
    this.setLabels(labels);
    this.setThreshold(thres);
    this.bags = new ArrayList<>();
  }

  /**
   * Creates an instance with a given dataset and threshold
   * 
   * @param dataset
   *          The classification dataset
   * @param thres
   *          The SU thresdhold to take a feature as relevant to the target class
   */
  public FCBFBagSearch(ClassificationDataset dataset, double thres) {
    this.setDataset(dataset);
    this.setThreshold(thres);
    this.bags = new ArrayList<>();
  }

  /**
   * Sets or resets the dataset for this algorithm
   * 
   * @param dataset
   *          The classification dataset
   */
  public void setDataset(ClassificationDataset dataset) {
    // Each row of tdata is one feature. dvalues gets one entry per feature, so dvalues[i]
    // describes tdata[i].
    this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
    this.labels = dataset.getLabels();
    this.dvalues = new int[this.tdata.length][];
    for (int i = 0; i < this.tdata.length; i++) {
      this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
    }
    this.lvalues = dataset.getLabelIndexes();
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
   * Sets the labels for the target class
   * 
   * @param labels
   *          A 1D array with the label values for the target class
   */
  public void setLabels(int[] labels) {
    this.labels = labels;
    // Only lvalues.length, the number of distinct labels, reaches the SU computation.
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
    // Once set, every search() overwrites the threshold field with the derived value, discarding
    // the one given through setThreshold. This class offers no way to clear the flag.
    this.applyNlogNThreshold = true;
  }

  /**
   * Performs the search
   * 
   * @return The selected features that conform the reduced subset, with the average SU of the selected features as value
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  @Override
  public FSSolution search() throws Exception {
    // Bags are rebuilt on every run, so getBags reflects only the latest search.
    this.bags = new ArrayList<>();
    int nfeatures = this.tdata.length;
    int[] fremoved = new int[nfeatures];
    double[] suc = new double[nfeatures];
    for (int i = 0; i < nfeatures; i++) {
      fremoved[i] = 0;
      // SU is computed from the value arrays and the number of distinct values on each side, not
      // from the distinct values themselves.
      suc[i] = StatUtils.symmetricalUncertainty(this.tdata[i], this.dvalues[i].length, this.labels, this.lvalues.length);
    }
    // isuc lists feature indexes by ascending SU with the class. suc itself is always read through
    // these indexes.
    int[] isuc = ArrayUtils.sort(suc);
    int imin = 0;
    if (this.applyNlogNThreshold) {
      double x = this.tdata.length;
      // The max clamps small N to 0. For example, N = 16 gives 16 / 4 = 4, so inlogn = 16 - 4 - 1
      // = 11. The threshold becomes the 12th smallest SU, leaving at most 4 features strictly
      // above it. N = 2 gives 2 - 2 - 1 = -1, clamped to 0. N = 1 divides by log2(1) = 0 and also
      // ends at 0.
      int inlogn = Math.max(0, nfeatures - (int) (x / MathUtils.log2(x)) - 1);
      this.threshold = suc[isuc[inlogn]];
    }
    // imin stops at nfeatures - 1 at the latest, so the outer loop always visits the top-ranked
    // feature even when nothing exceeds the threshold.
    while ((imin < nfeatures - 1) && (suc[isuc[imin]] <= this.threshold)) {
      imin++;
    }
    boolean debug = false;
    FSSolution bestSolution = new FSSolution(this.tdata.length);
    double wvalue = 0.0; // Sum of the SU values of all added features
    double sux = Double.NaN;
    //
    // loop 2: start at the end, as isuc orders suc ascendantly
    for (int index1 = nfeatures - 1; index1 >= imin; index1--) {
      int att1 = isuc[index1];
      if (debug) {
        System.out.println("[BFCBF]: att: " + att1 + ", SU(,C): " + suc[att1]);
      }
      // Every position from imin upward exceeds the threshold except in that degenerate case. So
      // the break is reached only when no feature qualifies.
      if (suc[att1] > this.threshold) {
        // A feature already put into an earlier bag is neither selected nor used to remove others.
        if (fremoved[att1] == 0) {
          FeatureBag bag = new FeatureBag(att1);
          bestSolution.add(att1);
          wvalue += suc[att1];
          //
          // loop 3: start at its immediate previous element
          for (int index2 = index1 - 1; index2 >= imin; index2--) {
            int att2 = isuc[index2];
            // Candidates are visited in descending SU, so the first one at or below the threshold
            // ends the scan.
            if (suc[att2] <= this.threshold) { // Check SU(fp,C) and fp not removed
              break;
            } else if (fremoved[att2] == 0) {
              // Check SU(fp,fq) >= SU(fq,C)
              sux = StatUtils.symmetricalUncertainty(this.tdata[att1], this.dvalues[att1].length, this.tdata[att2], this.dvalues[att2].length);
              if (debug) {
                System.out.println("\t[BFCBF]: att: " + att2 + ", SU(," + att1 + "): " + suc[att1]);
              }
              // suc[isuc[index2]] is SU(att2, C). Ties count as redundant: att2 is removed when
              // its SU with att1 is at least its SU with the class.
              if (sux >= suc[isuc[index2]]) {
                fremoved[att2] = 1;
                bag.addFeatureToBag(att2);
              }
            }
          }
          // The bag is added even when empty, so bags matches the selected features one to one, in
          // descending SU order.
          this.bags.add(bag);
        }
      } else {
        break;
      }
    }
    // With no feature selected the size is 0 and the value becomes NaN.
    bestSolution.setValue(wvalue / bestSolution.size());
    return bestSolution;
  }

  /**
   * Gets the bags
   * 
   * @return The bag of features
   */
  public List<FeatureBag> getBags() {
    return this.bags;
  }

  /**
   * Loads and discretizes a dataset, and prints a random sample of 100 of its instances
   * 
   * @param args
   *          No arguments needed
   * @throws Exception
   *           If any error occurs this exception is thrown
   */
  public static void main(String args[]) throws Exception {
    String dataset = "fgfs/D1k.all";
    String path = "/inv/ldi/md/cdd/" + dataset + ".arff";
    ClassificationDataset cdataset = DatasetUtils.loadArffDataset(new File(path), -1);
    // fayyad test
    ClassificationDataset ndataset = DatasetUtils.dicretizeViaFayyad(cdataset);
    int size = ndataset.numberOfInstances();
    System.out.println("size; " + size);
    int indices[] = new int[size];
    for (int i = 0; i < indices.length; ++i) {
      indices[i] = i;
    }
    // The fixed seed makes the same sample come out on every run. The sample below needs at least
    // 100 instances.
    ArrayUtils.permute(indices, 0, indices.length - 1, new Random(1357));
    //
    int[] size100 = new int[100];
    System.arraycopy(indices, 0, size100, 0, size100.length);
    ClassificationDataset ndataset100 = ndataset.getSampleDataset(size100);
    System.out.println(ndataset100);
    //
    int[] size200 = new int[200];
    System.arraycopy(indices, 0, size200, 0, size200.length);
    //
    int[] size500 = new int[500];
    System.arraycopy(indices, 0, size500, 0, size500.length);
  }

  /**
   * Clones this algorithm
   * 
   * @return A deep copy of this algorithm
   */
  public FCBFBagSearch clone() {
    FCBFBagSearch search = new FCBFBagSearch();
    search.setThreshold(this.threshold);
    search.applyNlogNThreshold = this.applyNlogNThreshold;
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
    //
    if (this.bags != null) {
      // A non-null bag list is always copied as a non-null list, even when empty. Each bag is
      // cloned individually rather than shared.
      search.bags = new ArrayList<>();
      if (this.bags.size() > 0) {
        for (int b = 0; b < this.bags.size(); ++b) {
          search.bags.add(this.bags.get(b).clone());
        }
      }
    }
    return search;
  }

  /**
   * The objective function is ignored; selection depends only on SU.
   */
  @Override
  public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
    // Do nothing
  }

  @Override
  public FSObjectiveFunction getObjectiveFunction() throws Exception {
    // Callers must cope with a null objective function.
    return null;
  }
}
