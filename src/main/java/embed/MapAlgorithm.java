/*
 * Embeds the first virtual request onto the substrate network and returns JSON with success,
 * nodeMap and linkMap. Each virtual node goes to an unused substrate node with the most remaining
 * CPU. Each virtual link then takes a fewest-hop path whose links all have enough remaining
 * bandwidth. Both steps deduct from em.sub as they go, so each later placement sees what earlier
 * ones used.
 */
package embed;

import org.json.JSONArray;
import org.json.JSONObject;

// 映射算法：节点贪心映射，链路按最少跳数（广度优先）映射
public class MapAlgorithm {

	public JSONObject callEmbed(JSONObject virNet, JSONObject subNet) {
		Embed em = new Embed();
		em.setReq(virNet);
		em.setsub(subNet);
		JSONObject result = new JSONObject();
		// success stays false on every early return, and the result holds no partial mapping.
		result.put("success", false);
		if (em.req.size() == 0) {
			return result;
		}
		VN_Request vn = em.req.get(0);
		SN_Network sn = em.sub;
		ReqToSub map = new ReqToSub(vn.nodes, vn.links);

		// 节点映射：选剩余CPU最多且未被占用的物理节点
		boolean[] used = new boolean[sn.nodes];
		for (int i = 0; i < vn.nodes; i++) {
			int best = -1;
			for (int j = 0; j < sn.nodes; j++) {
				// Strict > keeps the lowest index on a CPU tie. With substrate CPU 50, 40, 1 and
				// two virtual nodes of 5, they land on index 0 and then index 1, because index 0
				// is already marked used.
				if (!used[j] && sn.cpu[j] >= vn.cpu[i] && (best < 0 || sn.cpu[j] > sn.cpu[best])) {
					best = j;
				}
			}
			if (best < 0) {
				return result;
			}
			used[best] = true;
			sn.cpu[best] -= vn.cpu[i];
			map.snode[i] = best;
		}

		// 链路映射：带宽足够的最短路径
		for (int i = 0; i < vn.links; i++) {
			map.spath[i] = findPath(sn, map.snode[vn.link[i].from], map.snode[vn.link[i].to], vn.link[i].bw);
			if (map.spath[i] == null) {
				return result;
			}
			for (int k = 0; k < map.spath[i].length; k++) {
				// Bandwidth is taken right away, so the next virtual link searches against it:
				// with a link of 10 and two virtual links of 6, the second cannot reuse that link.
				sn.link[map.spath[i][k]].bw -= vn.link[i].bw;
			}
		}

		JSONArray virNode = virNet.getJSONArray("virNode");
		JSONArray virLink = virNet.getJSONArray("virLink");
		JSONArray subNode = subNet.getJSONArray("subNode");
		JSONArray subLink = subNet.getJSONArray("subLink");
		JSONObject nodeMap = new JSONObject();
		for (int i = 0; i < vn.nodes; i++) {
			// The snode and spath indexes are used as positions in subNode and subLink, and
			// virtual indexes as positions in virNode and virLink, so those arrays must be in
			// parse order.
			nodeMap.put(virNode.getJSONObject(i).getString("id"), subNode.getJSONObject(map.snode[i]).getString("id"));
		}
		JSONObject linkMap = new JSONObject();
		for (int i = 0; i < vn.links; i++) {
			JSONArray path = new JSONArray();
			for (int k = 0; k < map.spath[i].length; k++) {
				path.put(subLink.getJSONObject(map.spath[i][k]).getString("id"));
			}
			linkMap.put(virLink.getJSONObject(i).getString("id"), path);
		}
		result.put("success", true);
		result.put("nodeMap", nodeMap);
		result.put("linkMap", linkMap);
		return result;
	}

	// 广度优先找从 s 到 t 的路径，只走剩余带宽不小于 bw 的链路；找不到返回 null
	private int[] findPath(SN_Network sn, int s, int t, double bw) {
		// Links count in both directions here, since either end may be u. Each node is enqueued at
		// most once, so a queue of sn.nodes entries is enough. Each dequeue scans every link.
		int[] prevLink = new int[sn.nodes];
		int[] hops = new int[sn.nodes];
		boolean[] seen = new boolean[sn.nodes];
		int[] queue = new int[sn.nodes];
		int head = 0, tail = 0;
		seen[s] = true;
		queue[tail++] = s;
		// The search stops once t is reached; if s equals t the loop never runs and an empty path
		// is returned.
		while (head < tail && !seen[t]) {
			int u = queue[head++];
			for (int k = 0; k < sn.links; k++) {
				Link l = sn.link[k];
				int v = l.from == u ? l.to : (l.to == u ? l.from : -1);
				if (v >= 0 && !seen[v] && l.bw >= bw) {
					seen[v] = true;
					prevLink[v] = k;
					hops[v] = hops[u] + 1;
					queue[tail++] = v;
				}
			}
		}
		if (!seen[t]) {
			return null;
		}
		int[] path = new int[hops[t]];
		for (int v = t; v != s; v = other(sn.link[prevLink[v]], v)) {
			// Writing at hops[v]-1 while walking back from t orders the path from s to t.
			path[hops[v] - 1] = prevLink[v];
		}
		return path;
	}

	/**
	 * Returns the end of l that is not v.
	 */
	private int other(Link l, int v) {
		return l.from == v ? l.to : l.from;
	}
}
