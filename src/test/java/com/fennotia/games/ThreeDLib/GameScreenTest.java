/*
 * Robolectric tests that play the game screen through the Game driver. Each test starts or
 * continues a game at 800 by 480, feeds taps, drags and frames, and checks the renderer's scene,
 * player, inventory, items, speech, vibration and started activities. Items and doors are reached
 * by world coordinates that the driver maps to screen points, so the positions and frame counts
 * asserted depend on the room layouts. Saves are seeded into SaveFile and settings into
 * settingsfile before a game starts, because the game reads them when it is set up.
 */
package com.fennotia.games.ThreeDLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.fennotia.games.Camera.CameraPlayerShoulder;
import com.fennotia.games.Menu.MenuEndGame;
import com.fennotia.games.Menu.MenuHelp;
import com.fennotia.games.Menu.MenuSettings;
import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.stubs.StubGL10;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameScreenTest
{
	/**
	 * Every reply the game may speak when an item is used on the wrong target; a drag check
	 * accepts any of them.
	 */
	static final List<String> REFUSALS = Arrays.asList("That ain't gunna work", "Nope", "Quit fooling around",
			"Now your just being silly", "I think that's a bad idea", "That doesn't make sense");

	@Before
	public void describeSounds()
	{
		// Every sound resource plays, as on a phone.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private static ShadowVibrator vibrator()
	{
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	/**
	 * The description the item manager holds for an item, which is also the text spoken when the
	 * item is picked up or shown.
	 */
	private static String item(Game<?> game, String name)
	{
		return game.renderer.itemManager.getItem(name).mDescription;
	}

	/** A new game that has walked into the cog and waited for the inventory to show and hide it. */
	private static Game<ActivityFragmentGame> withCog()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		// Speech is made ready before the walk, so the pickup's text reaches the shadow engine.
		game.speech();
		game.walkTo(-100, -100, 25);
		assertEquals(1, game.renderer.inventory.getNumItems());
		return game.frames(160);
	}

	@Test
	public void newGameStartsAtDoorZeroOfTheStartRoom()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		assertEquals(game.activity.getString(R.string.welcometext), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("lv101", game.renderer.theScene.getScene());
		// Game.shows accepts only the first 40 units of a message's display time, so the move
		// instruction must have just appeared.
		assertTrue(new Vector3(-200, -200, 0).Compare(game.player()));
		assertTrue(Game.shows(game.renderer.instructionsTextManager, game.activity.getString(R.string.instruction_move)));
	}

	@Test
	public void aTapOnTheFloorWalksThePlayerThereInsideThePlayArea()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		// After 10 frames the player is near y -140, 60 units on from -200, so it walks about 6
		// units a frame; 30 more frames are enough to cover the remaining 140 to y 0.
		game.walkTo(-200, 0, 10);
		assertEquals(-200, game.player().x, 5);
		assertEquals(-200 + 60, game.player().y, 5);
		game.frames(30);
		assertEquals(0, game.player().y, 5);

		// A target at y 600 lies outside the play area, so the player stops at y 300, the area's
		// edge.
		game.walkTo(-200, 600, 80);
		assertEquals(300, game.player().y, 0.01);
	}

	@Test
	public void walkingIntoTheCogCollectsIt()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		ShadowTextToSpeech speech = game.speech();
		game.walkTo(-100, -100, 25);
		PositionableObject cog = game.renderer.itemManager.getItem("cogcollectable");
		assertEquals(cog, game.renderer.inventory.getItem(0));
		assertFalse(game.renderer.theScene.SceneObjects.contains(cog));
		assertTrue(game.renderer.messageTextManager.bDisplayMessage);
		assertEquals(cog.mDescription, speech.getLastSpokenText());
		// The six-entry pattern is the pickup's vibration, unlike the single 100 ms buzz of a
		// refusal.
		assertEquals(6, vibrator().getPattern().length);
		assertNotNull(game.renderer.mEffectsPlayerSuccess);
	}

	@Test
	public void theInventoryOpensSelectsShowsAndUsesItsItems()
	{
		Game<ActivityFragmentGame> game = withCog();
		ThreeDAppView view = (ThreeDAppView) game.view;
		assertFalse(game.renderer.inventory.isInventoryDisplayed());
		// A tap at the right edge, mid-height, opens the inventory strip, and 10 frames let it
		// appear.
		game.tap(790, 240);
		game.frames(10);
		assertTrue(game.renderer.inventory.isInventoryDisplayed());

		// The first tap on the slot at (720, 100) selects the cog, and a second tap on the
		// selected item speaks its description on the next frame.
		game.tap(720, 100);
		assertEquals("cogcollectable", game.renderer.inventory.getSelectedItem().getName());
		game.tap(720, 100);
		game.frames(1);
		assertEquals(item(game, "cogcollectable"), game.speech().getLastSpokenText());

		// Dragged onto the magnet: a refusal, and the cog stays.
		game.frames(60);
		// Dragging from the slot onto the screen point over a world object uses the item on it;
		// the result is checked after one frame.
		float[] magnet = game.screenPointOf(-150, 150);
		game.touch(MotionEvent.ACTION_DOWN, 720, 100);
		game.touch(MotionEvent.ACTION_MOVE, magnet[0], magnet[1]);
		game.frames(1);
		assertTrue(REFUSALS.contains(game.speech().getLastSpokenText()));
		// A refusal vibrates once for 100 ms and keeps the item.
		assertEquals(100, vibrator().getMilliseconds());
		assertEquals(1, game.renderer.inventory.getNumItems());
		game.touch(MotionEvent.ACTION_UP, magnet[0], magnet[1]);

		// Dragged onto the jammer: the jammer takes the cog and stops.
		game.tap(790, 240);
		game.frames(1);
		float[] jammer = game.screenPointOf(150, 150);
		game.touch(MotionEvent.ACTION_DOWN, 720, 100);
		game.touch(MotionEvent.ACTION_MOVE, jammer[0], jammer[1]);
		game.frames(1);
		assertEquals(0, game.renderer.inventory.getNumItems());
		assertFalse(game.renderer.itemManager.getItem("jammer").isAlive);
		assertTrue(game.speech().getLastSpokenText().startsWith("The cog fits"));

		// The emptied inventory leaves its strip: a tap on the door there leads on.
		game.touch(MotionEvent.ACTION_UP, jammer[0], jammer[1]);
		// With the jammer stopped, walking to the door at (300, 0) for 130 frames leads into
		// lv102, unlike the jammed door in the locked-door test.
		game.walkTo(300, 0, 130);
		assertEquals("lv102", game.renderer.theScene.getScene());
	}

	@Test
	public void removingAnItemKeepsTheInventorysSelectionAndIntrosInStep()
	{
		Game<ActivityFragmentGame> game = withCog();
		Inventory inventory = game.renderer.inventory;
		PositionableObject cog = inventory.getItem(0);
		// Taken while it is shown, then removed once more when it is gone already.
		inventory.displayInventory(true);
		inventory.selectItem(100);
		inventory.displaySelectedItem(true);
		inventory.removeItem(cog.ID());
		inventory.removeItem(cog);

		inventory.addItem(cog);
		game.frames(60);
		assertTrue(inventory.isInventoryDisplayed());
		inventory.selectItem(100);
		assertEquals(cog, inventory.getSelectedItem());
	}

	@Test
	public void theMoveableCrateIsCarriedAndDroppedWithTheActionButton()
	{
		// The player starts in lv102 at (-220, 0) with nothing carried; walking into the crate
		// makes the player its parent and takes it out of the scene list.
		Game<ActivityFragmentGame> game = Game.continueFrom("lv102", -220, 0);
		PositionableObject crate = game.renderer.itemManager.getItem("box");
		game.walkTo(-100, -150, 40);
		assertEquals(game.renderer.player, crate.parent);
		assertFalse(game.renderer.theScene.SceneObjects.contains(crate));

		// The tap near the top-left corner presses the action button, which drops the crate back
		// into the scene with no parent and leaves the player with no collidable child.
		game.tap(10, 10);
		game.frames(20);
		assertNull(crate.parent);
		assertTrue(game.renderer.theScene.SceneObjects.contains(crate));
		assertFalse(game.renderer.player.hasCollidableChild());
	}

	@Test
	public void theActionButtonPullsTheLeverWhenThePlayerStandsAtIt()
	{
		Game<ActivityFragmentGame> game = Game.continueFrom("lv102", -220, 0);
		ShadowTextToSpeech speech = game.speech();
		FragmentGameRenderer renderer = (FragmentGameRenderer) game.renderer;
		// The action button stays off until the player stands at the lever near (0, 180).
		assertFalse(renderer.actionButtonEnabled());
		game.walkTo(0, 180, 60);
		assertTrue(renderer.actionButtonEnabled());

		game.tap(10, 10);
		game.frames(1);
		// Pulling moves the lever to state 1 and unlocks door 2 of this room.
		assertEquals(1, game.renderer.itemManager.getItem("straightlever").currentStateIndex);
		assertTrue(speech.getLastSpokenText().startsWith("Clunk"));
		assertFalse(game.renderer.theScene.getDoor(2).isLocked(game.renderer));
	}

	@Test
	public void theCameraButtonSwitchesFirstPersonWhereADragTurnsTheHead()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		// The tap near the bottom-left corner is the camera button; the second tap switches back
		// out of first person.
		game.tap(10, 470);
		game.frames(1);
		assertTrue(game.renderer.inFirstPersonMode());
		assertTrue(Game.shows(game.renderer.instructionsTextManager, game.activity.getString(R.string.instruction_firstperson)));

		game.touch(MotionEvent.ACTION_DOWN, 400, 240);
		// A 100 px drag to the left turns the head to 11.25, that is 0.1125 for each pixel.
		game.touch(MotionEvent.ACTION_MOVE, 300, 240);
		game.frames(1);
		assertEquals(11.25f, game.renderer.playerHead.getYAngle(), 0.01f);

		game.touch(MotionEvent.ACTION_UP, 300, 240);
		game.tap(10, 470);
		game.frames(1);
		assertFalse(game.renderer.inFirstPersonMode());
	}

	@Test
	public void aLockedDoorKeepsTheRoomAndAnOpenOneLoadsTheNext()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		ShadowTextToSpeech speech = game.speech();
		// Walking into the door at (300, 0) of lv101 while the jammer runs speaks the jammed text
		// and keeps the room.
		game.walkTo(300, 0, 110);
		assertEquals("The door is jammed shut by the machine beside it.", speech.getLastSpokenText());
		assertEquals("lv101", game.renderer.theScene.getScene());

		game = Game.continueFrom("lv103", 220, 0);
		// walkTo with 0 frames only taps; the loop then steps one frame at a time until nextRoomID
		// is set, noting the glClearColor count before each frame.
		game.walkTo(300, 0, 0);
		int sceneDraws = 0;
		for (int frame = 0; frame < 20 && game.renderer.nextRoomID == -1; frame++)
		{
			sceneDraws = game.glThread.gpu.count("glClearColor");
			game.frames(1);
		}
		// The frame that finds the door draws only the loading label.
		assertEquals(3, game.renderer.nextRoomID);
		// An unchanged glClearColor count shows the scene was not drawn on that frame; the room
		// changes to lv104 only on the following frame, with the player placed at (-220, 0).
		assertEquals(sceneDraws, game.glThread.gpu.count("glClearColor"));
		assertEquals("lv103", game.renderer.theScene.getScene());
		game.frames(1);
		assertEquals("lv104", game.renderer.theScene.getScene());
		assertTrue(new Vector3(-220, 0, 0).Compare(game.player()));
	}

	@Test
	public void theWayOutEndsTheGame()
	{
		// The door at (300, 0) of lv104 is the way out: within 20 frames the end-game screen
		// starts and the game activity finishes.
		Game<ActivityFragmentGame> game = Game.continueFrom("lv104", 220, 0);
		game.walkTo(300, 0, 20);
		assertEquals(MenuEndGame.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void pausingSavesAndContinueRestoresTheGame()
	{
		// The state to restore is a pulled lever, a moved and turned player and a cog in the
		// inventory; pausing writes it, and a new game started with loadgame true must read all of
		// it back.
		Game<ActivityFragmentGame> game = Game.continueFrom("lv102", -220, 0, "cogcollectable");
		game.walkTo(0, 180, 60);
		game.tap(10, 10);
		game.frames(1);
		game.walkTo(100, 100, 10);
		Vector3 position = new Vector3(game.player());
		float heading = game.renderer.player.getYAngle();
		game.controller.pause();

		Game<ActivityFragmentGame> resumed = Game.start(true);
		assertEquals("lv102", resumed.renderer.theScene.getScene());
		assertTrue(position.Compare(resumed.player()));
		assertEquals(heading, resumed.renderer.player.getYAngle(), 0.001f);
		assertEquals("cogcollectable", resumed.renderer.inventory.getItem(0).getName());
		assertEquals(1, resumed.renderer.itemManager.getItem("straightlever").currentStateIndex);
	}

	@Test
	public void aMeshThatCannotBeReadIsAnError()
	{
		try
		{
			// The id is shifted off lv101 so that loadObj gets a resource it cannot read and must
			// throw a RuntimeException; fail catches a silent return.
			new ResourceLoader(RuntimeEnvironment.getApplication(), new StubGL10().gl).loadObj(R.drawable.lv101 + 0x1000);
			fail();
		}
		catch (RuntimeException expected)
		{
		}
	}

	@Test
	public void theShoulderCameraKeepsItsDistanceBehindTheTarget()
	{
		// With the target at the origin the camera is 25 units from (0, 0, 80); moving the target
		// 2 along x puts the camera at (-23, 0, 80), 25 behind it on x.
		CameraPlayerShoulder camera = new CameraPlayerShoulder(new StubGL10().gl, Game.WIDTH, Game.HEIGHT);
		camera.update(new Vector3(0, 0, 0));
		assertEquals(25, camera.getPos().Minus(new Vector3(0, 0, 80)).magnitude(), 0.01f);
		camera.update(new Vector3(2, 0, 0));
		assertTrue(new Vector3(-23, 0, 80).Compare(camera.getPos()));
	}

	@Test
	public void theOptionsMenuAndTheBackKeyOfferTheMenus()
	{
		Game<ActivityFragmentGame> game = Game.start(false);
		// Menu.FIRST + 1 and + 2 open settings and help, and Menu.FIRST asks to return to the main
		// menu as the back key does.
		shadowOf(game.activity).clickMenuItem(Menu.FIRST + 1);
		assertEquals(MenuSettings.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(game.activity).clickMenuItem(Menu.FIRST + 2);
		assertEquals(MenuHelp.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());

		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Return to Main Menu?", shadowOf(question).getMessage().toString());
		// The negative answer keeps the game running; the positive one on the Menu.FIRST question
		// finishes it.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.frames(1);
		assertFalse(game.activity.isFinishing());

		shadowOf(game.activity).clickMenuItem(Menu.FIRST);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.frames(1);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void storedSettingsReachTheGame()
	{
		// Effects volume 0, vibration off and clutter level 0 are read at start: no clutter list,
		// no success sound player after a pickup and no vibration.
		RuntimeEnvironment.getApplication().getSharedPreferences("settingsfile", 0).edit()
				.putFloat("effectsVolume", 0).putBoolean("vibrationEnabled", false).putInt("clutterLevel", 0).commit();
		Game<ActivityFragmentGame> game = Game.start(false);
		assertNull(game.renderer.theScene.clutter);
		game.walkTo(-100, -100, 25);
		assertEquals(1, game.renderer.inventory.getNumItems());
		assertNull(game.renderer.mEffectsPlayerSuccess);
		assertFalse(vibrator().isVibrating());

		// Clutter level 1 gives the next game a clutter list of one object.
		RuntimeEnvironment.getApplication().getSharedPreferences("settingsfile", 0).edit().putInt("clutterLevel", 1).commit();
		assertEquals(1, Game.start(false).renderer.theScene.clutter.size());
	}
}
