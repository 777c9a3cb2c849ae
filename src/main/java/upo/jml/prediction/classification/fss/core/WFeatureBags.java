/*
 * Keeps a collection of feature bags and answers lookups by feature index, matching a bag either
 * by its head feature or by any member. getBag returns the first match in the collection's
 * iteration order, getBags returns all matches and getFeatureBag matches heads only.
 * getAllFeatures merges every head and member without duplicates. The default collection is a
 * HashSet, and WFeatureBag does not override equals, so bags there are told apart by identity.
 */
package upo.jml.prediction.classification.fss.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WFeatureBags implements Cloneable, Serializable {

	private Collection<WFeatureBag> featureBags;
	
	/**
	 * Keeps the given collection itself rather than a copy, so later changes to it show up here; a
	 * List, as in main, may also hold the same bag twice.
	 */
	public WFeatureBags(Collection<WFeatureBag> fb) {
		featureBags = fb;
	}
	
	public WFeatureBags() {
		featureBags = new HashSet<WFeatureBag>();
	}
	
	public boolean containsBag(int feature) {
		WFeatureBag featureBag =  getBag(feature);
		return (featureBag != null);
	}
	
	public Collection<WFeatureBag> getBags() {
		return featureBags;
	}
	
	/**
	 * With the default HashSet this returns false only when this very bag object is already
	 * present.
	 */
	public boolean addBag(WFeatureBag fbag) {
		return featureBags.add(fbag);
	}
	
	public Iterator<WFeatureBag> iterator() {
		return featureBags.iterator();
	}
	
	public int numberOfBags() {
		return featureBags.size();
	}
	
	/**
	 * Returns null for an empty collection; on equal sizes the bag met first in iteration order
	 * wins, because the comparison is strict.
	 */
	public WFeatureBag getLargestSizeBag() {
		Iterator<WFeatureBag> iterator = featureBags.iterator();
		WFeatureBag fbag = null;
		if (iterator.hasNext()) {
			fbag = iterator.next();	
		}
		while (iterator.hasNext()) {
			WFeatureBag ifbag = iterator.next();
			if (ifbag.bagSize() > fbag.bagSize()) {
				fbag = ifbag;
			}
		}
		return fbag;
	}
	
	/**
	 * Stops at the first bag whose head or any member equals feature, and returns null if no bag
	 * matches.
	 */
	public WFeatureBag getBag( int feature ) {
		WFeatureBag featureBag = null;
		Iterator<WFeatureBag> iterator = featureBags.iterator();
		while (iterator.hasNext() && featureBag == null) {
			WFeatureBag fbag = iterator.next();
			if (fbag.getFeature() == feature) {
				featureBag = fbag;
			} else {
				// search in the bag
				int[] features = fbag.getFeatures();
				boolean stop = false;
				int f=0;
				while (f<features.length && !stop) {
					stop = (features[f++] == feature);
				}
				if (stop) {
					featureBag = fbag;
				}
			}
		}	
		return featureBag;
	}
	
	public int[] getAllFeatures() {
		int[] features = null;
		
		// The HashSet drops indices shared between bags, so the result has no set order; e.g. bags
		// headed 1 with 4 and 5, and headed 4 with 6, give the four values 1, 4, 5 and 6.
		Set<Integer> iset = new HashSet<Integer>();
		Iterator<WFeatureBag> iterator = featureBags.iterator();
		
		WFeatureBag featureBag = null;		
		while (iterator.hasNext() ) {
			featureBag = iterator.next();
			int[] feats = featureBag.getAllFeatures();
			for (int f=0; f<feats.length; f++) {
				iset.add(feats[f]);
			}
		}
		Iterator<Integer> iiterator = iset.iterator(); 
		features = new int[iset.size()];
		int f=0;
		while (iiterator.hasNext()) {
			features[f++] = iiterator.next();
		}
		return features;
	}
	
	public WFeatureBags getBags( int feature ) {
		// Uses the same matching rule as getBag but collects every matching bag; the result holds
		// the same bag objects, not copies.
		WFeatureBags featureBags = new WFeatureBags();
		Iterator<WFeatureBag> iterator = this.featureBags.iterator();
		while (iterator.hasNext()) {
			WFeatureBag fbag = iterator.next();
			if (fbag.getFeature() == feature) {
				featureBags.addBag(fbag);
			} else {
				int[] features = fbag.getFeatures();
				// search in the bag
				boolean stop = false;
				int f=0;
				while (f<features.length && !stop) {
					stop = (features[f++] == feature);
				}
				if (stop) {
					featureBags.addBag(fbag);
				}
			}
		}	
		return featureBags;
	}
	
	/**
	 * Unlike getBag, bag members are not searched.
	 */
	public WFeatureBag getFeatureBag( int feature ) {
		WFeatureBag featureBag = null;
		Iterator<WFeatureBag> iterator = featureBags.iterator();
		while (iterator.hasNext() && featureBag == null) {
			WFeatureBag fbag = iterator.next();
			if (fbag.getFeature() == feature) {
				featureBag = fbag;
			}
		}	
		return featureBag;
	}
	
	@Override
	public String toString() {
		String txt = "#bags: " + featureBags.size();
		Iterator<WFeatureBag> iterator = featureBags.iterator();
		while (iterator.hasNext()) {
			WFeatureBag fbag = iterator.next();
			txt += "\n" + "  " + fbag;
		}
		return txt;
	}
	
	@Override
	public WFeatureBags clone() {
		WFeatureBags fbags = new WFeatureBags();
		// Shallow: the new set can gain or lose bags on its own, as main shows with bag 147, but
		// the bags inside are the same objects.
		fbags.featureBags = new HashSet<WFeatureBag>( this.featureBags );
		return fbags;
	}
	
	
	public static void main(String[] args) throws Exception{
		
		// Builds three bags; looking up 7 finds it as a member of the bag headed by 3, in the
		// original and in the clone.
		WFeatureBag fbag1 = new WFeatureBag( 1 );
		fbag1.addFeatureToBag( 4 );
		fbag1.addFeatureToBag( 5 );
		
		WFeatureBag fbag2 = new WFeatureBag( 2 );
		fbag2.addFeatureToBag( 6 );

		WFeatureBag fbag3 = new WFeatureBag( 3 );
		fbag3.addFeatureToBag( 7 );
		fbag3.addFeatureToBag( 8 );
		fbag3.addFeatureToBag( 9 );
		
		List<WFeatureBag> list = new ArrayList<WFeatureBag>();
		list.add( fbag1 );
		list.add( fbag2 );
		list.add( fbag3 );
		
		WFeatureBags fbags = new WFeatureBags( list ); 
		System.out.println( fbags.getBag( 7 ) );
		
		WFeatureBags fbagsc = fbags.clone();
		System.out.println( "c:" + fbagsc.getBag( 7 ) );
		fbagsc.addBag( new WFeatureBag(147) );
		System.out.println( "fbags: " + fbags );
		System.out.println( "fbagsc: " + fbagsc );
		
	}
	
}
