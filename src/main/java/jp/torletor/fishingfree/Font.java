/*
 * Draws text into power-of-two ARGB_4444 bitmaps through one shared static Paint. setSize sets the
 * text size and re-caches the font metrics, getHeight derives the line height from them, and both
 * draw methods read that state. So setSize and setColor must be called before drawing. getBitmap
 * stacks newline-separated lines, while getNumFontBitmap places 19 glyphs in fixed cells along a
 * single baseline.
 */
package jp.torletor.fishingfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public class Font {

	static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Horizontal step between glyph cells in the number strip; NUM_FONT_NUM is the count of glyphs
	 * drawn.
	 */
	static final int NUM_FONT_WIDRH = 18;
	static final int NUM_FONT_NUM = 19;	
	/**
	 * Cached metrics of the shared paint; replaced by setSize so heights follow the current text
	 * size.
	 */
	static Paint.FontMetrics font;
	
	private static Bitmap m_bitmap;

	static {
		font = paint.getFontMetrics();
	}

	Font() {
	}

	public static Bitmap getBitmap(String text, int width, int lane) {
		Log.d("testpas", "getBitmap Start");
		int w, h;
		w = width;
		// Height is the line height times the line count, and both sides are then rounded up to a
		// power of two, e.g. width 100 becomes 128.
		h = (int)getHeight() * lane;
		Bitmap bitmap = Bitmap.createBitmap(getOpenGLTextureSize(w),
				getOpenGLTextureSize(h), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

		int by = 0;
		int y = 0;
		// The first baseline sits one ascent below the top edge, so the first line is not clipped.
		y = by + (int)Math.abs(font.ascent);
		String tempStr = "";
		String showStr = "";
		// MAX_VALUE only lets the loop start; mLineIndex becomes 0 once the final segment is
		// drawn, which ends it.
		int mLineIndex = Integer.MAX_VALUE;
		int start = 0;
		// Draw one line per '\n'-separated segment; empty lines only advance y
		while(mLineIndex != 0)
		{
			tempStr = text.substring(start);
			mLineIndex = tempStr.indexOf("\n");
			if(mLineIndex == -1)
			{
				showStr = tempStr;
				mLineIndex = 0;
			}
			else 
			{
				// Tracing "A\n\nB": "A" is drawn and start moves to 2; here the newline at index 0
				// only advances y, and start becomes 3. mLineIndex is set to 1 to keep the loop
				// running. "B" has no newline, so it is drawn and the loop ends.
				if(mLineIndex == 0)
				{
					y = y + (int)getHeight();
					start = start + mLineIndex + 1;
					mLineIndex = 1;
					continue;
				}
				showStr = text.substring(start, start + mLineIndex);
			}
			
			canvas.drawText(showStr, 0, y, paint);
			y = y + (int)getHeight();
			start = start + mLineIndex + 1;
		}
		
		Log.d("testpas", "getBitmap_end");
		m_bitmap = bitmap;
		return m_bitmap;
	}

	public static Bitmap getNumFontBitmap(int textwidth) {
		Log.d("testpas", "getNumFontBitmap Start");
		int w, h;
		w = textwidth;
		h = (int)getHeight();
		
		String tempstr[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", "+", "-","(", ")", "%", "C", "T", "M"};
		
		w = getOpenGLTextureSize(w);
		h = getOpenGLTextureSize(h);
		Bitmap bitmap = Bitmap.createBitmap(w,
				h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
		// Glyph i starts at x = 18 * i on the same baseline, e.g. "/" (index 10) at 180, so the
		// strip spans 19 * 18 = 342 pixels.
		for(int i = 0;i < NUM_FONT_NUM;i++)
		{
			canvas.drawText(tempstr[i], (NUM_FONT_WIDRH * i), Math.abs(font.ascent), paint);
		}
		Log.d("testpas", "getNumFontBitmap End");
		return bitmap;
	}

	public static void setColor(int color) {
		paint.setColor(color);
	}

	public static void setSize(int size) {
		paint.setTextSize(size);
		font = paint.getFontMetrics();
	}

	public static float getWidth(String str) {
		return paint.measureText(str);
	}

	public static float getHeight() {
		// The line height is |top| + |bottom| plus 0.5, so the callers' int casts round to nearest
		// rather than down.
		return (float) (Math.abs(font.top) + Math.abs(font.bottom)) + 0.5f;
	}

	public static native int ndkSetHeight(int height);

	/**
	 * Returns the smallest power of two, at least 8, that is not below value: 8 gives 8, 9 gives
	 * 16, 100 gives 128, and zero or negative gives 8.
	 */
	private static int getOpenGLTextureSize(int value) {
		int texSize = 8;
		boolean textute_no = true;
		while(textute_no){
			if (value > texSize) {
				texSize *= 2;
			} else {
				textute_no = false;
			}
		}
		return texSize;
	}
}
