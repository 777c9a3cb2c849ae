package upo.jml.prediction.classification.fss.algorithms.fmsurb;

import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jml.prediction.classification.fss.core.FSSolution;

public class MSURule extends upo.jml.prediction.classification.fss.algorithms.fmsurb.Rule {
  public MSURule(int[][] tdata, int[] ndvals, int[] labels, int[] labelValues) {
    super(tdata, ndvals, labels, labelValues);
  }

  /**
   * Rule test if j is redundant to i, given the selected features.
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
     // The capacity is the selected size plus two, to hold j and then i.
     FSSolution s = new FSSolution(features, features.length+2);

     s.add(j);
     s.add(i);
     double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, s.features());

     double su_ij = StatUtils.symmetricalUncertainty(tdata[i], ndvalues[i], tdata[j], ndvalues[j]);

     // The larger redundancy value is used, so either the multivariate or the pairwise measure can
     // mark j as redundant.
     double mx_red = msu_sij>su_ij ? msu_sij : su_ij;
     double su_jc = StatUtils.symmetricalUncertainty(tdata[j], ndvalues[j], labels, lvalues.length);

     // 'j' is redundant when its redundancy is at least its relevance to the class
     if(mx_red >= su_jc)     isRedundant = true;

    return isRedundant;
  }
}
