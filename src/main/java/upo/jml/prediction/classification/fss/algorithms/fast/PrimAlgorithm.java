package upo.jml.prediction.classification.fss.algorithms.fast;

import java.util.HashMap;
import java.util.Map;

/**
 * Prim's algorithm: minimum spanning tree of a connected undirected graph
 */
public class PrimAlgorithm {

	/**
	 * Returns the minimum spanning tree of the graph: a new graph with the same
	 * nodes and the tree edges with their costs
	 */
	public static <T> UndirectedGraph<T> mst(UndirectedGraph<T> graph) {
		FibonacciHeap<T> pq = new FibonacciHeap<T>();
		Map<T, FibonacciHeap.Entry<T>> entries = new HashMap<T, FibonacciHeap.Entry<T>>();
		UndirectedGraph<T> result = new UndirectedGraph<T>();
		if (graph.isEmpty())
			return result;

		T startNode = graph.iterator().next();
		result.addNode(startNode);
		addOutgoingEdges(startNode, graph, pq, result, entries);

		for (int i = 0; i < graph.size() - 1; i++) {
			T toAdd = pq.dequeueMin().getValue();
			T endpoint = minCostEndpoint(toAdd, graph, result);
			result.addNode(toAdd);
			result.addEdge(toAdd, endpoint, graph.edgeCost(toAdd, endpoint));
			addOutgoingEdges(toAdd, graph, pq, result, entries);
		}
		return result;
	}

	/**
	 * Neighbour of 'node' already in the tree joined to it by the cheapest edge
	 */
	private static <T> T minCostEndpoint(T node, UndirectedGraph<T> graph, UndirectedGraph<T> result) {
		T endpoint = null;
		double leastCost = Double.POSITIVE_INFINITY;
		for (Map.Entry<T, Double> entry : graph.edgesFrom(node).entrySet()) {
			if (result.containsNode(entry.getKey()) && entry.getValue() < leastCost) {
				endpoint = entry.getKey();
				leastCost = entry.getValue();
			}
		}
		return endpoint;
	}

	private static <T> void addOutgoingEdges(T node, UndirectedGraph<T> graph, FibonacciHeap<T> pq,
			UndirectedGraph<T> result, Map<T, FibonacciHeap.Entry<T>> entries) {
		for (Map.Entry<T, Double> arc : graph.edgesFrom(node).entrySet()) {
			if (result.containsNode(arc.getKey())) {
				continue;
			}
			if (!entries.containsKey(arc.getKey())) {
				entries.put(arc.getKey(), pq.enqueue(arc.getKey(), arc.getValue()));
			} else if (entries.get(arc.getKey()).getPriority() > arc.getValue()) {
				pq.decreaseKey(entries.get(arc.getKey()), arc.getValue());
			}
		}
	}
}
