/*
 * Holds a trained naive Bayes classifier and turns a feature vector into a vector of class
 * probabilities. Class priors come from a frequency table indexed by class. Each feature's
 * per-class likelihood comes from a normal estimator for numeric values or a frequency table for
 * categorical ones, both kept in arrays indexed as [feature][class]. Each prediction starts from
 * the priors, multiplies in one likelihood per feature, guards against underflow, and then
 * normalizes. The dataset and matrix overloads hand each row to the matching single-point method.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;

import upo.jcu.io.Parameters;
import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.FrequencyTable;
import upo.jcu.math.stat.estimators.NormalEstimator;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationIndependentFeatureModel;

/**
 * Class values are used directly as indices 0 to numberOfValues() minus one of the class table.
 * Each estimator row must therefore hold at least that many per-class entries.
 */
public class BayesModel implements ClassificationIndependentFeatureModel, Serializable {

    /**
     * Fixed version id for Java serialization, so serialized models stay compatible while this
     * value is unchanged.
     */
    protected static final long serialVersionUID = 3157010880302331061L;
    /*
     * Model
     */
    //classes frequencies
    protected FrequencyTable<Integer> frqClass = null;
    //numerical features
    protected NormalEstimator[][] numEstimator = null;
    //categorical features
    protected FrequencyTable<Integer>[][] catEstimator = null;

    //precision
    protected double PRECISION = 0.01;

    /**
     * Stores the given tables by reference without copying them. Either estimator array may be
     * null, but the prediction methods that read a null array throw NullPointerException.
     */
    public BayesModel(FrequencyTable<Integer> fclass, NormalEstimator[][] nestimator, FrequencyTable<Integer>[][] cestimator, double precision) {
        setFrqClass(fclass);
        setNumEstimator(nestimator);
        setCatEstimator(cestimator);
        setPRECISION(precision);
    }

    /**
     * Numeric-only model: catEstimator stays null, so only the double-based predictions can run.
     */
    public BayesModel(FrequencyTable<Integer> fclass, NormalEstimator[][] nestimator, double precision) {
        this(fclass, nestimator, null, precision);
    }

    /**
     * Categorical-only model: numEstimator stays null, so only the int-based predictions can run.
     */
    public BayesModel(FrequencyTable<Integer> fclass, FrequencyTable<Integer>[][] cestimator, double precision) {
        this(fclass, null, cestimator, precision);
    }


    /**
     * Array clone() copies only the outer array. The inner per-class rows and their estimator
     * objects are shared with this model, so changing an estimator through the copy also changes
     * it here.
     */
    public BayesModel Clone() {
        return new BayesModel(frqClass.clone(), numEstimator == null ? null : numEstimator.clone(),
                catEstimator == null ? null : catEstimator.clone(), PRECISION);
    }

    public FrequencyTable<Integer>[][] getCatEstimator() {
        return catEstimator;
    }

    public void setCatEstimator(FrequencyTable<Integer>[][] catEstimator) {
        this.catEstimator = catEstimator;
    }

    public FrequencyTable<Integer> getFrqClass() {
        return frqClass;
    }

    public void setFrqClass(FrequencyTable<Integer> frqClass) {
        this.frqClass = frqClass;
    }

    public NormalEstimator[][] getNumEstimator() {
        return numEstimator;
    }

    public void setNumEstimator(NormalEstimator[][] numEstimator) {
        this.numEstimator = numEstimator;
    }

    public double getPRECISION() {
        return PRECISION;
    }

    /**
     * Within this class the value is only stored, returned and passed on by the two clone methods;
     * prediction never reads it.
     */
    public void setPRECISION(double PRECISION) {
        this.PRECISION = PRECISION;
    }


