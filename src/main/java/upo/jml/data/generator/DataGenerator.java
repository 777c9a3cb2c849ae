/*
 * Holds the shared size settings for generating synthetic data: how many examples, how many
 * features and how many of those features are relevant, with defaults of 100, 10 and 10.
 */
package upo.jml.data.generator;

public abstract class DataGenerator {

	/** Number of data examples to generate */
	protected int numberOfExamples = 100;
	
	/** Number of data features to generate */
	protected int numberOfFeatures = 10;
	
	/** Number of relevant features */
	protected int numberOfRelevantFeatures = 10;	

	public int getNumberOfExamples() {
		return numberOfExamples;
	}

	public void setNumberOfExamples(int numberOfExamples) {
		this.numberOfExamples = numberOfExamples;
	}
	
	public int getNumberOfFeatures() {
		return numberOfFeatures;
	}
	
	public void setNumberOfFeatures(int numberOfFeatures) {
		this.numberOfFeatures = numberOfFeatures;
	}

	public int getNumberOfRelevantFeatures() {
		return numberOfRelevantFeatures;
	}

	public void setNumberOfRelevantFeatures(int numberOfRelevantFeatures) {
		this.numberOfRelevantFeatures = numberOfRelevantFeatures;
	}
	
	/**
	 * Derived as total features minus relevant features: with the defaults 10 - 10 it is 0. The
	 * setters do no checking, so a relevant count above the total gives a negative result.
	 */
	public int getNumberOfIrrelevantFeatures() {
		return (numberOfFeatures - numberOfRelevantFeatures);
	}	
		
	
}
