/*
 * Virtual request with fixed-capacity CPU and link arrays, of which the first nodes and links
 * entries are used, plus split, time, duration and topo.
 */
package embed;

// 虚拟网络请求
public class VN_Request {
	public static final int MAX_NODES = 100;
	public static final int MAX_LINKS = 1000;

	public int nodes;
	public int links;
	public int split;
	public int time;
	public int duration;
	public int topo;
	public double[] cpu = new double[MAX_NODES];
	public Link[] link = new Link[MAX_LINKS];
}
