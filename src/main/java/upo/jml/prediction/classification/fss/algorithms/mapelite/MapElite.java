package upo.jml.prediction.classification.fss.algorithms.mapelite;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.mth.UniformRandomSolutionGenerator;

/**
 * MAP-Elites over feature subsets: the archive keeps the best subset (elite) of each cell,
 * the cells splitting the subset sizes 0..numFeatures into numCell ranges. It is seeded with
 * numIniGen random subsets; then, numIterations times, a random elite is mutated, evaluated
 * and kept if it is the best of its cell.
 */
public abstract class MapElite {

	protected FSObjectiveFunction objectiveFunction;
	protected int numFeatures, numCell, numIterations, numIniGen;
	protected Random random = new Random(12345);

	public MapElite(FSObjectiveFunction of, int numFeatures, int numCell, int numIterations, int numIniGen) {
		this.objectiveFunction = of;
		this.numFeatures = numFeatures;
		this.numCell = numCell;
		this.numIterations = numIterations;
		this.numIniGen = numIniGen;
	}

	/** a new subset made from the elite, not yet evaluated */
	protected abstract FSSolution mutate(FSSolution elite) throws Exception;

	public FSSolution execute() throws Exception {
		Map<Integer, FSSolution> elites = new HashMap<>();
		UniformRandomSolutionGenerator generator = new UniformRandomSolutionGenerator(numFeatures, random.nextInt());
		for (int i = 0; i < numIniGen + numIterations; i++) {
			FSSolution x;
			if (i < numIniGen || elites.isEmpty())
				x = generator.generate();
			else
				x = mutate(elites.values().toArray(new FSSolution[0])[random.nextInt(elites.size())]);
			objectiveFunction.evaluate(x);
			int cell = x.size() * numCell / (numFeatures + 1);
			if (!elites.containsKey(cell) || x.isBetterThan(elites.get(cell)))
				elites.put(cell, x);
		}
		FSSolutions archive = new FSSolutions();
		archive.addFSSolutions(elites.values().toArray(new FSSolution[0]));
		return archive.bestSolution();
	}
}
