package upo.jml.prediction.classification.fss.algorithms.mapelite;

import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.mth.ga.flipBitMutation;

/**
 * MAP-Elites whose mutation flips each feature of the elite with probability 1/numFeatures,
 * so that the number of flipped features varies.
 */
public class VariableBitsMapElite extends MapElite {

	private flipBitMutation mutation;

	public VariableBitsMapElite(FSObjectiveFunction of, int numFeatures, int numCell, int numIterations, int numIniGen) {
		super(of, numFeatures, numCell, numIterations, numIniGen);
		mutation = new flipBitMutation(numFeatures, random, 1.0 / numFeatures);
	}

	@Override
	protected FSSolution mutate(FSSolution elite) throws Exception {
		return mutation.mutate(elite);
	}
}
