package upo.jml.prediction.classification.randomtree;

/**
 * A tree node representing an internal node is composed of: the feature index
 * that has more discerning power--the one that is chosen to split the data, and
 * a set of children nodes, one per branch.
 * 
 * Each node has a branch for each category value of the split feature; the
 * class distribution of an instance is obtained from the child selected by the
 * instance's value for that feature.
 */
public class InternalNode extends TreeNode
{
	

        /**
         * One child per category value of the split feature, indexed by that value. Stays null
         * until setChildren is called.
         */
        protected TreeNode[] children = null;

        //the feature used to split out the node
        protected int feature = -1;
   
	public void setFeature(int f)
	{
		feature = f;
	}
	
	public int getFeature()
	{
		return feature;
	}
	
	public void setChildren(TreeNode[] ch)
	{
		children = ch;
	}
	public TreeNode[] getChildren()
	{
		return children;
	}
        public TreeNode getChild(int idx)
        {
            return children[idx];
        }
	public String toString()
	{
            String aux = (children==null) ? "0" : ""+children.length;
            String txt = "Feature: "+feature+", #children:"+aux;
            if (children != null)
            {
                for (int i=0; i<children.length; i++)
                {
                        txt += "\n\t"+children[i].toString();
                }
            }
            return txt;
	}
        /**
         * Each line gets n tabs of indentation and children are printed at depth n+1, so the text
         * shows the tree's nesting.
         */
        public String toString(int n)
        {
            String prefix = "";
            for ( int i=0; i<n; i++ )
            {
                prefix += "\t";
            }
            String aux = (children==null) ? "0" : ""+children.length;
            String txt = prefix+"Feature: "+feature+", #children:"+aux;
            if (children != null)
            {
                for (int i=0; i<children.length; i++)
                {
                        txt += "\n"+prefix+children[i].toString(n+1);
                }
            }
            return txt;            
        }
  
        @Override
        public double[] classDistribution(int[] sample) 
        {
            // The sample's value for the split feature is used directly as the child index, so
            // values must be 0-based and below children.length. A node whose feature was never set
            // returns null.
            return (feature >= 0) ? children[sample[feature]].classDistribution(sample) : null;
        }
    

}
