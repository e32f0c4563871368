/*
 * Base for the tests. Each test starts from a fresh Fishing activity, an empty engine log and
 * engine flags at 0. The helpers stand in for the GL thread: they call the renderer directly, then
 * run the main looper so that messages posted during a frame are handled before the asserts.
 */
package jp.torletor.fishingfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.Engine;

/** Starts Fishing under Robolectric and does the host's part: the GL thread's renderer calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/**
	 * Every GL call answers null, so the renderer can run without a real GL context.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);

	ActivityController<Fishing> controller;
	Fishing activity;
	GTRenderer renderer;

	@Before
	public void start() {
		Engine.takeLog();
		Fishing.ndkSetIsFlag(0);
		// Each media source reports a length of 1000 ms with no preparation delay, so the music
		// player can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(Fishing.class).setup();
		activity = controller.get();
		renderer = activity.mGLView.mRenderer;
		// Creates the surface and sets it to 800x480, as the GL thread would before the first
		// frame.
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 800, 480);
	}

	/** Runs frames until loading ends, and clears the log. */
	void load() {
		// The first frame loads the loading image and the second loads everything else, as
		// GraphicsTest checks.
		frame();
		frame();
		Engine.takeLog();
	}

	void frame() {
		renderer.onDrawFrame(GL);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
