/*
 * Decides what to show on each launch and adds up earned points. offerReward counts launches and,
 * every few launches, asks for a rating up to a limit; on other launches it walks a fixed list of
 * offers from a saved index and offers the first applicable one. The index and both counters are
 * loaded from private SharedPreferences in the constructor and written back by save.
 */
package com.fennotia.games.Social;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Vector;

public class SocialPointsLauncher {
	
	private static final String LOG_TAG = SocialPointsLauncher.class.getSimpleName();
	

	private int currentRewardIndex = 0;
	private int totalLaunches = 0;
	private int rateRequests = 0;
	
	private static final int MAX_RATE_REQUESTS = 2;
	private static final int RUNS_TO_REQUEST_RATE = 5;
	
	private Context mContext;
	
	public static final String SOCIAL_DETAILS_FILE = "socialdetails";
	
	Vector<SocialOffer> rewardList = new Vector<SocialOffer>();
	
	public SocialPointsLauncher(Context _context) {
		
		mContext = _context;
		
		// Placeholder entries sit between the real offers; they are always applicable but show
		// nothing, so they take up rotation turns without a dialog.
		rewardList.add(new SocialOffer("", "", 0));
		rewardList.add(new SocialOffer("com.example.games.ThreeDApp", "Get 5 points for downloading \"Fragment 3D\" - a point and click adventure", 5));
		
		rewardList.add(new SocialOffer("", "", 0));
		rewardList.add(new SocialOffer("com.example.games.FragmentOne", "Get a massive 50 points! When you buy \"Fragment Chapter 1 - Susspicion\"", 50));
		
		rewardList.add(new SocialOffer("", "", 0));
		rewardList.add(new SocialOffer("com.example.games.FragmentTwo", "Get 5 points for downloading \"Fragment Chapter 2 - Conspiracy\"", 5));
		
		// Keys that were never saved default to 0.
		SharedPreferences settings = mContext.getSharedPreferences(SOCIAL_DETAILS_FILE, Context.MODE_PRIVATE);
		
		if (settings != null) {
			currentRewardIndex = settings.getInt("currentRewardIndex", 0);
			totalLaunches = settings.getInt("totalLaunches", 0);
			rateRequests = settings.getInt("rateRequests", 0);
			
		}
	}
	
	/**
	 * Adds the points of every applicable offer, and placeholders add 0: with only the 50-point
	 * entry's package installed, the total is 50.
	 */
	public int getPoints() {
		
		int earntPoints = 0;
		
		for (SocialOffer offer : rewardList) {
			if (offer.isOfferApplicable(mContext)) {
				earntPoints += offer.getPoints();
			}
		}
		
		return earntPoints;
	}
	
	public void offerReward() {
		
		totalLaunches++;
		
		// With a threshold of 5, the sixth counted launch triggers a request and resets the count.
		// A failed store launch resets rateRequests, and requests then start again.
		if (totalLaunches > RUNS_TO_REQUEST_RATE && rateRequests < MAX_RATE_REQUESTS) {
			
			totalLaunches = 0;
			rateRequests++;
			
			requestRating();
		}
		else {
		
			int offers = rewardList.size();
			
			if (currentRewardIndex >= rewardList.size())
				currentRewardIndex = 0;
			
			boolean offerOffered = false;
			
			// Visits at most size entries, and a step that only wraps the index to 0 still uses a
			// turn. Example: from index 1 with that package missing, the index moves to 2, a
			// placeholder, which is taken and leaves the index at 3.
			while (offers > 0 && offerOffered == false) {
				
				if (currentRewardIndex < rewardList.size()) {
					
					if (rewardList.get(currentRewardIndex).isOfferApplicable(mContext)) {
						rewardList.get(currentRewardIndex).offer(mContext);
						offerOffered = true;
					}
					
					currentRewardIndex++;
				}
				else
					currentRewardIndex = 0;
				
				offers--;
			}
		}
		
		// Dialogs do not block, so this save runs before any button is pressed; a rateRequests
		// change made by the rating dialog is stored only by a later save.
		save();	
	}
	
	public void requestRating() {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
 
		// Setting Dialog Message
		alertDialog.setMessage("Get 5 points for rating the game!");
 
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("You bet",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
 
						try {
					        mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
					                Uri.parse("market://details?id=" + mContext.getPackageName())));
					        // Setting the count to the limit stops further rating requests; a
					        // failed launch resets it to 0 instead.
					        rateRequests = MAX_RATE_REQUESTS;
					    } catch (ActivityNotFoundException anfe) {
					    	rateRequests = 0;
					    }
					}
				});
 
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("No thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
		alertDialog.show();
	}
	
	private void save() {
		
		SharedPreferences settings = mContext.getSharedPreferences(SOCIAL_DETAILS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();
		
		editor.putInt("currentRewardIndex", currentRewardIndex);
		editor.putInt("totalLaunches", totalLaunches);
		editor.putInt("rateRequests", rateRequests);
		
		editor.commit();
	}

}
