/*
 * Robolectric tests of the settings, help and end-game screens. Settings tests seed settingsfile,
 * check that the widgets show it, then pause so the screen writes its changes back. The help and
 * end-game tests share two checks: one that a button scrolls its ScrollView to 219 px, and one
 * that the feedback, web page and market buttons start the expected intents.
 */
package com.fennotia.games.Menu;

import static com.fennotia.games.Menu.MenuFragmentMainTest.click;
import static com.fennotia.games.Menu.MenuFragmentMainTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.fennotia.games.ThreeDLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuScreensTest
{
	/** Feedback, web page and market (falling back to the web page), as Help and End-game offer them. */
	private void assertContactButtons(Activity screen)
	{
		// Feedback starts an ACTION_SEND intent, and the first address in its EXTRA_EMAIL array is
		// checked.
		screen.findViewById(R.id.Send_feedback).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		screen.findViewById(R.id.Web_page_sapling).performClick();
		assertEquals("http://www.studio.example", shadowOf(screen).getNextStartedActivity().getDataString());

		// No app takes market:, so the market button falls back to the web page.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
		// A browser is registered only for the web page intent, and checkActivities makes a start
		// of an intent nothing resolves throw, so the market intent cannot start and the recorded
		// intent is the web page one.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.Market).performClick();
		assertEquals("http://www.studio.example", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	private void assertScrollsTo219(Activity screen, int button, int scroll)
	{
		// Clicking the button must leave the given ScrollView scrolled to exactly 219 px.
		screen.findViewById(button).performClick();
		assertEquals(219, ((ScrollView) screen.findViewById(scroll)).getScrollY());
	}

	@Test
	public void settingsShowStoredValuesAndSaveChangesOnPause()
	{
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("settingsfile", 0);
		// Effects volume 0.25 must show as a checked toggle at progress 25, so the bar runs 0 to
		// 100 for a 0 to 1 volume; vibration off shows unchecked, and clutter 2 shows as progress
		// 2.
		stored.edit().putFloat("effectsVolume", 0.25f).putBoolean("vibrationEnabled", false).putInt("clutterLevel", 2).commit();
		ActivityController<MenuSettings> controller = Robolectric.buildActivity(MenuSettings.class).setup();
		MenuSettings settings = controller.get();
		assertTrue(((ToggleButton) settings.findViewById(R.id.SettingsSoundEffects)).isChecked());
		assertEquals(25, ((SeekBar) settings.findViewById(R.id.SettingsSoundEffectsVolume)).getProgress());
		assertFalse(((ToggleButton) settings.findViewById(R.id.SettingsVibration)).isChecked());
		assertEquals(2, ((SeekBar) settings.findViewById(R.id.SettingsGraphicsClutterLevel)).getProgress());

		((SeekBar) settings.findViewById(R.id.SettingsGraphicsClutterLevel)).setProgress(3);
		settings.findViewById(R.id.SettingsVibration).performClick();
		controller.pause();
		assertEquals(3, stored.getInt("clutterLevel", 0));
		assertTrue(stored.getBoolean("vibrationEnabled", false));
		assertEquals(0.25f, stored.getFloat("effectsVolume", 0), 0.001f);
	}

	@Test
	public void switchingEffectsOnAtVolumeZeroSetsHalf()
	{
		// Effects at volume 0 show as off; turning them on sets the volume to 0.5 rather than
		// leaving it silent.
		RuntimeEnvironment.getApplication().getSharedPreferences("settingsfile", 0).edit().putFloat("effectsVolume", 0).commit();
		MenuSettings settings = Robolectric.buildActivity(MenuSettings.class).setup().get();
		ToggleButton effects = (ToggleButton) settings.findViewById(R.id.SettingsSoundEffects);
		assertFalse(effects.isChecked());
		effects.performClick();
		assertEquals(0.5f, settings.getEffectsVolume(), 0.001f);
	}

	@Test
	public void helpShowsCreditsContactsAndInstructions()
	{
		MenuHelp help = Robolectric.buildActivity(MenuHelp.class).setup().get();
		help.findViewById(R.id.Title).performClick();
		assertEquals(help.getString(R.string.credits_title), shadowOf(latestDialog()).getTitle().toString());
		assertScrollsTo219(help, R.id.Instructions, R.id.HelpScroll);
		assertContactButtons(help);
	}

	@Test
	public void endGameShowsItsTwoDialogsInTurnAndItsButtonsWork()
	{
		MenuEndGame end = Robolectric.buildActivity(MenuEndGame.class).setup().get();
		// The end screen shows a chapter-complete dialog first, and its neutral button brings up
		// the second one, titled from completetitle.
		assertEquals(end.getString(R.string.chaptercompletetext), shadowOf(latestDialog()).getTitle().toString());
		click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(end.getString(R.string.completetitle), shadowOf(latestDialog()).getTitle().toString());

		assertScrollsTo219(end, R.id.Comming_soon, R.id.EndGameScroll);
		assertContactButtons(end);
		// The main menu button returns by finishing the activity.
		end.findViewById(R.id.Main_menu2).performClick();
		assertTrue(end.isFinishing());
	}
}
