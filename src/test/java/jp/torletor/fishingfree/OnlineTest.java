/*
 * Checks the renderer's calls to the game server against a local stub server, by reading the
 * answers the engine receives from the native stub's log. A fresh stub server is started before
 * each test and stopped after it, so records never carry over between tests. `other` puts another
 * player's records on the server directly. `answer` polls the engine log, keeping unread text in
 * `log`, and `json` and `results` parse what it returns.
 */
package jp.torletor.fishingfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.Engine;
import stubs.Server;

public class OnlineTest extends GameTest {

	Server server;
	/**
	 * Engine log text not yet consumed; `answer` appends to it and then cuts it off through the
	 * matched line, so later lines stay for the next call.
	 */
	final StringBuilder log = new StringBuilder();

	@Before
	public void startServer() throws Exception {
		// Listens on the port of the configured server URL, so the renderer's requests reach this
		// stub.
		server = new Server(Uri.parse(activity.getString(R.string.server_url)).getPort());
	}

	@After
	public void stopServer() {
		// Frees the port for the next test's `startServer`.
		server.stop();
	}

	@Test
	public void eventsAreSavedRankedAndPrized() throws Exception {
		// The profile is saved first because the ranking checks below compare against
		// `Fishing.profileObjectId`.
		renderer.SetProfileData("Taro", 1, 0, 30, 0, 1);
		answer("SetProfileData,Taro,1,0,30,0,1");
		renderer.SetEventData(3, 100, 1, 0, "A");
		answer("SetEventData,3,100,1,0,A");
		// Sending again for event 3 with score 120 is expected to update the own record: later
		// there are two ranked records, and the own data reads 120.
		renderer.SetEventData(3, 120, 2, 0, "A");
		answer("SetEventData,3,120,2,0,A");
		other("Event", "EventID", 3, "EventScore", 500);
		// Scores 500 (other) and 120 (own), ranked high to low, put the other player first and the
		// own record second.
		renderer.GetEventRankingData(3);
		JSONArray ranking = results("GetEventRankingData,3");
		assertEquals(2, ranking.length());
		assertEquals(500, ranking.getJSONObject(0).getInt("EventScore"));
		assertEquals(Fishing.profileObjectId, ranking.getJSONObject(1).getString("ProfileID"));
		renderer.GetEventOwnRank(3);
		// The logged request carries -1 as its third value, unlike the call made with the 1
		// sub-rank further down.
		assertEquals("2", answer("GetEventOwnRank,3,-1"));
		renderer.SetEventFishData(3, 7, 55, "Bass");
		answer("SetEventFishData,3,7,55,Bass");
		// Against own caught 7 and length 55, the other record has more caught (9) but a shorter
		// length (40), and the expected own rank is 1.
		other("EventFish", "EventID", 3, "TotalCaughtNum", 9, "LongestFishLength", 40);
		renderer.GetEventOwnRankSub(3, 1);
		assertEquals("1", answer("GetEventOwnRank,3,1"));
		renderer.GetEventOwnNowRank(3, 0, 2);
		assertEquals("2", answer("GetEventOwnNowRank,3,0,2"));
		renderer.SetEventPrizeFlg(3);
		answer("SetEventPrizeFlg,3");
		renderer.EventGetAllPrizeFlg();
		assertEquals(1, results("EventGetAllPrizeFlg").getJSONObject(0).getInt("PrizeFlg"));
		renderer.GetEventOwnData(3);
		assertEquals(120, json("GetEventOwnData,3").getInt("EventScore"));
		renderer.SetEventErrorData(1, 3, 10, 0, 0, "A");
		// The error record is expected to echo the first argument as `ErrorType`.
		assertEquals(1, json("SetEventErrorData,1,3,10,0,0,A").getInt("ErrorType"));
		renderer.GetNiftyTime();
		// The stub answers /time with its current clock in milliseconds.
		assertTrue(json("GetNiftyTime").getLong("time") > 0);
		other("EventManager", "EventID", 3);
		other("EventManager", "EventID", 4);
		renderer.GetEventManagerData();
		assertEquals(2, results("GetEventManagerData").length());
		// Every Event record has EventID 3, so the one match for 4 is the EventManager record
		// saved above.
		renderer.GetEventData(4);
		assertEquals(1, results("GetEventData,4").length());
	}

	@Test
	public void overallRankingKeepsTheOwnRecord() throws Exception {
		renderer.SetOverallData(1, 300, 2, "T");
		answer("SetOverallData,1,300,2,T");
		// The 900 score is under `OverallID` 2, so the ranking for 1 still has the own 300 first,
		// above the other player's 200.
		other("Overall", "OverallID", 1, "EventScore", 200);
		other("Overall", "OverallID", 2, "EventScore", 900);
		renderer.GetOverallData(1);
		assertEquals(300, results("GetOverallData,1").getJSONObject(0).getInt("EventScore"));
		renderer.GetEventOverallOwnData(1);
		assertEquals("T", json("GetEventOverallOwnData,1").getString("Title"));
		renderer.GetOverallOwnRank(1);
		assertEquals("1", answer("GetOverallOwnRank,1"));
	}

