/*
 * Robolectric tests of the splash and main menu activities in an 800 by 480 landscape
 * configuration. Each test builds an activity through its lifecycle, clicks views or dialog
 * buttons, and checks the next started intent, stored SharedPreferences, the shown dialog or drawn
 * pixels. latestDialog and click are shared with the other menu tests.
 */
package com.fennotia.games.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fennotia.games.ThreeDLib.ActivityFragmentGame;
import com.fennotia.games.ThreeDLib.ActivityNanoBots;
import com.fennotia.games.ThreeDLib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuFragmentMainTest
{
	static AlertDialog latestDialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper runs whatever the click posted before the caller's next assertion
	 * reads its effects.
	 */
	static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MenuFragmentMain open()
	{
		return Robolectric.buildActivity(MenuFragmentMain.class).setup().get();
	}

	@Test
	public void splashOpensTheMainMenuAfterItsTimerAndFinishes() throws Exception
	{
		// The first check shows nothing starts at once; the real sleep then outlasts the splash
		// delay, so the scheduled start has happened before the next intent is read.
		MenuSplash splash = Robolectric.buildActivity(MenuSplash.class).setup().get();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		Thread.sleep(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuFragmentMain.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theBackgroundsRedrawTimerEndsWithTheMainMenu() throws Exception
	{
		// Threads alive before setup are recorded so that only threads the menu starts with
		// java.util.Timer's "Timer" name prefix are counted, and exactly one must exist.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MenuFragmentMain> menu = Robolectric.buildActivity(MenuFragmentMain.class).setup();
		List<Thread> timers = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Timer"))
				timers.add(thread);
		assertEquals(1, timers.size());
		// Destroying the activity must stop that timer, so its thread has ended within the one
		// second join.
		menu.pause().stop().destroy();
		timers.get(0).join(1000);
		assertFalse(timers.get(0).isAlive());
	}

	@Test
	public void titleShowsTheCredits()
	{
		MenuFragmentMain menu = open();
		menu.findViewById(R.id.Title).performClick();
		assertEquals(menu.getString(R.string.credits_text), shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theScrollingBackgroundCoversTheTopAtEveryDraw()
	{
		MenuFragmentMain menu = open();
		// Native graphics mode makes decoding and drawing produce real pixels; the background
		// drawable's top-left pixel is the colour expected along the top of the screen.
		int background = BitmapFactory.decodeResource(menu.getResources(), R.drawable.background).getPixel(0, 0);
		View decor = menu.getWindow().getDecorView();
		// The decor view is measured and laid out at the configured screen size so that each draw
		// renders a full 800 by 480 frame.
		decor.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 800, 480);
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		// Each draw scrolls by 20 px: 30 draws pass every position of a 480 px screen.
		for (int draw = 0; draw < 30; draw++)
		{
			decor.draw(new Canvas(screen));
			// Rows 0 to 110 of the centre column, every 10 px, must show the background colour on
			// each of the 30 draws.
			for (int y = 0; y < 120; y += 10)
				assertEquals("draw " + draw + ", row " + y, background, screen.getPixel(400, y));
		}
	}

	@Test
	public void declinedSoundIsStoredAndNotAskedAgain()
	{
		MenuFragmentMain menu = open();
		AlertDialog prompt = latestDialog();
		assertEquals("Enable Sound?", shadowOf(prompt).getMessage().toString());
		click(prompt, AlertDialog.BUTTON_NEGATIVE);
		// Declining writes 0 to both volumes; the default of 1 passed to getFloat would make a
		// missing value fail the check.
		assertEquals(0.0f, menu.getSharedPreferences("settingsfile", 0).getFloat("musicVolume", 1), 0);
		assertEquals(0.0f, menu.getSharedPreferences("settingsfile", 0).getFloat("effectsVolume", 1), 0);

		// A second menu must not prompt again, so the latest dialog is still the first prompt.
		open();
		assertSame(prompt, latestDialog());
	}

	@Test
	public void startWithoutSaveBeginsANewGame()
	{
		MenuFragmentMain menu = open();
		menu.findViewById(R.id.StartGame).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityFragmentGame.class.getName(), game.getComponent().getClassName());
		// With no save the loadgame extra is false; the default true passed to getBooleanExtra
		// makes a missing extra fail the check.
		assertFalse(game.getBooleanExtra("com.fennotia.games.threedapp.loadgame", true));
	}

	@Test
	public void startWithSaveAsksToResume()
	{
		// A stored currentLevel counts as a save, which makes Start ask before opening the game.
		RuntimeEnvironment.getApplication().getSharedPreferences("SaveFile", Context.MODE_PRIVATE).edit().putString("currentLevel", "lv102").commit();
		MenuFragmentMain menu = open();

		menu.findViewById(R.id.StartGame).performClick();
		assertEquals("Resume last game?", shadowOf(latestDialog()).getMessage().toString());
		// The positive answer starts the game with loadgame true and the negative one, on a second
		// Start, with false.
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("com.fennotia.games.threedapp.loadgame", false));

		menu.findViewById(R.id.StartGame).performClick();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(shadowOf(menu).getNextStartedActivity().getBooleanExtra("com.fennotia.games.threedapp.loadgame", true));
	}

	@Test
	public void buttonsOpenTheirScreensAndTheWebPage()
	{
		MenuFragmentMain menu = open();
		// Parallel arrays: the button at index i must start the activity class at the same index.
		int[] buttons = { R.id.Settings, R.id.Help, R.id.NanoBots };
		Class<?>[] screens = { MenuSettings.class, MenuHelp.class, ActivityNanoBots.class };
		for (int i = 0; i < buttons.length; i++)
		{
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// The web page button starts an ACTION_VIEW intent carrying the studio's site as its data.
		menu.findViewById(R.id.Web_page_sapling).performClick();
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.studio.example", web.getDataString());
	}
}
