/*
 * Node kinds; getName prints LEAF for nodes with no feature.
 */
package upo.jml.prediction.classification.simpleDT;

public enum TreeNodeType {
	LEAF, NON_LEAF
}