	@Test
	public void profileIdOutlivesARestartAndFailuresHandNull() throws Exception {
		renderer.SetProfileData("Taro", 10, 2, 55, 1, 3);
		// The saved profile's object id, compared with what later calls and the restart hand on.
		String id = json("SetProfileData,Taro,10,2,55,1,3").getString("objectId");
		renderer.GetProfileOwnData();
		assertEquals(55, json("GetProfileOwnData").getInt("LargeFishSize"));
		renderer.GetProfileData("unknown");
		// The stub answers an unknown id with a 404, and the engine then gets the text "null".
		assertEquals("null", answer("GetProfileData,unknown"));
		renderer.SetProfileErrorData("Taro", 10, 2, 55, 1, 3);
		assertEquals(id, json("SetProfileErrorData,Taro,10,2,55,1,3").getString("ProfileID"));
		// The activity is destroyed and the static id cleared, so the id the engine gets after the
		// restart must come from somewhere other than that field.
		controller.pause().stop().destroy();
		Fishing.profileObjectId = null;
		start();
		frame();
		assertTrue(Engine.takeLog().contains("ndkFirstSetPlayerEventProfileID " + id));
		// With the server gone, the request fails and the engine again gets "null".
		server.stop();
		renderer.GetProfileOwnData();
		assertEquals("null", answer("GetProfileOwnData"));
	}

	@Test
	public void rankingPointsAndTrophies() throws Exception {
		renderer.SetProfileData("Taro", 1, 0, 30, 0, 1);
		answer("SetProfileData,Taro,1,0,30,0,1");
		renderer.SetRankingPointData("1200");
		answer("SetRankingPointData,1200");
		// 1500 beats the own 1200, so the other record leads the ranking and the own rank is 2.
		String other = other("RankingPoint", "Score", 1500);
		renderer.GetRankingPointData(0);
		assertEquals(other, results("GetRankingPointData,0").getJSONObject(0).getString("objectId"));
		renderer.GetRankingPointOwnRank(0);
		assertEquals("2", answer("GetRankingPointOwnRank,0"));
		renderer.GetRankingPointOwnData(0);
		assertEquals(1200, json("GetRankingPointOwnData,0").getInt("Score"));
		renderer.GetRankingPointDataFromID(0, other);
		assertEquals(1500, json("GetRankingPointDataFromID,0," + other).getInt("Score"));
		renderer.SetRankingPointErrorData("7");
		assertEquals("7", json("SetRankingPointErrorData,7").getString("Score"));
		// The class name is spelled as the game spells it, since the stub matches class names
		// exactly.
		other("RankingTorophy", "Torophy", 5, "ProfileID", Fishing.profileObjectId);
		other("RankingTorophy", "Torophy", 9, "ProfileID", "another");
		renderer.GetRankingTorophyData(0);
		// The trophy counts are 9 for the other player and 5 for the own record, so 9 ranks first
		// and the own rank is 2.
		assertEquals(9, results("GetRankingTorophyData,0").getJSONObject(0).getInt("Torophy"));
		renderer.GetRankingTorophyOwnData(0);
		assertEquals(5, results("GetRankingTorophyOwnData,0").getJSONObject(0).getInt("Torophy"));
		renderer.GetRankingTorophyOwnRank(0);
		assertEquals("2", answer("GetRankingTorophyOwnRank,0"));
	}

	/** Another player's record, put on the server directly; returns its object id. */
	String other(String cls, Object... fields) throws Exception {
		// Passing a null id makes the stub create a new record with a fresh id.
		return server.save(cls, null, Fishing.json(fields)).getString("objectId");
	}

	/** Waits until the engine gets the answer to request, and returns it. */
	String answer(String request) throws InterruptedException {
		// The trailing space keeps a request from matching a longer one that starts with it, such
		// as "GetEventOwnRank,3" and "GetEventOwnRank,3,1".
		String key = "ndkNiftyResult " + request + " ";
		// Polls up to 500 times with a 10 ms sleep between tries, about 5 s in all, before the
		// test fails.
		for (int i = 0; i < 500; i++) {
			idle();
			log.append(Engine.takeLog());
			int at = log.indexOf(key);
			if (at >= 0) {
				int end = log.indexOf("\n", at);
				String answer = log.substring(at + key.length(), end);
				// Drops the matched line and everything logged before it.
				log.delete(0, end + 1);
				return answer;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer to " + request);
	}

	JSONObject json(String request) throws Exception {
		return new JSONObject(answer(request));
	}

	JSONArray results(String request) throws Exception {
		// Find replies from the stub wrap their records in "results".
		JSONArray results = json(request).getJSONArray("results");
		assertNotNull(results);
		return results;
	}
}
