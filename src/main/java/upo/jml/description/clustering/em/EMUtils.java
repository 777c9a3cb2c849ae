/*
 * Computes Gaussian log densities that treat features as independent. It takes a univariate log
 * normal for each value, sums these across features for vectors, evaluates the result against each
 * cluster, and can shift it by each cluster's log mixing coefficient. The overloads take either a
 * feature vector with per-cluster mean and stdev rows, or a single value with one mean and stdev
 * per cluster.
 */
package upo.jml.description.clustering.em;

public class EMUtils {
	
	public static double LOG_SQRT_2_PI = Math.log(Math.sqrt(2 * Math.PI));

	public static double[] logJointDensities(double[] x, double[] mixingCoefficients, double[][] mean, double[][] stdev)
			throws Exception {
		double[] density = logNormalConditionalDensity(x, mean, stdev);
		for (int i = 0; i < density.length; i++)
			density[i] = density[i] + Math.log(mixingCoefficients[i]);
		return density;
	}

	public static double[] logNormalConditionalDensity(double[] x, double[][] mean, double[][] stdev) throws Exception {
		double[] wghts = new double[mean.length];
		for (int i = 0; i < mean.length; i++)
			wghts[i] = logNormalDensity(x, mean[i], stdev[i]);
		return wghts;
	}

	public static double logNormalDensity(double[] x, double[] mean, double[] stdev){
		double logprob = 0;
		for (int f = 0; f < x.length; f++) {
			logprob += logNormalDensity(x[f], mean[f], stdev[f]);
		}
		return (logprob);
	}

	private static double logNormalDensity(double x, double mean, double stdev){
		double diff = x - mean;	
		// Computes -(x-mean)^2/(2 stdev^2) - log sqrt(2 pi) - log stdev; at x equal to mean with
		// stdev 1 the result is about -0.919.
		return -(diff * diff / (2 * stdev * stdev)) - LOG_SQRT_2_PI - Math.log(stdev);
	}
	
	public static double[] logJointDensities(double x, double[] mixingCoefficients, double[] mean, double[] stdev)
			throws Exception {
		double[] density = logNormalConditionalDensity(x, mean, stdev);
		for (int i = 0; i < density.length; i++)
			density[i] = density[i] + Math.log(mixingCoefficients[i]);
		return density;
	}

	public static double[] logNormalConditionalDensity(double x, double[] mean, double[] stdev) throws Exception {
		double[] wghts = new double[mean.length];
		for (int i = 0; i < mean.length; i++)
			wghts[i] = logNormalDensity(x, mean[i], stdev[i]);
		return wghts;
	}

}
