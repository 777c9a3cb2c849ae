package upo.jml.description.clustering.mac;

/**
 * Provides a service to find the mode a case is assigned to (belongs to)
 * <p>
 * The search for the mode is carried out over the trained classifier, consisting in a
 * set of kernel density estimators.
 */
public class ModalEMAlgorithm {

    private double[][] knCenters = null; // Centroids of the density estimators
    private double bandwith = Double.NaN; // Bandwidth
    private double[] priors = null; // Prior probabilities of the density estimators

    private int minIterations = 30; // Min. number of iterations of the algorithm
    private int maxIterations = 1000; // Max. number of iterations of the algorithm
    private double loglikeRatioThreshold = 1.0e-6; // Threshold for the loglikelihood's ratio
    private double modeDifferenceThreshold = 0.0001; // Threshold for the difference between the modes

    public ModalEMAlgorithm(double[][] knCenters, double[] priors, double bandwith) {
        this.setKnCenters(knCenters);
        this.setBandwith(bandwith);
        this.setPriors(priors);
    }

    /**
     * Fills posterior, which needs one slot per center, with normalised prior-times-likelihood
     * weights, and returns the log of their unnormalised sum, the log mixture density at data.
     */
    public double posteriorProbability(double[] data, double[] posterior) throws Exception{

        // Max log-likelihood; subtracting it before exp avoids underflow, and adding it back in
        // the return restores the true scale.
        double maxv = 0.0;
        for (int k = 0; k < knCenters.length; k++) {
            posterior[k] =
                    ModalEMUtils.gaussianPDFLoglikelihood(data, knCenters[k],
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
        for (int k = 0; k < knCenters.length; ++k) {
            // f(x) and weight are different
            posterior[k] = priors[k] * Math.exp(posterior[k] - maxv);
            sumFx += posterior[k];
        }
        // A zero total, e.g. all priors 0, gives uniform posteriors, and the returned value is
        // then negative infinity.
        if (sumFx <= 0.0) {
            for (int k = 0; k < knCenters.length; k++) {
                posterior[k] = (double) 1 / knCenters.length;
            }
        } else {
            for (int k = 0; k < knCenters.length; k++) {
                posterior[k] = posterior[k] / sumFx;
            }
        }

        return maxv + Math.log(sumFx);
    }

    /**
     * Posterior-weighted mean of the centers, since the weights sum to 1 after
     * posteriorProbability.
     */
    public double[] updateMode(double[] posterior) throws Exception{
        double[] mode = new double[knCenters[0].length];
        for(int j=0; j< mode.length; j++){
            mode[j]= 0.0;
        }

        // Posterior-weighted sum of the centers
        for(int i=0; i< knCenters.length; i++){
            for(int j=0; j<mode.length; j++){
                mode[j] += posterior[i] * knCenters[i][j];
            }
        }

        return mode;
    }

    /**
     * Largest absolute coordinate difference; e.g. (1,5) and (4,3) give 3.
     */
    private double maxDistance(double[] ft1, double[] ft2) {

        double db1 = 0.0;
        double db2 = 0.0;
        for (int i = 0; i < ft1.length; i++) {
            db2 = Math.abs(ft1[i] - ft2[i]);
            if (db1 < db2) {
                db1 = db2;
            }
        }
        return db1;

    }

    /**
     * Climbs from data toward a mode by alternating posteriorProbability and updateMode, for at
     * most maxIterations updates.
     */
    public double[] estimateMode(double[] data) throws Exception{
        // Tratamiento de las variables locales de la funcion
        double[] mode = new double[data.length];
        double[] oldMode = new double[data.length];

        int ite=0;
        // Starts at 1.0, a nonzero divisor for the first ratio; that pass cannot stop since ite is
        // 0.
        double loglike=1.0;
        double oldLoglike=1.0;
        double[] posterior = new double[knCenters.length];
        double ratio=Double.NaN;
        double diff = Double.NaN;
        mode = (double[])data.clone();
        // Same values as mode, so the first diff is 0.
        oldMode = (double[])mode.clone();

        boolean stop = false;
        while(!stop && (ite<maxIterations)){
            loglike = this.posteriorProbability(mode,posterior);
            // Criterios de parada del estimacion de la moda
            ratio = Math.abs((loglike-oldLoglike)/oldLoglike);
            diff = this.maxDistance(mode,oldMode);
            // All three must hold. The mode threshold scales with bandwidth, e.g. 0.0001 × 4 =
            // 0.0004, and with defaults at least 31 updates run unless maxIterations is lower.
            if((ratio<loglikeRatioThreshold) && (diff<modeDifferenceThreshold*bandwith) && (ite>minIterations)){
                stop=true;
            } else {
                oldLoglike = loglike;
                oldMode = (double[])mode.clone();
                mode = this.updateMode(posterior);
                ite++;
            }
        }
        return mode;
    }

    public double getBandwith() {
        return bandwith;
    }

    public void setBandwith(double bandwith) {
        this.bandwith = bandwith;
    }

    public double[][] getKnCenters() {
        return knCenters;
    }

    public void setKnCenters(double[][] knCenters) {
        this.knCenters = knCenters;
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
    

}
