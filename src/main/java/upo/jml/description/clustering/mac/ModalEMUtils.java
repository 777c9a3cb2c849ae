package upo.jml.description.clustering.mac;

public class ModalEMUtils {
    
    /* Utility constants: log(2*Pi) */
    private static final double LOG_2_PI = 1.83787706640935;

    /**
     * Static method which estimates the loglikelihood for a gaussian distribution
     * <p>
     * G(x1,x2,...,xN) = 1/((2*Pi*sigma)^(N/2))*exp(-((x1-m1)^2+...+(xN-mN)^2)/(2*sigma))
     *
     * @param data Point to evaluate.
     * @param mean Mean of the distribution.
     * @param sigma Variance of each dimension.
     * @return Log-likelihood of the point.
     */
    public static double gaussianPDFLoglikelihood(double[] data, double[] mean, double sigma) throws Exception{

        double loglikelihood = Double.NaN;

        double tpdb2 = 0.0;
        for (int i = 0; i < data.length; ++i) {
            double tpdb1 = data[i] - mean[i];
            // sigma is one variance shared by all dimensions; it must be positive, as 0 gives
            // infinite or NaN values.
            tpdb2 += (tpdb1 * tpdb1) / sigma;
        }

        // Log normaliser -(N/2)·log(2π) - (N/2)·log(sigma); e.g. N=2, sigma=1 gives -1.8379, the
        // result when data equals mean.
        double  tpdb = -((double) data.length / 2.) * LOG_2_PI -
                        (0.5 * data.length) * Math.log(sigma);
        loglikelihood = tpdb + (-0.5 * tpdb2);

        return loglikelihood;
    }
}
