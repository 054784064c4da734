/*
 * Holds one ActionMessage reference in a public field that starts as null.
 */
package com.fennotia.games.Actions;

public class WrapActionMessage {
	public ActionMessage message = null;
}
