/*
 * Mutation for MAP-Elites that changes exactly one randomly chosen feature of the elite, leaving
 * the elite itself untouched by working on a clone.
 */
package upo.jml.prediction.classification.fss.algorithms.mapelite;

import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * MAP-Elites whose mutation flips one random feature of the elite.
 */
public class FixedBitsMapElite extends MapElite {

	public FixedBitsMapElite(FSObjectiveFunction of, int numFeatures, int numCell, int numIterations, int numIniGen) {
		super(of, numFeatures, numCell, numIterations, numIniGen);
	}

	@Override
	protected FSSolution mutate(FSSolution elite) {
		FSSolution x = elite.clone();
		int f = random.nextInt(numFeatures);
		// Toggles f: it is removed if present, otherwise added.
		if (!x.remove(f))
			x.add(f);
		return x;
	}
}
