/*
 * Runs Markov clustering on a sparse matrix. It optionally adds self-loops and normalises the
 * rows, then alternates expansion (squaring the matrix) with inflation (element power, pruning,
 * renormalising) until the residual is at most maxResidual. It returns the last matrix.
 */
package upo.jml.description.clustering.mcl;

public class MarkovClustering {

    public SparseMatrix run(SparseMatrix matrix, double maxResidual, double pGamma, double loopGain, double maxZero) {
        double residual = 1.0;
        addLoops(matrix, loopGain);
        matrix.normaliseRows();
        int i = 0;
        // Residual starts at 1.0, so at least one round runs whenever maxResidual is below 1.
        while (residual > maxResidual) {
            i++;
            // Run keeps the matrix that expand returns, since expand hands back the product.
            matrix = this.expand(matrix);
            residual = inflate(matrix, pGamma, maxZero);
        }
        return matrix;
    }

    public double inflate(SparseMatrix matrix, double p, double zeromax) {
        double res = 0;
        matrix.hadamardPower(p);
        matrix.prune(zeromax);
        SparseVector rowsums = matrix.normalise(1.0);
        // The residual is the largest gap, over the rows that normalise reports, between a row's
        // max and its sum(2).
        for (int i : rowsums.keySet()) {
            SparseVector row = matrix.get(i);
            double max = row.max();
            double sumsq = row.sum(2);
            res = Math.max(res, max - sumsq);
        }
        return res;
    }

    public SparseMatrix expand(SparseMatrix matrix) {
        matrix = matrix.times(matrix);
        return matrix;
    }

    private void addLoops(SparseMatrix matrix, double loopGain) {
        // A gain of zero or less leaves the matrix unchanged.
        if (loopGain <= 0) {
            return;
        }
        for (int i = 0; i < matrix.size(); i++) {
            matrix.add(i, i, loopGain);
        }
    }
    
}
