/*
 * Robolectric tests of the NanoBots mini-game. start builds a fresh activity and wraps it, its
 * view and its renderer in a Game helper. flick drives a swipe through touch events, and frames
 * advances rendering so effects can be checked. Tests assert on the renderer's velocity, the
 * spoken prompts, the target dialog's result intent, and that this result reaches the fragment
 * game's renderer.
 */
package com.fennotia.games.ThreeDLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fennotia.games.Physics.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NanoBotsTest
{
	/**
	 * setup runs the activity through its startup so its view and renderer exist before the Game
	 * wrapper takes them.
	 */
	private static Game<ActivityNanoBots> start()
	{
		ActivityController<ActivityNanoBots> controller = Robolectric.buildActivity(ActivityNanoBots.class).setup();
		return new Game<ActivityNanoBots>(controller, controller.get()._NanoBotsView, controller.get()._NanoBotsView._renderer);
	}

	/** A flick up the screen of the given length, 100 ms from touch down to the last move. */
	private static void flick(Game<ActivityNanoBots> game, float length)
	{
		game.touch(MotionEvent.ACTION_DOWN, 400, 400);
		// Robolectric's clock advances on sleep, so down and move lie 100 ms apart and the bot's
		// speed depends only on the flick length.
		SystemClock.sleep(100);
		game.touch(MotionEvent.ACTION_MOVE, 400, 400 - length);
		game.touch(MotionEvent.ACTION_UP, 400, 400 - length);
	}

	private static boolean atRest(Game<ActivityNanoBots> game)
	{
		// At rest means both the player's position and the renderer's velocity equal the zero
		// vector.
		return game.player().Compare(new Vector3()) && ((NanoBotsRenderer) game.renderer)._velocity.Compare(new Vector3());
	}

	@Test
	public void eachTargetButtonReturnsItsCircuit()
	{
		// The two arrays pair by index, so the negative button must yield Basic, neutral Physics
		// and positive Power.
		int[] buttons = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE };
		String[] circuits = { "Basic", "Physics", "Power" };
		for (int i = 0; i < buttons.length; i++)
		{
			// Each button gets its own activity, because one click sets that activity's result.
			Game<ActivityNanoBots> game = start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Choose Target", shadowOf(dialog).getTitle().toString());
			dialog.getButton(buttons[i]).performClick();
			// The result code and intent are checked only after one frame has run.
			game.frames(1);
			ShadowActivity nano = shadowOf(game.activity);
			assertEquals(Activity.RESULT_OK, nano.getResultCode());
			assertEquals(circuits[i], nano.getResultIntent().getStringExtra("circuitFixed"));
		}
	}

	@Test
	public void aFlickFiresTheBotWhichFallsBackToRestBeforeFiringAgain()
	{
		Game<ActivityNanoBots> game = start();
		ShadowTextToSpeech speech = game.speech();
		NanoBotsRenderer renderer = (NanoBotsRenderer) game.renderer;

		flick(game, 50);
		// A 50-pixel flick yields velocity (0, -15, 15): the bot moves down in y and forward in z.
		assertTrue(new Vector3(0, -15, 15).Compare(renderer._velocity));
		game.frames(2);
		assertEquals("Flick the Nanobot onto the broken chip", speech.getLastSpokenText());
		assertTrue(game.player().y < 0 && game.player().z > 0);

		// A second flick while the bot is still moving does not change the prompt.
		flick(game, 100);
		game.frames(1);
		assertEquals("Flick the Nanobot onto the broken chip", speech.getLastSpokenText());

		// Ten frames bring the bot back to rest without finishing the game, and another 50-pixel
		// flick then gets "Nearly!".
		game.frames(10);
		assertTrue(atRest(game));
		assertFalse(game.activity.isFinishing());
		flick(game, 50);
		game.frames(1);
		assertEquals("Nearly!", speech.getLastSpokenText());

		// A tap without a move is a flick of no length.
		game.frames(10);
		game.touch(MotionEvent.ACTION_DOWN, 400, 400);
		SystemClock.sleep(100);
		game.touch(MotionEvent.ACTION_UP, 400, 400);
		assertTrue(atRest(game));
	}

	@Test
	public void aFlickThroughTheChipsDoorFinishesTheMiniGame()
	{
		Game<ActivityNanoBots> game = start();
		// A 100-pixel flick followed by 14 frames is enough to finish the activity.
		flick(game, 100);
		game.frames(14);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void theMiniGamesCircuitReachesTheGame()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		FragmentGameRenderer renderer = (FragmentGameRenderer) game.renderer;
		game.activity.RunMiniGame();
		ShadowActivity.IntentForResult request = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals(ActivityNanoBots.class.getName(), request.intent.getComponent().getClassName());

		// A cancelled result must leave miniGameReturnVal at 0.
		shadowOf(game.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, renderer.miniGameReturnVal);

		Game<ActivityNanoBots> nano = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		nano.frames(1);
		Intent result = shadowOf(nano.activity).getResultIntent();
		// The neutral button's result, passed back to the game's request, must set
		// miniGameReturnVal to Physics' ordinal.
		shadowOf(game.activity).receiveResult(request.intent, shadowOf(nano.activity).getResultCode(), result);
		assertEquals(ActivityFragmentGame.CircuitType.Physics.ordinal(), renderer.miniGameReturnVal);
	}
}
