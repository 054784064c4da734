/*
 * Shows a ten-entry high-score table kept in a local SQLite database, and lets the player enter a
 * name when the score passed in the launching intent qualifies. onCreate opens the database
 * through loadDB, which adds default entries when fewer than SCORE_SIZE rows exist; newHighScore
 * then decides whether the name entry row appears. saveScore stores the name in shared preferences
 * and inserts the score, removing the lowest row once the table is full. loadScores rebuilds the
 * three text columns from rows read in ascending score order and walked backwards, so the best
 * score comes first. onPause and onStop close scoreDB and set it to null, and onResume reopens it
 * before reloading, so the handle is only open between onCreate or onResume and the next pause.
 */
package com.fennotia.games.Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotia.games.Social.SocialPointsLauncher;
import com.fennotia.games.ThreeDLib.R;
import com.fennotia.games.ThreeDLib.SettingsSaver;

public class MenuHighScore extends Activity {
	// Constants for db
	public static final String DATABASE_NAME = "highscores.db";
	public static final String HIGH_SCORE_TABLE = "highscore";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_SCORE = "SCORE";
	public static final String COLUMN_ID = "ID";
	public static final String USER_DETAILS_FILE = "userdetails";

	/**
	 * Capacity of the table: below this many rows any score qualifies, and at this many a new
	 * score must beat the lowest row. loadScores also numbers the ranks from it.
	 */
	public static final int SCORE_SIZE = 10;
	/**
	 * Null whenever the activity is paused or stopped; loadDB opens a new handle only when it is
	 * null.
	 */
	private SQLiteDatabase  scoreDB = null;
	/**
	 * Ending-sound player: created in playEndingSound, paused in onPause, started again in
	 * onResume and released in onStop.
	 */
	MediaPlayer mp=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);     
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		setContentView(R.layout.highscore);

		// The database must be open before newHighScore queries it below.
		loadDB();
		
		Button clearHighScore = (Button)findViewById(R.id.buttonClearHighScore);
		clearHighScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		           
				AlertDialog.Builder alertDialogTerminate = new AlertDialog.Builder(MenuHighScore.this);
				alertDialogTerminate.setMessage("Clear all scores!?"); 
				alertDialogTerminate.setPositiveButton("Affirmative", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
						// Deleting every row drops the count below SCORE_SIZE, so createDBDefaults
						// puts all ten default entries back and loadScores shows them at once.
						scoreDB.delete(HIGH_SCORE_TABLE, null, null);
						createDBDefaults();
						loadScores();
					}});
				alertDialogTerminate.setNegativeButton("WOAH, no way", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					}});
				alertDialogTerminate.show();					
			}}
		);
		
		Button saveHighScore = (Button)findViewById(R.id.buttonSaveHighScore);
		saveHighScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveScore();
			}}
		);
		
		// Prefills the field with the name last stored by saveScore, or "YourName" when none has
		// been stored.
		EditText editTextName = (EditText) findViewById(R.id.editTextName);
		SharedPreferences settings = getSharedPreferences(USER_DETAILS_FILE, MODE_PRIVATE);
			if (settings != null)
			{
				editTextName.setText(settings.getString("username", "YourName"));
			}
			else 
			{
				editTextName.setText("YourName");								
			}
		
		LinearLayout enterNameLayout = (LinearLayout) findViewById(R.id.enterNameLayout);
		TextView scoreText = (TextView)findViewById(R.id.scoreText);
		// A negative score hides both the score line and the name entry, so the screen can be
		// opened just to view the table. A missing extra counts as 0 and is judged like any other
		// score. Example: with ten rows whose lowest is 100, a score of 150 shows the name entry
		// but 100 does not, because the test is strictly greater.
		int score = getIntent().getIntExtra("com.fennotia.games.threedlib.score",0);
		if (score < 0)
		{
			scoreText.setVisibility(TextView.GONE);
			enterNameLayout.setVisibility(LinearLayout.GONE);
		}
		else if (newHighScore(score))
		{
			scoreText.setText("New High Score " + score + "!");
			scoreText.setVisibility(TextView.VISIBLE);
			enterNameLayout.setVisibility(LinearLayout.VISIBLE);
		}
		else
		{
			scoreText.setText("Score: " + score);
			scoreText.setVisibility(TextView.VISIBLE);
			enterNameLayout.setVisibility(LinearLayout.GONE);
		}

        SocialPointsLauncher pointsMgr = new SocialPointsLauncher(this);
        pointsMgr.offerReward();			
        		
        if (new SettingsSaver().isSoundEnabled(this))
        {
        	playEndingSound();	      
        }
        
	}

	/**
	 * Stores the typed name and the intent's score, then hides the name entry and redraws the
	 * table. The preferences file is cleared and then given only "username", which onCreate reads
	 * to prefill the field next time. The score check repeats newHighScore: rows come back in
	 * ascending score order, so the first row is the lowest, and it is replaced only by a strictly
	 * greater score. Example: with a lowest row of 100, a score of 100 leaves the table unchanged,
	 * while 101 deletes that row by its ID and inserts the new entry.
	 */
	protected void saveScore()
	{
		EditText editTextName = (EditText) findViewById(R.id.editTextName);
		if (editTextName != null)
		{
			int score = getIntent().getIntExtra("com.fennotia.games.threedlib.score",0);
			String name = editTextName.getText().toString();

			SharedPreferences settings = getSharedPreferences(USER_DETAILS_FILE, MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.clear();
		    editor.putString("username", name);
		    editor.commit();
		    
			Cursor c = scoreDB.query(HIGH_SCORE_TABLE,new String[] { COLUMN_ID,COLUMN_NAME,COLUMN_SCORE}, null, null, null, null, COLUMN_SCORE);
			if (c.getCount()<SCORE_SIZE)
			{
				addScore(name,score);
			}
			else
			{
				// Get lowest score
				int lowestscore = 0;
				if (c.moveToFirst()) 
					lowestscore = c.getInt(c.getColumnIndexOrThrow(COLUMN_SCORE));

				if (score>lowestscore) // Leave if this is not a high score!
				{
					// Delete lowest
					scoreDB.delete(HIGH_SCORE_TABLE,COLUMN_ID+"=?",new String[] { c.getString(c.getColumnIndexOrThrow(COLUMN_ID))});
					
					// Add this one
					addScore(name, score);			
				}
			}
			c.close();		
			
			// Close the name box
			LinearLayout enterNameLayout = (LinearLayout) findViewById(R.id.enterNameLayout);
			// Hiding the entry row also stops onPause from saving the same score a second time.
			enterNameLayout.setVisibility(LinearLayout.GONE);			
		
			loadScores();
		}
	}
	
	/**
	 * True when the table has room or the score strictly beats the lowest stored score. It uses
	 * the same ascending query and comparison as saveScore, so the name entry appears exactly when
	 * a save would add a row.
	 */
	protected boolean newHighScore(int _score)
	{
		boolean newHighScore = false;
		Cursor c = scoreDB.query(HIGH_SCORE_TABLE,new String[] { COLUMN_ID,COLUMN_NAME,COLUMN_SCORE}, null, null, null, null, COLUMN_SCORE);
		if (c.getCount()<SCORE_SIZE)
		{
			newHighScore = true;
		}
		else
		{
			// Get lowest score
			int lowestscore = 0;
			if (c.moveToFirst()) 
				lowestscore = c.getInt(c.getColumnIndexOrThrow(COLUMN_SCORE));

			if (_score>lowestscore) // Is it a new high score?
				newHighScore = true;			
		}
		c.close();
		
		return newHighScore;
	}
	
	/**
	 * Creates the file and the table only when no handle is held, then tops up the defaults. It is
	 * called from onResume as well as onCreate because onPause closes the handle.
	 */
	private void loadDB() 
	{
		if (scoreDB==null)
		{
			scoreDB = openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY , null);
			scoreDB.execSQL("CREATE TABLE IF NOT EXISTS " + HIGH_SCORE_TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_NAME + " VARCHAR, " + COLUMN_SCORE + " INT)");
	
			createDBDefaults();
		}
	}

	/**
	 * Inserts the ten default entries, 1000 down to 100, whenever the row count is below
	 * SCORE_SIZE. On a new or cleared table this fills it to exactly SCORE_SIZE rows.
	 */
	private void createDBDefaults()
	{
		// If the table isn't full, put some default names in
		Cursor c = scoreDB.query(HIGH_SCORE_TABLE,new String[] { COLUMN_ID,COLUMN_NAME,COLUMN_SCORE}, null, null, null, null, COLUMN_SCORE);
		if (c.getCount()<SCORE_SIZE)
		{
			addScore("Jedi master",1000);
			addScore("Jedi",900);
			addScore("Master",800);
			addScore("Sensay",700);
			addScore("Expert",600);
			addScore("Padawan",500);
			addScore("Journeyman",400);
			addScore("Novice",300);
			addScore("Cannonfodder",200);
			addScore("Snail fodder",100);		
		}
		
		c.close();		
	}
		
	/**
	 * ID is left out of the values, so the INTEGER PRIMARY KEY column gets a fresh rowid from
	 * SQLite.
	 */
	private void addScore(String name, int score)
	{
		// Add our score
		ContentValues	values = new ContentValues();
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_SCORE, score);
		scoreDB.insert(HIGH_SCORE_TABLE, null, values);		
	}

	/**
	 * The query sorts ascending by score, so the loop starts at the last row and steps back to
	 * fill the rank, name and score columns best-first. Each column starts with a header line so
	 * the three TextViews line up row for row. The rank is SCORE_SIZE - i: with ten rows, i runs
	 * from 9 to 0 and the ranks read 1 to 10.
	 */
	private void loadScores()
	{
		Cursor c = scoreDB.query(HIGH_SCORE_TABLE,new String[] { COLUMN_NAME,COLUMN_SCORE}, null, null, null, null, COLUMN_SCORE);
	
		StringBuilder builderrank= new StringBuilder();
		// The rank column's header is a blank line, which keeps it aligned with the NAME: and
		// SCORE: headers.
		builderrank.append("\n");
		
		StringBuilder buildername= new StringBuilder();
		buildername.append("NAME:\n");
	
		StringBuilder builderscore= new StringBuilder();
		builderscore.append("SCORE:\n");

		c.moveToLast();
		int scoreColumn = c.getColumnIndex(COLUMN_SCORE);
		int nameColumn = c.getColumnIndex(COLUMN_NAME);

		for (int i = c.getCount()-1; i>=0;i--)
		{
			builderrank.append(SCORE_SIZE-i);
			builderrank.append(".\n");
			buildername.append(c.getString(nameColumn));
			buildername.append("\n");
			builderscore.append(c.getString(scoreColumn));
			builderscore.append("\n");
			c.moveToPrevious();
		}
	
		TextView scorelistranks = (TextView)findViewById(R.id.scorelistrank);
		TextView scorelistnames = (TextView)findViewById(R.id.scorelistnames);
		TextView scorelistscores = (TextView)findViewById(R.id.scorelistscores);
		scorelistranks.setText(builderrank.toString());
		scorelistnames.setText(buildername.toString());
		scorelistscores.setText(builderscore.toString());
		
		c.close();
	
	}
	
	/**
	 * Any earlier player is stopped and released before a new one is made. create can return null,
	 * so starting the sound is guarded.
	 */
	protected void playEndingSound()
	{
		if (mp!=null)
		{
			mp.stop();
			mp.release();
			mp = null;							
		}
		
		mp = MediaPlayer.create(this, R.raw.sci_fi_space_door);				
		if (mp!=null)
		{
			mp.setLooping(false);
			mp.start();
		}
	}
    private void displayEndGameDescription()
    {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
 
        alertbox.setTitle(R.string.chaptercompletetext);
        alertbox.setMessage(R.string.endingtext);

        alertbox.setNeutralButton("ok", new DialogInterface.OnClickListener() 
        {
                public void onClick(DialogInterface arg0, int arg1) {
                }
        });
 
        alertbox.show();
    }
	
	/**
	 * Reopens the database closed in onPause and redraws the table, and starts again a player that
	 * onPause paused.
	 */
	@Override
	public void onResume() {

		super.onResume();
		if (mp!=null)
		{
			mp.start();
		}
				
		loadDB();
		loadScores();		
	}
	
	/**
	 * A visible name entry means a qualifying score has not yet been saved, so leaving the screen
	 * saves it under the current name. saveScore must run before the database is closed below,
	 * because it queries and writes through scoreDB.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if ((mp !=null) && mp.isPlaying())
			mp.pause();

		LinearLayout enterNameLayout = (LinearLayout) findViewById(R.id.enterNameLayout);
		if ((enterNameLayout != null) && (enterNameLayout.getVisibility() == View.VISIBLE) )
		{
			saveScore();
		}
		
		if (scoreDB!=null)
		{
			if (scoreDB.isOpen())
				scoreDB.close();
			scoreDB = null;
		}
	}

	/**
	 * Releases the player for good, so a later onResume finds mp null and plays nothing. scoreDB
	 * is normally already null after onPause; the close here runs only if it was reopened since.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mp!=null)
		{

			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}		

		if (scoreDB!=null)
		{
			if (scoreDB.isOpen())
				scoreDB.close();
			scoreDB = null;
		}
	}
	
}
