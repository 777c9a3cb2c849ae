package upo.jml.prediction.classification.logistic;

public class LogisticRegressionUtils {

    /**
     * Linear score x·w; a last weight beyond the length of x is the intercept.
     */
    public static double dot(double[] x, double[] w)
    {
        double s = (w.length > x.length) ? w[x.length] : 0.;
        for (int i=0; i<x.length; i++)
        {
            s += x[i]*w[i];
        }
        return s;
    }
}
