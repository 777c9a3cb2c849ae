/*
 * Returns true when the larger of msu_sij and su_ij is at least su_jc, ties included; the
 * remaining six arguments are not read.
 */
package upo.jml.prediction.classification.fss.algorithms.fcmsufsearch;

public class R4AMBlanket implements ApproximateMarkovBlanket {

  @Override
  public boolean isMarkovBlanket(double su_ic, double su_jc, double su_ij, double msu_si, double msu_sj,
          double msu_sij, double msu_sic, double msu_sjc, double msu_sijc) throws Exception
  {
      double mx_red = msu_sij>su_ij ? msu_sij : su_ij;
      boolean isRedundant = (mx_red >= su_jc);
      return isRedundant;
  }
}
