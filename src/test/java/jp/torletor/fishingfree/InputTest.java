/*
 * Checks the ways input reaches the engine: push broadcasts, the time kept for ending push stages,
 * the player-name dialog, the Back key and quitting, and sign-in and score requests. Each step
 * acts through a broadcast, a key event or a renderer call, then runs the main looper or a frame
 * and reads the engine log or the stubs.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Engine;

public class InputTest extends GameTest {

	@Test
	public void pushOpensStagesAndEndsThemAfterADay() {
		Engine.takeLog();
		push("{\"open\":[3,5]}");
		// Each number in "open" becomes a stage, between a clear and a final set. At the first
		// entry that is not a number the rest stop, and the final set is skipped. An intent
		// without data logs nothing.
		assertEquals("ndkPushNoticeClear\nndkSetPushOpenStage 3\nndkSetPushOpenStage 5\nndkPushNoticeSet\n", Engine.takeLog());
		push("{\"open\":[3,\"x\"]}");
		assertEquals("ndkPushNoticeClear\nndkSetPushOpenStage 3\n", Engine.takeLog());
		activity.sendBroadcast(new Intent("jp.torletor.fishingfree.PUSH"));
		idle();
		assertEquals("", Engine.takeLog());
		load();
		Fishing.ndkSetIsFlag(0x2000);
		frame();
		// Flag 0x2000 stores the current time, so the year can be read back.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), Fishing.ndkGetTimeData(0));
		// A time stored 48 hours ago ends the push stages, while one stored an hour ago does not.
		assertTrue(pushEnds(-48));
		assertFalse(pushEnds(-1));
	}

	@Test
	public void playerNameInputGivesTheNameBack() {
		renderer.setPlayerNameBuf("Taro");
		renderer.setPlayerName(true);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
		assertEquals("Taro", input.getText().toString());
		assertTrue(GTRenderer.NowInputFlg);
		input.setText("Hanako");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Hanako", GTRenderer.playerNameBuf);
		assertEquals("Hanako", Fishing.nifty.getLocalPlayerName());
		assertFalse(GTRenderer.NowInputFlg);
		// Opening the dialog again and then closing it with setPlayerName(false) dismisses it and
		// lowers the input flag.
		renderer.setPlayerName(true);
		idle();
		renderer.setPlayerName(false);
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(GTRenderer.NowInputFlg);
	}

	@Test
	public void backKeyRaisesTheFlagAndQuitFinishes() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Fishing.mPushBackKey);
		renderer.ClosePushBackView();
		assertFalse(Fishing.mPushBackKey);
		renderer.PushQuitGame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void googlePlayRequestsReachTheSignInService() {
		load();
		Engine.askGooglePlay("login", 0, 0);
		Engine.askGooglePlay("score", 2, 1500);
		Engine.askGooglePlay("increment", 1, 3);
		frame();
		frame();
		// Two frames carry the sign-in, score and increment requests to the stub in the order they
		// were asked.
		assertEquals(Arrays.asList("signIn", "score 2 1500", "increment 1 3"), Fishing.mGames.calls);
	}

	void push(String data) {
		activity.sendBroadcast(new Intent("jp.torletor.fishingfree.PUSH").putExtra("com.nifty.Data", data));
		idle();
	}

	/** Stores a time hours from now as the renderer does, then tells whether flag 0x1000 ends the push stages. */
	boolean pushEnds(int hours) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, hours);
		// Calendar months count from 0, so 1 is added to give the 1 to 12 the engine takes.
		Fishing.ndkSetTimeData(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
				time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
		Fishing.ndkSetIsFlag(0x1000);
		Engine.takeLog();
		frame();
		return Engine.takeLog().contains("ndkSetEndPushOpen");
	}
}
