/*
 * Declares a Bayesian-network classifier over categorical data in which every Classifier and
 * CategoricalClassifier operation, including clone, throws UnsupportedOperationException. The only
 * methods that do work are initializeStructure, which sizes the parents array from
 * numberOfFeatures, and buildStructure, which runs the assigned search algorithm.
 */
package upo.jml.prediction.classification.classifiers;

import upo.jcu.math.stat.bayesnet.BNSearchAlgorithm;
import upo.jcu.math.stat.bayesnet.Parents;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.CategoricalClassifier;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;

public class BayesNetClassifier implements Classifier, CategoricalClassifier, Cloneable
{

    /**
     * Feature count read by initializeStructure; the default of 0 gives an empty parents array.
     */
    protected int numberOfFeatures = 0;
    protected Parents[] parents = null;
    protected int[][] dataset = null;
    protected BNSearchAlgorithm searchAlgorithm = null;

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

    @Override
    public BayesNetClassifier clone()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public BayesNetClassifier()
    {        
    }

    @Override
    public void generateModel(int[][] data, int[] classes) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
    
    /**
     * Allocates one Parents slot per feature; the slots start null and any previous array is
     * discarded.
     */
    public void initializeStructure() throws Exception
    {
        parents = new Parents[numberOfFeatures];
    }
    
    /**
     * Delegates to searchAlgorithm, which starts null, so it must be assigned before this is
     * called or a NullPointerException follows.
     */
    public void buildStructure() throws Exception
    {
        searchAlgorithm.search();
    }

    @Override
    public void setData(int[][] points)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
