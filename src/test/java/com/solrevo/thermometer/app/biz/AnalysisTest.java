/*
 * Checks Analysis.doAnalysis against one fixed dictionary of id keys. Each test passes ids in a
 * scrambled order and compares the ordered list of matched keys that comes back. Along the way,
 * the helper checks that each returned map holds its key's remark.
 */
package com.solrevo.thermometer.app.biz;

import static org.junit.Assert.assertEquals;

import com.solrevo.thermometer.app.AppTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AnalysisTest extends AppTestCase {

	// Keys as the analysis files give them: every single id, plus combinations of up to 3 ids.
	private static List<String> keysFound(int... features) {
		Map<String, String> dict = new HashMap<String, String>();
		// Each key lists its ids in ascending order. So the test below with 9, 13, 15, 16 can only
		// match "9,13", because "3,15,16" names id 3, which is not selected.
		for (String key : new String[] { "1", "2", "3", "4", "5", "9", "13", "1,2", "5,6", "1,2,3", "9,13", "3,15,16" }) {
			dict.put(key, "remark " + key);
		}
		List<String> keys = new ArrayList<String>();
		for (Map<String, String> found : new Analysis(dict).doAnalysis(features)) {
			String key = found.keySet().iterator().next();
			// Each value is "remark " plus its key. A result pairing a key with another key's
			// remark fails here.
			assertEquals("remark " + key, found.get(key));
			keys.add(key);
		}
		return keys;
	}

	@Test
	public void wholeSelectionInAnyOrderMatchesItsKeyAlone() {
		assertEquals(Arrays.asList("1,2"), keysFound(2, 1));
		assertEquals(Arrays.asList("1,2,3"), keysFound(3, 1, 2));
		assertEquals(Arrays.asList("9"), keysFound(9));
	}

	@Test
	public void largestSubsetMatchesAndLeftoversGoBySingleIds() {
		assertEquals(Arrays.asList("1,2", "9"), keysFound(9, 2, 1));
		assertEquals(Arrays.asList("5,6", "3"), keysFound(6, 3, 5));
	}

	@Test
	public void moreIdsThanAnyKeyTakeTheLongestKeyInTheSortedSelection() {
		// Sorted, the selection is 1, 2, 3, 9, 13. The three-id key "1,2,3" is the only match
		// expected, with no separate entries for 9 or 13.
		assertEquals(Arrays.asList("1,2,3"), keysFound(9, 3, 13, 1, 2));
		// whole numbers only: "3,15,16" is not in 9, 13, 15, 16
		assertEquals(Arrays.asList("9,13"), keysFound(9, 13, 15, 16));
	}

	@Test
	public void noCombinationFallsBackToEachIdAlone() {
		// Neither "4,13" nor "13,4" is a key, so each id is matched alone. The order 4, 13 follows
		// the ids' ascending order, not the order they were passed in.
		assertEquals(Arrays.asList("4", "13"), keysFound(13, 4));
	}
}
