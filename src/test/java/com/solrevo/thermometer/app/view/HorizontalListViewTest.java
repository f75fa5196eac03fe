/*
 * Puts the baby symptom strip, a HorizontalListView filled by SymptomListViewAdapter, into a bare
 * activity and feeds it raw touch events. Each selection the listener sees is recorded together
 * with the ticked ids at that moment. That lets the tests tell taps, which toggle a symptom and
 * then fire, from drags, which only scroll.
 */
package com.solrevo.thermometer.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.solrevo.thermometer.app.AppTestCase;
import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.BaseDataManager;
import com.solrevo.thermometer.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The symptom strip: SymptomListViewAdapter's rows in a HorizontalListView, tapped as a user would. */
public class HorizontalListViewTest extends AppTestCase {
	private HorizontalListView strip;
	// What the listener saw: the position, then the ticked ids at that moment.
	private List<String> fired = new ArrayList<String>();

	@Before
	public void showStrip() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The ticked ids live in the static theOpPerson, so they are reset before each strip is
		// built.
		AppContext.theOpPerson.symptoms.clear();
		strip = new HorizontalListView(activity, null);
		strip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Records "position [ids]", for example "1 [2]". Because the ids are read when the
				// listener fires, the record shows the symptom was toggled before firing.
				fired.add(position + " " + AppContext.theOpPerson.symptoms);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		strip.setAdapter(new SymptomListViewAdapter(activity, BaseDataManager.getInstance(activity).getBabySymptoms()));
		activity.setContentView(strip);
		// Lets the pending layout run so the rows have positions before any test measures or
		// touches them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(View target, float dx) {
		touch(strip, target, dx);
	}

	/** A finger on target, a row's view of strip, moved dx sideways (0 for a tap), then lifted. */
	public static void touch(HorizontalListView strip, View target, float dx) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		int[] origin = new int[2];
		strip.getLocationInWindow(origin);
		// The target's centre, in the strip's own coordinates: the difference of the two window
		// locations plus half the target's size.
		float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A drag moves in five steps 10 ms apart, each a fifth of dx. For dx = -20 the finger
		// passes x-4, x-8 and so on to x-20. A tap (dx 0) skips the moves entirely.
		for (int i = 1; i <= 5 && dx != 0; i++) {
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View box(int position) {
		// The row's CheckBox, which the taps aim at.
		return strip.getChildAt(position).findViewById(R.id.HorizontalListView_img);
	}

	@Test
	public void rowsLieSideBySideAndLayingOutFiresNothing() {
		assertEquals(16, strip.getChildCount());
		assertEquals(strip.getChildAt(0).getRight(), strip.getChildAt(1).getLeft());
		assertEquals(strip.getChildAt(0).getTop(), strip.getChildAt(1).getTop());
		assertTrue(fired.isEmpty());
	}

	@Test
	public void everyTapOnARowFiresAfterItsSymptomToggled() {
		touch(box(1), 0);
		touch(box(3), 0);
		touch(box(1), 0);
		assertTrue(((CheckBox) box(3)).isChecked());
		// The first tap ticks id 2, the tap on row 3 adds 4, and tapping row 1 again removes 2,
		// leaving [4].
		assertEquals("[1 [2], 3 [2, 4], 1 [4]]", fired.toString());
		touch(strip.getChildAt(3).findViewById(R.id.HorizontalListView_text), 0);
		// A tap on the row's text fires nothing, so the count stays at three.
		assertEquals(3, fired.size());
	}

	@Test
	public void dragScrollsSidewaysWithoutTickingOrFiring() {
		int lastRight = strip.getChildAt(15).getRight();
		// The last row ends past the strip's right edge, which is what makes scrolling possible.
		assertTrue(lastRight > strip.getWidth());
		// just past the touch slop: the finger stays on the CheckBox, which must not tick
		touch(box(2), -ViewConfiguration.get(strip.getContext()).getScaledTouchSlop() - 4);
		assertTrue(strip.getScrollX() > 0);
		touch(box(1), -5000);
		// A 5000-pixel drag stops at the furthest scroll, where the last row's right edge meets
		// the strip's right edge.
		assertEquals(lastRight - strip.getWidth(), strip.getScrollX());
		assertTrue(fired.isEmpty() && AppContext.theOpPerson.symptoms.isEmpty());
		// After scrolling, the last row still takes a tap and fires with its own id.
		touch(box(15), 0);
		assertEquals("[15 [16]]", fired.toString());
	}
}
