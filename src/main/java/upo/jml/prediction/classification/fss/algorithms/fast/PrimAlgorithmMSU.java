/*
 * Builds a spanning tree over feature nodes with Prim's method and, alongside it, grows a feature
 * subset scored by multivariate symmetrical uncertainty (MSU) against the class labels. mst takes
 * the cheapest frontier node from a Fibonacci heap fed by addOutgoingEdges, and minCostEndpoint
 * picks which tree node it joins. Each join appends the chosen endpoint to the shared solution,
 * features and msu state, so these grow in step with the tree and a second mst call keeps adding
 * to them. main prints MSU values and two complete feature graphs for a discretised iris set.
 */
package upo.jml.prediction.classification.fss.algorithms.fast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSSolution;

public class PrimAlgorithmMSU {
	
	
	/**
	 * Transposed data: each row holds one feature's values over all samples, and the row count
	 * sizes the solution.
	 */
	private int[][] tdata = (int[][]) null;
	
	/**
	 * Distinct values of each feature, one row per feature; only the row lengths are kept, in
	 * nvalues.
	 */
	private int[][] dvalues = (int[][]) null;
	
	private int[] nvalues = null;
	
	private int[] labels = null;
	
	private int nlabels = 0;
	
	/**
	 * Features picked so far; minCostEndpoint scores each candidate as this set plus one feature.
	 */
	private FSSolution solution = null;
	
	/**
	 * Picked features in order, parallel to msu: the start node pairs with 0.0 and each later
	 * entry with the MSU value that chose it.
	 */
	private ArrayList<Integer> features = null;
	
	private ArrayList<Double> msu = null;
	
