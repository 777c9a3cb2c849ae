/*
 * Common classifier contract: learnModel returns a ClassificationResult, getModel returns the
 * model as the caller's subtype, and newClassifier/clone produce copies.
 */
package upo.jml.prediction.classification.core;

import upo.jml.data.dataset.ClassificationDataset;

public interface Classifier extends Cloneable {

	public ClassificationResult learnModel() throws Exception;

	public <T extends ClassificationModel> T getModel();

	public void setLabels(int[] labels);

	public <T extends Classifier> T newClassifier() throws Exception;

	public void setDataset(ClassificationDataset dataset) throws Exception;

	public <T extends Classifier> T clone();
}
