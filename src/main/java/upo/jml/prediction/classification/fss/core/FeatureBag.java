/*
 * Groups one key feature with a sorted set of other feature indices tied to it. getFeatures
 * returns the bag alone in ascending order. getAllFeatures puts the key first and then the bag, so
 * key 1 with bag {4, 5} gives [1, 4, 5]. clone copies the set, so the copy's contents can change
 * on their own.
 */
package upo.jml.prediction.classification.fss.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class FeatureBag implements Cloneable, Serializable
{
    /**
     * -1 marks a bag created without a key feature.
     */
    private int feature = -1;
            
    private SortedSet<Integer> bag = null;

        
    public FeatureBag()
    {
        this.setFeature(-1);
        this.bag = new TreeSet<Integer>();
    }

    public FeatureBag(int f)
    {
        this.setFeature(f);
        this.bag = new TreeSet<Integer>();
    }
    
    
    /**
     * Returns the live set, so changes made through it alter this bag.
     */
    public SortedSet<Integer> getBag() {
        return bag;
    }

    public int bagSize()
    {
        return this.bag.size();
    }
    
    public void setBag(SortedSet<Integer> bag) {
        this.bag = bag;
    }
    

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public boolean addFeatureToBag(int feat)
    {
        // Returns false when the feature is already present, because the set keeps no duplicates.
        return bag.add(feat);
    }

    public void addFeaturesToBag(int[] feats)
    {
        for(int f=0;f<feats.length;f++)
            this.addFeatureToBag(feats[f]);
    }

    
    
    public boolean existFeatureInBag(int feat)
    {
        return bag.contains(feat);
    }
    
    public int[] getFeatures()
    {
        int[] feats = new int[this.bag.size()];
        
        Iterator<Integer> iterator = this.bag.iterator();
        int idx = 0;
        while(iterator.hasNext())        
            feats[idx++] = iterator.next();
        
        return feats;
    }    
    
    public int[] getAllFeatures()
    {
        // One extra slot holds the key; the key is not checked against the bag, so it appears
        // twice if it was also added to the set.
        int[] feats = new int[this.bag.size()+1];
        
        Iterator<Integer> iterator = this.bag.iterator();
        int idx = 0;
        feats[idx++] = this.feature;
        
        while(iterator.hasNext())        
            feats[idx++] = iterator.next() ;
        
        return feats;
    }    
    
    @Override
    public String toString()
    {
        String txt = "feature: "+feature;
        txt +=", size: "+this.bag.size()+" ";
        txt += this.bag;
        
        return txt;
    }
    
    @Override
    public FeatureBag clone()
    {
        FeatureBag fbag = new FeatureBag();
        fbag.feature = this.feature;
        // Copies the integers into a new TreeSet, so adding to either bag leaves the other
        // unchanged.
        fbag.bag = new TreeSet<Integer>(this.bag);
        return fbag;
    }
    

}
