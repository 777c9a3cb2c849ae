// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.data.structure.heap;

import java.util.Collections;
import java.util.PriorityQueue;

/** Keeps only the capacity smallest elements put in it; pop() takes out the largest of them. */
public class PriorityQueueArray<E extends Comparable<? super E>> {

	private final int capacity;
	private final PriorityQueue<E> heap = new PriorityQueue<>(Collections.reverseOrder());

	public PriorityQueueArray(int capacity) {
		this.capacity = capacity;
	}

	public void put(E e) {
		heap.add(e);
		if (heap.size() > capacity) heap.poll();
	}

	public E pop() {
		return heap.poll();
	}

	public int size() {
		return heap.size();
	}
}
