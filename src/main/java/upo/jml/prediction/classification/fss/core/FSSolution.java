/*
 * Represents one candidate feature subset in a search. It holds a set of integer feature indices
 * in a Subset, the total number of features it is drawn from (maxSize), and a score set by an
 * evaluator. The score starts at Double.MIN_VALUE, which isNotEvaluated and toString treat as not
 * yet evaluated, so a score must be set before solutions are compared. Comparisons prefer a higher
 * score and, on a tie, fewer features, and compareTo extends this into a full order for sorted
 * collections. toString writes, and load reads back, the text form (value,size/max) followed by
 * the subset.
 */
package upo.jml.prediction.classification.fss.core;

import java.util.Arrays;
import java.util.Iterator;

import upo.jcu.math.MathUtils;
import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.core.SolutionsSubset;
import upo.jcu.math.set.MathBitSubset;
import upo.jcu.math.set.Subset;

public class FSSolution implements Solution<Integer>
{

    private static final long serialVersionUID = 4199802733050049719L;
            
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one; here it serves
     * only as the unevaluated marker that isNotEvaluated and toString check.
     */
    private double value = Double.MIN_VALUE;
    
    /**
     * Number of features the solution is drawn from; it is printed after the slash in toString and
     * compared last in compareTo and in equals.
     */
    protected int maxSize = 0;
    
    protected Subset<Integer> subset = null;
        
    public FSSolution(int msize) {
        this.maxSize = msize;
        // Built with no capacity argument, unlike the other array and range constructors, which
        // size the bitset from msize.
        this.subset = new MathBitSubset();
    }
    
    public FSSolution(Subset<Integer> subset, int msize)
    {
        // Stores the caller's Subset reference itself, so later changes made through either
        // reference affect both.
        this.setSubset(subset);
        this.maxSize = msize;
    }           
            
    public FSSolution(int[] feats, int msize)
    {
        this.maxSize = msize;                
                
        this.subset = new MathBitSubset(msize);
        for(int f=0;f<feats.length;f++)            
            this.subset.add(feats[f]);
    }
    
    
    public FSSolution(int fi, int fe, int msize)
    {                        
        // maxSize becomes the larger of msize and the inclusive range length: fi=2, fe=6 covers 5
        // features, so msize=10 gives 10 and msize=3 gives 5.
        this.maxSize = (fe-fi+1)<msize?msize:(fe-fi+1);
                         
        this.subset = new MathBitSubset(msize);
        for(int f=fi;f<=fe;f++)
            this.subset.add(f);
    }
    
    public FSSolution(int fi, int fe)
    {                
        // The range is inclusive, so fi=0, fe=9 adds 10 features and sets maxSize to 10.
        this.maxSize = (fe-fi+1);
                
        this.subset = new MathBitSubset(this.maxSize);
        for(int f=fi;f<=fe;f++)
            this.subset.add(f);
    }
    
    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    public int size() {
        return this.subset.cardinality();
    }
    
    
    public int maxSize() {
        return this.maxSize;
    }
    
    public void setMaxSize(int maxSize){
       this.maxSize = maxSize;
    }
    
        
    public Subset<Integer> getSubset()
    {
        return this.subset;
    }
    
    public int[] features()
    {
        // The array length equals the cardinality, and the entries follow the order of the
        // subset's iterator.
        int[] feats = new int[this.getSubset().cardinality()];
        int idx = 0;
        Iterator<Integer> ele = this.getSubset().elements();
        while(ele.hasNext())
            feats[idx++] = ele.next();
        return feats;
    }
    
    public void setSubset(Subset<Integer> subset)
    {
        this.subset = subset;
    }

    public void removeAllFeatures()
    {
        // Replaces the subset rather than clearing it, so a reference obtained earlier from
        // getSubset keeps the old contents.
        this.subset = new MathBitSubset(maxSize);
    }
    
    public void setSubset(int[] features)
    {
        this.removeAllFeatures();
        for(int f=0;f<features.length;f++)
            this.add(features);
    }
    
    /**
     * True when this value is greater per MathUtils.gr, or equal per MathUtils.eq with strictly
     * fewer features; a tie in both value and size gives false.
     */
    public boolean isBetterThan(Solution solution) throws Exception {                        
        
        return MathUtils.gr(this.getValue(),solution.getValue()) ||         
                (MathUtils.eq(this.getValue(),solution.getValue())&&
                 this.size()<solution.size());        
    }

   
    /**
     * Casts the argument to FSSolution, so any other Solution type throws ClassCastException;
     * maxSize is not part of this check.
     */
    public boolean isEqualTo(Solution solution) throws Exception {
        return (MathUtils.eq(this.getValue(),solution.getValue()) && 
                this.getSubset().isEqualTo(((FSSolution)solution).getSubset()));
    }


