/*
 * Drives the results screen end to end under Robolectric. The static helper results() fills the
 * shared AppContext.theOpPerson with a member of a given age and ticked symptom ids, then starts
 * ResultsActivity. next() follows whichever activity a click starts. The tests click through to
 * disease details, the medicine dialog and a medicine page. They also check which diseases each
 * age band gets for the same symptom.
 */
package com.solrevo.thermometer.app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppHost;
import com.solrevo.thermometer.app.AppTestCase;
import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Disease;
import com.solrevo.thermometer.app.model.Medicine;
import com.solrevo.thermometer.app.model.Profile;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ResultScreensTest extends AppTestCase {

	// The measuring screen's state when analyse is tapped: the member picked at the start and the
	// ticked symptom ids; it starts the results with a bare intent.
	private static ResultsActivity results(int age, Integer... symptomIds) throws Exception {
		Profile member = new Profile();
		Calendar birth = Calendar.getInstance();
		// Birth is exactly age years before today, so results(2, ...) describes a member who
		// turned 2 today.
		birth.add(Calendar.YEAR, -age);
		member.setBirth(birth.getTime());
		AppContext.theOpPerson.setProfile(member);
		// theOpPerson is static and outlives a test, so the previous test's ticks are cleared
		// first.
		AppContext.theOpPerson.symptoms.clear();
		for (Integer id : symptomIds) {
			AppContext.theOpPerson.symptoms.add(id);
		}
		// The intent carries no extras, so the screen must take the member and symptoms from
		// AppContext.
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), ResultsActivity.class);
		final ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
		// The analysis runs on a worker thread and posts its result to the main thread.
		AppHost.await(new Callable<Boolean>() {
			public Boolean call() {
				// The first result slot becoming visible is taken as the sign that the posted
				// result has arrived.
				return activity.findViewById(R.id.results_img_1).isShown();
			}
		});
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Robolectric's getNextStartedActivity takes intents off the queue in start order. So two
		// calls to next() on the same activity return its first and second started screens.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// The new screen is built from the started intent itself, so it sees exactly the extras
		// the click put there.
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	@Test
	public void resultsOpenDiseaseDetailsAndColdMedicines() throws Exception {
		ResultsActivity results = results(2, 2, 1);
		assertEquals("感冒", text(results, R.id.results_img_1));
		assertEquals("流行性感冒", text(results, R.id.results_img_2));
		assertEquals("支气管炎", text(results, R.id.results_img_3));
		// Three diseases fill the picture slots. The fourth slot is hidden, and two more diseases
		// go to the list below.
		assertEquals(View.GONE, results.findViewById(R.id.results_img_4).getVisibility());
		ListView others = (ListView) results.findViewById(R.id.results_list);
		assertEquals(2, others.getAdapter().getCount());

		results.findViewById(R.id.results_img_2).performClick();
		FeatureActivity flu = next(results, FeatureActivity.class);
		assertTrue(text(flu, R.id.feature_info).contains("由流感病毒引起"));
		assertTrue(text(flu, R.id.feature_treat).startsWith("1.及早就医"));
		// Row 1 is the list's second disease, and its title is checked on the screen it opens.
		others.performItemClick(others.getChildAt(1), 1, 1);
		assertEquals("咽喉炎", next(results, FeatureActivity.class).getActionBar().getTitle());

		// The cold button is shown for these results. For the 18-year-old below it is hidden.
		assertTrue(results.findViewById(R.id.results_img_ill).isShown());
		results.findViewById(R.id.results_img_ill).performClick();
		MedicineDialog dialog = AppHost.await(new Callable<MedicineDialog>() {
			public MedicineDialog call() {
				// Yields null until the latest dialog is the MedicineDialog, so the await keeps
				// looking until then.
				return ShadowDialog.getLatestDialog() instanceof MedicineDialog ? (MedicineDialog) ShadowDialog.getLatestDialog() : null;
			}
		});
		ListView traditional = (ListView) dialog.findViewById(R.id.dialog_medicine_listview_cmedicine);
		ListView western = (ListView) dialog.findViewById(R.id.dialog_medicine_listview_wmedicine);
		// The dialog opens on the traditional medicine tab. The western tab button switches which
		// of the two lists is visible.
		assertTrue(traditional.isShown() && !western.isShown());
		dialog.findViewById(R.id.dialog_medicine_tab_wmedicine).performClick();
		assertTrue(western.isShown() && !traditional.isShown());
		// Running the main looper's pending work lays out the western list, so getChildAt(1)
		// returns a row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("布洛芬混悬液", text(western.getChildAt(1), R.id.dialog_medicine_list_item_name));

		western.performItemClick(western.getChildAt(1), 1, 1);
		// The medicine page is started from the results activity, not from the dialog, so it is
		// read from results' started intents.
		MedicineActivity medicine = next(results, MedicineActivity.class);
		assertTrue(text(medicine, R.id.medicine_info_basic).startsWith("成分：布洛芬\n禁忌：1.对本品过敏者禁用。\n2."));
		assertEquals(R.drawable.ml, shadowOf(((ImageView) medicine.findViewById(R.id.medicine_img)).getDrawable()).getCreatedFromResId());
		// a medicine without taboos shows the rest
		Medicine noTaboo = (Medicine) medicine.getIntent().getSerializableExtra("Medicine");
		// Only this copy of the extra is changed. The modified medicine then travels in a copy of
		// the original intent.
		noTaboo.setTaboo(null);
		Intent bare = new Intent(medicine.getIntent()).putExtra("Medicine", noTaboo);
		String basic = text(Robolectric.buildActivity(MedicineActivity.class, bare).setup().get(), R.id.medicine_info_basic);
		assertTrue(basic.startsWith("成分：布洛芬\n") && !basic.contains("禁忌："));
	}

	@Test
	public void ageBandsChooseTheAnalysisAndTheColdButtonFollowsTheResults() throws Exception {
		ResultsActivity baby = results(3, 8);
		assertEquals("幼儿急疹", text(baby, R.id.results_img_1));
		baby.findViewById(R.id.results_img_1).performClick();
		FeatureActivity rash = next(baby, FeatureActivity.class);
		assertEquals(View.GONE, rash.findViewById(R.id.ll_prognosis).getVisibility());
		assertTrue(rash.findViewById(R.id.feature_prone).isShown());
		// a disease without a symptom or season text shows the rest
		Disease disease = BaseDataManager.getInstance(baby).getDieaseByName("幼儿急疹");
		String symptom = disease.getCommonSymptom(), season = disease.getIncidentSeason();
		disease.setCommonSymptom(null);
		disease.setIncidentSeason(null);
		try {
			// Reusing the rash screen's intent opens the same disease again, now without those two
			// texts.
			FeatureActivity partial = Robolectric.buildActivity(FeatureActivity.class, rash.getIntent()).setup().get();
			assertTrue(text(partial, R.id.feature_info).endsWith(disease.getDesc()));
			assertFalse(text(partial, R.id.feature_info).contains("null"));
			assertEquals(View.GONE, partial.findViewById(R.id.ll_prone).getVisibility());
		} finally {
			disease.setCommonSymptom(symptom);
			disease.setIncidentSeason(season);
		}
		// Symptom 8 alone gives different first results at ages 3, 4, 18 and 19, which pins the
		// band edges between 3 and 4 and between 18 and 19.
		assertEquals("手足口病", text(results(4, 8), R.id.results_img_1));
		ResultsActivity teen = results(18, 8);
		assertEquals("水痘", text(teen, R.id.results_img_2));
		assertEquals(View.GONE, teen.findViewById(R.id.results_img_ill).getVisibility());
		assertEquals("麻疹", text(results(19, 8), R.id.results_img_1));
	}

	/**
	 * This overload looks inside a view rather than an activity, here a row of the dialog's
	 * western list.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
