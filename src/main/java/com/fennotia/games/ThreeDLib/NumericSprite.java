/*
 * Draws an integer as a row of digit quads. initialize renders the glyphs 0 to 9 once into one
 * LabelMaker texture and keeps their label ids. setValue only stores the text, and width and draw
 * walk its characters, looking each digit up by c - '0'. initialize must run before width or draw,
 * and shutdown drops the label maker.
 */
package com.fennotia.games.ThreeDLib;

import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a whole number from one label a digit.
 */
public class NumericSprite
{
	private LabelMaker mLabelMaker = null;
	private int[] mDigitLabels = new int[10];
	private String mText = "0";

	public void initialize(GL10 gl, Paint paint)
	{
		// The strike height is the smallest power of two from 16 up that fits one line, and it is
		// doubled so a second row has room if the ten digits wrap past 256 px; a 20 px font gives
		// 32, then 64.
		int height = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
		int bitmapHeight = 16;
		while (bitmapHeight < height)
			bitmapHeight *= 2;

		mLabelMaker = new LabelMaker(false, 256, bitmapHeight * 2);
		mLabelMaker.initialize(gl);
		mLabelMaker.beginAdding(gl);
		for (int i = 0; i < 10; i++)
			mDigitLabels[i] = mLabelMaker.add(gl, Integer.toString(i), paint);
		mLabelMaker.endAdding(gl);
	}

	public void shutdown(GL10 gl)
	{
		if (mLabelMaker != null)
		{
			mLabelMaker.shutdown(gl);
			mLabelMaker = null;
		}
	}

	public void setValue(int value)
	{
		mText = Integer.toString(value);
	}

	/**
	 * The width in pixels of the current value. A minus sign has no label and takes no room.
	 */
	public float width()
	{
		float width = 0.0f;
		for (int i = 0; i < mText.length(); i++)
		{
			char c = mText.charAt(i);
			if (c >= '0' && c <= '9')
				width += mLabelMaker.getWidth(mDigitLabels[c - '0']);
		}
		return width;
	}

	public void draw(GL10 gl, float x, float y, float viewWidth, float viewHeight)
	{
		mLabelMaker.beginDrawing(gl, viewWidth, viewHeight);
		for (int i = 0; i < mText.length(); i++)
		{
			char c = mText.charAt(i);
			if (c >= '0' && c <= '9')
			{
				int label = mDigitLabels[c - '0'];
				mLabelMaker.draw(gl, x, y, label);
				x += mLabelMaker.getWidth(label);
			}
		}
		mLabelMaker.endDrawing(gl);
	}
}
