package upo.jml.prediction.classification.fss.algorithms.fmsurb;

/**
 * Base for redundancy rules. The constructor stores the given arrays directly, so a rule sees
 * later changes to them. Subclasses read tdata as one row per feature and use lvalues.length as
 * the number of class values.
 */
public abstract class Rule
{
   /////////////////////////////////////////////////////////////////////////////
   // ATTRIBUTES
   /////////////////////////////////////////////////////////////////////////////

   /**
    * The patterns, discretized.
    */
   protected int[][] tdata = (int[][])null;
   /**
    * The number of different possible values for each feature.
    */
   protected int[] ndvalues = null;
   /**
    * The class labels.
    */
   protected int[] labels = null;
   /**
    * The different values that the class label can take.
    */
   protected int[] lvalues = null;

   /////////////////////////////////////////////////////////////////////////////
   // CONSTRUCTORS
   /////////////////////////////////////////////////////////////////////////////

   /**
    *
    * @param tdata
    * @param ndvals
    * @param labels
    * @param labelValues
    */
   public Rule(int[][] tdata, int[] ndvals, int[] labels, int[] labelValues)
   {
      // The index of the feature tested and of the one it is tested against both select rows of
      // tdata.
      super();
      this.tdata = tdata;
      this.ndvalues = ndvals;
      this.labels = labels;
      this.lvalues = labelValues;
   }

   /////////////////////////////////////////////////////////////////////////////
   // METHODS
   /////////////////////////////////////////////////////////////////////////////

   /**
    * Check if a feature, is redundant to other features present in a selected
    * feature set, according to the Markov-Blanket rationale.
    * @param f The index of the feature we are considering.
    * @param i The index of the feature against which 'f' is tested.
    * @param s The set of selected features.
    * @return <code>True</code> when 'f' has a Markov-Blanket relation before
    * the class 'c' and one feature belonging to 's'. <code>False</code> in
    * another case.
    */
   public abstract boolean isRedundantFeature(int f, int i, int[] s) throws Exception;
}
