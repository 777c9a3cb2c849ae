package upo.jml.description.clustering.mac;

import java.util.Arrays;

import upo.jml.description.clustering.core.ClusteringModel;

/**
 * Represents the model obtained from a Modal EM Clustering algorithm after its application
 * to a set of points.
 * <br/><br/>
 * This Modal EM model allows obtaining the probabilities a new point belongs to each
 * of the group modes.
 * <br/><br/>
 * The model consists of:
 * <ul>
 * <li>The modes of the groups found.</li>
 * <li>The prior probability associated to each group (uniform by default).</li>
 * <li>Additional information related to the algorithm run (bandwidth and
 * thresholds).</li>
 * </ul>
 */
public class MACModel implements ClusteringModel {

    private static final long serialVersionUID = -1580662007637819103L;
        
 
    // Model
    private double[][] modes=null;  // Modes of the groups
    /**
     * distributionOfClustering reads one prior per mode, so this needs at least as many entries as
     * there are modes; setModes does not resize it.
     */
    private double[] priors=null; // Prior probabilities of the modes
    // Additional information
    private double bandwith = Double.NaN; // Bandwidth

    // Algorithm thresholds

    private double groupModeThreshold = 0.01;
    private int minIterations = 30; // Min. number of iterations of the algorithm
    private int maxIterations = 1000; // Max. number of iterations of the algorithm
    private double loglikeRatioThreshold = 1.0e-6; // Threshold for the loglikelihood's ratio
    private double modeDifferenceThreshold = 0.0001; // Threshold for the difference between the modes

    /**
     * Creates a new model given as a parameter the modes found in the mode seeking phase
     * of the original algorithm.
     *
     * @param modes Modes (centroids) found in the mode seeking phase of the execution of the original algorithm.
     */
    public MACModel(double[][] modes) {
        this.setModes(modes);
    }

    /**
     * Leaves modes and priors null; setModes must run before toString or distributionOfClustering.
     */
    public MACModel() {
    }

    
    /**
     * Bandwith determining the decay of the kernel function.
     * 
     * @return Bandwith determining the decay of the kernel function.
     */
    public double getBandwith() {
        return bandwith;
    }

    /**
     * Sets the value of the bandwidth used in the kernel function weights update (decay
     * of the kernel density).
     * 
     * @param bandwith Bandwith determining the decay of the kernel function.
     */
    public void setBandwith(double bandwith) {
        this.bandwith = bandwith;
    }

    /**
     * Modes of the groups defined by the model.
     * 
     * @return Modes of the groups defined by the model.
     */
    public double[][] getModes() {
        return modes;
    }

    /**
     * Sets the modes of the groups constituting the resulting model.
     * 
     * @param modes Modes of the groups defined by the model.
     */
    public void setModes(double[][] modes) {
        this.modes = modes;
        // If no priors have been set yet, uniform priors are assigned.
        if(priors == null){
            // Only filled when no priors exist; a later setModes with a different mode count keeps
            // the old priors.
            priors = new double[this.modes.length];
            // The double cast avoids integer division; e.g. 4 modes give 0.25 each.
            Arrays.fill(priors,(double)1/this.modes.length);
        }
    }

    public double getGroupModeThreshold() {
        return groupModeThreshold;
    }
    
    public void setGroupModeThreshold(double groupModeThreshold) {
        this.groupModeThreshold = groupModeThreshold;
    }

    public double getLoglikeRatioThreshold() {
        return loglikeRatioThreshold;
    }

