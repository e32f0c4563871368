/*
 * Checks, through engine flags and single frames, that ads, web pages and purchases reach the stub
 * Ads, Billing and intents as expected. Each step sets a flag or calls a renderer method, runs a
 * frame and the main looper, then reads the activity's views, started intents or static fields.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends GameTest {

	@Test
	public void bannerFollowsTheFlags() {
		load();
		flag(32);
		assertEquals(View.VISIBLE, activity.mBanner.getVisibility());
		assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) activity.mBanner.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		flag(64);
		assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) activity.mBanner.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		flag(16);
		assertEquals(View.GONE, activity.mBanner.getVisibility());
		flag(32);
		flag(256);
		assertEquals(View.GONE, activity.mBanner.getVisibility());
	}

	@Test
	public void interstitialHoldsTouchesUntilClosed() {
		load();
		flag(16384);
		assertTrue(Fishing.mIsInterstitial && Fishing.mIsInterstitialView);
		close(ShadowDialog.getLatestDialog());
		assertFalse(Fishing.mIsInterstitial);
		Fishing.AdInterstitialTimer = 2;
		frame();
		assertFalse(Fishing.mIsInterstitial);
		frame();
		assertTrue(Fishing.mIsInterstitial);
		close(ShadowDialog.getLatestDialog());
		frame();
		assertFalse(Fishing.mIsInterstitial || Fishing.mIsInterstitialView);
	}

	@Test
	public void challengeShowsAndClosesTheMovie() {
		load();
		renderer.ChallengeAdStart();
		frame();
		Dialog movie = ShadowDialog.getLatestDialog();
		assertTrue(movie.isShowing());
		renderer.ChallengeAdEnd();
		frame();
		assertFalse(movie.isShowing());
		renderer.AdsMovieCanShowCheck();
		assertTrue(Fishing.mAdsMovieCanShow);
	}

	@Test
	public void pagesOpenTheirAddresses() {
		load();
		int[] flags = { 512, 2048, 0x10000 };
		int[] addresses = { R.string.more_games_url, R.string.bannar_url, R.string.policy_url };
		for (int i = 0; i < flags.length; i++) {
			flag(flags[i]);
			assertPage(activity.getString(addresses[i]));
		}
		renderer.NewApplyView(1);
		assertPage(activity.getResources().getStringArray(R.array.new_apply_url)[1]);
	}

	@Test
	public void purchaseIsRefusedAndTheUpgradeGatesTheAds() {
		load();
		int adTim = Fishing.adTim;
		stubs.Engine.ask("purchase", 3);
		frame();
		assertEquals(adTim, Fishing.adTim);
		stubs.Engine.ask("purchase", 19);
		frame();
		assertEquals(Arrays.asList(Fishing.requestId[3]), Fishing.mHelper.requested);
		assertFalse(activity.GetUpgrade());
		Fishing.mHelper.owned.add(Fishing.requestId[0]);
		assertTrue(activity.GetUpgrade());
		flag(32 | 512 | 2048);
		assertEquals(32 | 512 | 2048, Fishing.ndkGetIsFlag());
		assertNull(shadowOf(activity).getNextStartedActivity());
		Fishing.mHelper.owned.clear();
	}

	void flag(int flag) {
		Fishing.ndkSetIsFlag(flag);
		frame();
	}

	void close(Dialog ad) {
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		idle();
	}

	void assertPage(String address) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
	}
}
