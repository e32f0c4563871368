package stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in for the ad network: a placeholder banner, and a placeholder full-screen ad
 * (interstitial or movie) that closes with its button. A movie is always ready.
 */
public class Ads {

	public static View banner(Context context) {
		TextView banner = new TextView(context);
		banner.setText("AD");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0, 90, 160));
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(120, 20, 120, 20);
		return banner;
	}

	/** Shows a full-screen ad; onClose runs when it is closed. */
	public static Dialog show(Context context, String kind, final Runnable onClose) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(context);
		close.setText("Close " + kind + " AD");
		close.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(close);
		dialog.setOnDismissListener(d -> onClose.run());
		dialog.show();
		return dialog;
	}

	public static boolean movieReady() {
		return true;
	}
}
