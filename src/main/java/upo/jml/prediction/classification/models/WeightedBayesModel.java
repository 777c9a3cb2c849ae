/*
 * Naive Bayes posterior in which each feature's likelihood is raised to the power of a per-feature
 * weight before it is multiplied in. Class priors come from the class frequency table. Numeric
 * features use per-feature, per-class normal densities, and categorical features use per-feature,
 * per-class frequency tables. Each scoring method multiplies prior by weighted likelihood one
 * feature at a time, rescales the products when they get too small, and normalizes them at the
 * end. The feature-subset overloads do the same but visit only the listed feature indices. The
 * dataset method picks an overload by data type.
 */
package upo.jml.prediction.classification.models;

import java.util.Iterator;
import java.util.SortedMap;

import upo.jcu.io.Parameters;
import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.FrequencyTable;
import upo.jcu.math.stat.estimators.NormalEstimator;
import upo.jml.data.dataset.ClassificationDataset;

public class WeightedBayesModel extends BayesModel {
    private static final long serialVersionUID = 3157010880302331061L;
    /**
     * Indexed by feature number, the same index as the estimator arrays and the point. A weight of
     * 0 turns that feature's factor into 1, so the feature is ignored, and a weight of 2 squares
     * its likelihood.
     */
    private double[] weights = null;

    public WeightedBayesModel(FrequencyTable<Integer> fclass, NormalEstimator[][] nestimator, FrequencyTable<Integer>[][] cestimator, double precision, double[] weights) {
        super(fclass, nestimator, cestimator, precision);
        this.weights = weights;
    }

    public WeightedBayesModel(FrequencyTable<Integer> fclass, NormalEstimator[][] nestimator, double precision, double[] weights) {
        // Builds a model for numeric data only: there are no categorical tables, so only the
        // double[] scoring paths can run.
        this(fclass, nestimator, (FrequencyTable[][]) null, precision, weights);
    }

    public WeightedBayesModel(FrequencyTable<Integer> fclass, FrequencyTable<Integer>[][] cestimator, double precision, double[] weights) {
        // Builds a model for categorical data only: there are no normal estimators, so only the
        // int[] scoring paths can run.
        this(fclass, (NormalEstimator[][]) null, cestimator, precision, weights);
    }

    public WeightedBayesModel(BayesModel model, double[] weights) {
        // Reuses the given model's class table and estimators by reference and attaches the
        // weights to them.
        this(model.frqClass, model.numEstimator, model.getCatEstimator(), model.getPRECISION(), weights);
    }

    @SuppressWarnings("unchecked")
    public WeightedBayesModel Clone() {
        // Array clone() copies only the outer array, so the inner estimator rows are shared with
        // this model. The weights array is passed as it is, so both models share it too.
        return new WeightedBayesModel(frqClass.clone(), numEstimator == null ? null : numEstimator.clone(), catEstimator == null ? null : catEstimator.clone(), super.PRECISION, weights);
    }

    public double[] getWeights() {
        return weights;
    }

