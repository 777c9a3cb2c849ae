/*
 * Generates the one-flip neighborhood of a feature subset. Each try toggles a single random index
 * in 0..maxSize-1 on a clone of the input, so every candidate differs from the input by exactly
 * one feature. Candidates whose subset is already in the map (the input or an earlier neighbor)
 * are discarded without evaluation. New candidates are scored by the objective function and kept
 * until numNeighbors are collected or maxIterations tries are used up.
 */
package upo.jml.prediction.classification.fss.mth;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.core.SolutionsSubset;
import upo.jcu.math.set.Subset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SolutionNeighborhood;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

/***
 * We generate a neighbor solution that differs in one feature. 
 * Codified as a FSSolution
 *
 */
public class OneFeatureNeighborhood implements SolutionNeighborhood<SolutionsSubset<Integer>> {
	
	private int maxSize = -1;
	private int maxIterations = 1000;
	private Random rnd = null;
	private int numNeighbors = 5;
	protected FSObjectiveFunction objectiveFunction = null;
	
	public OneFeatureNeighborhood(int msize, FSObjectiveFunction f){
		this.maxSize = msize;
		// Seeding with msize makes the neighborhoods repeat across runs that use the same feature
		// count.
		this.rnd = new Random(msize);
		this.setObjectiveFunction(f);
	}
	
	public OneFeatureNeighborhood(int msize, int nneighbors, FSObjectiveFunction f){
		this.maxSize = msize;
		this.rnd = new Random(msize);
		this.numNeighbors = nneighbors;
		this.setObjectiveFunction(f);
	}
	
	public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) {
		this.objectiveFunction = objectiveFunction;
	}
	
	@Override
	public SolutionsSubset<Integer> generateNeighborhood(Solution x) throws Exception {
		FSSolution fsx = (FSSolution)x.clone();
		SolutionsSubset<Integer> subset = new SolutionsSubset<Integer>();
		//we have to check no to generate the same solution
		Map<Subset<Integer>, Double> map = new HashMap<Subset<Integer>, Double>();
		// The input's own value is stored with its subset, so the map holds a value for every
		// subset it contains.
		map.put(fsx.getSubset(), x.getValue());
		
		for(int citer=0; subset.size()<numNeighbors && citer<maxIterations; citer++){
			FSSolution neighbor = fsx.clone();
			// For example, with maxSize 4 and x = {0, 2}, draws 3 then 0 give the neighbors {0, 2,
			// 3} and {2}.
			int feature = rnd.nextInt(this.maxSize);
			//a feature cannot appear twice in a solution (subset)
			if(neighbor.contains(feature)){
				neighbor.remove(feature);
			}
			else{
				neighbor.add(feature);
			}
			//we check whether the neighbor is the original solution or an already generated one
			if(!map.containsKey(neighbor.getSubset())){
				//evaluation
				objectiveFunction.evaluate(neighbor);
				subset.add(neighbor);
				map.put(neighbor.getSubset(), neighbor.getValue());
			}
		}	
		
		return subset;
	}
	
	public static void testIris() throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		
		int[] labels = ToyDatasets.iris_labels;
		
		FSObjectiveFunction fsof = new CfsEvaluator(data,labels);
		
		FSSolution x = new FSSolution(data[0].length);
		x.add(0);
		x.add(2);
		
		// The neighborhood is sized to the dataset's column count, so drawn indices match feature
		// positions in the data.
		OneFeatureNeighborhood nn = new OneFeatureNeighborhood(x.maxSize(), 10, fsof);
		
		SolutionsSubset<Integer> neighbors = nn.generateNeighborhood(x);
		
		System.out.println("x: "+x);
		System.out.println(neighbors);
	}
	
	public static void main(String[] args) throws Exception {
		testIris();
	}

}
