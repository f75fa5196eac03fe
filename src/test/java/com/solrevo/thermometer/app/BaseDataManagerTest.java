/*
 * Checks the data BaseDataManager parses from the assets against the shapes other code relies on:
 * three age lists of sixteen symptoms, analysis maps keyed by symptom ids, and diseases and
 * medicines looked up by name. The files are tied by name lookups, so an entry renamed in one
 * asset makes another asset's test fail. Each test reads through the instance getInstance gives
 * for the current Robolectric application.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.solrevo.thermometer.app.model.Disease;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.solrevo.thermometer.app.model.SymptomItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The assets as BaseDataManager reads them, and the rules that tie the files together. */
public class BaseDataManagerTest extends AppTestCase {
	private Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test object per test method, so each test calls getInstance again with
	 * that test's application.
	 */
	private BaseDataManager bdm = BaseDataManager.getInstance(app);

	@Test
	public void symptomsRunFromOneInOrderWithTheirTwoIcons() {
		List<List<SymptomItem>> ages = Arrays.asList(bdm.getBabySymptoms(), bdm.getChildrenSymptoms(), bdm.getAduiltSymptoms());
		for (List<SymptomItem> symptoms : ages) {
			assertEquals(16, symptoms.size());
			for (int i = 0; i < symptoms.size(); i++) {
				SymptomItem s = symptoms.get(i);
				// Ids run 1 to 16 in list order; the analysis maps are keyed by these same
				// numbers.
				assertEquals(i + 1, s.getId());
				// Text must hold no comma, because getIdSympts splits its names on commas:
				// "咳嗽,流鼻涕" comes back as the ids "1,2", joined the same way.
				assertFalse(s.getText().contains(","));
				int plain = shadowOf(s.getDefaultImg()).getCreatedFromResId();
				int ticked = shadowOf(s.getClickedImg()).getCreatedFromResId();
				// The ticked icon's resource name is the plain one's with "2" appended, so a plain
				// entry named x pairs with x2.
				assertEquals(app.getResources().getResourceEntryName(plain) + "2", app.getResources().getResourceEntryName(ticked));
			}
		}
		assertEquals("1,2", bdm.getIdSympts(2, "咳嗽,流鼻涕"));
	}

	@Test
	public void analysisCoversEveryIdAndNamesOnlyKnownDiseases() {
		// A value is comma-separated names, a "|", then more names; here parts[0] would be
		// "感冒,流行性感冒,支气管炎" and the rest "肺炎,咽喉炎".
		assertEquals("感冒,流行性感冒,支气管炎|肺炎,咽喉炎", bdm.getBabyAnalysisData().get("1,2"));
		String yeYan = app.getString(R.string.resultsa_yeyan);
		for (Map<String, String> dict : Arrays.asList(bdm.getBabyAnalysisData(), bdm.getChildrenAnalysisData(), bdm.getAduiltAnalysisData())) {
			for (int id = 1; id <= 16; id++) {
				// Every single id from "1" to "16" needs its own key, whatever combined keys also
				// exist.
				assertTrue("no entry for " + id, dict.containsKey("" + id));
			}
			for (String value : dict.values()) {
				String[] parts = value.split("\\|");
				// A value that starts with "|" splits into an empty first part and fails here.
				assertFalse(parts[0].isEmpty());
				// Turning "|" into "," lets one split yield the names of both groups; empty names
				// come from doubled separators and are allowed.
				for (String name : value.replace("|", ",").split(",")) {
					// && binds tighter than ||, so the resultsa_yeyan name passes without a
					// Disease only when it sits in the first group; any other name must resolve
					// through getDieaseByName.
					assertTrue(name, name.isEmpty() || name.equals(yeYan) && parts[0].contains(name) || bdm.getDieaseByName(name) != null);
				}
			}
		}
	}

	@Test
	public void diseasesHaveEverySectionAndTheNamesTheResultsUse() {
		assertTrue(bdm.getDieases().size() > 10);
		for (Disease d : bdm.getDieases()) {
			// All seven section texts must be non-null; the disease name is the failure message.
			for (String text : new String[] { d.getDesc(), d.getIncidentCrowd(), d.getCommonSymptom(), d.getTreatment(),
					d.getPrognosisMeasures(), d.getIncidentSeason(), d.getPrecautionarMeasures() }) {
				assertNotNull(d.getName(), text);
			}
		}
		assertNotNull(bdm.getDieaseByName(app.getString(R.string.resultsa_cold)));
		assertNotNull(bdm.getDieaseByName(app.getString(R.string.resultsa_yehouyan)));
	}

	@Test
	public void medicineCardsMatchTheirMedicinesAndTheAgeLists() {
		List<MedicineCard> cards = bdm.getAllMedicineCard();
		// At most twelve cards, matching the twelve entries of the medicinename array read below.
		assertTrue(cards.size() <= 12);
		List<String> cardNames = new ArrayList<String>();
		for (MedicineCard card : cards) {
			Medicine m = bdm.getMedicineByName(card.getName());
			assertEquals(card.getComName(), m.getComName());
			assertDetailsPresent(m);
			// The comment text must not carry the "评价：" label at its start.
			assertFalse(card.getComment().startsWith("评价："));
			cardNames.add(card.getName());
		}
		String[] ageListNames = app.getResources().getStringArray(R.array.medicinename);
		for (int i = 0; i < 12; i++) {
			// Entry 7 is skipped here because it names a common name, not a card name; the loop
			// below checks it against getComName.
			if (i != 7) {
				assertTrue(ageListNames[i], cardNames.contains(ageListNames[i]));
			}
		}
		boolean comNameFound = false;
		for (MedicineCard card : cards) {
			comNameFound |= card.getComName().equals(ageListNames[7]);
		}
		assertTrue(comNameFound);
	}

	@Test
	public void coldMedicinesHaveBothListsAndTheirCardsHaveDetails() {
		for (Map<String, List<Medicine>> lists : Arrays.asList(bdm.getColdMedicine4Baby(), bdm.getColdMedicine4Childen(),
				bdm.getColdMedicine4Aduilt())) {
			for (String kind : new String[] { "Western", "Traditional" }) {
				// A missing "Western" or "Traditional" key makes get return null and the test fail
				// on isEmpty.
				assertFalse(lists.get(kind).isEmpty());
				for (Medicine m : lists.get(kind)) {
					assertFalse(m.getUsage().isEmpty());
					// Each medicine in a cold list must have a cold card of the same name.
					assertNotNull(m.getName(), bdm.getMedicineColdCardByName(m.getName()));
				}
			}
		}
		// adults get their own section
		assertEquals("氨酚伪麻美芬片", bdm.getColdMedicine4Aduilt().get("Western").get(0).getName());
		for (MedicineCard card : bdm.getAllMedicineColdCard()) {
			// The other direction: each cold card must lead back to a cold medicine with all four
			// detail texts.
			assertDetailsPresent(bdm.getMedicineColdByName(card.getName()));
		}
	}

	// MedicineActivity works on these four without a null check.
	private static void assertDetailsPresent(Medicine m) {
		for (String text : new String[] { m.getTaboo(), m.getUntowardEffect(), m.getAdaptDisease(), m.getAttention() }) {
			assertNotNull(m.getName(), text);
		}
	}
}
