/*
 * Receives push broadcasts and hands the stage numbers in the payload's "open" array to native
 * code. For each "open" key it clears the native push notice, sends every integer in the array,
 * then sets the notice again.
 */
package jp.torletor.fishingfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomReceiver extends BroadcastReceiver {

    private static final String TAG = "MyCustomReceiver";

    /**
     * Reads the JSON under com.nifty.Data; a push without it is ignored. A JSONException is
     * swallowed and stops processing of the remaining keys.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
	        Log.d("testpas", "push receiver action:" + intent.getAction());

	        intent.getStringExtra("com.nifty.Channel");
	        String json_str = intent.getStringExtra("com.nifty.Data");
	        if (json_str == null) return;

	        JSONObject json_data = new JSONObject(json_str);
	        // Keys are walked in the JSONObject's iteration order; only "open" triggers native
	        // calls, and the other keys are just logged.
	        Iterator it = json_data.keys();
	        while(it.hasNext())
	        {
	        	String key = (String)it.next();
		        Log.d("testpas", "push receiver key:" + key + ", json_data:" + json_data.get(key));
		        if(key.equals("open"))
		        {
		        	JSONArray values = json_data.getJSONArray(key);
		        	Log.d("testpas", "push receiver key:" + key + ", array length:" + values.length());
		        	// Clearing before the stages and setting after brackets the whole list, e.g.
		        	// {"open":[3,5]} clears, sends 3, sends 5, then sets.
		        	Fishing.ndkPushNoticeClear();
		        	for(int i = 0;i < values.length();i++)
		        	{
		        		// getInt throws JSONException for a value that can't be read as an int.
		        		// That ends processing with earlier stages already sent and
		        		// ndkPushNoticeSet not called.
		        		int stage = values.getInt(i);
		        		Log.d("testpas", "push receiver array[" + i + "]:" + stage);
		        		Fishing.ndkSetPushOpenStage(stage);
		        	}
		        	Fishing.ndkPushNoticeSet();
		        }
	        }
    	}
    	catch(JSONException e)
    	{}
    }
}
