/*
 * Wraps a root TreeNode; toString prints the tree indented from depth zero.
 */
package upo.jml.prediction.classification.randomtree;

public class TreeModel 
{
	protected TreeNode root = null;

	
	public TreeModel(TreeNode rt)
	{
		root = rt;
	}
	
	public TreeNode getRoot()
	{
		return root;
	}
	
	public String toString()
	{
		return root.toString(0);
	}
	
	
}