    /**
     * Orders solutions best first: a higher value returns -1. Equal values fall back to fewer
     * features, then to the first differing feature, then to the smaller maxSize. Unlike
     * isBetterThan, it compares the raw doubles without MathUtils.
     */
    public int compareTo(Solution<Integer> t) {
                        
        FSSolution sol = (FSSolution)t;
        
        double val = this.getValue()-sol.getValue();
        int cval = 0;
        
        if(val>0)
            cval = -1;
        else{
            if(val<0)
                cval = 1;
            else                 
            { // ==                
                // The smaller cardinality sorts first: 3 features against 5 gives -2.
                cval = (this.getSubset().cardinality()-sol.getSubset().cardinality());
                
                if(cval==0)
                {
                    int[] feats = this.features();
                    int[] sfeats = sol.features();
                    int sum = 0;
                    int ssum = 0;
                    // Walks both arrays in step until a pair differs. For {1,4} against {1,5} it
                    // stops after index 1 with sum=4 and ssum=5, giving -1. Equal cardinality
                    // keeps sfeats in bounds.
                    for(int f=0;f<feats.length && sum==ssum;f++)
                    {
                        sum=feats[f]; ssum=sfeats[f];
                    }

                    cval = sum-ssum;
                
                    if(cval==0)
                        cval = this.maxSize()-sol.maxSize();
                }
            }            
        }
        return cval;
    }
    
    @Override
    public boolean equals(Object that)
    {
        if ( this == that ) return true;
        if ( !(that instanceof FSSolution) ) return false;
        FSSolution sol = (FSSolution)that;
        
        // A differing maxSize makes the solutions unequal even when value and subset match.
        if(this.maxSize()!=sol.maxSize()) return false;
        
        boolean iqt = false;
        // isEqualTo declares Exception, but equals cannot throw a checked exception, so any
        // failure is reported as not equal.
        try{
            iqt = this.isEqualTo(sol);
        }
        catch(Exception ex)
        {
            iqt = false;
        }
        return iqt;
    }

    @Override
    public int hashCode() 
    {
        int hash = 7;
        // Folds the 64-bit pattern of the value into 32 bits in the same way as Double.hashCode.
        hash = 97 * hash + (int) (Double.doubleToLongBits(this.value) ^ (Double.doubleToLongBits(this.value) >>> 32));
        hash = 97 * hash + this.maxSize;
        hash = 97 * hash + (this.subset != null ? this.subset.hashCode() : 0);
        return hash;
    }
        
    /**
     * Like isBetterThan, but a tie in value with equal size also counts, so a solution is
     * better-or-equal to itself.
     */
    public boolean isBetterOrEqualTo(Solution solution) {        
        return MathUtils.gr(this.getValue(),solution.getValue())||
                (MathUtils.eq(this.getValue(),solution.getValue())&&
                this.size()<=solution.size());
    }        
            
    public boolean add(int element) {
        return this.subset.add(element);
    }
    
    /**
     * Keeps adding after a failure; returns true only if every single add returned true, so a
     * duplicate makes the result false.
     */
    public boolean add(int[] elements) {
        
        boolean addedAll = true;
        for(int e=0;e<elements.length;e++)
        {
            boolean aux = this.subset.add(elements[e]);
            if(aux==false)                
                addedAll = false;
        }
        return addedAll;
    }

    
    public boolean remove(int element) {
        return this.subset.remove(element);
    }

    
    public boolean contains(int element) {
        return this.subset.contains(element);
    }

    
    public boolean add(Integer element) {
        return this.subset.add(element);
    }

    
    public boolean remove(Integer element) {
        return this.subset.remove(element);
    }

    
    public boolean contains(Integer element) {
        return this.subset.contains(element);
    }
            
    public String toString()
    {
        StringBuilder sb = new StringBuilder("");
        String aux = "";
        // An exact match with the marker prints na for unevaluated solutions; a NaN value still
        // prints as NaN.
        if(this.getValue()==Double.MIN_VALUE)
            aux = "na";
        else
            aux = String.valueOf(this.getValue());
        // Produces text such as (0.5,3/100) followed by the subset's own text, the form that load
        // parses.
        sb.append("("+aux+","+this.size()+"/"+this.maxSize()+")");
        sb.append(this.getSubset());
        return sb.toString();
    }
    
    @Override
    public FSSolution clone()
    {
        // The copy gets its own subset from clone() and keeps the same value and maxSize; main
        // adds 101 to a copy and prints both solutions.
        FSSolution sol = new FSSolution(this.subset.clone(),this.maxSize);
        sol.setValue(this.value);
        return sol;                
    }
            
