/*
 * Holds one head feature index plus a sorted set of (feature, weight) pairs grouped with it.
 * Members added without a weight get 1.0. Callers query membership by feature index and read the
 * indices back, with or without the head in front. clone gives a copy whose set can change without
 * touching the original.
 */
package upo.jml.prediction.classification.fss.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import upo.jcu.utils.ComparablePair;

public class WFeatureBag implements Cloneable, Serializable  {

	//T-uple of (feature, bag)
	private int feature = -1;	
	// bag contains pairs of <feat,weight>
	private SortedSet<ComparablePair<Integer, Double>> bag =
		null;
	
	public WFeatureBag() {
		setFeature(-1);
		bag = new TreeSet< ComparablePair<Integer, Double> >();		
	}

	public WFeatureBag(int f) {
		setFeature(f);
		bag = new TreeSet< ComparablePair<Integer, Double> >();		
	}

	public SortedSet<ComparablePair<Integer, Double>> getBag() {
		return bag;
	}
	
	public int bagSize() {
		return bag.size();
	}

	public void setBag(SortedSet<ComparablePair<Integer, Double>> bag) {	
		this.bag = bag;
	}

	public int getFeature() {
		return feature;
	}

	public void setFeature(int feature) {
		this.feature = feature;
	}
	
	public boolean addFeatureToBag(int feat) {
		return addFeatureToBag(feat, 1.0);
	}
	
	public boolean addFeatureToBag(int feat, double weight) {
		return bag.add(new ComparablePair<Integer, Double>(feat, weight));
	}
	
	public void addFeaturesToBag(int[] feats) {
		for (int f=0; f<feats.length; f++) {
			addFeatureToBag(feats[f]);
		}
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException if weights is shorter than feats; extra weights are
	 * ignored.
	 */
	public void addFeaturesToBag(int[] feats, double[] weights) {
		for (int f=0; f<feats.length; f++) {
			addFeatureToBag(feats[f], weights[f]);
		}
	}
	
	/**
	 * Compares only the feature part of each pair, so the weight plays no role, and scans the
	 * whole set linearly.
	 */
	public boolean existFeatureInBag(int feat) {
		return bag.stream().anyMatch(p -> p.getKey() == feat);
	}
	
	public int[] getFeatures() {
		int[] feats = new int[bag.size()];
		Iterator<ComparablePair<Integer,Double>> iterator = bag.iterator();
		int idx=0;
		while (iterator.hasNext()) {
			feats[idx++] = iterator.next().getKey();
		}
		return feats;
	}
	
	public int[] getAllFeatures() {
		// One slot more than the bag for the head at index 0; e.g. head 1 with members 4 and 5
		// gives 1 first, then 4 and 5 in the set's iteration order.
		int[] feats = new int[bag.size()+1];
		Iterator<ComparablePair<Integer,Double>> iterator = bag.iterator();
		int idx=0;
		feats[idx++] = feature;
		while (iterator.hasNext()) {
			feats[idx++] = iterator.next().getKey();
		}
		return feats;
	}
	
	@Override
	public String toString() {
		String txt = "feature: "+ feature;
		txt += ", size: " + bag.size() + " ";
		txt += bag;
		return txt;
	}
	
	@Override
	public WFeatureBag clone() {
		WFeatureBag fbag = new WFeatureBag();
		fbag.feature = this.feature;
		// The set is copied, so adding to the clone leaves this bag unchanged, but the pair
		// objects inside are shared.
		fbag.bag = new TreeSet< ComparablePair<Integer, Double> >( this.bag );
		return fbag;
	}
	
}
