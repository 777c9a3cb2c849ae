/*
 * Keeps a bounded FIFO memory of recent solutions for tabu search. When the list is full, put
 * evicts the oldest entry before appending the new one. isTabu and remove locate entries through
 * the queue's equals-based lookup. put does not check for duplicates, so an equal solution can be
 * stored more than once, and remove deletes only one occurrence.
 */
package upo.jml.prediction.classification.fss.mth;

import java.util.LinkedList;
import java.util.Queue;

import upo.jcu.math.opt.mth.tabusearch.TabuList;
import upo.jml.prediction.classification.fss.core.FSSolution;

/***
 * A purgue tabu list. It contains a certain number of solutions. When
 * it is full and it is going to be introduce a new solution, being purgued
 * the oldest one
 *
 */
public class FSTabuList implements TabuList<FSSolution> {
	
	private Queue<FSSolution> tabu = null;
	
	private int kmax = 10;
	
	public FSTabuList(int km){
		this.kmax = km;
		this.tabu = new LinkedList<FSSolution>();
	}

	@Override
	public boolean isTabu(FSSolution e) {
		return this.tabu.contains(e);
	}

	@Override
	public void put(FSSolution e) {
		// When the queue holds kmax entries, the head (the oldest entry) is dropped first, which
		// keeps the size at kmax.
		if(this.tabu.size()==this.kmax) {
			FSSolution aux = this.tabu.poll();
			this.tabu.add(e);
		}
		else{
			this.tabu.add(e);
		}
	}

	@Override
	public void remove(FSSolution e) {
		this.tabu.remove(e);
	}
	
	public void empty() {
		this.tabu.clear();
	}

	@Override
	public FSSolution[] list() {
		FSSolution[] array = new FSSolution[this.tabu.size()];
		// The array is filled in queue order, with the oldest solution first.
		array = this.tabu.toArray(array);
		return array;
	}
	
	@Override
	public String toString(){
		// This line prints the capacity kmax, not the number of solutions currently stored.
		String str = new String("Tabu list size: "+this.kmax);
		str+="\n"+this.tabu;
		return str;
	}
	
	public static void main(String[] args) throws Exception {
	
		int msize = 10;
		
		FSSolution s1 = new FSSolution(msize);
		s1.add(0);
		FSSolution s2 = new FSSolution(msize);
		s2.add(0);
		s2.add(2);
		FSSolution s3 = new FSSolution(msize);
		s3.add(0);
		FSSolution s4 = new FSSolution(msize);
		s4.add(0);
		s4.add(2);
		s4.add(1);
		FSSolution s5 = new FSSolution(msize);
		s5.add(0);
		s5.add(2);
		FSSolution s6 = new FSSolution(msize);
		s6.add(0);
		FSSolution s7 = new FSSolution(msize);
		s7.add(1);
		s7.add(2);
		s7.add(5);
		FSSolution s8 = new FSSolution(msize);
		s8.add(2);
		s8.add(3);
		
		FSTabuList tabuList = new FSTabuList(3);
		System.out.println(tabuList);
		tabuList.put(s1);
		tabuList.put(s2);
		tabuList.put(s3);
		System.out.println(":2:"+tabuList);
		// With capacity 3 and s1, s2 and s3 already stored, this put evicts s1 and leaves s2, s3,
		// s4.
		tabuList.put(s4);
		System.out.println(":3:"+tabuList);
	}

}
