/*
 * Checks embedding and file reading. The first test embeds the example data files and checks the
 * result on its own terms: every virtual node gets a distinct substrate node with enough CPU,
 * every path walks link by link from the mapped source to the mapped target, and the summed
 * bandwidth never drives a substrate link below zero. The other two tests write a small file at a
 * fixed path, call a reader, check the parsed fields and then delete the file.
 */
package embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class EmbedTest {

	@Test
	public void embedsExampleFiles() {
		Embed em = new Embed();
		JSONObject virNet = em.getVirNetJson("data/req.txt");
		JSONObject subNet = em.getSubNetJson("data/sub.txt");
		JSONObject result = new MapAlgorithm().callEmbed(virNet, subNet);
		assertTrue(result.getBoolean("success"));

		HashMap<String, JSONObject> subNode = new HashMap<String, JSONObject>();
		JSONArray nodes = subNet.getJSONArray("subNode");
		for (int i = 0; i < nodes.length(); i++) {
			subNode.put(nodes.getJSONObject(i).getString("id"), nodes.getJSONObject(i));
		}
		HashMap<String, JSONObject> subLink = new HashMap<String, JSONObject>();
		// Remaining bandwidth per substrate link id is reduced as each path is checked, so a link
		// shared by several virtual links is judged on its total load.
		HashMap<String, Double> bwLeft = new HashMap<String, Double>();
		JSONArray links = subNet.getJSONArray("subLink");
		for (int i = 0; i < links.length(); i++) {
			subLink.put(links.getJSONObject(i).getString("id"), links.getJSONObject(i));
			bwLeft.put(links.getJSONObject(i).getString("id"), links.getJSONObject(i).getDouble("bw"));
		}

		JSONObject nodeMap = result.getJSONObject("nodeMap");
		HashSet<String> used = new HashSet<String>();
		JSONArray virNode = virNet.getJSONArray("virNode");
		assertEquals(virNode.length(), nodeMap.length());
		for (int i = 0; i < virNode.length(); i++) {
			String sn = nodeMap.getString(virNode.getJSONObject(i).getString("id"));
			// add returns false on a repeat, which catches two virtual nodes placed on one
			// substrate node.
			assertTrue(used.add(sn));
			// Comparing against the original CPU is enough because each substrate node hosts at
			// most one virtual node.
			assertTrue(subNode.get(sn).getDouble("cpu") >= virNode.getJSONObject(i).getDouble("cpu"));
		}

		JSONObject linkMap = result.getJSONObject("linkMap");
		JSONArray virLink = virNet.getJSONArray("virLink");
		assertEquals(virLink.length(), linkMap.length());
		for (int i = 0; i < virLink.length(); i++) {
			JSONObject vl = virLink.getJSONObject(i);
			JSONArray path = linkMap.getJSONArray(vl.getString("id"));
			String at = nodeMap.getString(vl.getString("from"));
			for (int k = 0; k < path.length(); k++) {
				JSONObject sl = subLink.get(path.getString(k));
				// at is the substrate node reached so far; each link must touch it, and the walk
				// moves on to the link's other end.
				assertTrue(at.equals(sl.getString("from")) || at.equals(sl.getString("to")));
				at = at.equals(sl.getString("from")) ? sl.getString("to") : sl.getString("from");
				bwLeft.put(path.getString(k), bwLeft.get(path.getString(k)) - vl.getDouble("bw"));
				assertTrue(bwLeft.get(path.getString(k)) >= 0);
			}
			// The walk must end on the node that hosts the virtual target.
			assertEquals(nodeMap.getString(vl.getString("to")), at);
		}
	}

	@Test
	public void readSubNetFillsSubFromItsFixedPath() throws IOException {
		File file = new File("D:\\work\\top\\sub20-30.txt");
		// This format has no ids: a header with node and link counts, then one CPU value per line,
		// then from, to and bandwidth for each link.
		Files.writeString(file.toPath(), "3 2\n10.5\n20\n30\n0 1 100\n1 2 50.5\n");
		try {
			Embed em = new Embed();
			em.readSubNet();
			assertEquals(3, em.sub.nodes);
			assertEquals(2, em.sub.links);
			assertEquals(10.5, em.sub.cpu[0], 0);
			assertEquals(30, em.sub.cpu[2], 0);
			assertEquals(1, em.sub.link[1].from);
			assertEquals(2, em.sub.link[1].to);
			assertEquals(50.5, em.sub.link[1].bw, 0);
		} finally {
			// Deleting in finally removes the file even when an assertion fails.
			file.delete();
		}
	}

	@Test
	public void readVirNetAddsRequestWithItsLinks() throws IOException {
		File file = new File("E:\\eclipse workspace\\topo\\req\\req0.txt");
		// The header holds six numbers, and the test expects the fourth to be time; CPU and link
		// lines follow as in the substrate format.
		Files.writeString(file.toPath(), "3 2 1 50 100 0\n5\n7.5\n9\n0 2 12.5\n2 1 4\n");
		try {
			Embed em = new Embed();
			em.readVirNet();
			assertEquals(1, em.req.size());
			VN_Request vn = em.req.get(0);
			assertEquals(3, vn.nodes);
			assertEquals(2, vn.links);
			assertEquals(50, vn.time);
			assertEquals(7.5, vn.cpu[1], 0);
			assertEquals(0, vn.link[0].from);
			assertEquals(2, vn.link[0].to);
			assertEquals(12.5, vn.link[0].bw, 0);
			assertEquals(2, vn.link[1].from);
			assertEquals(1, vn.link[1].to);
			assertEquals(4, vn.link[1].bw, 0);
		} finally {
			file.delete();
		}
	}
}
