/*
 * Classifies points by a vote among stored training instances. For each query it measures the
 * distance to every training instance and puts the pair (instance index, distance) into a
 * PriorityQueueArray of capacity K. It then pops every pair left in the queue, counts its training
 * label, and normalizes the counts into the returned distribution. The constructor picks the
 * distance object from the dataset's data type and the DistanceType. Numerical data uses Euclidean
 * or square Euclidean (the DEFAULT choice), and categorical data uses Overlap. The feature
 * overloads cut both the query and each training instance down to the same column indices. K and
 * the distance type can be read and written through short parameter keys. Mixed data is not
 * supported, so those paths throw.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import upo.jcu.data.structure.heap.PriorityQueueArray;
import upo.jcu.io.Parameters;
import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.metric.ContinuousDistance;
import upo.jcu.metric.DistanceType;
import upo.jcu.metric.EuclideanDistance;
import upo.jcu.metric.NominalDistance;
import upo.jcu.metric.Overlap;
import upo.jcu.metric.SquareEuclideanDistance;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.ComparablePair;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationIndependentFeatureModel;

/**
 * 
 * KNN Classifier for categorical and numerical datasets.
 * 
 * The categorical distances supported by this classifier are the following:
 *     - Overlap
 * 
 * 
 * The numerical distances supported by this classifier are the following:
 *     - Euclidean
 *     - Square Euclidean
 * 
 */
public class KNNModel implements ClassificationIndependentFeatureModel, Serializable{
    /**
     * Identifies the serialized form of this class; changing it makes previously serialized models
     * unreadable.
     */
    protected static final long serialVersionUID = 3157010880302331061L;
    
    /**
     * Held by reference and scanned in full on every query, so the cost of each prediction grows
     * linearly with the number of training instances.
     */
    protected ClassificationDataset training=null;
    /**
     * Set only when the data type needs it and otherwise left null. setParameter relies on that
     * null check to decide which distance objects to rebuild.
     */
    protected ContinuousDistance continuousDistance=null;
    protected NominalDistance nominalDistance=null;
    protected DistanceType distanceType=null;
    /**
     * Number of voters; it is used as the capacity of each query's priority queue. The default is
     * 1.
     */
    protected int K=1;
    
