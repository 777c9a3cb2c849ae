/*
 * Contract for producing the neighbouring candidates of a given search solution.
 */
package upo.jml.prediction.classification.fss.core;

import upo.jcu.math.opt.core.Solution;

public interface SolutionNeighborhood<S> {
    
    S generateNeighborhood(Solution solution) throws Exception;
    
}
