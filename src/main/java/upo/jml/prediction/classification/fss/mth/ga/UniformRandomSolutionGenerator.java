package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * 
 * This class generates a random solution of features.
 * Each feature has the same probability of being included into the
 * solution or not.
 * 
 * 
 */
public class UniformRandomSolutionGenerator implements RandomSolutionGenerator<Integer>{
	
	/**
	 * Built once in the constructor and shared by all calls, so each call to generate continues
	 * the same sequence.
	 */
	private Random random = null;
	private int seed      = 12345;
	private int maxSize   = -1;
	private double[] pctRange= null;
	
	/**
	 * The constructor 
	 * @param nfeats The number of features
	 * @param seed The random number generator seed
	 */
	public UniformRandomSolutionGenerator(int nfeats,int seed){
		super();
		this.maxSize=nfeats;
		this.seed=seed;
		this.random = new Random(this.seed);
	}
	
	/**
	 * Initialize the generator
	 * @param nfeats The number of features
	 * @param seed The random number generator seed
	 * @param p The percentage range used to build the solution
	 */
	public UniformRandomSolutionGenerator(int nfeats,int seed,double[] p){
		this(nfeats,seed);
		this.pctRange=p;
	}
	
	
	/**
	 * @param seed the seed to set
	 */
	public void setSeed(int seed) {
		this.seed = seed;
		// Resetting the seed makes the following solutions reproducible from that point on.
		this.random.setSeed(this.seed);
	}
	/**
	 * @return the seed
	 */
	public int getSeed() {
		return seed;
	}
	/**
	 * @param p the pctRange to set
	 */
	public void setPctRange(double[] p) throws Exception{


		// The swap writes into the given array. Equal bounds, or bounds outside [0,1], are
		// rejected after ordering.
		if(p[0]>p[1]){

			double aux = p[0];
			p[0]=p[1];
			p[1]=aux;

		}
		if(p[0]==p[1]||p[0]<0||p[1]>1) throw new Exception("p must be a range between 0 and 1!");

		this.pctRange = p;
	}
	/**
	 * @return the pctRange
	 */
	public double[] getPctRange() {
		return pctRange;
	}
	// number of features
	public int numberOfFeatures(){return this.maxSize;}
	

	@Override
	public FSSolution generate() throws Exception {
		FSSolution solution = new FSSolution(this.maxSize);
		double val=0.0;

		// Without a range, p is uniform in [0,1), so the expected fill varies from solution to
		// solution. With {0.5,0.9}, p is in [0.5,0.9) and 10 to 50 percent of the features are
		// kept.
		double p = pctRange==null?random.nextDouble():random.nextDouble()*(pctRange[1]-pctRange[0])+pctRange[0];

		// Every index from 0 to maxSize-1 is a candidate, each kept independently with probability
		// 1-p.
		for(int j=0; j< this.maxSize; j++){
			
			val = random.nextDouble();
			
			if(val>p){
				
				solution.add(j);
			}
		}

		return solution;
	}
	
	public static void main(String[] args)throws Exception{
		
		UniformRandomSolutionGenerator sgen = new UniformRandomSolutionGenerator(10,1234);
		
		FSSolution sol1 = sgen.generate();
		FSSolution sol2 = sgen.generate();
		FSSolution sol3 = sgen.generate();
		
		System.out.println("s1: " + sol1);
		System.out.println("s2: " + sol2);
		System.out.println("s3: " + sol3);
	}
}