    /**
     * Prints the class distribution, then each feature's per-class statistics. Sections whose
     * table is null are skipped.
     */
    public String toString() {
        StringBuilder temp = new StringBuilder();

        temp.append("Naive Bayes Classifier");

        //classes probability distribution
        if (frqClass != null) {
            temp.append("Class probability:");
            int nvalues = frqClass.numberOfValues();
            for (int i = 0; i < nvalues; i++) {
                // Reads the percentage by class index, which assumes the class values run from 0
                // to nvalues minus one.
                temp.append("\n\tclass #" + i + ": " + frqClass.getPct(i));
            }
        }

        //numerical features
        if (numEstimator != null) {
            temp.append("\nnumeric features");
            for (int i = 0; i < numEstimator.length; i++) {
                temp.append("\n  Feature #" + i);
                for (int j = 0; j < numEstimator[i].length; j++) {
                    double mu = numEstimator[i][j].getMu();
                    double sigma = numEstimator[i][j].getSigma();
                    double num = numEstimator[i][j].getNumPoints();
                    double precision = numEstimator[i][j].getPrecision();
                    // Shows each estimator's own precision, which is separate from this model's
                    // PRECISION field.
                    temp.append("\n\tclass #" + j + "\tmean: " + mu + "\tstdev: " + sigma + "\t#" + num + "\tprecision:" + precision);
                }
            }
        }

        //categorical features
        if (catEstimator != null) {
            temp.append("\ncategorical features");
            for (int i = 0; i < catEstimator.length; i++) {
                temp.append("\n  Feature #" + i);
                for (int j = 0; j < catEstimator[i].length; j++) {
                    temp.append("\n\tclass #" + j);

                    //number of categories
                    int nvalues = catEstimator[i][j].numberOfValues();
                    temp.append("\t(" + nvalues + " values)");

                    //print category id, count and frequency
                    SortedMap<Integer, Long> map = catEstimator[i][j].getMapping();
                    // A SortedMap's key set iterates in ascending key order, so categories are
                    // listed from the smallest id up.
                    Iterator<Integer> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        int k = iterator.next();
                        temp.append("\n\t\tvalue #" + k + "\tfrequency: " + catEstimator[i][j].getCount(k) + "\tpct: " + catEstimator[i][j].getPct(k));
                    }
                }
            }
        }

