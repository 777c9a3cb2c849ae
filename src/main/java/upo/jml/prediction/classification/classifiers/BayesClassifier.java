/*
 * Trains and applies a naive Bayes classifier over numerical, categorical or mixed feature
 * matrices with integer class labels. Training counts the class labels in a FrequencyTable, builds
 * one NormalEstimator per numerical feature and class and one FrequencyTable per categorical
 * feature and class, then wraps them with the precision setting in a BayesModel. The point arrays
 * and labels, set through the constructors, setData, setLabels or setDataset, are what learnModel
 * trains on and then scores. The update methods add more rows to the tables of an existing model,
 * so a model must be built or set before they are called.
 */
package upo.jml.prediction.classification.classifiers;

import java.util.Arrays;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.FrequencyTable;
import upo.jcu.math.stat.estimators.NormalEstimator;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.CategoricalClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.core.MixedClassifier;
import upo.jml.prediction.classification.core.NumericalClassifier;
import upo.jml.prediction.classification.models.BayesModel;

public class BayesClassifier implements Classifier, NumericalClassifier, CategoricalClassifier, MixedClassifier, Cloneable{

    protected BayesModel model = null;
    /**
     * Default precision given to every NormalEstimator and to the model; the numerical model
     * replaces it per feature when that feature has at least two distinct values.
     */
    protected double precision = 0.01;
    
    protected double[][] rpoints = null;
    protected int[][] npoints = null;
    protected int[] labels = null;
    
    
    /**
     * Copies only the precision setting; the new instance has no data, labels or model and must be
     * trained again.
     */
    @Override
    public BayesClassifier clone()
    {
        BayesClassifier classifier = new BayesClassifier();
        classifier.setPrecision(precision);      
        
        return classifier;
    }
        
    public BayesClassifier() 
    {
    
    }

