/*
 * Holds a collection of FSSolution objects on top of SolutionsSubset, backed by a MathSubset.
 * removeBestSolution takes the first() element of the set and removes it. toArray copies the
 * elements out in iteration order and casts each one to FSSolution, so adding any other Solution
 * type makes these casts throw ClassCastException.
 */
package upo.jml.prediction.classification.fss.core;

import java.util.Iterator;

import upo.jcu.math.opt.core.SolutionsSubset;
import upo.jcu.math.set.MathSubset;

public class FSSolutions extends SolutionsSubset<Integer>
{        
    public FSSolutions()
    {
        // Replaces the parent's container with a MathSubset; removeBestSolution relies on its
        // first method.
        super.solutions = new MathSubset();        
    }
               
    public FSSolution removeBestSolution()
    {
        // Which element counts as best depends on first() of the set; that same object is then
        // removed, so the next call works on the remainder.
        FSSolution solution = (FSSolution)super.solutions.first();
        super.solutions.remove(solution);
        return solution;
    }
        
    public void addFSSolutions(FSSolution[] solutions)
    {
        for(int s=0;s<solutions.length;s++)
            this.add(solutions[s]);        
    }
    
    @Override
    public FSSolution[] toArray()
    {
        // The array is sized from size() before iterating, so the set must not change while the
        // copy runs.
        FSSolution[] array = new FSSolution[this.size()];
        Iterator it = super.solutions();
        int i=0;
        while(it.hasNext())
            array[i++] = (FSSolution)it.next();
        return array;
    }
            
    /**
     * Demonstration that fills two collections with clones of the same parsed solutions and prints
     * whether isEqualTo considers them equal.
     */
    public static void main(String[] args) throws Exception
    {
      String s01 = "(0.22352639496314985,17/47)[0, 1, 2, 3, 4, 19, 20, 21, 26, 27, 28, 33, 39, 40, 41, 44, 45]";
      String s02 = "(0.22229360167360626,16/47)[0, 1, 2, 3, 4, 19, 20, 26, 27, 28, 30, 33, 35, 38, 40, 41]";
      String s03 = "(0.2219854038107812,16/47)[0, 1, 2, 3, 4, 19, 22, 26, 27, 28, 33, 35, 40, 41, 44, 46]";
      String s04 = "(0.22153448861602174,16/47)[0, 1, 2, 3, 4, 20, 21, 26, 27, 28, 29, 33, 35, 40, 44, 45]";
      String s05 = "(0.22138834948414668,18/47)[0, 1, 2, 3, 4, 19, 20, 21, 23, 26, 27, 28, 33, 34, 35, 40, 41, 45]";
      
      FSSolution sol01 = FSSolution.load(s01);
      FSSolution sol02 = FSSolution.load(s02);
      FSSolution.load(s03);
      FSSolution.load(s04);
      FSSolution.load(s05);
  
      FSSolutions p01 = new FSSolutions();
      FSSolutions p02 = new FSSolutions();
      
      p01.add(sol01.clone());
      p01.add(sol02.clone());
      
      p02.add(sol01.clone());
      p02.add(sol02.clone());
              
      System.out.println("eq: "+p01.isEqualTo(p02));              
    }    
}