        return temp.toString();
    }

    /**
     * The number of features is taken from point.length, so numEstimator needs at least that many
     * rows. The arguments are prior times the product of the Gaussian densities.
     */
    public double[] distributionOfClassification(double[] point) throws Exception {

        //number of class values
        int distinctClasses = frqClass.numberOfValues();
        //temporal probability array
        double probs[] = new double[distinctClasses];
        for (int c = 0; c < distinctClasses; c++) {
            // Start each class at its prior so that the loop below multiplies likelihoods onto it.
            probs[c] = frqClass.getPct(c);
        }

        double aux;
        double max;
        //multiply the feature likelihoods into every class probability
        for (int f = 0; f < point.length; f++) {
            aux = 0;
            max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                // The floor of 1e-75 keeps a zero density from fixing a class at zero for good.
                // Example: with priors 0.6 and 0.4 and densities 0.5 and 2.0, the products become
                // 0.3 and 0.8.
                aux = Math.max(1e-75, numEstimator[f][c].density(point[f]));
                probs[c] *= aux;
                
                if (probs[c] > max) {
                    max = probs[c];
                }
            }
            // All classes are multiplied by the same factor, so their ratios are kept and the
            // factor cancels when the vector is normalized. Example: 3e-80 and 1e-78 become 3e-5
            // and 1e-3. When every prior is zero, max stays 0 and no scaling happens.
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }

        //normalize the vector
        MathUtils.normalize(probs);

        return probs;
    }

    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        double[][] dists = null;

        // Picks the overload by the dataset's data type. Any other type leaves dists as null, and
        // null is returned.
        if (points.getDataType().equals(DataType.NUMERICAL)) {
            dists = distributionOfClassification(points.getNumericalData());
        } else if (points.getDataType().equals(DataType.CATEGORICAL)) {
            dists = distributionOfClassification(points.getCategoricalData());
        } else if (points.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            // Categorical data goes first, matching the parameter order of the mixed overload.
            dists = distributionOfClassification(points.getCategoricalData(), points.getNumericalData());
        }


        return dists;
    }

    /**
     * Scores each numeric row on its own and keeps the input row order.
     */
    public double[][] distributionOfClassification(double[][] points) throws Exception {
        double[][] dists = new double[points.length][];

        for (int p = 0; p < points.length; p++) {
            dists[p] = distributionOfClassification(points[p]);
        }

        return dists;
    }

    /**
     * Same steps as the numeric single-point method, but each likelihood is the share that the
     * category takes in that feature's per-class frequency table.
     */
    public double[] distributionOfClassification(int[] point) throws Exception {

        //number of class values
        int distinctClasses = frqClass.numberOfValues();
        //temporal probability array
        double probs[] = new double[distinctClasses];
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        double aux;
        double max;
        //multiply the feature likelihoods into every class probability
        for (int f = 0; f < point.length; f++) {
            aux = 0;
            max= 0;
            for (int c = 0; c < distinctClasses; c++) {
                // The 1e-75 floor matters most here: a category never seen with a class gives a
                // share of 0, which would otherwise remove that class entirely.
                aux = Math.max(1e-75, catEstimator[f][c].getPct(point[f]));
                probs[c] *= aux;
                
                if(probs[c] > max) {
                    max = probs[c];
                }
            }
            
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }

        //normalize the vector
        MathUtils.normalize(probs);

        return probs;
    }

    /**
     * Scores each categorical row independently, in input order.
     */
    public double[][] distributionOfClassification(int[][] points) throws Exception {
        double[][] dists = new double[points.length][];

        for (int p = 0; p < points.length; p++) {
            dists[p] = distributionOfClassification(points[p]);
        }

        return dists;
    }

    /**
     * Only the feature indices listed in features are used. point keeps its full width and is read
     * at those indices, so every listed index must be valid for both point and numEstimator.
     */
    public double[] distributionOfClassification(double[] point, int[] features) throws Exception {

        //number of class values
        int distinctClasses = frqClass.numberOfValues();
        //temporal probability array
        double probs[] = new double[distinctClasses];
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        double aux;
        double max;
        int ff;
        
        //multiply the selected feature likelihoods into every class probability
        for (int f = 0; f < features.length; f++) {
            aux = 0;
            max = 0;
            // ff indexes both the point and the estimator row, so the chosen features keep their
            // original positions.
            ff = features[f];
            
            for (int c = 0; c < distinctClasses; c++) {
                aux = Math.max(1e-75, numEstimator[ff][c].density(point[ff]));
                probs[c] *= aux;
                
                if(probs[c] > max) {
                    max = probs[c];
                }
            }
            
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }

        //normalize the vector
        MathUtils.normalize(probs);

        return probs;
    }

    /**
     * Applies the same feature subset to every row. The output has one distribution per input row.
     */
    public double[][] distributionOfClassification(int[][] points, int[] features) throws Exception {
        double[][] dist = new double[points.length][];

        for (int i = 0; i < dist.length; i++) {
            dist[i] = distributionOfClassification(points[i], features);
        }

        return dist;
    }

    /**
     * Categorical counterpart of the subset method: only the listed indices contribute, each
     * through its per-class frequency share.
     */
    public double[] distributionOfClassification(int[] point, int[] features) throws Exception {

        //number of class values
        int distinctClasses = frqClass.numberOfValues();
        //temporal probability array
        double probs[] = new double[distinctClasses];
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        double aux;
        double max;
        int ff;
        
        //multiply the selected feature likelihoods into every class probability
        for (int f = 0; f < features.length; f++) {
            aux = 0;
            max = 0;
            ff = features[f];
            
            for (int c = 0; c < distinctClasses; c++) {
                aux = Math.max(1e-75, catEstimator[ff][c].getPct(point[ff]));
                probs[c] *= aux;
                
                if(probs[c] > max) {
                    max = probs[c];
                }
            }
            
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }

        //normalize the vector
        MathUtils.normalize(probs);

        return probs;
    }

    /**
     * Categorical and numeric features are indexed separately from 0. categorical[f] pairs with
     * catEstimator[f] and numeric[f] with numEstimator[f], and the categorical likelihoods are
     * applied first.
     */
    public double[] distributionOfClassification(int[] categorical, double[] numeric) throws Exception {

        //number of class values
        int distinctClasses = frqClass.numberOfValues();
        //temporal probability array
        double probs[] = new double[distinctClasses];
        for (int c = 0; c < distinctClasses; c++) {
            probs[c] = frqClass.getPct(c);
        }

        double aux;
        double max;
        
        //multiply the categorical feature likelihoods into every class probability
        for (int f = 0; f < categorical.length; f++) {
            aux = 0;
            max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                aux = Math.max(1e-75, catEstimator[f][c].getPct(categorical[f]));
                probs[c] *= aux;
                
                if(probs[c] > max) {
                    max = probs[c];
                }
            }
            
            // The underflow check runs after each feature in both loops, so a long run of small
            // likelihoods in either group is rescaled before it can reach zero.
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }
        
        //multiply the numerical feature likelihoods into every class probability
        for (int f = 0; f < numeric.length; f++) {
            aux = 0;
            max = 0;
            for (int c = 0; c < distinctClasses; c++) {
                aux = Math.max(1e-75, numEstimator[f][c].density(numeric[f]));
                probs[c] *= aux;
                
                if(probs[c] > max) {
                    max = probs[c];
                }
            }
            
            if(max > 0 && max < 1e-75) {
                //scale to avoid underflow
                for (int c = 0; c < distinctClasses; c++) {
                    probs[c] *= 1E75;
                }
            }
        }

        //normalize the vector
        MathUtils.normalize(probs);

        return probs;
    }

    /**
     * Rows are paired by index. The row count comes from npoints, so cpoints must have at least as
     * many rows.
     */
    public double[][] distributionOfClassification(int[][] cpoints, double[][] npoints) throws Exception {
        double dists[][] = new double[npoints.length][];

        for (int p = 0; p < npoints.length; p++) {
            dists[p] = distributionOfClassification(cpoints[p], npoints[p]);
        }

        return dists;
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

    /**
     * Builds the same shallow copy as Clone(): the outer estimator arrays are new, but their rows
     * and estimators are shared.
     */
    public BayesModel clone() {
        return new BayesModel(frqClass.clone(), numEstimator == null ? null : numEstimator.clone(),
                catEstimator == null ? null : catEstimator.clone(), PRECISION);
    }
}
