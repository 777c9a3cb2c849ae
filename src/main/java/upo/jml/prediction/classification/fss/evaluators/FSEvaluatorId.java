package upo.jml.prediction.classification.fss.evaluators;

/**
 * Kinds of feature subset evaluators that can be selected.
 */
public enum FSEvaluatorId {
	/**
	 * Correlation-based feature selection
	 */
	CFS,
	WRAPPER
}
