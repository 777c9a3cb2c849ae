/*
 * Holds default Markov clustering settings named like MarkovClustering.run's parameters. Asking
 * for a point's cluster distribution throws UnsupportedOperationException.
 */
package upo.jml.description.clustering.mcl;

import upo.jml.description.clustering.core.ClusteringModel;

public class MCLModel implements ClusteringModel {

    private double maxResidual = 0.001;
    private double pGamma = 2.0;
    private double loopGain = 0.0;
    private double maxZero = 0.001;

    @Override
    public double[] distributionOfClustering(double[] point) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
