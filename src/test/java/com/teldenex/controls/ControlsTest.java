/*
 * Robolectric tests of three library widgets, each built on the application context from an
 * attribute set. CircularUsageGauge is checked through its arcs, read by drawing it onto a Canvas
 * that records drawArc calls. AccordianLayout is checked with sections written the way a caller
 * would write them, which toggle on click. MaTextView is checked for how its font attribute sets
 * the typeface.
 */
package com.teldenex.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldenex.controls.common.MaTextView;
import com.teldenex.controls.common.accordian.AccordianLayout;
import com.teldenex.controls.common.accordian.AccordianSection;
import com.teldenex.controls.progress.CircularUsageGauge;
import com.teldenex.corelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Keeps "start/sweep" of every arc the gauge draws. */
	private static List<String> arcs(View gauge) {
		final List<String> arcs = new ArrayList<String>();
		gauge.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				// Angles are cut to int so the strings compare exactly; for example, a sweep of
				// 90.0 is recorded as "90".
				arcs.add((int) startAngle + "/" + (int) sweepAngle);
			}
		});
		return arcs;
	}

	/** A gauge that shows the progress ring alone, in several colours. */
	private CircularUsageGauge gauge(boolean override) {
		// With both circles gone, the expected arc lists begin with one 360/360 arc, so index 1
		// holds the first progress arc.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.outer_circle_visibility, "gone")
				.addAttribute(R.attr.inner_circle_visibility, "gone")
				.addAttribute(R.attr.progress_arc_multiple_color, "true")
				.addAttribute(R.attr.progress_arcs_override, String.valueOf(override))
				.build();
		return new CircularUsageGauge(context, attrs);
	}

	@Test
	public void gaugePercentsChainTheColoursUnlessTheyOverride() {
		CircularUsageGauge chained = gauge(false);
		chained.setProgressPercent(25);
		chained.setSecondProgressBarPercent(10);
		chained.setThirdProgressBarPercent(5);
		// 25% of 360 is 90, drawn from -90. Chained, the second arc (10%, 36 degrees) starts at 0,
		// where the first ends. The third (5%, 18 degrees) starts at 36, which is 0 plus 36.
		assertEquals("[360/360, -90/90, 0/36, 36/18]", arcs(chained).toString());

		CircularUsageGauge overriding = gauge(true);
		overriding.setProgressPercent(25);
		overriding.setSecondProgressBarPercent(10);
		overriding.setThirdProgressBarPercent(5);
		// With the override on, every arc starts at -90 on its own, so the three overlap from the
		// same point instead of following one another.
		assertEquals("[360/360, -90/90, -90/36, -90/18]", arcs(overriding).toString());
	}

	@Test
	public void gaugeShowsProgressOfTotalAndRefusesMoreThanTotal() throws Exception {
		CircularUsageGauge gauge = gauge(false);
		gauge.setProgressPercent(50);
		// showProgress takes the total first and the progress second, so (3, 4) asks for 4 of 3
		// and must throw IllegalAccessException. After the refusal the first progress arc sweeps
		// 0, even though 50% was set before.
		try {
			gauge.showProgress(3, 4);
			fail("progress above total accepted");
		} catch (IllegalAccessException expected) {
			assertEquals("-90/0", arcs(gauge).get(1));
		}

		// 3 of 12 is a quarter turn, reached in steps of the spin speed (2) every 15 ms
		gauge.showProgress(12, 3);
		// The animation runs in real time, so the loop polls for up to five seconds until the
		// sweep reaches 90.
		long end = System.currentTimeMillis() + 5000;
		int sweep = 0;
		while (sweep < 90 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			sweep = Integer.parseInt(arcs(gauge).get(1).split("/")[1]);
		}
		// A further pause checks that the sweep stops near 90. The bound allows one step of 2 past
		// it.
		Thread.sleep(100);
		sweep = Integer.parseInt(arcs(gauge).get(1).split("/")[1]);
		assertTrue("sweep " + sweep, sweep >= 90 && sweep <= 92);
	}

	static class Accordion extends AccordianLayout {
		Accordion(Context context) {
			super(context);
		}

		@Override
		protected void loadLayout() {
		}
	}

	/** A section as a caller of the library writes one: a click on it toggles its content. */
	static class Section extends AccordianSection {
		Section(Context context) {
			super(context);
		}

		@Override
		protected void load(Context context) {
			// mContentSection and isExpanded belong to the base class. collapse and expand below
			// keep both in step, and open() reads this same view as child 0.
			mContentSection = new LinearLayout(context);
			mContentSection.setVisibility(GONE);
			addView(mContentSection);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// As the test shows, toggleExpando opens a closed section and closes the other
					// sections of the same accordion, and it closes an open section.
					toggleExpando();
				}
			});
		}

		@Override
		protected void collapse() {
			mContentSection.setVisibility(GONE);
			isExpanded = false;
		}

		@Override
		protected void expand() {
			mContentSection.setVisibility(VISIBLE);
			isExpanded = true;
		}

		boolean open() {
			return getChildAt(0).getVisibility() == VISIBLE;
		}
	}

	@Test
	public void expandingOneSectionCollapsesTheOthers() {
		Accordion accordion = new Accordion(context);
		Section first = new Section(context);
		Section second = new Section(context);
		Section third = new Section(context);
		accordion.addView(first);
		accordion.addView(second);
		accordion.addView(third);

		first.performClick();
		assertTrue(first.open());
		second.performClick();
		assertTrue(second.open());
		assertFalse(first.open());
		assertFalse(third.open());
		// A second click on the section that is already open closes it.
		second.performClick();
		assertFalse(second.open());
	}

	private TextView textView(String font, String style) {
		// textStyle is always set, but font is added only when one is given, so null tests the
		// widget with no font attribute at all.
		AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, style);
		if (font != null) {
			attrs.addAttribute(R.attr.font, font);
		}
		return new MaTextView(context, attrs.build());
	}

	@Test
	public void fontAssetIsAppliedWithTheTextStyleAndNoneLeavesTheTypeface() {
		TextView plain = new TextView(context);
		TextView mono = textView("fonts/DejaVuSansMono.ttf", "normal");
		assertNotEquals(plain.getTypeface(), mono.getTypeface());
		// The same asset and style give back the same Typeface instance, not an equal copy.
		assertSame(mono.getTypeface(), textView("fonts/DejaVuSansMono.ttf", "normal").getTypeface());
		assertEquals(Typeface.BOLD, textView("fonts/DejaVuSansMono.ttf", "bold").getTypeface().getStyle());

		assertEquals(plain.getTypeface(), textView(null, "normal").getTypeface());
		// An asset path that does not exist leaves the default typeface in place; the constructor
		// does not fail.
		assertEquals(plain.getTypeface(), textView("fonts/Missing.ttf", "normal").getTypeface());
	}
}
