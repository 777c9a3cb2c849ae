package upo.jml.prediction.classification.randomtree;

import java.util.Arrays;

import upo.jcu.math.MathUtils;

/**
 * A tree node representing a leaf. It stores the class distribution: the
 * number of instances of each category that were assigned to this leaf when
 * building the tree. This is useful to perform probabilistic classification.
 */
public class LeafNode extends TreeNode
{
   
       
        /**
         * Raw per-class instance counts, not normalized. Null for a leaf built from an empty
         * subset.
         */
        protected double[] classDistribution = null;

        

        public double[] getClassDistribution()
        {
            return classDistribution;
        }
        public void setClassDistribution(double[] d)
        {
            classDistribution = d;
        }
	
	
	public String toString()
	{
		return "Leaf: "+Arrays.toString(classDistribution);
	}
        public String toString(int n)
	{
            String prefix = "";
            for ( int i=0; i<n; i++ )
            {
                prefix += "\t";
            }
            return prefix+"Leaf: "+Arrays.toString(classDistribution);
        }
	
	
        public double[] classDistribution(int[] sample) 
        {
            double[] normalizedDistribution = null;
            if ( classDistribution != null )
            {
                // Normalizes a copy so the stored counts keep their scale. A null distribution is
                // returned as null.
                normalizedDistribution = classDistribution.clone();
                MathUtils.normalize( normalizedDistribution );
            }
            return normalizedDistribution;
        }
	
	
}
