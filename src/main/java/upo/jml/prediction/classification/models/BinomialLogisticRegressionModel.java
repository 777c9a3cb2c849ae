/*
 * Scores numeric points with a fixed two-class logistic model. The probability of class 1 is the
 * sigmoid of the dot product of the point with the stored weight vector, and class 0 gets the
 * complement. The batch overload sends each row to the single-point method. The dataset overload
 * first rejects anything that is not purely numerical, then uses the batch path. Log-likelihood,
 * regularization factor and learning rate live in the abstract parent; here they are only carried
 * through clone and printed by toString. The integer, mixed, factory and parameter methods all
 * throw UnsupportedOperationException.
 */
package upo.jml.prediction.classification.models;

import upo.jcu.io.Parameters;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.logistic.LogisticRegressionUtils;

public class BinomialLogisticRegressionModel extends LogisticRegressionModel {
    /**
     * Weight vector that is dotted with each query point. No separate intercept is added when
     * scoring, so any bias term has to be part of both w and the point.
     */
    private double[] w = null;
    
    /**
     * The weights are stored by reference. L, lambda and eta go through the parent's setters, so a
     * learning rate of zero or less throws IllegalArgumentException here.
     */
    public BinomialLogisticRegressionModel(double[] w, double L, double lambda, double eta){
        super(L, lambda, eta);
        this.w = w;
    }
    
    public double[] coefficients(){
        // Returns the internal array itself, so writing into it changes later predictions of this
        // model.
        return this.w;
    }

    @Override
    public BinomialLogisticRegressionModel clone() {
        // Copies the weight array so the clone's weights are independent of this model's. The
        // three scalars are passed through the parent's setters again, which rechecks the learning
        // rate.
        return new BinomialLogisticRegressionModel((double[]) coefficients().clone(),
                                                   super.getLoglikelihood(),
                                                   super.getLambda(),
                                                   super.getLearningRate());
    }
    
    @Override
    public double[] distributionOfClassification(double[] point) throws Exception {
        // Sigmoid of w·point, for example dot = 0 gives f = 0.5 and {0.5, 0.5}, and dot = 2 gives
        // f ≈ 0.881 and {0.119, 0.881}. A very negative dot makes Math.exp return Infinity, so f
        // becomes 0 rather than NaN.
        double f = 1/(1+Math.exp(-LogisticRegressionUtils.dot(point, w)));
        return new double[]{1-f, f};
    }

    @Override
    public double[][] distributionOfClassification(double[][] points) throws Exception {
        // One row per point, each filled by the single-point method. Empty input gives an empty
        // array.
        double dist[][] = new double[points.length][];
        
        for(int i=0; i<points.length; i++)
            dist[i] = this.distributionOfClassification(points[i]);
        
        return dist;
    }

    @Override
    public double[] distributionOfClassification(int[] point) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] distributionOfClassification(int[] dpoint, double[] cpoint) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[][] distributionOfClassification(ClassificationDataset datasets) throws Exception {
        // Only NUMERICAL datasets are accepted, because the weights apply to the numerical columns
        // alone.
        if(!datasets.getDataType().equals(DataType.NUMERICAL))
            throw new Exception("Logistic Regression can only handle numeric data!");
        
        return this.distributionOfClassification(datasets.getNumericalData());
    }

    @Override
    public <C> C newInstance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <C> C newInstance(Parameters params) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <P> void setParameter(Short name, P value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public <P> P getParameter(Short name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Parameters<Short> getParameters() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setParameters(Parameters<Short> parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
    @Override
    public String toString(){
        // Every numeric value is printed to three decimals through DataConversion, including each
        // weight.
        String txt = "Binomial Logistic Regression model:";
        txt += "\n\tLearning rate: " + DataConversion.doubleToString(super.getLearningRate(), 3);
        txt += "\n\tLog-likelihood: " + DataConversion.doubleToString(super.getLoglikelihood(), 3);
        txt += "\n\tRegularization factor: " + DataConversion.doubleToString(super.getLambda(), 3);
        txt += "\n\tWeights: " + DataConversion.doubleToString(coefficients(), 3);
        return txt;
    }
}
