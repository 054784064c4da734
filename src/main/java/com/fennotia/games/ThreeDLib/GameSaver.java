package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fennotia.games.Physics.Vector3;

import java.util.Vector;

/**
 * Saves and loads game state in a private SharedPreferences file. Item state and first-time flags
 * are applied straight to the game; the other loaded values are kept here for the renderer's
 * initialise steps.
 */
public class GameSaver
{
	public String currentLevel = null;
	public Vector<String> collectedItems = new Vector<String>();
	public Vector<String> playerChildren = new Vector<String>();

	float playerXPos;
	float playerYPos;
	float playerZPos = 0.0f;
	float playerHeading = 0.0f;
	public int playerParent = -1;



	/**
	 * Writes nothing and returns false unless the game is initialised and a scene is available.
	 */
	public boolean saveGame(FragmentGameRenderer game, String fileName)
	{
		boolean succesfulSave = false;

		if (game != null && game.isInitialised && game.theSceneIsAvailable)
		{
			SharedPreferences settings = game.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// Clears old keys first, so entries from an earlier save with more items or children
			// do not survive. For example, itemMan5 from a six-item save would otherwise remain.
			editor.clear();
			// Save scene name
			editor.putString("currentLevel", game.theScene.getScene());

			// save item manager
			int numItems = game.itemManager.mItems.size();
			editor.putInt("numItems", numItems);

			// Keys are indexed by position in itemManager. Null slots write no name, and loading
			// reads them back as "none" and skips them.
			for (int i=0; i<numItems; ++i)
			{
				PositionableObject currentItem = game.itemManager.mItems.get(i);
				if (currentItem != null)
				{
					editor.putString("itemMan" + i, currentItem.getName());
					// save if is alive
					editor.putBoolean("itemMan" + i + "isAlive", currentItem.isAlive);
					// save if collideable
					editor.putBoolean("itemMan" + i + "isCollideable", currentItem.mbCollideable);
					// save if in scene and position
					editor.putBoolean("itemMan" + i + "isInScene",currentItem.isInScene);
					editor.putFloat("itemMan" + i + "_posX", currentItem.getPos().x);
					editor.putFloat("itemMan" + i + "_posY", currentItem.getPos().y);
					editor.putFloat("itemMan" + i + "_posZ", currentItem.getPos().z);
					editor.putFloat("itemMan" + i + "_heading", currentItem.getYAngle());
					//save state
					if(currentItem.currentStateIndex != -1)
						editor.putInt("itemMan" + i + "_stateId", currentItem.currentStateIndex);
				}
			}

			// Save player stuff
			// save pos
			Vector3 playerPos = game.player.getPos();
			editor.putFloat("playerXPos", playerPos.x);
			editor.putFloat("playerYPos", playerPos.y);
			// playerParent is written only when the player has a parent. Loading defaults it to
			// -1, which means no parent.
			editor.putFloat("playerZPos", playerPos.z);
			// save heading
			editor.putFloat("playerHeading", game.player.getYAngle());
			// save player parent
			if (game.player.parent != null)
				editor.putInt("playerParent", game.player.parent.ID());

			// save player children
			int numChildren = game.player.children.size();
			editor.putInt("numChildren", numChildren);
			for (int i=0; i<numChildren; ++i)
			{
				PositionableObject currentChild = game.player.children.get(i);
				if (currentChild != null)
				{
					editor.putString("playerChild" + i, currentChild.getName());
				}
			}

			// save inventory stuff
			// save contents
			int numInventoryItems = game.inventory.getNumItems();
			editor.putInt("numInventoryItems", numInventoryItems);
			for (int i=0; i<numInventoryItems; ++i)
			{
				PositionableObject currentItem = game.inventory.getItem(i);
				if (currentItem != null)
				{
					editor.putString("collectedItem" + i, currentItem.getName());
				}
			}



			editor.putBoolean("_bFinishedFirstRoom", game._bFinishedFirstRoom);
			editor.putBoolean("_bFirstInventoryOpen", game._bFirstInventoryOpen);
			editor.putBoolean("_bFirstPickup", game._bFirstPickup);
			editor.putBoolean("_bFirstActionButton", game._bFirstActionButton);
			editor.putBoolean("_bFirstTimeFirstPerson", game._bFirstTimeFirstPerson);


			// All keys are written together in one commit.
			editor.commit();
			succesfulSave = true;
		}

		return succesfulSave;
	}

