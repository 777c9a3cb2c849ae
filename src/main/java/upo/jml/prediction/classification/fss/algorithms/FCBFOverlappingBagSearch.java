package upo.jml.prediction.classification.fss.algorithms;

import java.util.stream.IntStream;

/**
 * FCBF with overlapping bags over all the features: FCBFOverlappingBagPartialSearch
 * with every feature as a candidate.
 *
 */
public class FCBFOverlappingBagSearch extends FCBFOverlappingBagPartialSearch {

    /**
     * Builds this search algorithm under the given data and labels.
     *
     * @param data samples
     * @param labels labels
     */
    public FCBFOverlappingBagSearch(int[][] data, int[] labels) {
        super(data, labels, IntStream.range(0, data[0].length).toArray());
    }

}