	/**
	 * d has samples as rows and features as columns, and dv needs one row per feature, because
	 * nvalues[i] is the length of dv[i].
	 */
	public PrimAlgorithmMSU(int[][] d, int[][] dv, int[] lb, int nl) {
		this.tdata = tdata = MatrixUtils.transpose(d);
		this.dvalues = dv;
		this.nvalues = new int[this.dvalues.length];
		for (int i=0; i<nvalues.length; i++) {
			this.nvalues[i] = this.dvalues[i].length;
		}
		this.labels = lb;
		this.nlabels = nl;
		this.solution = new FSSolution(this.tdata.length);
		this.features = new ArrayList<Integer>();
		this.msu = new ArrayList<Double>();
	}

	
	public UndirectedGraph<Integer> mst(UndirectedGraph<Integer> graph)
			throws Exception {
		
		FibonacciHeap<Integer> pq = new FibonacciHeap<Integer>();
		// Holds each queued node's heap handle, so a cheaper edge can lower that node's priority
		// instead of queueing it twice.
		Map<Integer, FibonacciHeap.Entry<Integer>> entries =
		                new HashMap<Integer, FibonacciHeap.Entry<Integer>>();
		UndirectedGraph<Integer> result = new UndirectedGraph<>();
		if (graph.isEmpty())
			return result;

		// The start node is whichever node the graph's iterator yields first; it is recorded with
		// MSU 0.0 before any edge is queued.
		Integer startNode = graph.iterator().next();
		this.solution.add(startNode);
		this.features.add(startNode);
		this.msu.add(0.0);
		System.out.println(this.features);
		System.out.println(this.msu);
		result.addNode(startNode);
		addOutgoingEdges(startNode, graph, pq, result, entries);

		// One node joins per pass, so graph.size()-1 passes join every other node; the heap
		// priority picks the node, while minCostEndpoint picks its endpoint and the MSU that is
		// recorded.
		for (int i = 0; i < graph.size() - 1; i++) {
			Integer toAdd = pq.dequeueMin().getValue();
			Integer endpoint = minCostEndpoint(toAdd, graph, result);
			result.addNode(toAdd);
			// The tree edge keeps the graph's own edge cost, not the MSU used to choose the
			// endpoint.
			result.addEdge(toAdd, endpoint, 
					graph.edgeCost(toAdd, endpoint));
			addOutgoingEdges(toAdd, graph, pq, result, entries);
		}
		return result;
	}
	
	
	/**
	 * Picks a neighbour of 'node' already in the tree with which the current
	 * solution has the lowest MSU, and adds it, with that MSU, to the solution
	 */
	private Integer minCostEndpoint(Integer node,
			UndirectedGraph<Integer> graph,
			UndirectedGraph<Integer> result) throws Exception {
		Integer endpoint = null;
		double leastCost = Double.POSITIVE_INFINITY;
		System.out.println("===: " + this.solution);
		System.out.println(result);
		for (Map.Entry<Integer, Double> entry :
			graph.edgesFrom(node).entrySet()) {
			System.out.println("\t[" + node + ":" + entry.getKey());
			if (result.containsNode(entry.getKey())) {		
				
				// Works on a copy so that trying a neighbour leaves this.solution unchanged until
				// the winner is known.
				FSSolution candidate = new FSSolution(this.solution.features(), this.solution.maxSize());
				candidate.add(entry.getKey());
				double value = MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.nvalues, candidate.features(), this.labels, this.nlabels);
				System.out.println("\t[" + node + "-" + entry.getKey() + ":" + value);
				// The strict comparison keeps the first neighbour seen on a tie, e.g. two
				// neighbours both scoring 0.4 leave the earlier one.
				if (value < leastCost) {
					endpoint = entry.getKey();
					leastCost = value;
				}
			}
		}
		System.out.println("e: " + endpoint + ": min: " + leastCost);
		// The three shared records are updated once after the loop, so only the winning neighbour
		// is stored.
		this.msu.add(leastCost);
		this.features.add(endpoint);
		this.solution.add(endpoint);
		System.out.println("++++");
		return endpoint;
	}
	
	private static <T> void addOutgoingEdges(T node,
            UndirectedGraph<T> graph,
            FibonacciHeap<T> pq,
            UndirectedGraph<T> result,
            Map<T, FibonacciHeap.Entry<T>> entries) {
        for (Map.Entry<T, Double> arc : graph.edgesFrom(node).entrySet()) {
        	// Tree nodes are skipped, so a node dequeued earlier is not queued again even though
        	// its entry stays in the map.
        	if (result.containsNode(arc.getKey())) {
        		continue;
        	}
        	
        	if (!entries.containsKey(arc.getKey())) {
        		entries.put(arc.getKey(),
        		pq.enqueue(arc.getKey(), arc.getValue()));
        	} else {
        		// A priority only falls: an edge of 0.3 lowers a queued 0.5 to 0.3, while an edge
        		// of 0.7 leaves it at 0.5.
        		if (entries.get(arc.getKey()).getPriority() > arc.getValue()) {
        			pq.decreaseKey(entries.get(arc.getKey()), arc.getValue());
        		}
        	}
        }
    }



	/**
	 * Returns the live list, so callers also see entries added by later mst calls.
	 */
	public ArrayList<Integer> getFeatures() {
		return features;
	}



	public ArrayList<Double> getMsu() {
		return msu;
	}



	public static void main(String[] args) throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[][] tdata = MatrixUtils.transpose(data);
		int[] labels = ToyDatasets.iris_labels;
		int nfeatures = data[0].length;
		int nlabels = upo.jcu.math.stat.StatUtils.differentValues(labels).length;
		int[][] dvalues = StatUtils.differentColumnValues(data);
		int[] nvalues = new int[nfeatures];
		for (int i=0; i<nvalues.length; i++) {
			nvalues[i] = dvalues[i].length;
		}
		// Two variables
		{
			// Each block scores one pair twice, with the class labels and without them, and prints
			// the difference and the ratio of the two.
			int[] s1 = {0, 1};
			double msu_s1c = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s1, labels, nlabels);
			double msu_s1 = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s1);
			System.out.println("MSU(S)=" + msu_s1
					   + ", msu(S.C)=" + msu_s1c
					   + ", feats: " + java.util.Arrays.toString(s1)
					   + ", diff=" + (msu_s1c - msu_s1)
					   + ", frac=" + (msu_s1c / msu_s1));
		}
		{
			int[] s2 = {2,3};
			double msu_s2c = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s2, labels, nlabels);
			double msu_s2 = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s2);
			System.out.println("MSU(S)=" + msu_s2
					   + ", msu(S.C)=" + msu_s2c
					   + ", feats: " + java.util.Arrays.toString(s2)
					   + ", diff=" + (msu_s2c - msu_s2)
					   + ", frac=" + (msu_s2c / msu_s2));
		}
		{
			int[] s3 = {1,3};
			double msu_s3c = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s3, labels, nlabels);
			double msu_s3 = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, s3);
			System.out.println("MSU(S)=" + msu_s3
					   + ", msu(S.C)=" + msu_s3c
					   + ", feats: " + java.util.Arrays.toString(s3)
					   + ", diff=" + (msu_s3c - msu_s3)
					   + ", frac=" + (msu_s3c / msu_s3));
		}
		// construct a undirected graph using UncertaintyCorrelation among features
		// (using StatUtils.symmetricalUncertainty(a, na, b, nb)
		{
			UndirectedGraph G = new UndirectedGraph<>();
			for (int f1=0; f1<nfeatures; f1++) {
				G.addNode(f1);
			}
			for (int f1=0; f1<nfeatures; f1++) {
				for (int f2=f1+1; f2<nfeatures; f2++) {
					// The edge weight is the pairwise symmetrical uncertainty of two feature
					// columns, given each column's count of distinct values.
					double weight = upo.jcu.math.stat.StatUtils.symmetricalUncertainty(tdata[f1], dvalues[f1].length, tdata[f2], dvalues[f2].length);
					G.addEdge(f1, f2, weight);
				}
			}
			System.out.println(G);
		}
		// construct a graph where links
		// are through MSU(S.C)
		{
			UndirectedGraph G2 = new UndirectedGraph<>();
			for (int f1=0; f1<nfeatures; f1++) {
				G2.addNode(f1);
			}
			for (int f1=0; f1<nfeatures; f1++) {
				for (int f2=f1+1; f2<nfeatures; f2++) {
					// A fresh solution for each pair makes every weight the MSU of just f1, f2 and
					// the class.
					FSSolution solution = new FSSolution(nfeatures);
					solution.add(f1);
					solution.add(f2);
					double weight = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, solution.features(), labels, nlabels);
					G2.addEdge(f1, f2, weight);
				}
			}
			System.out.println(G2);
		}


	}
}
