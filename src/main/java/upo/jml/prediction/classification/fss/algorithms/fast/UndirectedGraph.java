package upo.jml.prediction.classification.fss.algorithms.fast;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Undirected graph with weighted edges; iterates over its nodes in the order
 * they were added
 */
public class UndirectedGraph<T> implements Iterable<T> {

	/** node -> (neighbour -> edge cost) */
	private Map<T, Map<T, Double>> graph = new LinkedHashMap<T, Map<T, Double>>();

	public boolean addNode(T node) {
		if (graph.containsKey(node))
			return false;
		graph.put(node, new LinkedHashMap<T, Double>());
		return true;
	}

	/**
	 * Adds (or replaces) the edge between two nodes of the graph
	 */
	public void addEdge(T one, T two, double cost) {
		graph.get(one).put(two, cost);
		graph.get(two).put(one, cost);
	}

	public double edgeCost(T one, T two) {
		return graph.get(one).get(two);
	}

	public Map<T, Double> edgesFrom(T node) {
		return graph.get(node);
	}

	public boolean containsNode(T node) {
		return graph.containsKey(node);
	}

	public boolean isEmpty() {
		return graph.isEmpty();
	}

	public int size() {
		return graph.size();
	}

	@Override
	public Iterator<T> iterator() {
		return graph.keySet().iterator();
	}

	@Override
	public String toString() {
		return graph.toString();
	}
}
