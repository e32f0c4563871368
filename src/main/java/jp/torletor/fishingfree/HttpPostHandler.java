/*
 * Handler base that unpacks a result message on its looper's thread and passes the response string
 * to onPostCompleted or onPostFailed, chosen by the message's success flag.
 */
package jp.torletor.fishingfree;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class HttpPostHandler extends Handler {

    public HttpPostHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        boolean success = msg.getData().getBoolean("http_post_success");
        // toString is called on http_response directly, so that extra must be present; a missing
        // success flag reads as false and takes the failure path.
        String response = msg.getData().get("http_response").toString();
        if (success) {
            onPostCompleted(response);
        } else {
            onPostFailed(response);
        }
    }


    /**
     * 通信成功時に実行されるメソッド
     *
     * @param response
     */
    abstract public void onPostCompleted(String response);

    /**
     * 通信失敗時に実行されるメソッド
     */
    abstract public void onPostFailed(String response);


}
