package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

import java.util.Vector;

/* Used for messages, cycles through a list of strings added with addMessage and shows them with showMessage.
 * The index only advances when the message was actually shown.
 */
public class ActionMessage extends Action {

	private Vector<String> mMessages = null;
	private int mMessageIndex = 0;
	private int mPriority = 5;

	public ActionMessage(int _targetID) {
		super(_targetID);
		if (_targetID == Consts.PLAYER_ID) {
			// Player-triggered messages default to priority 1.
			mPriority = 1;
		}
	}

	public void setPriority(int _priority) {
		mPriority = _priority;
	}

	public void addMessage(String _message) {
		// Empty strings are skipped and the list is created lazily, so perform does nothing until
		// a non-empty message is added.
		if (_message.length() > 0) {
			if (mMessages == null) {
				mMessages = new Vector<String>();
			}
			mMessages.add(_message);
		}
	}

	public void perform(ThreeDAppRenderer world) {
		if (mMessages != null) {
			// Wraps past the end so messages cycle; with 3 messages, index 3 becomes 0.
			if (mMessageIndex >= mMessages.size()) {
				mMessageIndex = 0;
			}
			if (mTargetID == Consts.ACTION_BUTTON) {
				// The action button shows the message without passing this action along.
				if (world.showMessage(mMessages.get(mMessageIndex), true, mPriority, null)) {
					mMessageIndex++;
				}
			} else {
				// In all other cases this action is passed along with the message.
				if (world.showMessage(mMessages.get(mMessageIndex), true, mPriority, this)) {
					mMessageIndex++;
				}
			}
		}
	}
}
