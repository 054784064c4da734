/*
 * Robolectric tests of the high score screen, opened with a score in the intent. They read the
 * names TextView line by line and the visibility of the name entry row to check which scores may
 * enter the table, that saving replaces the lowest entry and keeps the table at ten rows, and that
 * a confirmed clear brings the default rows back.
 */
package com.fennotia.games.Menu;

import static com.fennotia.games.Menu.MenuFragmentMainTest.click;
import static com.fennotia.games.Menu.MenuFragmentMainTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotia.games.ThreeDLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuHighScoreTest
{
	/**
	 * The score travels as an int extra, under the key the screen reads, into an activity set up
	 * through resume.
	 */
	private MenuHighScore open(int score)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuHighScore.class);
		intent.putExtra("com.fennotia.games.threedlib.score", score);
		return Robolectric.buildActivity(MenuHighScore.class, intent).setup().get();
	}

	private static String names(MenuHighScore screen)
	{
		return ((TextView) screen.findViewById(R.id.scorelistnames)).getText().toString();
	}

	private static int visibility(MenuHighScore screen, int id)
	{
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void aScoreAboveTheLowestTakesItsPlace()
	{
		// 150 beats the lowest default row, so the name box is shown; saving with a typed name
		// replaces that row and the heading plus ten rows remain.
		MenuHighScore screen = open(150);
		assertEquals(11, names(screen).split("\n").length); // the heading and ten default rows
		assertTrue(names(screen).contains("Snail fodder"));
		assertEquals(View.VISIBLE, visibility(screen, R.id.enterNameLayout));

		((EditText) screen.findViewById(R.id.editTextName)).setText("Robo");
		screen.findViewById(R.id.buttonSaveHighScore).performClick();
		assertEquals(View.GONE, visibility(screen, R.id.enterNameLayout));
		assertTrue(names(screen).contains("Robo"));
		assertFalse(names(screen).contains("Snail fodder"));
		assertEquals(11, names(screen).split("\n").length);
	}

	@Test
	public void aTieWithTheLowestIsNotSaved()
	{
		// 100 only ties the lowest default score, so the box stays hidden and a save click adds no
		// placeholder row.
		MenuHighScore screen = open(100);
		assertEquals(View.GONE, visibility(screen, R.id.enterNameLayout));
		screen.findViewById(R.id.buttonSaveHighScore).performClick();
		assertTrue(names(screen).contains("Snail fodder"));
		assertFalse(names(screen).contains("YourName"));
	}

	@Test
	public void clearAsksThenReseedsTheDefaults()
	{
		// Saving 5000 without typing stores the placeholder name, which the confirmed clear then
		// removes while the default rows return.
		MenuHighScore screen = open(5000);
		screen.findViewById(R.id.buttonSaveHighScore).performClick();
		assertTrue(names(screen).contains("YourName"));

		screen.findViewById(R.id.buttonClearHighScore).performClick();
		assertEquals("Clear all scores!?", shadowOf(latestDialog()).getMessage().toString());
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(names(screen).contains("YourName"));
		assertTrue(names(screen).contains("Snail fodder"));
	}

	@Test
	public void aNegativeScoreHidesTheScoreAndTheNameBox()
	{
		// A negative score stands for no score: both the score text and the name box are gone.
		MenuHighScore screen = open(-1);
		assertEquals(View.GONE, visibility(screen, R.id.scoreText));
		assertEquals(View.GONE, visibility(screen, R.id.enterNameLayout));
	}
}
