/*
 * Declares a categorical classifier under the Classifier contract in which every method, from
 * learning and model access to the data setters, cloning and generateModel, throws
 * UnsupportedOperationException. Code that holds it through the Classifier interface gets that
 * exception on its first call.
 */
package upo.jml.prediction.classification.classifiers;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.CategoricalClassifier;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;

/**
 * No fields are declared, so an instance carries no data, labels or model.
 */
public class J48 implements Classifier, CategoricalClassifier, Cloneable
{
    @Override
    public ClassificationResult learnModel() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <T extends ClassificationModel> T getModel()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLabels(int[] labels)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <T extends Classifier> T newClassifier() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Throws instead of returning a copy, so code that clones classifiers generically gets an
     * exception with this type.
     */
    @Override
    public J48 clone()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void generateModel(int[][] data, int[] classes) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setData(int[][] points)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