	public Vector3 getPlayerPos()
	{
		return new Vector3(playerXPos,playerYPos,playerZPos);
	}

	public float getPlayerHeading()
	{
		return playerHeading;
	}


	/**
	 * Items are matched by saved name; names not found in itemManager are ignored. Returns true
	 * whenever game is non-null, even if nothing was stored.
	 */
	public boolean loadGame(FragmentGameRenderer game, String fileName)
	{
		boolean succesfulLoad = false;

		if (game != null)
		{
			// Set up save file
			SharedPreferences settings = game.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

			if (settings != null)
			{
				// retrieve scene name
				currentLevel = settings.getString("currentLevel", game.getContext().getString(R.string.start_level));

				// retrieve item manager
				int numItems = settings.getInt("numItems", 0);

				for (int i=0; i<numItems; ++i)
				{
					// "none" marks an index that held no item when saved.
					String thisItemName = settings.getString("itemMan" + i,"none");
					if (!thisItemName.contentEquals("none"))
					{
						PositionableObject currentItem = game.itemManager.getItem(thisItemName);
						if (currentItem != null)
						{
							int stateIndex = settings.getInt("itemMan" + i + "_stateId", -1);
							// A missing state (-1) leaves the object in its current state.
							if (stateIndex > -1)
							{
								currentItem.setObjectState(stateIndex);
							}

							// retrieve if is alive
							currentItem.isAlive = settings.getBoolean("itemMan" + i + "isAlive", false);
							// retrieve if collideable
							currentItem.mbCollideable = settings.getBoolean("itemMan" + i + "isCollideable", false);
							// retrieve if in scene and position
							currentItem.isInScene = settings.getBoolean("itemMan" + i + "isInScene", false);

							Vector3 itemPos = new Vector3(settings.getFloat("itemMan" + i + "_posX", 0.0f), settings.getFloat("itemMan" + i + "_posY", 0.0f), settings.getFloat("itemMan" + i + "_posZ", 0.0f));
							currentItem.setPos(itemPos);
							currentItem.setYAngle(settings.getFloat("itemMan" + i + "_heading", 0.0f));
						}
					}
				}

				// retreive player stuff:
				// retrieve posX
				playerXPos = settings.getFloat("playerXPos", 0.0f);
				// retrieve posY
				playerYPos = settings.getFloat("playerYPos", 0.0f);
				// retrieve posZ
				playerZPos = settings.getFloat("playerZPos", 0.0f);

				// retrieve heading
				playerHeading = settings.getFloat("playerHeading", 0.0f);

				// retrieve player parent
				playerParent = settings.getInt("playerParent", -1);

				// retrieve player children
				int numChildren = settings.getInt("numChildren", 0);
				for (int i=0; i<numChildren; ++i)
				{
					String thisChild = settings.getString("playerChild" + i,"none");
					if (!thisChild.contentEquals("none"))
						playerChildren.add(thisChild);
				}

				// retrieve inventory stuff:
				// retrieve contents
				int numInventoryItems = settings.getInt("numInventoryItems", 0);
				for (int i=0; i<numInventoryItems; ++i)
				{
					String thisItem = settings.getString("collectedItem" + i,"none");
					if (!thisItem.contentEquals("none"))
						collectedItems.add(thisItem);
				}

				// retrieve first time messages
				game._bFinishedFirstRoom = settings.getBoolean("_bFinishedFirstRoom", true);
				game._bFirstInventoryOpen = settings.getBoolean("_bFirstInventoryOpen", true);
				game._bFirstPickup = settings.getBoolean("_bFirstPickup", true);
				game._bFirstActionButton = settings.getBoolean("_bFirstActionButton", true);
				game._bFirstTimeFirstPerson = settings.getBoolean("_bFirstTimeFirstPerson", true);
			}
			succesfulLoad = true;
		}

		return succesfulLoad;
	}





	// Checks if external storage is available for read and write
	private boolean checkState()
	{
		// True only when external storage is mounted read-write. A read-only mount or any other
		// state gives false.
		boolean mExternalStorageWriteable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. it may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageWriteable = false;
		}

		return mExternalStorageWriteable;
	}

}
