/*
 * GL surface view that installs a GTRenderer and forwards touches to native code. While Fishing's
 * interstitial flag is set, touches are consumed and dropped. For the first two pointers it maps
 * the event action to a code and sends the pointer index, code and integer coordinates to
 * UpdateMultiMotionEvent.
 */
package jp.torletor.fishingfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class GTSurfaceView extends GLSurfaceView {
	GTRenderer mRenderer = new GTRenderer();

	public GTSurfaceView(Context context) {

		super(context);
		setRenderer(mRenderer);
	}
	
	public boolean onTouchEvent(final MotionEvent event) {
		// Returning true still consumes the event, so no other handler sees touches during the
		// interstitial.
		if (Fishing.mIsInterstitial == true) {
			return true;
		}
		int num_p = event.getPointerCount();
		// Codes sent to native: 1 for cancel, 2 for down, 3 for move, 4 for up (named TOUCH_DRAG),
		// 0 otherwise.
		int POINTER_MAX = 2;
		int TOUCH_UP = 1;
		int TOUCH_DOWN = 2;
		int TOUCH_MOVE = 3;
		int TOUCH_DRAG = 4;
		
		
		for(int i = 0; i < num_p; i++) 
		{
			if(i < POINTER_MAX)
			{
				int action;
				if(i == 0)
				{		
					// getAction is compared unmasked, including pointer-index bits, so
					// pointer-down and pointer-up match here only with index 0.
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						action = TOUCH_UP;
						
					}else if((event.getAction() == MotionEvent.ACTION_DOWN)||(event.getAction() == MotionEvent.ACTION_POINTER_DOWN))
					{
						action = TOUCH_DOWN;
					}else if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						action = TOUCH_MOVE;
					}
					else if((event.getAction() == MotionEvent.ACTION_UP)||(event.getAction() == MotionEvent.ACTION_POINTER_UP))
					{
						action = TOUCH_DRAG;
					}else{
						action = 0;
					}
				}else{

					// For the second pointer, down and up are recognised as ACTION_POINTER_2_DOWN
					// and ACTION_POINTER_2_UP, the pointer codes that carry index 1.
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						action = TOUCH_UP;
						
					}else if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
					{
						action = TOUCH_DOWN;
					}else if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						action = TOUCH_MOVE;
					}
					else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
					{
						action = TOUCH_DRAG;
					}else{
						action = 0;
					}
				}
				// Coordinates are truncated to int; pointers past the second never reach native
				// code.
				UpdateMultiMotionEvent(i, action, (int) event.getX(i),(int) event.getY(i));

			}
		}
		return true;
	}

	public native void UpdateMultiMotionEvent(int point_id, int action,int x,
			int y);

	public native void UpdateMotionEvent(int point_id, int action, int y);

}
