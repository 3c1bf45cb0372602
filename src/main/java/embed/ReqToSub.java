/*
 * Stores where each virtual node and virtual link landed in the substrate.
 */
package embed;

// 一个请求到物理网络的映射
public class ReqToSub {
	// 每个虚拟节点所在的物理节点下标
	public int[] snode;
	// 每条虚拟链路经过的物理链路下标
	public int[][] spath;

	public ReqToSub(int nodes, int links) {
		snode = new int[nodes];
		spath = new int[links][];
	}
}
