/*
 * Scores a numeric point against K-1 stored weight vectors and returns a K-class probability
 * distribution, with the last class used as a fixed reference. The per-point method does the dot
 * products and the softmax. The matrix overload calls it once for each row. The dataset overload
 * first checks that the data is numerical and then hands its numeric matrix to the matrix
 * overload. The learning rate, log-likelihood and regularization factor are held by the parent
 * class and are only read back for cloning and printing.
 */
package upo.jml.prediction.classification.models;

import upo.jcu.io.Parameters;
import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.logistic.LogisticRegressionUtils;

public class MultinomialLogisticRegressionModel extends LogisticRegressionModel {

    /**
     * One row per non-reference class; each row is dotted with a point, so its length must match
     * the point's length.
     */
    private double[][] w = null;

    public MultinomialLogisticRegressionModel(double[][] w, double L, double lambda, double eta) {
        super(L, lambda, eta);
        this.w = w;
    }

    public double[][] coefficients() {
        return w;
    }

    public MultinomialLogisticRegressionModel clone() {
        // Copies the weights with ArrayUtils.clone and passes the log-likelihood, lambda and
        // learning rate back in the constructor's (L, lambda, eta) order.
        return new MultinomialLogisticRegressionModel(ArrayUtils.clone(this.coefficients()), super.getLoglikelihood(), super.getLambda(), super.getLearningRate());
    }

    public double[] distributionOfClassification(double[] point) throws Exception {

        // With w holding 2 rows, k is 3; the extra slot is the reference class.
        int k = w.length + 1;
        double[] posteriori = new double[k];
        // The reference class keeps a logit of 0, so each other class's score is measured relative
        // to it.
        posteriori[k - 1] = 0;

        for (int i = 0; i < k - 1; i++) {
            posteriori[i] = LogisticRegressionUtils.dot(point, w[i]);
        }

        // The returned value of softmax is not read, so this call is relied on to turn the logits
        // into probabilities inside the array; logits [1, 0, 0] become about [0.576, 0.212,
        // 0.212].
        MathUtils.softmax(posteriori);
        return posteriori;

    }

    public double[][] distributionOfClassification(double[][] points) throws Exception {
        double[][] dist = new double[points.length][];
        for (int i = 0; i < points.length; i++) {
            dist[i] = distributionOfClassification(points[i]);
        }
        return dist;
    }

    public double[] distributionOfClassification(int[] point) throws Exception {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    public double[] distributionOfClassification(int[] dpoint, double[] cpoint) throws Exception {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    public double[][] distributionOfClassification(ClassificationDataset datasets) throws Exception {

        // Categorical or mixed datasets are rejected here rather than being converted.
        if (!datasets.getDataType().equals(DataType.NUMERICAL)) {
            throw new Exception("Logistic Regression can only handle numeric data!");
        }

        return distributionOfClassification(datasets.getNumericalData());

    }

    public <C> C newInstance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <C> C newInstance(Parameters params) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <P> void setParameter(Short name, P value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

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
    public String toString() {


        String txt = "Multinomial Logistic Regression model:";
        txt += "\n\tLearning rate: " + DataConversion.doubleToString(super.getLearningRate(), 3);
        txt += "\n\tLog-likelihood: " + DataConversion.doubleToString(super.getLoglikelihood(), 3);
        txt += "\n\tRegularization factor: " + DataConversion.doubleToString(super.getLambda(), 3);
        // Each number is printed to 3 decimals, and each row of the weight matrix is indented by
        // two tabs.
        txt += "\n\tWeights:\n" + DataConversion.doubleToString(this.coefficients(), 3, "\t\t");
        return txt;

    }
}
