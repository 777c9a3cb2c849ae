// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set;

import java.util.BitSet;
import java.util.Iterator;

/** A subset of non-negative integers held in a BitSet. */
public class MathBitSubset implements Subset<Integer> {

	private BitSet bits;

	public MathBitSubset() { this(64); }

	public MathBitSubset(int nbits) { bits = new BitSet(nbits); }

	public boolean add(Integer e) {
		boolean added = !bits.get(e);
		bits.set(e);
		return added;
	}

	public boolean remove(Integer e) {
		boolean removed = bits.get(e);
		bits.clear(e);
		return removed;
	}

	public boolean contains(Integer e) { return bits.get(e); }

	public int cardinality() { return bits.cardinality(); }

	public Iterator<Integer> elements() { return bits.stream().iterator(); }

	public Subset<Integer> newSubset() { return new MathBitSubset(bits.size()); }

	public MathBitSubset clone() {
		MathBitSubset s = new MathBitSubset();
		s.bits = (BitSet) bits.clone();
		return s;
	}

	public boolean equals(Object o) { return o instanceof MathBitSubset s && bits.equals(s.bits); }

	public int hashCode() { return bits.hashCode(); }

	public String toString() { return bits.toString(); }
}
