/*
 * Robolectric tests of the knowledge screens: medicine cards filtered by an age spinner, a disease
 * list, cooling and fever-degree pages, temperature-method tabs, and the FAQ and disclaimer
 * reached from settings. Screens are reached by clicking as a user would. open builds whatever
 * activity the started intent names and idles the main looper so posted work has run. Card order
 * is read with cards, which interleaves the two columns, and whole pages are compared as the text
 * texts gathers. Tab clicks and pager moves are checked against each other in both directions.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrevo.thermometer.app.controller.FeatureActivity;
import com.solrevo.thermometer.app.controller.KnowledgeActivity;
import com.solrevo.thermometer.app.controller.LightActivity;
import com.solrevo.thermometer.app.controller.MedicineActivity;
import com.solrevo.thermometer.app.controller.QuestionActivity;
import com.solrevo.thermometer.app.controller.StatementActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class KnowledgeTest extends AppTestCase {

	/** Starts the app and opens the knowledge screen from the drawer. */
	private static KnowledgeActivity openKnowledge() throws Exception {
		final Activity main = AppHost.launch().get();
		main.findViewById(R.id.menu_knowledge).performClick();
		Intent next = AppHost.await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(main).getNextStartedActivity();
			}
		});
		// Fails with ClassCastException if the drawer opened some other screen.
		return (KnowledgeActivity) open(next);
	}

	private static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component name, so one helper opens any screen the app
		// starts.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Consumes the next started intent and fails if it names a screen other than cls.
		return cls.cast(open(shadowOf(from).getNextStartedActivity()));
	}

	/** The cards' views in list order: the two columns take turns. */
	private static List<View> cards(Activity knowledge) {
		// The multilist's first child is a row holding a left and a right column of cards.
		ViewGroup row = (ViewGroup) ((ViewGroup) knowledge.findViewById(R.id.antipyretics_multilist)).getChildAt(0);
		ViewGroup left = (ViewGroup) row.getChildAt(0), right = (ViewGroup) row.getChildAt(1);
		List<View> cards = new ArrayList<View>();
		// Card i is in the left column when i is even, at index i / 2; e.g. card 3 is the right
		// column's child 1, so with an odd count the left column holds the extra card.
		for (int i = 0; i < left.getChildCount() + right.getChildCount(); i++)
			cards.add((i % 2 == 0 ? left : right).getChildAt(i / 2));
		return cards;
	}

	private static List<String> names(Activity knowledge) {
		List<String> names = new ArrayList<String>();
		for (View card : cards(knowledge))
			names.add(text(card, R.id.drugs_name));
		return names;
	}

	private static void selectAge(Activity knowledge, int position) {
		((Spinner) knowledge.findViewById(R.id.kld_spinner)).setSelection(position);
		// The spinner's selection listener runs from the main looper, so it is idled before cards
		// are read.
		ShadowLooper.idleMainLooper();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window's view tree, action bar included.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** All texts shown in a view tree, one after another. */
	private static String texts(View view) {
		// Each TextView, buttons and edit fields among them, adds its text and a newline; groups
		// are walked depth first in child order.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	private static void home(Activity activity) {
		// Clicks the action bar's home item; the screen must finish in response.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void knowledgeShowsCardsByAgeDiseasesCoolingAndFeverDegrees() throws Exception {
		KnowledgeActivity knowledge = openKnowledge();
		TabHost tabs = (TabHost) knowledge.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) knowledge.findViewById(R.id.knowledge_viewpage);
		// Starts on the cards tab and page, with 婴儿 selected and six cards.
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("婴儿", ((TextView) ((Spinner) knowledge.findViewById(R.id.kld_spinner)).getSelectedView()).getText().toString());
		assertEquals(6, cards(knowledge).size());

		// Age position 2 shows seven cards; card 4 in list order is the one opened.
		selectAge(knowledge, 2);
		assertEquals(7, cards(knowledge).size());
		cards(knowledge).get(4).performClick();
		MedicineActivity medicine = next(knowledge, MedicineActivity.class);
		assertEquals("布洛芬片", medicine.getActionBar().getTitle());
		assertTrue(text(medicine, R.id.medicine_info_basic).startsWith("成分：布洛芬"));
		// The picture is checked by the drawable resource it was made from.
		assertEquals(R.drawable.tq, shadowOf(((ImageView) medicine.findViewById(R.id.medicine_img)).getDrawable()).getCreatedFromResId());

		// Clicking tab 1 turns the pager to page 1.
		tabs.getTabWidget().getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		ListView diseases = (ListView) knowledge.findViewById(R.id.knowledge_diseases);
		assertTrue(diseases.isShown());
		// One row for each disease BaseDataManager holds.
		assertEquals(BaseDataManager.getInstance(knowledge).getDieases().size(), diseases.getAdapter().getCount());
		assertEquals("流行性感冒", text(diseases.getChildAt(1), R.id.febrifuge_list_text));
		diseases.performItemClick(diseases.getChildAt(1), 1, 1);
		FeatureActivity flu = next(knowledge, FeatureActivity.class);
		assertEquals("流行性感冒", flu.getActionBar().getTitle());
		assertTrue(text(flu, R.id.feature_info).contains("由流感病毒引起"));

		// Turning the pager to page 2 selects tab 2 as well.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(knowledge.findViewById(R.id.baby_tv_physical_string1).isShown());

		// The fever-degree button shows a dialog listing each band with its range.
		knowledge.findViewById(R.id.kld_degree_fever).performClick();
		AlertDialog degrees = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(degrees.isShowing());
		assertTrue(texts(shadowOf(degrees).getView()).contains("低热：37.6～38.0℃\n中热：38.1～39.0℃"));
	}

	@Test
	public void cardsAreSortedByAgeAndFollowTheSpinnerBackToTheirTab() throws Exception {
		// Opens the knowledge screen directly after AppHost.prepare, without going through the
		// drawer.
		AppHost.prepare();
		KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Cards for position 0 in the order the screen sorts them.
		List<String> baby = Arrays.asList("对乙酰氨基酚", "对乙酰氨基酚混悬滴剂", "布洛芬混悬液", "布洛芬混悬滴剂",
				"对乙酰氨基酚栓", "小儿柴桂退热颗粒");
		assertEquals(baby, names(knowledge));
		selectAge(knowledge, 1);
		assertEquals(Arrays.asList("对乙酰氨基酚", "对乙酰氨基酚片", "对乙酰氨基酚混悬滴剂", "复方氨酚烷胺", "布洛芬缓释胶囊",
				"布洛芬片", "布洛芬混悬液", "小儿柴桂退热颗粒"), names(knowledge));
		selectAge(knowledge, 0);
		assertEquals(baby, names(knowledge));

		// an age picked on another tab shows when the cards' tab is back
		ViewPager pager = (ViewPager) knowledge.findViewById(R.id.knowledge_viewpage);
		pager.setCurrentItem(1);
		// Picked while page 1 shows, so the cards keep the old age until page 0 is back.
		selectAge(knowledge, 2);
		assertEquals(baby, names(knowledge));
		pager.setCurrentItem(0);
		ShadowLooper.idleMainLooper();
		// Position 2 gives seven cards, among them two not listed at positions 0 and 1.
		assertEquals(Arrays.asList("对乙酰氨基酚", "对乙酰氨基酚片", "复方氨酚烷胺", "布洛芬缓释胶囊", "布洛芬片",
				"阿司匹林泡腾片", "安乃近片"), names(knowledge));
	}

	/** The page laid out at the pager's current item (its scroll there is not animated here). */
	private static View currentPage(ViewPager pager) {
		// Idles first so a pending page change has been laid out.
		ShadowLooper.idleMainLooper();
		// Pages sit side by side, page n starting at n × pager width, so the current page is the
		// child whose left edge is there.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				return pager.getChildAt(i);
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	private static int titleColour(TabHost tabs, int tab) {
		// The tab indicator's title; its text colour tells selected from unselected tabs.
		return ((TextView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title)).getCurrentTextColor();
	}

	@Test
	public void temperatureMethodsMoveTabsAndPagesTogether() throws Exception {
		KnowledgeActivity knowledge = openKnowledge();
		knowledge.findViewById(R.id.kld_temMethod).performClick();
		LightActivity light = next(knowledge, LightActivity.class);
		assertEquals("测温方法", light.getActionBar().getTitle());
		TabHost tabs = (TabHost) light.findViewById(R.id.light_tabhost);
		ViewPager pager = (ViewPager) light.findViewById(R.id.light_viewpage);
		// Five tabs, and page 0 opens with the 耳温 text and its normal range.
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(texts(currentPage(pager)).startsWith("耳温\n正常范围：35.8～38.0℃\n测温方法\n将耳温枪"));

		// Clicking tab 3 moves the pager to page 3, whose text runs from its range to its closing
		// note.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(texts(currentPage(pager)).startsWith("肛温\n正常范围：36.6～38.0℃"));
		assertTrue(texts(currentPage(pager)).endsWith("注意事项\n动作要轻，腹泻时不宜测量。\n"));

		// Setting the pager selects the matching tab; only its title takes main_bg, and tab 3
		// shows light_grey_text.
		pager.setCurrentItem(1);
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(texts(currentPage(pager)).startsWith("口温\n"));
		assertEquals(light.getResources().getColor(R.color.main_bg), titleColour(tabs, 1));
		assertEquals(light.getResources().getColor(R.color.light_grey_text), titleColour(tabs, 3));
		home(light);
	}

	@Test
	public void faqAndDisclaimerOpenFromSettingsAndHomeGoesBack() throws Exception {
		// SettingsTest's helper opens the settings screen.
		Activity settings = SettingsTest.openSettings();
		settings.findViewById(R.id.set_tv_question).performClick();
		QuestionActivity faq = next(settings, QuestionActivity.class);
		assertEquals("常见问题", faq.getActionBar().getTitle());
		ListView questions = (ListView) faq.findViewById(R.id.question_list);
		// Three questions; each row shows the title and then the content at the same index of the
		// two string arrays.
		assertEquals(3, questions.getAdapter().getCount());
		assertEquals(faq.getResources().getStringArray(R.array.question_title_arr)[2] + "\n"
				+ faq.getResources().getStringArray(R.array.question_content_arr)[2] + "\n", texts(questions.getChildAt(2)));
		home(faq);

		// The disclaimer button opens StatementActivity, whose content holds the disclaimer
		// string.
		settings.findViewById(R.id.set_bt_statment).performClick();
		StatementActivity statement = next(settings, StatementActivity.class);
		assertEquals("免责声明", statement.getActionBar().getTitle());
		assertTrue(statement.findViewById(R.id.tv_zysx1).isShown());
		assertTrue(texts(statement.findViewById(android.R.id.content)).contains(statement.getString(R.string.statement_disclaimer_string)));
		home(statement);
	}
}
