/*
 * Turns a dataset id into an ARFF file name under a given folder and loads it as a classification
 * dataset. Each id picks one file name and, for PROMOTERS only, a class index of 0; every other
 * case passes -1.
 */
package upo.jml.data.dataset;

public class ClassificationDatasetFactory
{

	/**
	 * The id must be non-null, since equals is called on it. The path is concatenated directly, so
	 * it must end with a separator, e.g. "data/" with WINE gives "data/wine.arff".
	 */
	public static ClassificationDataset loadDataset(
			ClassificationDatasetId uciDataset, String path) throws Exception
	{
		ClassificationDataset dataset = null;
		String fname = null;
		// -1 is passed to the loader unless a branch changes it.
		int classIndex = -1;

		fname = path;
		if (uciDataset.equals(ClassificationDatasetId.IONOSPHERE))
		{
			fname += "ionosphere.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.ISOLET))
		{
			fname += "isolet.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.SPLICE))
		{
			fname += "splice.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.WINE))
		{
			fname += "wine.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.SONAR))
		{
			fname += "sonar.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.ARRHYTHMIA))
		{
			fname += "arrhythmia.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.LUNG_CANCER))
		{
			fname += "lung-cancer.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.COIL2000))
		{
			fname += "coil2000.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.PROMOTERS))
		{
			fname += "promoters.arff";
			// Unlike every other id, this file is loaded with class index 0.
			classIndex = 0;
		}
		else if (uciDataset.equals(ClassificationDatasetId.HABERMAN))
		{
			fname += "haberman.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.CREDIT_A))
		{
			fname += "credit-a.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.CREDIT_G))
		{
			fname += "credit-g.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.KR_VS_KP))
		{
			fname += "kr-vs-kp.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.GLASS))
		{
			fname += "glass.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.SEGMENT))
		{
			fname += "segment.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.SPAMBASE))
		{
			fname += "spambase.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.TOKYO))
		{
			fname += "tokyo1.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.CMC))
		{
			fname += "cmc.arff";
		}
		else if (uciDataset.equals(ClassificationDatasetId.DERMATOLOGY))
		{
			fname += "dermatology.arff";
		}
		// An id with no branch above reaches here with fname still equal to the bare path.
		dataset = DatasetUtils.loadArffClassificationDataset(fname, classIndex);
		return dataset;
	}
}
