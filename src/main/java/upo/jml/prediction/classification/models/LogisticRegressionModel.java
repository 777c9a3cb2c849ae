/*
 * Holds the values shared by logistic regression models: the log-likelihood, the regularization
 * factor lambda and the learning rate eta. The constructor sets all three through their setters,
 * and only the learning rate is validated. Subclasses supply the classification methods and their
 * own clone.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;

import upo.jml.prediction.classification.core.ClassificationModel;

public abstract class LogisticRegressionModel implements ClassificationModel, Serializable{
    protected static final long serialVersionUID = 3157010880302331061L;
    /**
     * NaN marks "no log-likelihood"; the constructor overwrites this and the other two defaults.
     */
    private double L = Double.NaN;
    private double lambda = 0.1;
    private double eta = 0.1;
    
    public LogisticRegressionModel(double L, double lambda, double eta) {
        setLoglikelihood(L);
        setLambda(lambda);
        setLearningRate(eta);
    }
    
    public double getLoglikelihood() {
        return this.L;
    }

    public void setLoglikelihood(double logl) {
        this.L = logl;
    }
    
    public double getLambda() {
        return lambda;
    }

    public void setLambda(double lambda) {
        this.lambda = lambda;
    }
    
    public void setLearningRate(double rate){
        // Zero and negative rates are rejected. NaN passes, because NaN <= 0 is false.
        if(rate<=0) throw new IllegalArgumentException("Invalid learning rate: " + rate);
        this.eta = rate;
    }
    
    public double getLearningRate(){
        return eta;
    }

    @Override
    public LogisticRegressionModel clone() {
        // Throws here; BinomialLogisticRegressionModel overrides it with a working copy.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
