package upo.jml.description.clustering.mcl;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sparse square matrix: one sparse vector per row.
 */
public class SparseMatrix extends ArrayList<SparseVector> {

    public SparseMatrix(int rows) {
        for (int i = 0; i < rows; i++)
            add(new SparseVector());
    }

    /**
     * Adds v to the entry (i, j)
     */
    public void add(int i, int j, double v) {
        get(i).merge(j, v, Double::sum);
    }

    public void normaliseRows() {
        normalise(1);
    }

    /**
     * Scales each row to unit e-norm
     * @return the former norm of each row
     */
    public SparseVector normalise(double e) {
        SparseVector norms = new SparseVector();
        for (int i = 0; i < size(); i++) {
            double norm = Math.pow(get(i).sum(e), 1 / e);
            norms.put(i, norm);
            get(i).replaceAll((j, v) -> v / norm);
        }
        return norms;
    }

    /**
     * Raises each entry to the power p
     */
    public void hadamardPower(double p) {
        for (SparseVector row : this)
            row.replaceAll((j, v) -> Math.pow(v, p));
    }

    /**
     * Removes the entries below the threshold
     */
    public void prune(double threshold) {
        for (SparseVector row : this)
            row.values().removeIf(v -> v < threshold);
    }

    public SparseMatrix times(SparseMatrix m) {
        SparseMatrix product = new SparseMatrix(size());
        for (int i = 0; i < size(); i++)
            for (Map.Entry<Integer, Double> a : get(i).entrySet())
                for (Map.Entry<Integer, Double> b : m.get(a.getKey()).entrySet())
                    product.add(i, b.getKey(), a.getValue() * b.getValue());
        return product;
    }

}
