package com.fennotia.games.ThreeDLib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import com.fennotia.games.Physics.Vector3;

import java.util.Locale;
import com.fennotia.games.stubs.GLThreadStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Drives a game screen as a phone would: the activity's own view and renderer, frames from the
 * GL thread stand-in, and touches on the view.
 */
class Game<A extends ActivityGame>
{
	static final int WIDTH = 800, HEIGHT = 480;

	final ActivityController<A> controller;
	final A activity;
	final View view;
	final ThreeDAppRenderer renderer;
	final GLThreadStandIn glThread;

	static Game<ActivityFragmentGame> start(boolean loadGame)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFragmentGame.class);
		intent.putExtra("com.fennotia.games.threedapp.loadgame", loadGame);
		ActivityController<ActivityFragmentGame> controller = Robolectric.buildActivity(ActivityFragmentGame.class, intent).setup();
		return new Game<ActivityFragmentGame>(controller, controller.get()._ThreeDAppView, controller.get()._ThreeDAppView._renderer);
	}

	/** Continue from a save that holds only a room, a player position and the inventory's items. */
	static Game<ActivityFragmentGame> continueFrom(String level, float x, float y, String... inventory)
	{
		SharedPreferences.Editor save = RuntimeEnvironment.getApplication().getSharedPreferences("SaveFile", Context.MODE_PRIVATE).edit();
		save.putString("currentLevel", level).putFloat("playerXPos", x).putFloat("playerYPos", y).putInt("numInventoryItems", inventory.length);
		for (int i = 0; i < inventory.length; i++)
			save.putString("collectedItem" + i, inventory[i]);
		save.commit();
		return start(true);
	}

	Game(ActivityController<A> controller, View view, ThreeDAppRenderer renderer)
	{
		this.controller = controller;
		this.activity = controller.get();
		this.view = view;
		this.renderer = renderer;
		glThread = new GLThreadStandIn(renderer);
		glThread.surface(WIDTH, HEIGHT);
		frames(1);
	}

	/** The speech engine, with US English, reports it is ready, as a phone's does some time after it is created. */
	ShadowTextToSpeech speech()
	{
		TextToSpeech tts = renderer.getSpeaker();
		if (tts == null)
		{
			ShadowTextToSpeech.addLanguageAvailability(Locale.US);
			ShadowTextToSpeech shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
			shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
			return shadow;
		}
		return shadowOf(tts);
	}

	Game<A> frames(int count)
	{
		glThread.frames(count);
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The screen point whose floor point under the current camera lies nearest the given one. */
	float[] screenPointOf(float worldX, float worldY)
	{
		float[] best = null;
		float bestDistance = Float.MAX_VALUE;
		for (int x = 0; x < WIDTH; x += 4)
			for (int y = 0; y < HEIGHT; y += 4)
			{
				float distance = renderer.theScene.screenToWorld(x, y).distanceSquared(new Vector3(worldX, worldY, 0));
				if (distance < bestDistance)
				{
					bestDistance = distance;
					best = new float[] { x, y };
				}
			}
		return best;
	}

	/** Taps the floor at a world point and lets the player walk there. */
	Game<A> walkTo(float worldX, float worldY, int frames)
	{
		float[] point = screenPointOf(worldX, worldY);
		tap(point[0], point[1]);
		return frames(frames);
	}

	Vector3 player()
	{
		return renderer.player.getPosAbsolute();
	}

	/** Whether the text manager shows this text now: its display time is five units a character plus 100. */
	static boolean shows(TextManager text, String message)
	{
		return text.bDisplayMessage && text.messageDisplayTime > 0 && text.messageDisplayTime <= message.length() * 5 + 100
				&& text.messageDisplayTime > message.length() * 5 + 60;
	}
}
