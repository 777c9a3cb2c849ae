/*
 * Represents one node of a decision tree over integer-coded features: an internal node stores the
 * feature index it splits on, a leaf stores a class label, and every node keeps the value of its
 * parent's feature that routes samples to it plus an optional label-to-count map. Nodes are built
 * by the two factories and linked with addChild. toString renders an internal node and its subtree
 * as nested JSON-like text, while graph and graphTree walk the children recursively to emit
 * Graphviz DOT text.
 */
package upo.jml.prediction.classification.simpleDT;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeNode {
	/**
	 * -1 means the node has no split feature; newLeafNode always passes -1, which getName turns
	 * into LEAF.
	 */
	private int feature = -1; // features or attributes
	private int parentSplitValue = -1; // value of upper node used to split data down to this node
	/**
	 * -1 is the internal-node sentinel and isLeaf tests only this field, so a real class label
	 * must never be -1.
	 */
	private int label = -1; //corresponds to the target if it is a leaf node
	/**
	 * getMajorityLabel reads the keys as class labels and the values as sample counts; the map may
	 * be null.
	 */
	private Map<Integer, 
		    			Long> countedSamples; //number of samples down to this node
	private List<TreeNode> children = new ArrayList<TreeNode>(); // nodes
	
	private TreeNode(int feature, 
			 int parentSplitVal, 
			 Map<Integer, Long> countedSamples) {
		this.feature = feature;
		this.parentSplitValue = parentSplitVal;
		this.countedSamples = countedSamples;
	}

	private TreeNode(int feature, 
				 int label,
				 int parentSplitVal,
				 Map<Integer, Long> countedSamples) {
		this.label = label;
		this.feature = feature;
		this.parentSplitValue = parentSplitVal;
		this.countedSamples = countedSamples;
	}

    public static TreeNode newNode(int feature, 
    							   int parentSplitVal,
									Map<Integer, Long> countedSamples){
		return new TreeNode(feature, parentSplitVal, countedSamples);
	}

    public static TreeNode newLeafNode(int label, 
    		int parentSplitVal,
			Map<Integer, Long> countedSamples) {
        return new TreeNode(-1, label, parentSplitVal, countedSamples);
    }
	
	/**
	 * Returns the key with the highest count, e.g. {0=3, 1=5} gives 1; with a null or empty map it
	 * stays -1, and on equal counts the pick follows the map's iteration order.
	 */
	public int getMajorityLabel() {
		int mlabel = -1;
		if(countedSamples != null && countedSamples.size() > 0) {
			System.out.println(countedSamples);
			System.out.println(mlabel);
			mlabel = countedSamples.entrySet().stream()
					  .max(Map.Entry.comparingByValue()).get().getKey();
		}
		return mlabel;
	}
	
	public void addChild(TreeNode child) {
		children.add(child);
	}

	public List<TreeNode> getChildren(){
		return children;
	}

	public int getLabel() {
		return label;
	}

	public boolean isLeaf(){
		return label != -1;
	}

	public int getParentSplitValue(){
		return parentSplitValue;
	}

	public int getFeature(){
		return feature;
	}

	public String getName(){
		return feature != -1 ? 
				String.valueOf(feature) : 
					String.valueOf(TreeNodeType.LEAF);
	}

	public Map<Integer, Long> getCountedSamples(){
		return countedSamples;
	}
	
	@Override
	public String toString(){		
		// Only internal nodes can render themselves; leaf children are written inline in the loop
		// below instead of through a recursive call.
		if (isLeaf()){
			throw new RuntimeException("Invalid node");
		}						
        // The error and samples fields are written as the constants 1.0 and 1, not computed from
        // countedSamples.
        String nodeString = "{\"error\":" +"\"" + 1.0 
				+"\", \"value\":[\"" + getParentSplitValue()
				+"\"], \"samples\":" +"\""+ 1
				+"\", \"feature\":\"" + getName() + 
				"\", \"type\":\"node\"";

        boolean firstChild = true;
        nodeString += ", \"children\": [";
        for (TreeNode child : getChildren()){
        	// A comma goes before every child except the first, keeping the children array well
        	// formed.
        	if(!firstChild) nodeString += ",";
        	firstChild = false;
        	if(!child.isLeaf()){
        		nodeString += child.toString();
        	} 
			else {
				// The leaf's value is the child's label, unquoted, while its feature field carries
				// this parent's name.
				nodeString += "{\"error\":" +"\"" + 1.0 + "\", \"value\":["+child.getLabel() +
						"], \"samples\":" +"\""+ 1 +  
						"\", \"feature\":\"" + getName() + 
						"\", \"type\":\"leaf\"}";
			}
        }
        nodeString += "]}";
        return nodeString;
	}
	
	/**
	 * To print the tree in Graphviz
	 */
	public String graph() throws Exception{
		StringBuffer text = new StringBuffer();
		// root node
		text.append("digraph DecisionTree {\n");
		// A tree that is a single leaf yields one node with an NL prefix and no edges.
		if(isLeaf()) {
			text.append("NL" + feature 
					+ " [label=\"" +label +"\" ");

			if (countedSamples != null && !countedSamples.isEmpty()){
				text.append("data =" 
						+ countedSamples +"\n");
				text.append(",\n");
			}
			text.append("]\n");
		} 
		else {
			// The internal node id is N plus its feature index; its label prints the -1 sentinel.
			text.append("N" + feature + " [label=\"" + label + "\" ");
			if (countedSamples != null && !countedSamples.isEmpty()){
				text.append("data =" + countedSamples);
			}
			text.append("]\n");
			
			// Edges and child nodes are appended to the same buffer before the closing brace is
			// added on return.
			graphTree(text);
		}				
		return text.toString()+"}\n";
	}

	public void graphTree(StringBuffer text) throws Exception {
		for(int i=0; i<children.size();i++){
			// A leaf child's id combines the parent's feature with the child's split value, e.g.
			// feature 2 and split value 1 give N2_1; an internal child's id is its own feature.
			// The edge label is the child's label.
			text.append("N"+feature+"->N"+(children.get(i).isLeaf() ? feature+"_"+children.get(i).parentSplitValue : String.valueOf(children.get(i).feature))
					+" [label=\"" +children.get(i).getLabel()+"\"]\n");
			if(children.get(i).isLeaf()) {
				
				// create the leaf node
				text.append("N" + feature + "_" + children.get(i).parentSplitValue + " [label=\"" 
						+ children.get(i).getLabel() +"\" ");
				
				// The data shown is the child's counts, but whether it is printed depends on this
				// node's own map.
				if (countedSamples != null && !countedSamples.isEmpty()){
					text.append("data =" 
							+ children.get(i).getCountedSamples() +"\n");
					text.append(",\n");
				}
				text.append("]\n");
			} 
			else{
				// An internal child is declared first and then recursed into, so its subtree
				// follows it in the output.
				text.append("N" + children.get(i).getFeature() + " [label=\"" + children.get(i).getLabel() + "\" ");
				if (countedSamples != null && !countedSamples.isEmpty()){
					text.append("data =" 
							+ children.get(i).getCountedSamples() +"\n");
				}
				text.append("]\n");
				// next internal node
				children.get(i).graphTree(text);
			}
		}
	}
}
