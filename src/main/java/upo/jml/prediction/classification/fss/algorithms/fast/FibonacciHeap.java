package upo.jml.prediction.classification.fss.algorithms.fast;

import java.util.TreeSet;

/**
 * Min-priority queue whose entries are handles, so that the priority of a
 * queued value can be decreased (kept as a set ordered by priority, then by
 * arrival)
 */
public class FibonacciHeap<T> {

	private TreeSet<Entry<T>> entries = new TreeSet<Entry<T>>();

	private long count = 0;

	public static class Entry<T> implements Comparable<Entry<T>> {

		private T value;

		private double priority;

		private long seq;

		private Entry(T value, double priority, long seq) {
			this.value = value;
			this.priority = priority;
			this.seq = seq;
		}

		public T getValue() {
			return value;
		}

		public double getPriority() {
			return priority;
		}

		@Override
		public int compareTo(Entry<T> e) {
			int c = Double.compare(priority, e.priority);
			return c != 0 ? c : Long.compare(seq, e.seq);
		}
	}

	public Entry<T> enqueue(T value, double priority) {
		Entry<T> entry = new Entry<T>(value, priority, count++);
		entries.add(entry);
		return entry;
	}

	/**
	 * Removes and returns the entry of least priority
	 * @throws java.util.NoSuchElementException the heap is empty
	 */
	public Entry<T> dequeueMin() {
		Entry<T> min = entries.first();
		entries.remove(min);
		return min;
	}

	/**
	 * Lowers the priority of a queued entry
	 */
	public void decreaseKey(Entry<T> entry, double newPriority) {
		entries.remove(entry);
		entry.priority = newPriority;
		entries.add(entry);
	}
}
