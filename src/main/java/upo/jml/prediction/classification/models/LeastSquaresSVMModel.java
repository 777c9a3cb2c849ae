/*
 * Scores numeric points with a trained least-squares SVM. Each point is standardized with the
 * stored per-feature mean and standard deviation. The kernel is then evaluated between the point
 * and the stored training rows, and the decision value is those kernel values weighted by alpha
 * plus the bias b. The sign of the decision value picks the class slot and its magnitude fills
 * that slot, so the two-slot output is a score, not a probability. The batch overload rescales
 * every point, then evaluates the kernel for all of them in one call. The integer, mixed, clone,
 * factory and parameter methods throw.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;

import upo.jcu.io.Parameters;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.kernel.Kernel;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;

public class LeastSquaresSVMModel implements ClassificationModel, Serializable{

    /**
     * Bias added to every decision value.
     */
    private double b;
    /**
     * Weights applied to the kernel values of a query; they are combined with the kernel output
     * row by row.
     */
    private double[] alpha;
    
    /**
     * Per-feature values subtracted from each query point before it goes into the kernel.
     */
    private double[] mean;
    /**
     * Per-feature divisors applied after the mean is subtracted.
     */
    private double[] stdev;
    
    private Kernel<double[]> kernel;
    /**
     * Rows the kernel compares each rescaled query against.
     */
    private double[][] train;

    /**
     * The kernel comes in as a raw Kernel and is stored as Kernel<double[]>, an unchecked
     * conversion.
     */
    public LeastSquaresSVMModel(double b, double[] alpha, Kernel kernel, double[] mean, double[] stdev, double[][] train){
        setB(b);
        setAlpha(alpha);
        setKernel(kernel);
        setMean(mean);
        setStdev(stdev);
        setTrain(train);
    }
    
    public double[] getAlpha() {
        return alpha;
    }

    public void setAlpha(double[] alpha) {
        this.alpha = alpha;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public Kernel<double[]> getKernel() {
        return kernel;
    }

    public void setKernel(Kernel<double[]> kernel) {
        this.kernel = kernel;
    }

    public double[] getMean() {
        return mean;
    }

    public void setMean(double[] mean) {
        this.mean = mean;
    }

    public double[] getStdev() {
        return stdev;
    }

    public void setStdev(double[] stdev) {
        this.stdev = stdev;
    }

    public double[][] getTrain() {
        return train;
    }

    public void setTrain(double[][] train) {
        this.train = train;
    }
    
    private double[] rescale(double[] x) throws Exception{
        // Element-wise (x − mean) / stdev; for example x = {3}, mean = {1} and stdev = {2} give
        // {1}.
        return MatrixUtils.divideEByE(MatrixUtils.minus(x, mean), stdev);
    }
    
    @Override
    public double[] distributionOfClassification(double[] point) throws Exception {
        double[] rpoint = rescale(point);
        // Kernel values between the stored training rows and the rescaled point, which are then
        // weighted by alpha.
        double[] kx = kernel.calculate(train, rpoint);
        double Y = MatrixUtils.times(kx, alpha) + b;
        
        
        double[] dist = new double[]{0,0};
        
        // For example Y = 0.7 gives {0, 0.7} and Y = −1.2 gives {1.2, 0}. Y = 0 takes the else
        // branch, so both slots end up zero.
        if(Y>0)
            dist[1] = Y;
        else 
            dist[0] = -Y;
        
        return dist;
    }

    @Override
    public double[][] distributionOfClassification(double[][] point) throws Exception {
        double[][] rpoint = new double[point.length][];
        
        for(int p=0; p<point.length; p++)
            rpoint[p] = rescale(point[p]);
        
        // The kernel is computed once for the whole batch, not once per point.
        double[][] kx = kernel.calculate(train, rpoint);
        // The product yields one decision value per query point, and b is then added to each.
        double[] Y = MatrixUtils.plus( MatrixUtils.times(alpha, kx), b );
        
        // New double arrays start at zero, so the slot not chosen for each row stays 0.
        double[][] dist = new double[point.length][2];
        
        for(int i=0;i<dist.length;i++){
            if(Y[i]>0)
                dist[i][1] = Y[i];
            else 
                dist[i][0] = -Y[i];
        }
        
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
    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        double[][] dists = null;
        
        // Only NUMERICAL datasets are scored; categorical and mixed ones throw. Any other data
        // type falls through and returns null.
        if(points.getDataType().equals(DataType.NUMERICAL))
            dists = this.distributionOfClassification(points.getNumericalData());
        else if(points.getDataType().equals(DataType.CATEGORICAL))
            throw new Exception("Not supported yet");
        else if(points.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
            throw new Exception("Not supported yet");
        
        return dists;
    }

    @Override
    public LeastSquaresSVMModel clone() {
        throw new UnsupportedOperationException("Not supported yet.");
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

}