    /**
     * Keys understood by setParameter, getParameter and getParameters.
     */
    public static final short PARAM_K=0;
    public static final short PARAM_DISTANCE_TYPE=1;
    /**
     * KNN Classifier built from a dataset
     * @param dataset Train ClassificationDataset.
     * @param k Number of neighbors.
     * @param dtype DistanceType.
     * @throws java.lang.Exception
     */
    public KNNModel(ClassificationDataset dataset, int k, DistanceType dtype) throws Exception{
        // The distance type has to be stored before numericalDistance or nominalDistance run,
        // because both read the distanceType field.
        setTraining(dataset);
        setK(k);
        setDistanceType(dtype);
        
        // A data type not matched here leaves both distance objects null, and any later prediction
        // on that model fails when it uses them.
        if(dataset.getDataType().equals(DataType.NUMERICAL))
            numericalDistance();
        else if(dataset.getDataType().equals(DataType.CATEGORICAL))
            nominalDistance();
        else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
            // Mixed data needs a type accepted by both builders. EUCLIDEAN passes
            // numericalDistance but throws in nominalDistance, so only DEFAULT works here.
            numericalDistance();
            nominalDistance();
        }
    }
    
    public KNNModel(double[][] points, int[] labels, int k, DistanceType dtype) throws Exception{
        // The raw arrays are wrapped as a numerical dataset, so only the continuous distance is
        // built and a nominal type such as OVERLAP throws.
        ClassificationDataset dataset = ClassificationDataset.toNumericalDataset(points, labels);
        setTraining(dataset);
        setK(k);
        setDistanceType(dtype);
        numericalDistance();
    }
    
    
    public KNNModel(int[][] points, int[] labels, int k, DistanceType dtype) throws Exception{
        // The raw arrays are wrapped as a categorical dataset, so only OVERLAP or DEFAULT are
        // accepted.
        ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(points, labels);
        setTraining(dataset);
        setK(k);
        setDistanceType(dtype);
        nominalDistance();
    }
    
    public KNNModel(double[][] rpoints, int[][] cpoints, int[] labels, int k, DistanceType dtype) throws Exception{
        ClassificationDataset dataset = null;
        
        // Throws on every call, so mixed raw arrays never produce a model.
        throw new Exception("Mixed model not available yet!");
    }
    
    public int getK() {
        return K;
    }

    public void setK(int K) {
        // K is stored as given; it only takes effect as the queue capacity of the next prediction.
        this.K = K;
    }
    
    public ClassificationDataset getTraining() {
        return training;
    }

    public void setTraining(ClassificationDataset training) {
        this.training = training;
    }

    public DistanceType getDistanceType() {
        return distanceType;
    }

    public void setDistanceType(DistanceType distanceType) {
        // Only the field changes; the distance objects built earlier stay as they were.
        // setParameter(PARAM_DISTANCE_TYPE, …), by contrast, rebuilds them.
        this.distanceType = distanceType;
    }
    
    public KNNModel Clone() throws Exception {
        // The copy shares the same training dataset object, whereas clone() passes
        // training.clone().
        return new KNNModel(this.training,
                this.K,
                this.distanceType);
    }
    
     @Override
    public String toString(){
        StringBuilder temp = new StringBuilder();
        // Only K is reported; the distance type does not appear in the text.
        temp.append("KNN Classifier");
        temp.append("\tK=" + K);
        return temp.toString();
    }
    
    /**
     * Maps the stored DistanceType to a continuous distance, where DEFAULT means square Euclidean.
     * Any other type throws.
     */
    private void numericalDistance() throws Exception{
        if(distanceType.equals(DistanceType.EUCLIDEAN))
            continuousDistance = new EuclideanDistance();
        else if(distanceType.equals(DistanceType.SQUARE_EUCLIDEAN))
            continuousDistance = new SquareEuclideanDistance();
        else if(distanceType.equals(DistanceType.DEFAULT))
            continuousDistance = new SquareEuclideanDistance();
        else
            throw new Exception("No available numerical distance set!");
    }
    
    /**
     * Maps the stored DistanceType to a nominal distance, where DEFAULT means Overlap. Any other
     * type throws.
     */
    private void nominalDistance() throws Exception{
        if(distanceType.equals(DistanceType.OVERLAP))
            nominalDistance = new Overlap();
        else if(distanceType.equals(DistanceType.DEFAULT))
            nominalDistance = new Overlap();
        else
            throw new Exception("No available nominal distance set!");
    }

    @Override
    public double[] distributionOfClassification(double[] point) throws Exception {
        PriorityQueueArray<ComparablePair<Integer, Double>> heap = new PriorityQueueArray(K);
        
        // One slot per class label, indexed directly by the label value, so each training label
        // must lie in [0, numberOfLabels).
        double [] dist = new double[training.numberOfLabels()];
        Arrays.fill(dist, 0);
        
        
        
        // build heap
        for(int i=0;i<training.numberOfInstances();i++){
            double[] instance = training.getNumericalInstance(i);
            // Uses continuousDistance, which is non-null only for models built on numerical or
            // mixed data.
            double distance= continuousDistance.distance(instance, point);
            ComparablePair<Integer, Double> ipair = new ComparablePair(i, distance);
            heap.put(ipair);
        }
        
        // calculate probabilities
        int size=heap.size();
        // The size is read once before the loop because each pop shrinks the queue.
        for(int i=0;i<size;i++){
            ComparablePair<Integer, Double> ipair = heap.pop();
            // The pair's key is the training row index, which is turned into that row's class
            // label.
            int clabel = training.getLabels()[ipair.getKey()];
            dist[clabel] ++;
        }
        
        // Counts become the distribution in place; for example, with K = 3 and popped labels 0, 2
        // and 2 among three classes, the counts {1, 0, 2} are what MathUtils.normalize receives.
        MathUtils.normalize(dist);
        return dist;
    }

    @Override
    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        double[][] dists = null;
        
        // Dispatches on the dataset's data type. Mixed data reaches the (categorical, numerical)
        // overload, which throws. Any other type returns null.
        if(points.getDataType().equals(DataType.NUMERICAL))
            dists = this.distributionOfClassification(points.getNumericalData());
        else if(points.getDataType().equals(DataType.CATEGORICAL))
            dists = this.distributionOfClassification(points.getCategoricalData());
        else if(points.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            dists = this.distributionOfClassification(points.getCategoricalData(), points.getNumericalData());
        
        return dists;
    }

    @Override
    public double[][] distributionOfClassification(double[][] points) throws Exception {
        // Each row is scored independently by the single-point method.
        double[][] dists = new double[points.length][];
        
        for(int p=0; p<points.length; p++)
            dists[p] = this.distributionOfClassification(points[p]);
        
        return dists;
    }

    @Override
    public double[] distributionOfClassification(int[] point) throws Exception {
        // Same vote as the numeric version, but with nominalDistance on categorical instances, so
        // the model must have been built on categorical data.
        PriorityQueueArray<ComparablePair<Integer, Double>> heap = new PriorityQueueArray(K);
        
        double [] dist = new double[training.numberOfLabels()];
        Arrays.fill(dist, 0);
        
        // build heap
        for(int i=0;i<training.numberOfInstances();i++){
            int[] instance = training.getCategoricalInstance(i);
            double distance= nominalDistance.distance(instance, point);
            ComparablePair<Integer, Double> ipair = new ComparablePair(i, distance);
            heap.put(ipair);
        }
        
        // calculate probabilities
        int size=heap.size();
        for(int i=0;i<size;i++){
            ComparablePair<Integer, Double> ipair = heap.pop();
            int clabel = training.getLabels()[ipair.getKey()];
            dist[clabel] ++;
        }
        MathUtils.normalize(dist);
        return dist;
    }

    public double[][] distributionOfClassification(int[][] points) throws Exception {
        // One distribution per row; empty input gives an empty array.
        double[][] dists = new double[points.length][];
        
        for(int p=0; p<points.length; p++)
            dists[p] = this.distributionOfClassification(points[p]);
        
        return dists;
    }

    @Override
    public double[] distributionOfClassification(double[] point, int[] features) throws Exception {
        PriorityQueueArray<ComparablePair<Integer, Double>> heap = new PriorityQueueArray(K);
        
        double [] dist = new double[training.numberOfLabels()];
        Arrays.fill(dist, 0);
        
        // Only the chosen columns of the query are kept. Training instances are read with the same
        // feature indices, so both sides compare the same columns in the same order.
        double [] fpoint = ArrayUtils.getElements(point, features);
        
        
        // build heap
        for(int i=0;i<training.numberOfInstances();i++){
            double[] instance = training.getNumericalInstance(i, features);
            double distance= continuousDistance.distance(instance, fpoint);
            ComparablePair<Integer, Double> ipair = new ComparablePair(i, distance);
            heap.put(ipair);
        }
        
        // calculate probabilities
        int size=heap.size();
        for(int i=0;i<size;i++){
            ComparablePair<Integer, Double> ipair = heap.pop();
            int clabel = training.getLabels()[ipair.getKey()];
            dist[clabel] ++;
        }
        MathUtils.normalize(dist);
        return dist;
    }

    public double[][] distributionOfClassification(int[][] points, int[] features) throws Exception {
        // Each row goes to the (int[], int[]) overload with the same feature indices.
        double[][] dist = new double[points.length][];
        
        for(int i=0; i<dist.length; i++)
            dist[i] = this.distributionOfClassification(points[i], features);
        
        return dist;
    }

    @Override
    public double[] distributionOfClassification(int[] point, int[] features) throws Exception {
        PriorityQueueArray<ComparablePair<Integer, Double>> heap = new PriorityQueueArray(K);
        
        double [] dist = new double[training.numberOfLabels()];
        Arrays.fill(dist, 0);
        
        // The categorical query is cut to the chosen columns, matching getCategoricalInstance(i,
        // features) below.
        int [] fpoint = ArrayUtils.getElements(point, features);
        
        // build heap
        for(int i=0;i<training.numberOfInstances();i++){
            int[] instance = training.getCategoricalInstance(i, features);
            double distance= nominalDistance.distance(instance, fpoint);
            ComparablePair<Integer, Double> ipair = new ComparablePair(i, distance);
            heap.put(ipair);
        }
        
        // calculate probabilities
        int size=heap.size();
        for(int i=0;i<size;i++){
            ComparablePair<Integer, Double> ipair = heap.pop();
            int clabel = training.getLabels()[ipair.getKey()];
            dist[clabel] ++;
        }
        MathUtils.normalize(dist);
        return dist;
    }
    
    @Override
    public double[] distributionOfClassification(int[] categorical, double[] numeric) throws Exception {
        // Always throws, so every mixed-data prediction ends here.
        throw new Exception("KNN model is not available for mixed data yet!");
    }
    
    public double[][] distributionOfClassification(int[][] cpoints, double[][] npoints) throws Exception {
        // The result is sized by npoints, so cpoints needs at least as many rows. With empty
        // npoints the loop never runs and an empty array is returned. Otherwise the first row
        // throws.
        double[][] dists = new double[npoints.length][];
        
        for(int p=0; p<npoints.length; p++)
            dists[p] = this.distributionOfClassification(cpoints[p], npoints[p]);
        
        return dists;
    }
    
    public double[] distributionOfClassification(int[] categoric, int[] cfeatures, double[] numerical, int[] nfeatures) throws Exception {
        // Throws on every call, whatever features are passed.
        throw new Exception("KNN model is not available for mixed data yet!");
    }

    @Override
    public double[] distributionOfClassification(int[] dpoint, double[] cpoint, int[] features) throws Exception {
        // Throws UnsupportedOperationException on every call.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public KNNModel newInstance() {
        try {
            // The new model shares this model's training dataset and copies the current K and
            // distance type. If the constructor throws, the exception is logged and null is
            // returned.
            return new KNNModel(training, K, distanceType);
        } catch (Exception ex) {
            Logger.getLogger(KNNModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public KNNModel newInstance(Parameters params) {
        try {
            KNNModel model = new KNNModel(training, K, distanceType);
            // The given parameters are applied after construction, so they override the copied K
            // and distance type. Any failure is logged and yields null.
            model.setParameters(params);
            return model;
        } catch (Exception ex) {
            Logger.getLogger(KNNModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public <P> void setParameter(Short name, P value) {
        // Switching on a Short unboxes it, so a null name throws NullPointerException. An unknown
        // key falls through without changing anything.
        switch(name){
            case PARAM_K:
                // The value must be an Integer; any other type throws ClassCastException.
                this.K = (Integer) value;
                break;
            case PARAM_DISTANCE_TYPE:
                this.distanceType = (DistanceType) value;
                try {
                    // Only distance objects that already exist are rebuilt. If the new type does
                    // not fit, the exception is logged: distanceType keeps the new value, the
                    // distance object keeps its old one, and a failure in numericalDistance skips
                    // the nominal rebuild.
                    if(continuousDistance != null)
                        numericalDistance();
                    if(nominalDistance != null)
                        nominalDistance();
                } catch (Exception ex) {
                    Logger.getLogger(KNNModel.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
        }
    }

    @Override
    public <P> P getParameter(Short name) {
        P output = null;
        
        switch(name){
            case PARAM_K:
                // K is boxed to Integer before the unchecked cast to P. An unknown key returns
                // null.
                output = (P) (Object) this.K;
                break;
            case PARAM_DISTANCE_TYPE:
                output = (P) this.distanceType;
                break;
        }
        return output;
    }

    public Parameters<Short> getParameters() {
        // The map holds exactly the two keys that setParameter understands, so feeding the result
        // back through setParameters restores both values.
        Map<Short, Object> map = new HashMap();
        
        map.put(PARAM_K, this.K);
        map.put(PARAM_DISTANCE_TYPE, this.distanceType);
        
        return new Parameters(map);
    }

    public void setParameters(Parameters<Short> parameters) {
        // Each entry is applied in turn through setParameter, in whatever order the Parameters
        // entry set iterates.
        Set<Map.Entry<Short, Object>> parametersSet = parameters.keyValuePairs();
        Iterator<Map.Entry<Short,Object>> ite = parametersSet.iterator();
        
        while(ite.hasNext()){
            Map.Entry<Short,Object> entry = ite.next();
            short paramIdx = entry.getKey();
            
            this.setParameter(paramIdx, entry.getValue());
        }
    }

    @Override
    public KNNModel clone() {
        try {
            // Unlike Clone(), the training dataset is cloned as well, so the copy does not share
            // it. A constructor failure is logged and null is returned.
            return new KNNModel(training.clone(), K, distanceType);
        } catch (Exception ex) {
            Logger.getLogger(KNNModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
