package jp.torletor.fishingfree;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import stubs.Engine;

public class StartTest extends GameTest {

	@Test
	public void startShowsTheGlViewAndStartsTheEngine() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof GTSurfaceView);
		assertTrue(Engine.takeLog().contains("JNIInit"));
	}
}
