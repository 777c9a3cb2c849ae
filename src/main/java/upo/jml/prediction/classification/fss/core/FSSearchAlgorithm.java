/*
 * A search over feature subsets that an objective function steers.
 */
package upo.jml.prediction.classification.fss.core;

import upo.jcu.math.opt.core.SearchAlgorithm;

public interface FSSearchAlgorithm extends SearchAlgorithm<FSSolution>{

    public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) throws Exception;

    public FSObjectiveFunction getObjectiveFunction() throws Exception;

}
