/*
 * Substrate network with fixed-capacity arrays; only the first nodes and links entries are used.
 */
package embed;

// 物理网络
public class SN_Network {
	public static final int MAX_NODES = 1000;
	public static final int MAX_LINKS = 10000;

	public int nodes;
	public int links;
	public double[] cpu = new double[MAX_NODES];
	public Link[] link = new Link[MAX_LINKS];
}
