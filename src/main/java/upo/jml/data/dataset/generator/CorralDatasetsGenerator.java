package upo.jml.data.dataset.generator;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;

/**
 * This class allows to generate a set of Corral artificial datasets
 *
 */
public class CorralDatasetsGenerator {


	/**
	 * This method generates the Corral dataset with one irrelevant feature
	 *
	 * @param numInstances Number of instances that will be generated
	 */
	public static ClassificationDataset generateCorral(int numInstances) throws Exception {
		int[][] data;
		int[] labels;
		String[] header;

		//feature names
		header = new String[]{"A0","A1","B0","B1","R"};
		//instance matrix
		data = new int[numInstances][5];
		//labels
		labels = new int[numInstances];
		//generate data
		for(int i=0; i<numInstances; i++){
			//generate random instances with 4 categorical values
			for(int j=0; j<4; j++) {
				data[i][j] = 0;
				if (Math.random() > 0.5) data[i][j] = 1;
			}
			//checks the label
			if(((data[i][0] == 1) && (data[i][1] == 1)) || ((data[i][2] == 1) && (data[i][3] == 1))) labels[i] = 1;
			else labels[i] = 0;
			//put the labels in the same array
			data[i][4] = labels[i];
		}
		//add noise 25%
		int numDiffs = (int)Math.floor(numInstances/4.0);
		//store already changed
		Set<Integer> changes = new HashSet<>();
		//add noise
		int j = 0;
		Random rnd = new Random(numInstances);
		// This stops because numDiffs never exceeds numInstances. With zero instances the loop is
		// skipped, so nextInt(0) is never called.
		while(j<numDiffs) {
			int index = rnd.nextInt(numInstances);
			if(!changes.contains(index)){
				j++;
				changes.add(index);
				if(data[index][4] == 1) data[index][4] = 0;
				else data[index][4] = 1;
			}
		}

		//add 1 irrelevant feature
		int[][] idata = new int[numInstances][1];
		String[] iheader = new String[] {"I"};
		// The header becomes A0, A1, B0, B1, R, I, matching the column order after the append
		// below.
		header = ArrayUtils.appendColumns(header,iheader);

		for(int i=0; i<numInstances; i++) {
			double val2 = rnd.nextDouble();
			if (val2 < 0.5) idata[i][0] = 0;
			else idata[i][0] = 1;
		}
		//put together the data and irrelevant information
		data = ArrayUtils.appendColumns(data,idata);

		//generate the dataset
		ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(data,labels);
		// assign a label to each feature
		dataset.setCategoricalHeader(header);

		return dataset;
	}

	/**
	 * This method generates the Corral dataset with a given number of irrelevant features
	 *
	 * @param numInstances Number of instances that will be generated
	 * @param nifeats Number of irrelevant features to include
	 */
	public static ClassificationDataset generateCorralPlus(int numInstances, int nifeats) throws Exception {
		int[][] data;
		int[] labels;
		String[] header;

		header = new String[5];
		header[0] = "A0";
		header[1] = "A1";
		header[2] = "B0";
		header[3] = "B1";
		header[4] = "R";
		//instances
		data = new int[numInstances][5];
		//labels
		labels = new int[numInstances];
		//generate data
		Random rnd = new Random(13798);
		for(int i=0; i<numInstances; i++) {
			for(int j=0; j<4; j++) {
				data[i][j] = 0;
				if (Math.random() > 0.5) data[i][j] = 1;
			}
			//checks the label
			if(((data[i][0] == 1) && (data[i][1] == 1)) || ((data[i][2] == 1) && (data[i][3] == 1))) labels[i] = 1;
			else labels[i] = 0;
			//put the labels in the same array
			data[i][4] = labels[i];
		}
		//add noise 25%
		int numDiffs = (int)Math.floor(numInstances/4.0);
		//store already changed
		Set<Integer> changes = new HashSet<>();
		//add noise
		int j = 0;
		while(j<numDiffs) {
			int index = rnd.nextInt(numInstances);
			if(!changes.contains(index)){
				j++;
				changes.add(index);
				if(data[index][4] == 1) data[index][4] = 0;
				else data[index][4] = 1;
			}
		}
		//add nifeats irrelevant features
		int[][] idata = new int[numInstances][nifeats];
		// Irrelevant columns are named I1 to In, counting from 1.
		String[] iheader = new String[nifeats];
		for(int i=0; i<nifeats; i++) iheader[i] = "I"+(i+1);

		header = ArrayUtils.appendColumns(header,iheader);

		for(int i=0; i<numInstances; i++) {
			for(int k = 0; k < nifeats; k++){
				double val2 = rnd.nextDouble();
				if (val2 < 0.5) idata[i][k] = 0;
				else idata[i][k] = 1;
			}
		}

		//put together the data and irrelevant information
		data = ArrayUtils.appendColumns(data,idata);

		//generate the dataset
		ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(data,labels);
		// assign a label to each feature
		dataset.setCategoricalHeader(header);

		return dataset;
	}


	public static void main(String[] args) throws Exception {
		ClassificationDataset cdataset = CorralDatasetsGenerator.generateCorralPlus(100,10);
		System.out.println(cdataset);

	}

}
