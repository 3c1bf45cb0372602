/*
 * Holds one link: the indexes of its two end nodes and its bandwidth.
 */
package embed;

// 链路：两端节点下标和带宽
public class Link {
	public int from;
	public int to;
	public double bw;
}
