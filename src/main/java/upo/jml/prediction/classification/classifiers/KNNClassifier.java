/*
 * Wraps KNNModel as a k-nearest-neighbour classifier for numerical, categorical or mixed data with
 * integer labels. It stores the training arrays and labels and passes them, with the current K and
 * distance type, to a new KNNModel whenever a generateModel method runs; learnModel chooses the
 * variant by which arrays are set, then scores the same training points. The constructors that
 * take data build the model at once with K 1 and the default distance, so a different K needs the
 * no-argument constructor, then setK, the data and labels, and finally learnModel.
 */
package upo.jml.prediction.classification.classifiers;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.metric.DistanceType;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.core.CategoricalClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.core.MixedClassifier;
import upo.jml.prediction.classification.core.NumericalClassifier;
import upo.jml.prediction.classification.models.KNNModel;

public class KNNClassifier implements Classifier, NumericalClassifier, CategoricalClassifier, MixedClassifier, Cloneable{

    protected double[][] rpoints = null;
    protected int[][] npoints = null;
    protected int[] labels = null;

    protected KNNModel model = null;
    
    /**
     * The neighbour count is read only when a model is built; changing it later leaves an existing
     * model unchanged because the int is passed by value.
     */
    protected int K = 1;
    protected DistanceType distanceType = DistanceType.DEFAULT;
    
    public KNNClassifier() 
    {
    
    }

    /**
     * Stores the dataset's matrices and labels, then builds the model that matches the data type;
     * for any other type the model stays null.
     */
    public KNNClassifier(ClassificationDataset train) throws Exception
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

    public KNNClassifier(double[][] data, int[] classes) throws Exception
    {
        this.rpoints = data;
        this.labels = classes;
        generateModel(rpoints, labels);

     }

    public KNNClassifier(int[][] data, int[] classes) throws Exception
    {
        this.npoints = data;
        this.labels = classes;
        generateModel(npoints, labels);
    }

    public KNNClassifier(double[][] ndata, int[][] cdata, int[] classes) throws Exception
    {
        this.rpoints = ndata;
        this.npoints = cdata;
        this.labels = classes;
        generateModel(ndata, cdata, classes);
    }

    public int getK()
    {
        return K;
    }

    public void setK(int K)
    {
        this.K = K;
    }

    public DistanceType getDistanceType()
    {
        return distanceType;
    }

    public void setDistanceType(DistanceType distanceType)
    {
        this.distanceType = distanceType;
    }

    /**
     * Rebuilds the model from the stored arrays and scores those same points. The branch is chosen
     * in order: numerical only when npoints is null, categorical only when rpoints is null, and
     * both otherwise.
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
    public KNNModel getModel()
    {
        return model;
    }

    @Override
    public void setLabels(int[] labels)
    {
        this.labels = labels;
    }

    /**
     * Returns a default instance with K 1 and the default distance; unlike clone, it does not copy
     * the settings.
     */
    @Override
    public KNNClassifier newClassifier() throws Exception
    {
        KNNClassifier classifier = new KNNClassifier();
        
        return classifier;
    }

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

    /**
     * Copies K and the distance type but not the data, labels or model, so the copy must be
     * trained again.
     */
    @Override
    public KNNClassifier clone()
    {
        KNNClassifier classifier = new KNNClassifier();
        classifier.setDistanceType(distanceType);
        classifier.setK(K);
        
        return classifier;
    }

    @Override
    public void setData(double[][] points)
    {
        rpoints = points;
    }

    @Override
    public void setData(int[][] points)
    {
        npoints = points;
    }

    @Override
    public void setData(double[][] rpoints, int[][] npoints)
    {
        this.rpoints = rpoints;
        this.npoints = npoints;
    }

    @Override
    public void generateModel(double[][] data, int[] classes) throws Exception
    {
        model = new KNNModel(data, classes, K, distanceType);
    }

    @Override
    public void generateModel(int[][] data, int[] classes) throws Exception
    {
        model = new KNNModel(data, classes, K, distanceType);
    }

    /**
     * Whatever the parameter names say, the double matrix is the numerical part and the int matrix
     * the categorical part.
     */
    @Override
    public void generateModel(double[][] cdata, int[][] ndata, int[] classes) throws Exception
    {
        model = new KNNModel(cdata, ndata, classes, K, distanceType);
    }

    /**
     * Loads a toy discretised dataset, trains on it through the dataset constructor, prints the
     * model, and scores the training points; cmodel and model are the same object.
     */
    public static void main(String[] args) throws Exception
    {
        int[][] cpoints = ToyDatasets.iris_discrete;
        int[] labels = ToyDatasets.iris_labels;
        
        ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(cpoints, labels);
    
        System.out.println(cdataset);
        KNNClassifier cclassifier = new KNNClassifier(cdataset);
        KNNModel cmodel = cclassifier.getModel();
        System.out.println("Model: " + cmodel);
        KNNModel model = cclassifier.getModel();
        double[][] cdist = model.distributionOfClassification(cdataset);
        ClassificationResult ccresults = new ClassificationResult(labels, cdist);
        System.out.println(ccresults);

    }
}
