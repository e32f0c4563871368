package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play games sign-in service: it records sign-in, sign-out, achievements
 * unlocked or incremented, scores, and which board it was asked to show.
 */
public class Games {

	public final List<String> calls = new ArrayList<String>();

	public void signIn() { calls.add("signIn"); }

	public void signOut() { calls.add("signOut"); }

	public void increment(int achievement, int steps) { calls.add("increment " + achievement + " " + steps); }

	public void unlock(int achievement) { calls.add("unlock " + achievement); }

	public void showLeaderboard(int leaderboard) { calls.add("leaderboard " + leaderboard); }

	public void showAllLeaderboards() { calls.add("allLeaderboards"); }

	public void showAchievements() { calls.add("achievements"); }

	public void submitScore(int leaderboard, long score) { calls.add("score " + leaderboard + " " + score); }
}
