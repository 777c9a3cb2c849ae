/*
 * Iterable source of training/test pairs built from a classification dataset.
 */
package upo.jml.data.dataset;

public interface DataPartitioning extends Iterable<MatchedPair>
{
	public int numberOfPartitions();

	public void setData(ClassificationDataset data);

	public void buildPartitions();
}
