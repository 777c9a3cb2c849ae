/*
 * Returns true when msu_sij reaches msu_sjc or su_ij reaches su_jc, either test alone suffices;
 * five arguments are ignored.
 */
package upo.jml.prediction.classification.fss.algorithms.fcmsufsearch;

public class R2AMBlanket implements ApproximateMarkovBlanket {

  @Override
  public boolean isMarkovBlanket(double su_ic, double su_jc, double su_ij, double msu_si, double msu_sj,
          double msu_sij, double msu_sic, double msu_sjc, double msu_sijc) throws Exception
  {
     boolean isRedundant = (msu_sij >= msu_sjc) || (su_ij >= su_jc);
     return isRedundant;
  }
    
}
