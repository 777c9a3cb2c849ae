/*
 * Holds a collection of FeatureBag objects and answers lookups by feature index across them. A
 * feature matches a bag when it is the bag's key or a member of its set. getBag returns the first
 * match, getBags collects every match, and getFeatureBag matches keys only. The default container
 * is a HashSet, so the first match follows its unspecified iteration order, while a
 * caller-supplied List keeps its own order. getAllFeatures merges keys and bag contents without
 * duplicates.
 */
package upo.jml.prediction.classification.fss.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeatureBags implements Cloneable, Serializable
{
    private Collection<FeatureBag> featureBags;
    
    public FeatureBags(Collection<FeatureBag> fb)
    {
        // Keeps the caller's collection itself, so bags added through addBag also appear in it.
        this.featureBags = fb;
    }
    
    public FeatureBags()
    {
        this.featureBags = new HashSet<FeatureBag>();
    }

    public boolean containsBag(int feature)
    {        
        FeatureBag featureBag = this.getBag(feature);
        // True when the feature is the key of any bag or a member of any bag.
        return featureBag!=null;
    }

    
    public Collection<FeatureBag> getBags()
    {
        return this.featureBags;
    }
    
    
    public boolean addBag(FeatureBag fbag)
    {
        // A List always returns true. With the default HashSet, duplicates are judged by
        // FeatureBag equality, which the class as shown does not override, so only the same object
        // counts as already present.
        return this.featureBags.add(fbag);
    }
    
    public Iterator<FeatureBag> iterator()
    {
        return this.featureBags.iterator();
    }
    
    public int numberOfBags()
    {
        return this.featureBags.size();
    }

    public FeatureBag getLargestSizeBag()
    {
        Iterator<FeatureBag> iterator = this.featureBags.iterator();                    
        // Starts from the first bag, or null when there are none, in which case null is returned.
        FeatureBag fbag = iterator.hasNext()?iterator.next():null;       
        
        while(iterator.hasNext())
        {
            FeatureBag ifbag = iterator.next();
            
            // The strict comparison keeps the earliest bag among equal sizes; for sizes 2, 1, 3
            // the size-3 bag is returned.
            if(ifbag.bagSize()>fbag.bagSize())
                fbag=ifbag;            
        }
        return fbag;
    }
    
    public FeatureBag getBag(int feature)
    {
        FeatureBag featureBag = null;
        Iterator<FeatureBag> iterator = this.featureBags.iterator();            
        // The loop ends as soon as a bag matches, so only the first matching bag in iteration
        // order is returned, or null if none matches.
        while(iterator.hasNext()&&(featureBag==null))
        {
            FeatureBag fbag = iterator.next();
            if(fbag.getFeature()==feature)
                featureBag = fbag;
            else
            {
                int[] features = fbag.getFeatures();
                int f=0;
                boolean stop=false;
                // Linear scan of the sorted bag; stop becomes true at the first equal entry.
                while((f<features.length)&&!stop)
                    stop=features[f++]==feature;
                if(stop)
                    featureBag = fbag;                    
            }
        }
        return featureBag;
    }
        
    public int[] getAllFeatures()
    {
        int[] features = null;
                
        // The HashSet drops features shared by several bags, so the resulting array has no defined
        // order; for the three bags in main it holds nine features.
        Set<Integer> iset = new HashSet<Integer>();        
        Iterator<FeatureBag> iterator = this.featureBags.iterator();            
        FeatureBag featureBag = null;
        while(iterator.hasNext())
        {
            featureBag = iterator.next();
            int[] feats = featureBag.getAllFeatures();
            for(int f=0;f<feats.length;f++)
                iset.add(feats[f]);
        }
        
        Iterator<Integer> iiterator = iset.iterator();                    
        features = new int[iset.size()];
        int f=0;
        while(iiterator.hasNext())
                features[f++] = iiterator.next();
        return features;
    }

    
    public FeatureBags getBags(int feature)
    {
        // The new container holds the same FeatureBag objects, not copies.
        FeatureBags featureBags = new FeatureBags();
        Iterator<FeatureBag> iterator = this.featureBags.iterator();            
        while(iterator.hasNext())
        {
            FeatureBag fbag = iterator.next();
            if(fbag.getFeature()==feature)
                featureBags.addBag(fbag);
            else
            {
                int[] features = fbag.getFeatures();
                int f=0; 
                boolean stop=false;
                while((f<features.length)&&!stop)
                    stop=features[f++]==feature;
                if(stop)
                    featureBags.addBag(fbag);                    
            }
        }
        return featureBags;
    }
            
    public FeatureBag getFeatureBag(int feature)
    {
        FeatureBag featureBag = null;
        Iterator<FeatureBag> iterator = this.featureBags.iterator();            
        while(iterator.hasNext() && (featureBag==null))
        {
            FeatureBag fbag = iterator.next();
            // Only keys are compared here, unlike getBag, which also searches bag contents.
            if(fbag.getFeature()==feature)
                featureBag = fbag;            
        }
        return featureBag;
    }
    
    @Override
    public String toString()
    {
        String txt = "#bags: "+this.featureBags.size();
        Iterator<FeatureBag> iterator = this.featureBags.iterator();            
        while(iterator.hasNext())
        {
            FeatureBag fbag = iterator.next();
            txt+="\n  "+fbag;
        }
        return txt;
    }
    
    @Override
    public FeatureBags clone()
    {
        FeatureBags fbags = new FeatureBags();                
        // Copies the container into a new HashSet but shares the bags inside it. A change to a
        // bag's contents shows in both, while adding a bag to the copy does not. A List source
        // loses its order.
        fbags.featureBags = new HashSet<FeatureBag>(this.featureBags);
        return fbags;
    }

    /**
     * Demonstration: looks up feature 7, found in the bag keyed 3, then adds a bag to a clone and
     * prints both containers.
     */
    public static void main(String args[]) throws Exception
    {        
        FeatureBag fbag1 = new FeatureBag(1);
        fbag1.addFeatureToBag(4);
        fbag1.addFeatureToBag(5);
                
        FeatureBag fbag2 = new FeatureBag(2);
        fbag2.addFeatureToBag(6);
        
        FeatureBag fbag3 = new FeatureBag(3);
        fbag3.addFeatureToBag(7);
        fbag3.addFeatureToBag(8);
        fbag3.addFeatureToBag(9);
        
        List<FeatureBag> list = new ArrayList<FeatureBag>();
        list.add(fbag1);list.add(fbag2);list.add(fbag3);
        
        FeatureBags fbags = new FeatureBags(list);        
        
        System.out.println(fbags.getBag(7));
        
        FeatureBags fbagsc = fbags.clone();
        System.out.println("c:"+fbagsc.getBag(7));
        fbagsc.addBag(new FeatureBag(147));
                
        System.out.println("fbags: "+fbags);
        System.out.println("fbagsc: "+fbagsc);
    }
    
}
