/*
 * Shared integer identifiers for the player, action button, enemies and both bullet kinds.
 */
package com.fennotia.games.ThreeDLib;

public class Consts 
{
	public static int PLAYER_ID = 1000;
	public static int ACTION_BUTTON = 1001;
	public static int ENEMY_ID = 1100;
	public static int BULLET_ID = 1200;
	public static int SECONDARY_BULLET_ID = 1300;
}
