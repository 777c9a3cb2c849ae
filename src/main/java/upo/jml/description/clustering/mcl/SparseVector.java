package upo.jml.description.clustering.mcl;

import java.util.HashMap;

/**
 * Sparse vector: the non-zero entries, index to value.
 */
public class SparseVector extends HashMap<Integer, Double> {

    public double max() {
        double max = 0;
        for (double v : values())
            max = Math.max(max, v);
        return max;
    }

    /**
     * Sum of the entries raised to the given exponent
     */
    public double sum(double exponent) {
        double sum = 0;
        for (double v : values())
            sum += Math.pow(v, exponent);
        return sum;
    }

}
