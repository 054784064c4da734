package com.fennotia.games.ThreeDLib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text labels drawn with a Paint into one bitmap, row after row, and uploaded as one texture.
 * Labels are drawn as screen-aligned quads, in pixels from the bottom-left corner of the view.
 */
public class LabelMaker
{
	private boolean mFullColor;
	private int mStrikeWidth;
	private int mStrikeHeight;

	private int mTextureID = -1;
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;

	// The next free place in the bitmap, and the height of the row being filled.
	private int mU = 0;
	private int mV = 0;
	private int mLineHeight = 0;

	private Vector<Label> mLabels = new Vector<Label>();

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexBuffer;

	private static class Label
	{
		float width, height;
		float u0, v0, u1, v1;
	}

	/**
	 * fullColor keeps the paint's colours; otherwise only the alpha is kept and the text takes
	 * the current GL colour.
	 */
	public LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight)
	{
		mFullColor = fullColor;
		mStrikeWidth = strikeWidth;
		mStrikeHeight = strikeHeight;

		mVertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void initialize(GL10 gl)
	{
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	public void shutdown(GL10 gl)
	{
		if (gl != null && mTextureID > 0)
		{
			gl.glDeleteTextures(1, new int[] { mTextureID }, 0);
		}
		mTextureID = -1;
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Starts a new set of labels; the ids of the previous set are no longer valid.
	 */
	public void beginAdding(GL10 gl)
	{
		mLabels.clear();
		mU = 0;
		mV = 0;
		mLineHeight = 0;
		if (mBitmap == null)
		{
			mBitmap = Bitmap.createBitmap(mStrikeWidth, mStrikeHeight, mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
			mCanvas = new Canvas(mBitmap);
		}
		mBitmap.eraseColor(0);
	}

	/**
	 * Returns the label's id. Text wider than the bitmap is cut off at its edge.
	 */
	public int add(GL10 gl, String text, Paint textPaint)
	{
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		int width = Math.min((int) Math.ceil(textPaint.measureText(text)), mStrikeWidth);
		int height = metrics.bottom - metrics.top;

		if (mU + width > mStrikeWidth)
		{
			mU = 0;
			mV += mLineHeight;
			mLineHeight = 0;
		}

		mCanvas.drawText(text, mU, mV - metrics.top, textPaint);

		Label label = new Label();
		label.width = width;
		label.height = height;
		label.u0 = (float) mU / mStrikeWidth;
		label.v0 = (float) mV / mStrikeHeight;
		label.u1 = (float) (mU + width) / mStrikeWidth;
		label.v1 = (float) (mV + height) / mStrikeHeight;
		mLabels.add(label);

		mU += width;
		mLineHeight = Math.max(mLineHeight, height);
		return mLabels.size() - 1;
	}

	public void endAdding(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
	}

	public float getWidth(int labelID)
	{
		return mLabels.get(labelID).width;
	}

	public float getHeight(int labelID)
	{
		return mLabels.get(labelID).height;
	}

	/**
	 * Sets up a projection of one unit a pixel over the view, with y pointing up.
	 */
	public void beginDrawing(GL10 gl, float viewWidth, float viewHeight)
	{
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0.0f, viewWidth, 0.0f, viewHeight, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
	}

	/**
	 * Draws the label with its bottom-left corner at (x, y).
	 */
	public void draw(GL10 gl, float x, float y, int labelID)
	{
		Label label = mLabels.get(labelID);
		// Filled in place, as this runs for every label on every frame.
		mVertexBuffer.put(0, x).put(1, y).put(2, x + label.width).put(3, y)
				.put(4, x).put(5, y + label.height).put(6, x + label.width).put(7, y + label.height);
		mTexBuffer.put(0, label.u0).put(1, label.v1).put(2, label.u1).put(3, label.v1)
				.put(4, label.u0).put(5, label.v0).put(6, label.u1).put(7, label.v0);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void endDrawing(GL10 gl)
	{
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}
}
