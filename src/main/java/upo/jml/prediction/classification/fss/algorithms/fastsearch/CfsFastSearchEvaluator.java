/*
 * Scores how strongly two discretized features are related, for a CfsEvaluator subclass. evaluate
 * builds a contingency table of the two features from the feature-major tdata. In that table, the
 * last value of each feature (index nvalues[att]) holds the missing cases. Those counts are spread
 * proportionally over the observed cells before symmetrical uncertainty is taken. clone copies the
 * fields inherited from CfsEvaluator, and testCfs runs the evaluator on discretized iris data.
 */
package upo.jml.prediction.classification.fss.algorithms.fastsearch;

import java.io.File;

import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.transformation.discretize.FayyadIranisDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class CfsFastSearchEvaluator extends CfsEvaluator
{
   /////////////////////////////////////////////////////////////////////////////
   // CONSTRUCTORS
   /////////////////////////////////////////////////////////////////////////////

   public CfsFastSearchEvaluator()
   {
   }

   /**
    *
    * @param data The data table of the patterns.
    * @param labels The class labels.
    */
   public CfsFastSearchEvaluator(int[][] data, int[] labels)
           throws Exception
   {
      super(data, labels);
   }

   /**
    *
    * @param data The data table of the patterns.
    * @param nvalues The number of different values that are taken into account
    * for each feature.
    * @param labels The class labels.
    * @param nlabels The number of different values that the classes to which
    * the patterns can be classified take.
    */
   public CfsFastSearchEvaluator(int[][] data, int[] nvalues, int[] labels, int nlabels)
           throws Exception
   {
      super(data, nvalues, labels, nlabels);
   }

   /////////////////////////////////////////////////////////////////////////////
   // METHODS
   /////////////////////////////////////////////////////////////////////////////

   public double evaluate(int att1, int att2) throws Exception {
      double sum, temp;
      int numInstances;
      int ni, nj, ii, jj;
      double[][] counts;
      double[] sumi, sumj;

      sum = temp = 0.0D;

      numInstances = labels.length;
      // The extra row and column hold index nvalues[att], the missing value, so entries of tdata
      // must lie in 0..nvalues[att] or counting goes out of bounds.
      ni = nvalues[att1] + 1;
      nj = nvalues[att2] + 1;

      counts = new double[ni][nj];
      sumi = new double[ni];
      sumj = new double[nj];

      for (int i=0; i<ni; i++)
      {
         sumi[i] = 0.0D;
         for (int j=0; j<nj; j++)
         {
            sumj[j] = 0.0D;
            counts[i][j] = 0.0D;
         }
      }

      for (int i=0; i<numInstances; i++)
      {
         // tdata is indexed by feature first and instance second, so each instance adds one count
         // to cell (value of att1, value of att2).
         ii = tdata[att1][i];
         jj = tdata[att2][i];
         counts[ii][jj]++;
      }
      for (int i=0; i<ni; i++)
      {
         sumi[i] = 0.0D;
         for (int j=0; j<nj; j++)
         {
            sumi[i] += counts[i][j];
            sum += counts[i][j];
         }
      }
      for (int j=0; j<nj; j++)
      {
         sumj[j] = 0.0D;
         for (int i=0; i<ni; i++)
            sumj[j] += counts[i][j];
      }

      // Now we have the contingency table calculated.
      // We have to check if it has missing values in row 'ni-1' or column 'nj-1'.

      if (sumi[ni-1]>=numInstances || sumj[nj-1]>=numInstances)
      {
         // no splitting is needed
      }
      else
      {
         // Snapshots of the table and marginals are taken because the row step changes counts and
         // sumi before the column and corner steps run, and those steps must weight by the
         // original values.
         double[] i_copy = new double[sumi.length];
         double[] j_copy = new double[sumj.length];
         double[][] counts_copy = new double[sumi.length][sumj.length];
         for (int i=0; i<ni; i++) System.arraycopy(counts[i], 0, counts_copy[i], 0, sumj.length);
         System.arraycopy(sumi, 0, i_copy, 0, sumi.length);
         System.arraycopy(sumj, 0, j_copy, 0, sumj.length);

         // Inclusion–exclusion counts the instances missing in either feature, e.g. 3 in the
         // missing row, 2 in the missing column, 1 in both gives 4.
         double total_missing = sumi[ni-1] + sumj[nj-1] - counts[ni-1][nj-1];

         if (sumi[ni-1]>0) // update row ni-1
         {
            for (int j=0; j<nj-1; j++)
            {
               if (counts[ni-1][j]<=0) continue;
               for (int i=0; i<ni-1; i++)
               {
                  // Each missing-row count in column j goes to the observed rows in proportion to
                  // their original totals; with sum 10, a missing-row total of 2 and row totals 6
                  // and 2, a count of 2 becomes 1.5 and 0.5. The divisor is non-zero because the
                  // branch is only reached when the missing row holds fewer than all instances.
                  temp = i_copy[i] / (sum - i_copy[ni-1]) * counts[ni-1][j];
                  counts[i][j] += temp;
                  sumi[i] += temp;
               }
               counts[ni-1][j] = 0.0D;
            }
         }
         // The missing row's marginal is cleared even though its corner cell is only moved later
         // in the corner step.
         sumi[ni-1] = 0.0D;

         if (sumj[nj-1]>0) // update col nj-1
         {
            for (int i=0; i<ni-1; i++)
            {
               // The corner cell is skipped here because i stops at ni-2, so it is handled only by
               // the corner step.
               if (counts[i][nj-1]<=0) continue;
               for (int j=0; j<nj-1; j++)
               {
                  temp = j_copy[j] / (sum - j_copy[nj-1]) * counts[i][nj-1];
                  counts[i][j] += temp;
                  sumj[j] += temp;
               }
               counts[i][nj-1] = 0.0D;
            }
         }
         sumj[nj-1] = 0.0D;

         // The corner cell is split over the fully observed cells by their original counts; the
         // total_missing check avoids dividing by zero when every instance is missing in one of
         // the two features.
         if (counts[ni-1][nj-1]>0 && total_missing!=sum) // update mixed value cell [ni-1][nj-1]
         {
            for (int i=0; i<ni-1; i++)
               for (int j=0; j<nj-1; j++)
               {
                  temp = counts_copy[i][j]/(sum - total_missing) * counts_copy[ni-1][nj-1];
                  counts[i][j] += temp;
                  sumi[i] += temp;
                  sumj[j] += temp;
               }
            counts[ni-1][nj-1] = 0.0D;
         }
      }

      // The measure comes from the adjusted table; in the no-split case the missing row and column
      // keep their counts.
      double r_ij = StatUtils.symmetricalUncertainty(counts);

      return r_ij;
   }

   @Override
   public CfsFastSearchEvaluator clone()
   {
      // Arrays are copied through clone helpers, but lvalues is assigned directly, so both
      // evaluators share that reference.
      CfsFastSearchEvaluator corr = new CfsFastSearchEvaluator();
      corr.tdata = tdata!=null ? ArrayUtils.clone(tdata) : null;
      corr.nvalues = nvalues!=null ? nvalues.clone() : null;
      corr.labels = labels!=null ? labels.clone() : null;
      corr.lvalues = lvalues;
      corr.correlation = correlation!=null ? ArrayUtils.clone(correlation) : null;
      corr.classCorrelation = classCorrelation!=null ? classCorrelation.clone() : null;
      return corr;
   }

   /////////////////////////////////////////////////////////////////////////////
   // TEST ROUTINES
   /////////////////////////////////////////////////////////////////////////////

   public static void testCfs() throws Exception
   {
      // Reads a 150 by 4 iris table and its labels from paths relative to the working directory.
      int nrows = 150, ncols = 4;
      File fdata = new File("testing/classification/iris.dat");
      File flabels = new File("testing/classification/iris.cls");

      double[][] data = ArrayUtils.read2DArrayAsDouble(fdata, nrows, ncols);
      int[] labels = ArrayUtils.readArrayAsInt(flabels, nrows);
      MDLBasedDiscretization disc = new FayyadIranisDiscretization(data, labels);
      MDLBasedDiscretizationModel model = disc.getModel();

      int[][] ddata = new int[data.length][];
      // Every row is discretized with the one Fayyad–Irani model fitted on the full data and
      // labels.
      for (int r=0; r<data.length; r++) ddata[r] = model.discretize(data[r]);

      CfsFastSearchEvaluator cfe = new CfsFastSearchEvaluator(ddata, labels);
      cfe.buildEvaluator();
      CfsFastSearchEvaluator cfe2 = (CfsFastSearchEvaluator)cfe.clone();
      int att1 = 0, att2 = 1;
      System.out.println("0-1: " + cfe.correlation(att1, att2) + ", " + cfe.correlation(att1, att2));
      System.out.println("0-class: " + cfe.correlation(att1));
      System.out.println("{0,1,3}: " + cfe.evaluate(new int[]{0,1,3}));
   }

   public static void main(String[] args) throws Exception
   {
      testCfs();
   }
}
