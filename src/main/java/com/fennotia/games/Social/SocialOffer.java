/*
 * An app offer worth a number of points. offer shows a yes/no dialog that opens the store page for
 * the package in appUri, and isOfferApplicable checks whether that package is installed. An empty
 * dialog message marks a placeholder that shows nothing and always counts as applicable.
 */
package com.fennotia.games.Social;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SocialOffer {
	
	String appUri;
	String dialogMessage;
	int points = 0;
	
	public SocialOffer(String _appUri, String _dialogMessage, int points) {
		appUri = _appUri;
		dialogMessage = _dialogMessage;
		this.points = points;
	}
	
	public int getPoints() {
		return points;
	}
	
	public void offer(final Context _context) {
		if (dialogMessage.length() > 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
	 
			// Setting Dialog Message
			alertDialog.setMessage(dialogMessage);
	 
			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton("You bet",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	 
							// If no activity can open the store link, the exception is swallowed
							// and nothing else happens.
							try {
						        _context.startActivity(new Intent(Intent.ACTION_VIEW, 
						                Uri.parse("market://details?id=" + appUri)));
						    } catch (ActivityNotFoundException anfe) {
	 
						    }
						}
					});
	 
			// Setting Negative "NO" Button
			alertDialog.setNegativeButton("No thanks",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
	 
			// Showing Alert Message
			alertDialog.show();
		}
	}
	
	public boolean isOfferApplicable(Context _context) {
		
		boolean isApplicable = true;
		
		if (dialogMessage.length() >= 1) {
			
			try {
				 // getPackageInfo throws NameNotFoundException when the package is not installed;
				 // only that throw matters, and the returned info is ignored.
				 _context.getPackageManager().getPackageInfo(appUri, PackageManager.GET_ACTIVITIES);
			    
			}
			catch (PackageManager.NameNotFoundException e) {
				isApplicable = false;
			}
		}
		
		return isApplicable;
	}
	
	/**
	 * Shows a titled dialog with the given text whose single button just dismisses it.
	 */
	private void buildDialogue(Context _context, String text) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);

		alertbox.setTitle("App is installed");
		alertbox.setMessage(text);

		alertbox.setNeutralButton("Thats nice",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alertbox.show();

	}
}
