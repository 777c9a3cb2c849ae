/*
 * Decides whether feature j is redundant to feature i given the selected set. It builds feature
 * sets with FSSolution and scores them with multivariate symmetrical uncertainty, both between
 * features and against the class labels. The answer depends only on comparing the set score of S
 * plus j and i with the class score of S plus i.
 */
package upo.jml.prediction.classification.fss.algorithms.fmsurb;

import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jml.prediction.classification.fss.core.FSSolution;

public class MSUbRule extends upo.jml.prediction.classification.fss.algorithms.fmsurb.Rule {
  public MSUbRule(int[][] tdata, int[] ndvals, int[] labels, int[] labelValues) {
    super(tdata, ndvals, labels, labelValues);
  }

  /**
   * Rule test if j is redundant to i.
   * @param j
   * @param i
   * @param features
   * @return
   * @throws java.lang.Exception
   */
  @Override
  public boolean isRedundantFeature(int j, int i, int[] features) throws Exception
  {
     boolean isRedundant = false;
     FSSolution s = new FSSolution(features, features.length+2);

     // A separate solution is built so that S plus i and S plus j both start from the same base;
     // capacity features.length+2 leaves room for two additions.
     FSSolution saux = new FSSolution(features, features.length+2);
     saux.add(i);
     double msu_si = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, saux.features()) ;
     double msu_sic = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, saux.features(), labels, lvalues.length);
     s.add(j);
     double msu_sj = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, s.features());
     double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, s.features(), labels, lvalues.length);
     // s now holds the selected features followed by j and then i.
     s.add(i);
     double msu_sijc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, s.features(), labels, lvalues.length);
     double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, s.features());

     double su_ij = StatUtils.symmetricalUncertainty(tdata[i], ndvalues[i], tdata[j], ndvalues[j]);
     double su_jc = StatUtils.symmetricalUncertainty(tdata[j], ndvalues[j], labels, lvalues.length);
     
     double mx = msu_sij>su_ij ? msu_sij : su_ij;
     double mn = msu_sjc<su_jc ? msu_sjc : su_jc;
     
     // The strict comparison means equal scores, e.g. 0.4 and 0.4, give false.
     if(msu_sij > msu_sic)     isRedundant = true;

    return isRedundant;
  }
}