    /**
     * Parses the form (value,size/max){f1, f2, ...}. value goes to setValue, max becomes maxSize,
     * and the braced list, split on a comma followed by one or more spaces, supplies the features.
     * An na value makes Double.parseDouble throw NumberFormatException.
     */
    public static FSSolution load(String name) throws Exception
    {
        int idx1 = name.indexOf("(");
        int idx2 = name.indexOf(",");        
        String value = name.substring(idx1+1,idx2);
        int idx3 = name.indexOf("/");
        String size = name.substring(idx2+1,idx3);
        int idx4 = name.indexOf(")");
        String totalSize = name.substring(idx3+1,idx4);
        int idx5 = name.indexOf("{");
        int idx6 = name.indexOf("}");
        String sfeatures = name.substring(idx5+1, idx6);
        String[] afeatures = sfeatures.split(",[ ]+");
        
        int isize = Integer.valueOf(size);
        // Checks the parse: the declared size must equal the number of tokens, for example 151 for
        // the sample string in main.
        if(isize!=afeatures.length)
            throw new Exception("#features != size of the solution! Check the parsing");

        FSSolution solution = new FSSolution(Integer.parseInt(totalSize));
        solution.setValue(Double.parseDouble(value));

        int features[] = new int[afeatures.length];
        for(int i=0;i<features.length;i++)
            features[i] = Integer.parseInt(afeatures[i]);       
        
        solution.add(features);
                
        return solution;        
    }

    /**
     * Demonstration of adding, removing, comparing, cloning and parsing solutions; it only prints
     * results.
     */
    public static void main(String[] args) throws Exception
    {                        
        FSSolution fs = new FSSolution(new MathBitSubset(),100);
        fs.add(5);
        fs.add(12);
        fs.add(15);
        fs.setValue(1.0);
        
        FSSolution fs2a = new FSSolution(new MathBitSubset(),100);
        fs2a.add(5);
        fs2a.add(12);
        fs2a.add(15);
        fs2a.setValue(1.1);
                        
        SolutionsSubset ss = new SolutionsSubset();
        ss.add(fs);
        ss.add(fs2a);
                
        System.out.println(ss);        
                
        fs.remove(12);
        System.out.println(fs+"\t:"+fs.contains(5));
        
        System.out.println(fs.getSubset());
        
        MathBitSubset s2 = new MathBitSubset();
        s2.add(5); s2.add(15); 
        FSSolution fs2 = new FSSolution(s2,100);
        
        System.out.println(fs.equals(fs2)+"->"+fs+"\t:"+fs2.isEqualTo(fs));
        
        FSSolution cfs = fs.clone();
        
        System.out.println("====");
        System.out.println(fs);
        System.out.println(cfs);
        
        cfs.add(101);
        System.out.println(fs);
        System.out.println(cfs);
        System.out.println(Arrays.toString(cfs.features()));
        
        String ssolution = "(0.012526043874897284,151/47746){412, 499, 908, 967, 1292, 1636, 1698, 1976, 2468, 2572, 2652, 3056, 3542, 3757, 4087, 4596, 4735, 5003, 5352, 5484, 5928, 6249, 6956, 7052, 7238, 8498, 8698, 8882, 8921, 9064, 9203, 9234, 9872, 10050, 10717, 10911, 11047, 11701, 12153, 12787, 12958, 13172, 13302, 13314, 14217, 14310, 14449, 14500, 14552, 14612, 14796, 14927, 14974, 15018, 15440, 15698, 15852, 15989, 16858, 16990, 17022, 17190, 18183, 18252, 18521, 18593, 18902, 19665, 19802, 19989, 20024, 20052, 20865, 21529, 21703, 21907, 21914, 22241, 22309, 22789, 22930, 23074, 23079, 23126, 23284, 23723, 23951, 24037, 24107, 24358, 24479, 25016, 25808, 25911, 26394, 27010, 27193, 27354, 27829, 27852, 27891, 27970, 28492, 28816, 29348, 29466, 29487, 29606, 31596, 31802, 32407, 32830, 32845, 33009, 33402, 33545, 33999, 34197, 34695, 34768, 35649, 35926, 36474, 36759, 36932, 37520, 37846, 38332, 38401, 38470, 38714, 38801, 38824, 39310, 39525, 39599, 39833, 39948, 40217, 40225, 41460, 42132, 43102, 43318, 43478, 45250, 45344, 45556, 45588, 46009, 47415}";

        FSSolution sol = FSSolution.load(ssolution);
        System.out.println(sol);
    }    
    

    public long id() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * A solution counts as unevaluated while it still holds the initial marker or when its value
     * is NaN.
     */
    public boolean isNotEvaluated()
    {
        return this.value==Double.MIN_VALUE || Double.isNaN(this.value);
    }
}
