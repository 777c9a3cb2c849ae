/*
 * Tournament selection: for each of the size() output slots it draws tournamentSize members of the
 * input at random, with replacement, so one member can enter a tournament more than once. It keeps
 * the best of them as found by FSSolutions.removeBestSolution. A fresh FSSolutions for each slot
 * means the input itself is never reduced, so the same member may win several slots.
 */
package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;

public class TournamentSelection extends SelectionMethod {

	private Random random = null;
	private int tournamentSize = -1;
	
	public TournamentSelection(int sz, Random rnd,int tsize) {
		super(sz);
		this.random = rnd;
		this.tournamentSize = tsize;
	}

	@Override
	public FSSolution[] selectIndividuals(FSSolution[] input) throws Exception {
		FSSolution[] output = new FSSolution[super.size()]; // output individuals
		int i , j, k;
		FSSolutions aux;
		
		for(i = 0; i < output.length; i++){
			
			aux = new FSSolutions();
			
			// select tournamentSize elements randomly
			for(k = 0; k < this.tournamentSize; k++){
				
				// An empty input makes nextInt throw IllegalArgumentException.
				j = this.random.nextInt( input.length );
				aux.add( input[j]);
			}
			// and finally select the best solution 
			// of all tournamentSize # of elements
			output[i] = aux.removeBestSolution();
		}

		
		return output;
	}

	public static void main(String[] args) throws Exception{
		FSSolutions solutions = new FSSolutions();

		FSSolution sol1;
		FSSolution sol2;
		FSSolution sol3;
		int nfeats = 10;
		(sol1 = new FSSolution(new int[] {0,1,3,5},nfeats)).setValue(0.5);
		(sol2 = new FSSolution(new int[] {0,1,3,5,7},nfeats)).setValue(0.67);
		(sol3 = new FSSolution(new int[] {0,1,3,5},nfeats)).setValue(0.5);	
		solutions.add(sol1);
		solutions.add(sol1);
		solutions.add(sol2);
		solutions.add(sol3);
		System.out.println(solutions);
	}

}
