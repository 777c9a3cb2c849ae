package upo.jml.prediction.classification.fss.algorithms.fcmsufsearch;

/**
 * A rule for check if a feature is Markov-blankted by another feature.
 *
 */
public interface ApproximateMarkovBlanket
{
   /////////////////////////////////////////////////////////////////////////////
   // METHODS
   /////////////////////////////////////////////////////////////////////////////

   /**
    * Checks, from the given (multivariate) symmetrical uncertainty values,
    * whether feature 'j' has a Markov-Blanket relation with feature 'i'
    * and the set 's' regarding the class 'c'.
    * @return <code>True</code> when the Markov-Blanket relation holds.
    * <code>False</code> in another case.
    */
   public boolean isMarkovBlanket(double su_ic, double su_jc, double su_ij, double msu_si,double msu_sj, double msu_sij,
           double msu_sic, double msu_sjc, double msu_sijc) throws Exception;
}
