/*
 * Runs callEmbed on small request and substrate texts written to temporary files. In this format a
 * node line is an id and a CPU value, and a link line is an id, from, to and bandwidth. The tests
 * cover failure cases and a case where bandwidth already in use forces a longer path.
 */
package embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapAlgorithmTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JSONObject embed(String req, String sub) throws IOException {
		File reqFile = tmp.newFile();
		File subFile = tmp.newFile();
		Files.writeString(reqFile.toPath(), req);
		Files.writeString(subFile.toPath(), sub);
		Embed em = new Embed();
		return new MapAlgorithm().callEmbed(em.getVirNetJson(reqFile.getPath()), em.getSubNetJson(subFile.getPath()));
	}

	@Test
	public void failsWhenNodeOrLinkDoesNotFitOrNoRequestIsRead() throws IOException {
		String sub = "2 1\nsn0 50\nsn1 50\nsl0 sn0 sn1 10\n";
		// A CPU demand of 60 exceeds both substrate nodes' 50, so node mapping fails.
		assertFalse(embed("2 1\nvn0 60\nvn1 10\nvl0 vn0 vn1 5\n", sub).getBoolean("success"));
		// Bandwidth 11 exceeds the only link's 10, so link mapping fails.
		assertFalse(embed("2 1\nvn0 10\nvn1 10\nvl0 vn0 vn1 11\n", sub).getBoolean("success"));
		Embed em = new Embed();
		// Files that do not exist are expected to give no success.
		assertFalse(new MapAlgorithm().callEmbed(em.getVirNetJson("no-such-file.txt"), em.getSubNetJson("no-such-file.txt")).getBoolean("success"));
	}

	@Test
	public void bandwidthTakenByOneLinkIsNotHandedToAnother() throws IOException {
		// vn0 goes to sn0 (CPU 50) and vn1 to sn1 (40). vl0 takes sl0 and leaves 4, so vl1 from
		// sn1 must go to sn2 and on to sn0, over sl2 and then sl1.
		String sub = "3 3\nsn0 50\nsn1 40\nsn2 1\nsl0 sn0 sn1 10\nsl1 sn0 sn2 10\nsl2 sn2 sn1 10\n";
		JSONObject result = embed("2 2\nvn0 5\nvn1 5\nvl0 vn0 vn1 6\nvl1 vn1 vn0 6\n", sub);
		assertEquals("sn0", result.getJSONObject("nodeMap").getString("vn0"));
		assertEquals("[\"sl0\"]", result.getJSONObject("linkMap").getJSONArray("vl0").toString());
		assertEquals("[\"sl2\",\"sl1\"]", result.getJSONObject("linkMap").getJSONArray("vl1").toString());
	}
}
