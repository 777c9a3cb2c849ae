/*
 * Returns true when su_ij is at least su_jc, or when msu_sijc is at most msu_sic and the larger of
 * msu_sij and su_ij reaches su_jc.
 */
package upo.jml.prediction.classification.fss.algorithms.fcmsufsearch;

public class R3AMBlanket implements ApproximateMarkovBlanket {

  @Override
  public boolean isMarkovBlanket(double su_ic, double su_jc, double su_ij, double msu_si, double msu_sj,
          double msu_sij, double msu_sic, double msu_sjc, double msu_sijc) throws Exception
  {
      double mx_red = msu_sij>su_ij ? msu_sij : su_ij;
      boolean isRedundant = (su_ij >= su_jc) || ((msu_sijc<=msu_sic) && (mx_red >= su_jc));
      return isRedundant;
  }   
}
