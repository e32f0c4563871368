/*
 * Checks that starting the activity shows the GL view and initialises the engine, and that
 * two-finger touches on that view are logged by the native stub once per pointer. `touch` builds a
 * two-pointer event and dispatches it.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;

import stubs.Engine;

public class StartTest extends GameTest {

	@Test
	public void startShowsTheGlViewAndStartsTheEngine() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view is the first child of the content view's first child.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof GTSurfaceView);
		assertTrue(Engine.takeLog().contains("JNIInit"));
	}

	@Test
	public void twoPointersReachTheEngineUnlessAnInterstitialShows() {
		Engine.takeLog();
		touch(MotionEvent.ACTION_MOVE);
		touch(MotionEvent.ACTION_POINTER_2_DOWN);
		// Each line gives the pointer index, an action code, x and y: MOVE logs code 3 for both
		// pointers, and POINTER_2_DOWN logs 0 for the first pointer and 2 for the second.
		assertEquals("UpdateMultiMotionEvent 0 3 10 20\nUpdateMultiMotionEvent 1 3 30 40\n"
				+ "UpdateMultiMotionEvent 0 0 10 20\nUpdateMultiMotionEvent 1 2 30 40\n", Engine.takeLog());
		// While the flag is set, the touch reaches the engine's log as nothing at all; the flag is
		// cleared at once so other code sees its default.
		Fishing.mIsInterstitial = true;
		touch(MotionEvent.ACTION_MOVE);
		Fishing.mIsInterstitial = false;
		assertEquals("", Engine.takeLog());
	}

	/** Dispatches a two-pointer event at (10, 20) and (30, 40) to the GL view. */
	void touch(int action) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		// Times are 0 and the pointer count is 2, matching the two arrays built above.
		activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