    public void setWeights(double[] weights) {
        this.weights = weights;
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("Weighted Naive Bayes Classifier");

        //WRITE THE CLASS PROBABILITIES
        if (frqClass != null) {
            temp.append("Class probability:");
            int nvalues = frqClass.numberOfValues();
            for (int i = 0; i < nvalues; i++) {
                // Class indices are assumed to run from 0 to numberOfValues()-1, matching how the
                // scoring methods read the priors.
                temp.append("\n\tclass #" + i + ": " + frqClass.getPct(((Integer) i)));
            }
        }

        //WRITE THE ESTIMATOR TO THE NUMERICAL DATA
        if (numEstimator != null) {
            temp.append("\nnumeric features");
            for (int i = 0; i < numEstimator.length; i++) {
                temp.append("\n  Feature #" + i);
                for (int j = 0; j < numEstimator[i].length; j++) {
                    double mu = numEstimator[i][j].getMu();
                    double sigma = numEstimator[i][j].getSigma();
                    double num = numEstimator[i][j].getNumPoints();
                    double precision = numEstimator[i][j].getPrecision();
                    temp.append("\n\tclass #" + j + "\tmean: " + mu + "\tstdev: " + sigma + "\t#" + num + "\tprecision:" + precision);
                }
            }
        }

        //WRITE THE ESTIMATOR TO THE CATEGORICAL DATA
        if (catEstimator != null) {
            temp.append("\ncategorical features");
            for (int i = 0; i < catEstimator.length; i++) {
                temp.append("\n  Feature #" + i);
                for (int j = 0; j < catEstimator[i].length; j++) {
                    temp.append("\n\tclass #" + j);
                    int nvalues = catEstimator[i][j].numberOfValues();
                    temp.append("\t(" + nvalues + " values)");
                    // The keys come from a SortedMap, so the values are printed in ascending
                    // order.
                    SortedMap<Integer, Long> map = ((FrequencyTable<Integer>) catEstimator[i][j]).getMapping();
                    Iterator<Integer> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        int k = (iterator.next()).intValue();
                        temp.append("\n\t\tvalue #" + k + "\tfrequency: " + catEstimator[i][j].getCount(((Integer) k)) + "\tpct: " + catEstimator[i][j].getPct(((Integer) k)));
                    }
                }
            }
        }
        return temp.toString();
    }

    public double[] distributionOfClassification(double[] point) throws Exception {
        // Priors are read for class indices 0 to distinctClasses-1. This assumes class labels are
        // exactly those integers.
        int distinctClasses = frqClass.numberOfValues();
        double[] probs = new double[distinctClasses];
        //compute the class prior

        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        for (int f = 0; f < point.length; f++) {
            double aux = 0;
            double max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                // The density is floored at 1E-75, so a single feature cannot drive a class's
                // product to exactly 0.
                aux = Math.max(1E-75, numEstimator[f][c].density(point[f]));
                // The weight acts as an exponent; for example, a density of 0.25 with weight 0.5
                // becomes 0.5.
                aux = Math.pow(aux, weights[f]); //add the weight to the likelihood of the features
                probs[c] *= aux;
                if (probs[c] > max) {
                    max = probs[c];
                }
            }
            //verify if some values is too small and multiply all likelihoods
            //to avoid loss of precision. at the end the ratio of the products
            //will be the same giving identical posteriori
            if ((max > 0) && (max < 1E-75)) {
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }
        // Turns the relative products into the returned distribution, so the common rescaling
        // factors cancel out.
        MathUtils.normalize(probs);
        return probs;
    }

    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        double[][] dists = (double[][]) null;
        // A data type that matches none of the three branches leaves the result null. Each branch
        // hands the data to the array overload for that type.
        if (points.getDataType().equals(DataType.NUMERICAL)) {
            dists = distributionOfClassification(points.getNumericalData());
        } else if (points.getDataType().equals(DataType.CATEGORICAL)) {
            dists = distributionOfClassification(points.getCategoricalData());
        } else if (points.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            dists = distributionOfClassification(points.getCategoricalData(), points.getNumericalData());
        }
        return dists;
    }

    public double[] distributionOfClassification(int[] point) throws Exception {
        int distinctClasses = frqClass.numberOfValues();
        double[] probs = new double[distinctClasses];
        //compute the class prior
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }
        for (int f = 0; f < point.length; f++) {
            double aux = 0;
            double max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                // The categorical version of the numeric loop: it uses the share of the point's
                // value within each class's frequency table instead of a density, with the same
                // floor, weighting and rescaling.
                aux = Math.max(1E-75, catEstimator[f][c].getPct(point[f]));
                aux = Math.pow(aux, weights[f]); //add the weight to the likelihood of the features
                probs[c] *= aux;
                if (probs[c] > max) {
                    max = probs[c];
                }
            }
            //verify if some values is too small and multiply all likelihoods
            //to avoid loss of precision. at the end the ratio of the products
            //will be the same giving identical posteriori
            if ((max > 0) && (max < 1E-75)) {
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }
        MathUtils.normalize(probs);
        return probs;
    }

    public double[] distributionOfClassification(double[] point, int[] features) throws Exception {
        int distinctClasses = frqClass.numberOfValues();
        double[] probs = new double[distinctClasses];
        //compute the class prior

        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        // Only the listed features contribute. With features {0, 3}, only point[0] and point[3]
        // are used, weighted by weights[0] and weights[3]; all other entries of point are ignored.
        for (int f = 0; f < features.length; f++) {
            int ff = features[f];
            double aux = 0;
            double max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                aux = Math.max(1E-75, numEstimator[ff][c].density(point[ff]));
                aux = Math.pow(aux, weights[ff]); //add the weight to the likelihood of the features
                probs[c] *= aux;
                if (probs[c] > max) {
                    max = probs[c];
                }
            }
            //verify if some values is too small and multiply all likelihoods
            //to avoid loss of precision. at the end the ratio of the products
            //will be the same giving identical posteriori
            if ((max > 0) && (max < 1E-75)) {
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }
        MathUtils.normalize(probs);
        return probs;
    }

    public double[] distributionOfClassification(int[] point, int[] features) throws Exception {
        int distinctClasses = frqClass.numberOfValues();
        double[] probs = new double[distinctClasses];
        //compute the class prior
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }
        for (int f = 0; f < features.length; f++) {
            int ff = features[f];
            double aux = 0;
            double max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                // The categorical version of the subset scoring: ff indexes the table, the point
                // and the weight alike.
                aux = Math.max(1E-75, catEstimator[ff][c].getPct(point[ff]));
                aux = Math.pow(aux, weights[ff]); //add the weight to the likelihood of the features
                probs[c] *= aux;
                if (probs[c] > max) {
                    max = probs[c];
                }
            }
            //verify if some values is too small and multiply all likelihoods
            //to avoid loss of precision. at the end the ratio of the products
            //will be the same giving identical posteriori
            if ((max > 0) && (max < 1E-75)) {
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }
        MathUtils.normalize(probs);
        return probs;
    }

    public double[] distributionOfClassification(int[] categorical, double[] numeric) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double[] distributionOfClassification(int[] categoric, int[] cfeatures, double[] numerical, int[] nfeatures) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double[] distributionOfClassification(int[] dpoint, double[] cpoint, int[] features) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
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

    public WeightedBayesModel clone() {
        // This method does the same as Clone(), with the same shallow estimator copies and the
        // same shared weights array.
        return new WeightedBayesModel(frqClass.clone(), numEstimator == null ? null : numEstimator.clone(), catEstimator == null ? null : catEstimator.clone(), super.PRECISION, weights);
    }

}