    public void setLoglikeRatioThreshold(double loglikeRatioThreshold) {
        this.loglikeRatioThreshold = loglikeRatioThreshold;
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public int getMinIterations() {
        return minIterations;
    }

    public void setMinIterations(int minIterations) {
        this.minIterations = minIterations;
    }

    public double getModeDifferenceThreshold() {
        return modeDifferenceThreshold;
    }

    public void setModeDifferenceThreshold(double modeDifferenceThreshold) {
        this.modeDifferenceThreshold = modeDifferenceThreshold;
    }


    public double[] getPriors() {
        return priors;
    }

    public void setPriors(double[] priors) {
        this.priors = priors;
    }

    
    
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("=====Modal EM model=====");
        sb.append("\n-----Parameters of the MAC algorithm-----");
        sb.append("\ngroup mode threshold: " + this.groupModeThreshold);
        sb.append("\n-----Parameters of the modal search algorithm-----");
        sb.append("\n# iterations: [" + minIterations + "," + maxIterations + "]");
        sb.append("\nloglike variation ratio threshold: " + loglikeRatioThreshold);
        sb.append("\nmode variation difference threshold: " + modeDifferenceThreshold);
        sb.append("\nbandwith: " + this.getBandwith() );
        // Assumes at least one mode; the feature count is taken from the first.
        int nmodes = modes.length;
        int nfeatures = modes[0].length;
        sb.append("\n-----Model information-----");
        if(priors!=null){
            sb.append("\nPrior probabilities: " + Arrays.toString(priors));
        }else {
            sb.append("\nNo information about prior probabilities.");
        }
        sb.append("\n#modes: " + nmodes + "\t#features: " +nfeatures + "\nmodes:");
        if(nmodes<=10 && nfeatures<=20){
            for(int n=0; n< modes.length; n++){
                sb.append("\n" + Arrays.toString(modes[n]));
            }
        }else {
            for(int n=0; n< modes.length; n++){
                sb.append("\n" + Arrays.toString(modes[n]));
            }
        }
        return sb.toString();
    }

    
    /**
     * Demo: prints two modes and the summary of a model built from them, with uniform priors of
     * 0.5 each and NaN bandwidth.
     */
    public static void main(String[] args) throws Exception {
        double[][] modes = new double[][]{
            new double[]{2.98,3.37,4.15},
            new double[]{6.38,3.33,9.81}
        };

        for(int i=0; i< modes.length; i++){
            System.out.println( Arrays.toString( modes[i] ));
        }

        double kstdev = 0.025;
        System.out.println("kstdev: " + kstdev );

        MACModel model = new MACModel(modes);

        kstdev = 30.0;

        modes = new double[][]{
            new double[]{1002.98,1003.37,1004.15},
            new double[]{1006.38,1003.33,1009.81}
        };

        System.out.println(model);
        
    }

    /**
     * Posterior probability of each mode for the point: prior times Gaussian likelihood at the
     * mode with the model bandwidth, normalised to sum 1. A NaN bandwidth makes every entry NaN.
     */
    public double[] distributionOfClustering(double[] point) throws Exception {
        
        double[] posterior = new double[modes.length];
        // Becomes the largest log-likelihood; subtracting it before exp keeps the biggest term at
        // exp(0)=1, so distant points do not underflow every term to 0. Example: log-likelihoods
        // -1000 and -1002 with priors 0.5 give 0.5 and 0.068, normalised to 0.881 and 0.119.
        double maxv = 0.0;
        
        for (int k = 0; k < modes.length; k++) {
            posterior[k] =
                    ModalEMUtils.gaussianPDFLoglikelihood(point, modes[k],
                    bandwith);
            if (k == 0) {
                maxv = posterior[k];
            } else {
                if (maxv < posterior[k]) {
                    maxv = posterior[k];
                }
            }
        }

        double sumFx = 0.0;
        for (int k = 0; k < modes.length; ++k) {
            // f(x) and weight are different
            posterior[k] = priors[k] * Math.exp(posterior[k] - maxv);
            sumFx += posterior[k];
        }
        // A zero total, e.g. all priors 0, falls back to uniform instead of dividing by zero.
        if (sumFx <= 0.0) {
            for (int k = 0; k < modes.length; k++) {
                posterior[k] = (double) 1 / modes.length;
            }
        } else {
            for (int k = 0; k < modes.length; k++) {
                posterior[k] = posterior[k] / sumFx;
            }
        }
        return posterior;

    }


    

}