    /**
     * Stores the dataset's matrices and labels, then trains on the matrix that matches its data
     * type; for any other data type no model is built and model stays null.
     */
    public BayesClassifier(ClassificationDataset train) throws Exception
    {        
        setDataset(train);
        if (train.getDataType().equals(DataType.NUMERICAL))        
        {
            generateModel(train.getNumericalData(), train.getLabels());        
        } else if (train.getDataType().equals(DataType.CATEGORICAL))
        {
            generateModel(train.getCategoricalData(), train.getLabels());        
        } else if (train.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
        {
            generateModel(train.getNumericalData(), train.getCategoricalData(), train.getLabels());        
        }
    }

    /**
     * Keeps the arrays as training data, so a later learnModel retrains on them and scores them.
     */
    public BayesClassifier(double[][] data, int[] classes) throws Exception
    {
        this.rpoints = data;
        this.labels = classes;
        generateModel(data, classes);        
     }

    public BayesClassifier(int[][] data, int[] classes) throws Exception
    {
        this.npoints = data;
        this.labels = classes;
        generateModel(data, classes);        
    }

    public BayesClassifier(double[][] ndata, int[][] cdata, int[] classes) throws Exception
    {
        this.rpoints = ndata;
        this.npoints = cdata;
        this.labels = classes;
        generateModel(ndata, cdata, classes);
    }

    @Override
    public void setLabels(int[] labels)
    {
        this.labels = labels;
    }

    @Override
    public void setData(double[][] points)
    {
        this.rpoints = points;
    }

    @Override
    public void setData(int[][] points)
    {
        this.npoints = points;
    }

    @Override
    public void setData(double[][] rpoints, int[][] npoints)
    {
        this.rpoints = rpoints;
        this.npoints = npoints;
    }
    
    public void setPrecision(double precision)
    {
        this.precision = precision;
    }

    public double getPrecision()
    {
        return precision;
    }

    @Override
    public void generateModel(double[][] data, int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqTable = generateClassFrequencies(classes);
        // The count from frqTable.numberOfValues() sizes the class dimension of the estimator
        // grid, and each label is later used directly as an index into it, so every label must lie
        // below that count.
        NormalEstimator[][] nestimator = generateNumericalDataModel(data, classes, frqTable.numberOfValues()); 
        buildModel(frqTable, nestimator, null, precision);
    }

    @Override
    public void generateModel(int[][] data, int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqTable = generateClassFrequencies(classes);
        FrequencyTable<Integer>[][] cestimator = generateCategoricalDataModel(data, classes, frqTable.numberOfValues());        

        buildModel(frqTable, null, cestimator, precision);
    }

    /**
     * Whatever the parameter names say, the double matrix feeds the normal estimators and the int
     * matrix feeds the frequency tables.
     */
    @Override
    public void generateModel(double[][] cdata, int[][] ndata, int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqClass = generateClassFrequencies(classes);
        NormalEstimator[][] nestimator = generateNumericalDataModel(cdata, classes, frqClass.numberOfValues());        
        FrequencyTable<Integer>[][] cestimator = generateCategoricalDataModel(ndata, classes, frqClass.numberOfValues());        
                        
        buildModel(frqClass, nestimator, cestimator, precision);
    }

    public FrequencyTable<Integer> generateClassFrequencies(int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqClass = new FrequencyTable();
        for (int e=0; e<classes.length; e++)
        {            
            frqClass.addValue(classes[e]);
        }
        
        return frqClass;
    }

    /**
     * Returns a grid indexed [feature][class]; data has one row per point and classes[p] labels
     * row p, so both need the same length, and at least one row is required because the feature
     * count is read from data[0].
     */
    public NormalEstimator[][] generateNumericalDataModel(double[][] data, int[] classes, int distinctClasses) throws Exception
    {
        int nfeatures = data[0].length;
        NormalEstimator[][] nestimator = new NormalEstimator[nfeatures][distinctClasses];
        
        // After transposing, each row holds one feature, so tdata[f][p] is feature f of point p.
        double[][] tdata = MatrixUtils.transpose(data);
        for (int f=0; f<nfeatures; f++)
        {                                    
            // Only this sorted copy is used for the precision; the tdata row keeps its original
            // order so that it still lines up with classes.
            double[] feature = tdata[f].clone();
            
            Arrays.sort(feature);            

            for (int c=0; c<distinctClasses; c++)
            {
                nestimator[f][c] = new NormalEstimator(precision);
            }
           
            // precision of the feature: mean gap between consecutive distinct sorted values
            double precision = this.precision;
            double lastValue = feature[0];
            double currentValue = 0.;
            double deltaSum = 0.;
            // Counts the changes between consecutive sorted values, which is one less than the
            // number of distinct values.
            long distinct = 0;
            for (int p=1; p<feature.length; p++)
            {                 
                currentValue = feature[p];
                if (currentValue != lastValue)
                {
                    deltaSum += (currentValue - lastValue);
                    lastValue = currentValue;
                    ++distinct;
                }
            }
            
            // When every value of the feature is equal, distinct stays 0 and the field precision
            // is kept, which also avoids dividing by zero.
            if (distinct > 0)
            {
                // The gaps add up to max minus min; for example, sorted values {1, 1, 2, 4} give
                // gaps 1 and 2, so deltaSum is 3, distinct is 2 and precision is 1.5.
                precision = deltaSum/(double)distinct;
            }
            
            for (int c=0; c<distinctClasses; c++)
            {
                nestimator[f][c].setPrecision(precision);
                nestimator[f][c].estimateParameters();
            }
            
            // Routes each value to the estimator of its point's class; the loop that follows
            // recomputes every estimator from the values just added.
            for (int p=0; p<feature.length; p++)
            {
                nestimator[f][classes[p]].addValue(tdata[f][p]);  
            }
            
            for (int c=0; c<distinctClasses; c++)
            {
                nestimator[f][c].estimateParameters();
            }
        }
        
        return nestimator;
    }

    /**
     * Builds a [feature][class] grid of tables that count how often each category value occurs
     * among the points of each class; it has the same row and label requirements as the numerical
     * model.
     */
    public FrequencyTable<Integer>[][] generateCategoricalDataModel(int[][] data, int[] classes, int distinctClasses) throws Exception
    {
        int nfeatures = data[0].length;
        FrequencyTable<Integer>[][] cestimator = new FrequencyTable[nfeatures][distinctClasses];

        int[][] tdata = MatrixUtils.transpose(data);
        for (int f=0; f<nfeatures; f++)
        {                                    
            int[] feature = tdata[f].clone();
                        
            for (int c=0; c<distinctClasses; c++)
            {
                cestimator[f][c] = new FrequencyTable<Integer>();
            }
                    
            for (int p=0; p<feature.length; p++)
            {
                cestimator[f][classes[p]].addValue(feature[p]);  
            }            
        }        

        return cestimator;
    }
    
    /**
     * Replaces any previous model, so the earlier tables are no longer reachable through this
     * classifier.
     */
    private void buildModel(FrequencyTable<Integer> frqClass, NormalEstimator[][] numEstimator, FrequencyTable<Integer>[][] catEstimator, double precision)
    {
        model = new BayesModel(frqClass, numEstimator, catEstimator, precision);        
    }

    /**
     * Adds the counts of the new rows to the model's class table and categorical tables, then
     * stores them back; this needs a built model with categorical tables and labels that lie
     * within its class range.
     */
    public void updateModel(int[][] data, int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqClass = updateClassFrequencies(classes);
        FrequencyTable<Integer>[][] cestimator = updateCategoricalDataModel(data, classes);        

        model.setFrqClass(frqClass);
        model.setCatEstimator(cestimator);
    }

    /**
     * Numerical counterpart: the estimators are re-estimated after the values are added, but each
     * keeps the precision it was built with.
     */
    public void updateModel(double[][] data, int[] classes) throws Exception
    {        
        FrequencyTable<Integer> frqClass = updateClassFrequencies(classes);
        NormalEstimator[][] nestimator = updateNumericalDataModel(data, classes);
        
        model.setFrqClass(frqClass);        
        model.setNumEstimator(nestimator);        
    }

    protected FrequencyTable<Integer> updateClassFrequencies(int[] classes) throws Exception
    {
        FrequencyTable<Integer> frqClass = model.getFrqClass();
        for (int e=0; e<classes.length; e++)
        {            
            frqClass.addValue(classes[e]);
        }

        return frqClass;
    }

    protected FrequencyTable<Integer>[][] updateCategoricalDataModel(int[][] data, int[] classes) throws Exception
    {
        int nfeatures = data[0].length;        
        FrequencyTable<Integer>[][] cestimator = model.getCatEstimator();                

        int[][] tdata = MatrixUtils.transpose(data);
        for (int f=0; f<nfeatures; f++)
        {                                    
            int[] feature = tdata[f].clone();
                                                
            for (int p=0; p<feature.length; p++)
            {
                cestimator[f][classes[p]].addValue(feature[p]);  
            }
        }

        return cestimator;
    }

    protected NormalEstimator[][] updateNumericalDataModel(double[][] data, int[] classes) throws Exception
    {
        int nfeatures = data[0].length;        
        NormalEstimator[][] nestimator = model.getNumEstimator();
        
        double[][] tdata = MatrixUtils.transpose(data);
        // The class count comes from the existing grid, so new labels must stay below the count
        // the model was built with.
        int distinctClasses = nestimator[0].length;
        for (int f=0; f<nfeatures; f++)
        {                                    
            double[] feature = tdata[f].clone();
                                      
            for (int p=0; p<feature.length; p++)
            {
                nestimator[f][classes[p]].addValue(tdata[f][p]);  
            }
            
            for (int c=0; c<distinctClasses; c++)
            {
                nestimator[f][c].estimateParameters();
            }
        }
                
        return nestimator;
    }

    /**
     * Retrains on the stored data and scores those same points, returning their labels together
     * with the per-point class distribution. The branch is chosen in order: numerical only when
     * npoints is null, categorical only when rpoints is null, and both matrices otherwise.
     */
    @Override
    public ClassificationResult learnModel() throws Exception
    {
        double[][] prob = null;     
        
        if (npoints == null)
        {                        
            generateModel(rpoints, labels);
            prob = model.distributionOfClassification(rpoints);                
        } else if (rpoints == null)
        {            
            generateModel(npoints, labels);
            prob = model.distributionOfClassification(npoints);                          
        }
        else if (npoints != null && rpoints != null)
        {            
            generateModel(rpoints, npoints, labels);
            // The distribution method takes the categorical matrix before the numerical one.
            prob = model.distributionOfClassification(npoints, rpoints);                                      
        }
        
        return new ClassificationResult(labels, prob);
    }

    @Override    
    public BayesModel getModel()
    {
        return model;
    }

    /**
     * Lets a prebuilt model be used for updates or prediction; learnModel and every generateModel
     * replace it.
     */
    public void setModel(BayesModel model)
    {
        this.model = model;
    }

    public static void main(String[] args) throws Exception
    {
        BayesClassifier bayes = null;
        
        ClassificationResult results = bayes.learnModel();
        System.out.println("accuracy: " + results.accuracy());
        System.out.println("error: " + results.error());
        System.out.println("confmatrix:\n" + ArrayUtils.toString(results.confusionMatrix()));
        
        BayesClassifier nbayes = null;
                             
        ClassificationResult nresults = nbayes.learnModel();
        System.out.println("accuracy: " + nresults.accuracy());
        System.out.println("error: " + nresults.error());
        System.out.println("confmatrix:\n" + ArrayUtils.toString(nresults.confusionMatrix()));

        BayesClassifier nbayes2 = nbayes.clone();        
        System.out.println("Bayes:" + nbayes);
        System.out.println("Bayes 2:" + nbayes2);        

    }  

    @Override
    public String toString()
    {                        
        StringBuilder temp = new StringBuilder();
        
        temp.append("Naive Bayes Classifier");
        if (model != null)
        {                    
            temp.append(model.toString());
        } else 
        {
            temp.append(":\tModel not built!");
        }
        
        return temp.toString();        
    }

    /**
     * Returns a default instance; unlike clone, it does not carry over the precision.
     */
    @Override
    public BayesClassifier newClassifier() throws Exception
    {
        BayesClassifier bayes = new BayesClassifier();
        
        return bayes;
    }

    /**
     * The labels are set whatever the data type; for a type that no branch matches, the stored
     * matrices keep their previous values.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception
    {
        if (dataset.getDataType().equals(DataType.NUMERICAL))        
        {
            setData(dataset.getNumericalData());                
        } else if (dataset.getDataType().equals(DataType.CATEGORICAL))        
        {
            setData(dataset.getCategoricalData());        
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
        {
            setData(dataset.getNumericalData(), dataset.getCategoricalData());        
        }
           
        setLabels(dataset.getLabels());        
    }

}
