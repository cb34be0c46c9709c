/*
 * Runs a two-step rating flow on the Unity activity and sends the user's answers to a callback ID.
 * One shared instance holds the current run's choices. showRatingsPrompt resets that state, then
 * on the UI thread starts at either the opinion list or the rate popup. Positive opinions lead to
 * the rate popup, negative ones to the feedback step, and cancel ends the flow. Each path ends in
 * sendCompletedMessage, which sends the collected answers as a string map. Starting a new run
 * before the last one finishes overwrites its state and callback ID.
 */
package com.welronix.unityjavabridge;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class RatingsPrompt
{
	private static RatingsPrompt instance;
	
	private String aragogCallbackID;
	private FirstPromptChoice firstPromptChoice;
	private SecondPromptChoice secondPromptChoice;
	private String feedbackResult;
	
	/**
	 * Synchronized because showRatingsPrompt may be called off the UI thread.
	 */
	private static synchronized RatingsPrompt getInstance()
	{
		if (instance == null)
			instance = new RatingsPrompt();
		return instance;
	}
	
	public static void showRatingsPrompt( final boolean showFirstPrompt, final String aragogCallbackID )
	{
		// The reset happens on the calling thread before the dialog is posted, so choices from an
		// earlier run never reach this run's extras.
		getInstance().clear(aragogCallbackID);
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if (showFirstPrompt)
				{
					getInstance().showFirstPrompt();
				}
				else
				{
					getInstance().displayRatePopup();
				}
			}
		});
	}	
	
	private void clear(String aragogCallbackID)
	{
		firstPromptChoice = null;
		secondPromptChoice = null;
		feedbackResult = null;
		this.aragogCallbackID = aragogCallbackID;
	}
	
	private void showFirstPrompt()
	{
		String title = "What do you think of our app?";
		// Items must follow FirstPromptChoice declaration order, because the clicked index is used
		// as an ordinal; index 3 becomes HateIt.
		String[] items = new String[] { FirstPromptChoice.LoveIt.displayString, FirstPromptChoice.LikeIt.displayString, FirstPromptChoice.NotCrazyAboutIt.displayString, 
							FirstPromptChoice.HateIt.displayString, FirstPromptChoice.Cancelled.displayString };
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(title).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissedFirstPrompt(FirstPromptChoice.values()[which]);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissedFirstPrompt(FirstPromptChoice.Cancelled);
			}
		});
		// Posting again defers show to a later UI-thread pass.
		UnityPlayer.currentActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				builder.show();
			}
		});
	
	}
	
	private void dismissedFirstPrompt(FirstPromptChoice choice)
	{
		firstPromptChoice = choice;
		switch (firstPromptChoice)
		{
			case LoveIt:
			case LikeIt:
				// Go to the Rate dialog
				displayRatePopup();
				break;
			case NotCrazyAboutIt:
			case HateIt:
				// Go to feedback
				doFeedback();
				break;
			case Cancelled:
				sendCompletedMessage();
				break;
		}
	}
	
	private void displayRatePopup()
	{
		class SecondPromptListener implements DialogInterface.OnClickListener
		{
			private SecondPromptChoice choice;
			public SecondPromptListener(SecondPromptChoice choice)
			{
				this.choice = choice;
			}
			public void onClick( DialogInterface dialog, int index )
			{
				dismissedSecondPrompt(choice);
			}
		}
		// Each button's listener is bound to its own choice, and a back or outside cancel counts
		// as Later.
		new AlertDialog.Builder(UnityPlayer.currentActivity).setMessage("Would you be so kind as to rate our app in the store?")
			.setPositiveButton("OK", new SecondPromptListener(SecondPromptChoice.OK))
			.setNeutralButton("Later", new SecondPromptListener(SecondPromptChoice.Later))
			.setNegativeButton("Never!", new SecondPromptListener(SecondPromptChoice.No))
			.setOnCancelListener( new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				dismissedSecondPrompt(SecondPromptChoice.Later);
			}
		}).show();
	}
	
	private void dismissedSecondPrompt(SecondPromptChoice choice)
	{
		secondPromptChoice = choice;
		sendCompletedMessage();
	}
	
	/**
	 * This step only records a fixed feedback string and completes the flow.
	 */
	private void doFeedback()
	{
		// The user has said they don't like the app.
		feedbackResult = "Opened HockeyApp Compose View";
		sendCompletedMessage();
	}
	
	private void sendCompletedMessage()
	{
		// Choosing LoveIt then OK gives thoughts "Love it!" and rate "OK". Choosing HateIt gives
		// thoughts "Hate it" plus feedback. Starting at the rate popup gives thoughts "skipped".
		HashMap<String, String> extras = new HashMap<String, String>();
		if (firstPromptChoice != null)
			extras.put("thoughts", firstPromptChoice.displayString);
		else
			extras.put("thoughts", "skipped");

		if (secondPromptChoice != null)
			extras.put("rate", secondPromptChoice.toString());
		if (feedbackResult != null)
			extras.put("feedback", feedbackResult);
		
		AragogCallback aragogCallback = new AragogCallback( aragogCallbackID );
		aragogCallback.sendCallback( extras );
	}
	
	/**
	 * Declaration order is the first prompt's on-screen order.
	 */
	private enum FirstPromptChoice
	{
		LoveIt("Love it!"),
		LikeIt("Like it"),
		NotCrazyAboutIt("Not crazy about it"),
		HateIt("Hate it"),
		Cancelled("Cancel");

		public final String displayString;
		private FirstPromptChoice(String displayString)
		{
			this.displayString = displayString;
		}
	};
	
	private enum SecondPromptChoice
	{
		No,
		OK,
		Later
	}
}
