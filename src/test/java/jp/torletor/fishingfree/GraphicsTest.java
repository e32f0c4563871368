/*
 * Checks what the renderer hands to the engine, read back from the stub engine's log. Covered are
 * the frame-by-frame loading, the texture rebuild after a resume, text textures, map files, and
 * lure and map textures loaded on request.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import stubs.Engine;

public class GraphicsTest extends GameTest {

	@Test
	public void loadingHandsTexturesAndDataThenEnds() {
		// A profile id is set so that the last loading step can be seen handing it to the engine.
		Fishing.profileObjectId = "profile1";
		Engine.takeLog();
		frame();
		assertTrue(Engine.takeLog().startsWith("Tex2DLoader2 0 32x32 "));
		frame();
		String log = Engine.takeLog();
		// The second frame carries the other 2D textures, both fish files, map 0 and its texture,
		// the end of loading and the profile id.
		for (String line : new String[] { "Tex2DLoader2 1 32x32 ", "Tex2DLoader2 2 ", "Tex2DLoader2 3 ", "ndkFishStmFile 0 24",
				"ndkFishStmFile 1 48", "ndkMapStmFile2 0 16", "Tex2DLoader2 100 ", "ndkSetIsLoading 1",
				"ndkFirstSetPlayerEventProfileID profile1" })
			assertTrue(line, log.contains(line));
		frame();
		// Once loading is done, a frame makes no engine calls.
		assertEquals("", Engine.takeLog());
	}

	@Test
	public void resumeRebuildsTexturesOnce() {
		// The pause raises resumeFlag. Only the first surface change after it rebuilds the
		// textures; the second adds nothing to the log.
		controller.pause().resume();
		Engine.takeLog();
		renderer.onSurfaceChanged(GL, 800, 480);
		renderer.onSurfaceChanged(GL, 800, 480);
		assertEquals("TexLoaderRebuild\nTex2DDelete\nTex2DRebuild\n", Engine.takeLog());
	}

	@Test
	public void textBecomesATextureOfItsLines() {
		Engine.takeLog();
		renderer.Texture2DLoadFont2("AB\nCD", 20, 100, 0xff000000, 7);
		int height = (int) Font.getHeight();
		Matcher texture = Pattern.compile("ndkSetHeight (\\d+)\nTex2DLoader2 7 128x(\\d+) (\\d+)\n").matcher(Engine.takeLog());
		assertTrue(texture.matches());
		assertEquals(height, Integer.parseInt(texture.group(1)));
		// Two lines need twice the line height, and the height is rounded up to a power of two:
		// for a line height of 20, highestOneBit(39) is 32, doubled to 64, which covers 40.
		assertEquals(Integer.highestOneBit(2 * height - 1) * 2, Integer.parseInt(texture.group(2)));
		assertTrue(Integer.parseInt(texture.group(3)) > 0);
	}

	@Test
	public void mapsGoToTheEngineByIndex() {
		Engine.takeLog();
		renderer.LoadStmMap(2);
		renderer.LoadStmMap(7);
		// Map 2 and map 7 both go to engine slot 0, with lengths 48 and 64, each counted as a
		// single file.
		assertEquals("ndkMapStmFile2 0 48\nndkMapStmFileMax2 0 1\nndkMapStmFile2 0 64\nndkMapStmFileMax2 0 1\n", Engine.takeLog());
	}

	@Test
	public void luresAndMapTexturesLoadOnRequest() {
		load();
		// After one frame only flag 4 remains, and lure 0 has been loaded as texture 200.
		Fishing.ndkSetIsFlag(2 | 4);
		frame();
		assertEquals(4, Fishing.ndkGetIsFlag());
		assertTrue(activity.loadFlag[0]);
		assertTrue(Engine.takeLog().contains("Tex2DLoader2 200 32x32 ") );
		Engine.ask("lure", 2);
		GTRenderer.vMapLoadNoSet(1);
		// This frame loads lure 1 as texture 201; the next loads map texture 101, after which the
		// map number reads back as 2.
		frame();
		assertTrue(activity.loadFlag[1]);
		assertTrue(Engine.takeLog().contains("Tex2DLoader2 201 "));
		frame();
		assertTrue(Engine.takeLog().contains("Tex2DLoader2 101 32x32 "));
		assertEquals(2, GTRenderer.iMapLoadNoGet());
	}
}
