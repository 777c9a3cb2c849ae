/*
 * Loads an ARFF classification dataset and prints its categorical parts: the header, the data, the
 * value indexes and the value names.
 */
package upo.jml.data.transformation;

import java.util.Arrays;

import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;

public class CategoricalToNumeric {

	public void CategoricalToNumeric() {
		
	}
	
	public void applyFilter(ClassificationDataset dataset) {
		
	}
	
	public static void main(String[] args) throws Exception {
		
		String path = "/dat/inv/ldi/QoE/py-data/mosaic1/";
		String[] fnames = {"mosaic-video.csv","mosaic-web.arff"};
				
		// Only fnames[1], the ARFF file, is loaded, and the -1 is passed straight to DatasetUtils.
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(path+fnames[1], -1);
		System.out.println(dataset);
		
		// Each print shows one view of the dataset's categorical part, as returned by its getters.
		System.out.println( Arrays.toString(dataset.getCategoricalHeader()) );
		
		System.out.println( ArrayUtils.toString(dataset.getCategoricalData()) );
		
		System.out.println( ArrayUtils.toString(dataset.getCategoricalValuesIndexes()) );
		
		System.out.println( ArrayUtils.toString(dataset.getCategoricalValueNames()) );
		
	}
	
}
