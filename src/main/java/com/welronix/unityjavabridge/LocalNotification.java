/*
 * Schedules, shows and tracks local notifications for the Unity side, which passes them in and
 * reads them back as JSON. scheduleNotification parses the JSON and either shows the notification
 * at once, when there is no fire date, or sets an alarm aimed at LocalAlarmReceiver and records a
 * copy in the static pendingNotifications list. That list is read from a private property-list
 * file when the class is initialised, and only savePendingNotifications writes it back.
 * popDeliveredNotification matches the identifier extra in the current activity's intent against
 * the list and returns that entry as JSON.
 */
package com.welronix.unityjavabridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.welronix.unityjavabridge.util.Dictionary;
import com.welronix.unityjavabridge.util.PropertyList;
import com.welronix.unityjavabridge.util.PropertyListWriter;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {
	/**
	 * Bit flags, one per calendar unit, starting at bit 1, so they can be OR-ed together. For
	 * example, CalenderUnitDay | CalenderUnitHour = 16 | 32 = 48.
	 */
	public static final int CalenderUnitEra = 1 << 1;
	public static final int CalenderUnitYear = 1 << 2;
	public static final int CalenderUnitMonth = 1 << 3;
	public static final int CalenderUnitDay = 1 << 4;
	public static final int CalenderUnitHour = 1 << 5;
	public static final int CalenderUnitMinute = 1 << 6;
	public static final int CalenderUnitSecond = 1 << 7;
	public static final int CalenderUnitWeek = 1 << 8;
	public static final int CalenderUnitWeekday = 1 << 9;
	public static final int CalenderUnitWeekdayOrdinal = 1 << 10;
	public static final int CalenderUnitQuarter = 1 << 11;	
	
	/**
	 * Name of the app-private file that holds the pending list. loadPendingNotifications reads it
	 * and savePendingNotifications writes it.
	 */
	private static final String FILE_NAME = "CSPendingNotifications";

	/**
	 * @return An Activity available to the caller, or the context from the last alarm received, or null 
	 */
	private static Context getMainContext() {
		Context context = UnityPlayer.currentActivity;
		if(context == null)
			context = LocalAlarmReceiver.getCurrentContext();
		return context;
	}
	
	/** Debug logging; disabled. */
	private static void debugLog(String message) {
	}

	
	/** Unique Identifier for each notification */
	private final int identifier;
	public int getIdentifier() { return identifier; }

	/**
	 * Wall-clock time at which the notification fires. When it is null, schedule() shows the
	 * notification at once instead of setting an alarm.
	 */
	private Date fireDate;
	public Date getFireDate() { return fireDate; }
	public void setFireDate(Date date) { fireDate = date; }
	
	private int repeatInterval;
	public int getRepeatInterval() { return repeatInterval; }
	public void setRepeatInterval( int interval ) { repeatInterval = interval; }
	
	/** Title displayed above the message */
	private String title;
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	
	/** Message to be sent */
	private String body;
	public void setBody(String body) { this.body = body; }
	public String getBody() { return body; }
	
	/**
	 * Channel name used on Android O and later. When it is null or empty, presentNow uses the
	 * application label instead.
	 */
	private String channel;
	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }
	
	/** Any extras that need to get passed back into unity when opened */
	private String extras;
	public void setExtras(String value) { extras = value; }
	public String getExtras(String key) { return extras; }
	
	private static AlarmManager getAlarmManager() {
		Context context = getMainContext();
		return (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
	}
	
	public LocalNotification(int identifier)
	{
		this.identifier = identifier;
	}
	
	/** Creates a copy of another local notification. */
	public LocalNotification(LocalNotification other)
	{
		// Copies field references, so the Date object is shared with the original, not cloned.
		this.identifier = other.identifier;
		this.fireDate = other.fireDate;
		this.repeatInterval = other.repeatInterval;
		this.title = other.title;
		this.body = other.body;
		this.extras = other.extras;	
		this.channel = other.channel;
	}
	
	/** Reconstructs a notification from a Dictionary. */
	public LocalNotification(Dictionary loader)
	{
		// Read before the containsKey check; when the key is absent, this value is discarded.
		int loadedIdentifier = loader.getInt("identifier");
		this.fireDate = loader.getDate("fireDate");
		this.repeatInterval = loader.getInt("repeatInterval");
		this.title = loader.getString("title");
		this.body = loader.getString("body");
		this.channel = loader.getString("channel");
		this.extras = loader.getString("extras");
		
		int newIdentifier = 0;
		// If no identifier was saved, derive one from the notification's contents.
		if (loader.containsKey("identifier"))
            newIdentifier = loadedIdentifier;
        else
		{
			// Folds the 64-bit fire time into an int by adding its low and high 32 bits, then
			// mixes in each field by multiplying by 13 and adding its hash. The same contents
			// always rebuild the same identifier. This path needs fireDate and all four strings to
			// be non-null.
			newIdentifier = ((((((int) fireDate.getTime() + (int)(fireDate.getTime() >> 32)) * 13 + repeatInterval) * 13 + title.hashCode()) * 13 + body.hashCode()) * 13 + extras.hashCode()) * 13 + channel.hashCode();
		}

		this.identifier = newIdentifier;
	}
	
	/**
	 * Null fields are left out, so a notification reloaded from this data gets null for them.
	 * Identifier and repeatInterval are always written.
	 */
	public Dictionary getSaveData()
	{
		Dictionary saver = new Dictionary();
		saver.putInt("identifier", this.identifier);
		if(this.fireDate != null)
			saver.putDate("fireDate", this.fireDate);
		saver.putInt("repeatInterval", this.repeatInterval);
		if(this.title != null)
			saver.putString("title", this.title);
		if(this.body != null)
			saver.putString("body", this.body);
		if(this.extras != null)
			saver.putString("extras", this.extras);
		if(this.channel != null)
			saver.putString("channel", this.channel);
		return saver;
	}

	/**
	 * Returns null instead of throwing when the JSON is malformed or has no fireDate. The static
	 * cancel, presentNow and scheduleNotification methods log a warning in that case.
	 */
	static LocalNotification fromJSON(String json) {
		LocalNotification note = null;
		try {
			note = new LocalNotification(json);
		}
		catch(JSONException ex) {
			Log.e("LocalNotification", "Unable to construct notification", ex);
		}
		return note;
	}
	
	/** Constructs a notification from JSON. */
	public LocalNotification(String json) throws JSONException
	{
		JSONObject obj = new JSONObject(json);
		// getLong makes fireDate required and throws JSONException when it is absent. The opt
		// calls give 0 or an empty string for missing values, so the strings used by the hash
		// below are non-null.
		this.fireDate = new Date(obj.getLong("fireDate"));
		this.repeatInterval = obj.optInt("repeatInterval");
		this.title = obj.optString("title");
		this.body = obj.optString("body");
		this.channel = obj.optString("channel");
		this.extras = obj.optString("extras");

		int idFromJSON = obj.optInt("identifier");
		// If the identifier isn't found, build a reasonably unique identifier.
		if(!obj.has("identifier")) {
			idFromJSON = ((((((int) fireDate.getTime() + (int)(fireDate.getTime() >> 32)) * 13 + repeatInterval) * 13 + title.hashCode()) * 13 + body.hashCode()) * 13 + extras.hashCode()) * 13 + channel.hashCode();
		}
		this.identifier = idFromJSON;
	}
	
	/** Serializes this notification into a JSON Object. */
	public String toJSON()
	{
		Dictionary saver = getSaveData();
		// Puts the fire date again as epoch milliseconds, the form the JSON constructor reads with
		// getLong. This lets the JSON output be parsed back by fromJSON.
		if(this.fireDate != null)
			saver.putLong("fireDate", this.fireDate.getTime());
		return AragogCallback.encodeJson(saver).toString();
	}
	
	@Override
	public String toString() {
		return toJSON();
	}
	
	/** Sets this notification up to be presented to the user at the specified time, typically with an alarm. */
	public void schedule() {
		debugLog("Schedule " + this);
		if(fireDate == null) {
			presentNow();
		}
		else {
			AlarmManager alarmManager = getAlarmManager();
			if (alarmManager == null) {
				return;
			}
			PendingIntent intent = getAlarmPendingIntent(this.identifier, this.extras);
			// ELAPSED_REALTIME counts from boot, so the wall-clock fire date is turned into a
			// delay from now and added to elapsedRealtime(). For example, a fire date 60000 ms
			// ahead sets the alarm 60 s past the current elapsed time. A date already past gives a
			// negative delay.
			long pendingTime = fireDate.getTime();
			long currentTime = System.currentTimeMillis();			
			long delay = pendingTime - currentTime;
			debugLog("Set alarm with intent: " + intent);
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, intent);
			// Stores a copy, so later setter calls on this object do not change the pending entry.
			// An entry with the same identifier is replaced. Nothing is written to disk here.
			addPendingNotification(new LocalNotification(this));
		}
	}

	/**
	 * Identifier most recently returned by popDeliveredNotification. It stops the same activity
	 * intent from being reported as delivered twice.
	 */
	static int lastIdentifier;
	
	private static PendingIntent getAlarmPendingIntent(int identifier, String extras)
	{
		String packageName = LocalNotification.getMainContext().getPackageName();
		
		Intent notificationIntent = new Intent(LocalNotification.getMainContext(), LocalAlarmReceiver.class);
		// The data URI holds the identifier, so intents for different identifiers are not equal
		// under Intent.filterEquals. Each therefore gets its own PendingIntent despite the shared
		// request code 0, and cancel can rebuild the same intent to find its alarm.
		notificationIntent.setData(Uri.parse("csapps_" + packageName + "://" + identifier));
		notificationIntent.putExtra("com.welronix.LocalNotification.identifier",identifier);

		return PendingIntent.getBroadcast(LocalNotification.getMainContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	/** Shows this notification immediately using the given context. */
	protected void presentNow(Context context)
	{
		String packageName = context.getPackageName();
		final PackageManager pm = context.getPackageManager();
		// Launch intent for this app's own package. Tapping the notification opens the app with
		// the identifier extra that popDeliveredNotification reads.
		final Intent intent = pm.getLaunchIntentForPackage(packageName);

		intent.putExtra("com.welronix.LocalNotification.identifier", identifier);
		// The identifier is the request code, so each notification keeps its own intent.
		// FLAG_CANCEL_CURRENT replaces one with the same identifier so its newest extra is delivered.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, identifier,intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Resources resources = context.getApplicationContext().getResources(); 
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setAutoCancel(true);
		// The icon is looked up by name at run time; a missing drawable gives resource id 0.
		builder.setSmallIcon(resources.getIdentifier("ic_stat_notify_app", "drawable", context.getApplicationContext().getPackageName()));
		
		if (title != null)
			builder.setContentTitle(title);
		if (body != null)
			builder.setContentText(body);
		builder.setContentIntent(pendingIntent);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O. Older versions skip this block and
		// build the notification without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelName = this.channel;
			if (channelName == null || channelName.length() == 0) {
				final ApplicationInfo applicationInfo = context.getApplicationInfo();
				final int stringId = applicationInfo.labelRes;
				// labelRes 0 means the label has no string resource, so the literal
				// nonLocalizedLabel is used.
				if(stringId == 0)
				{
					channelName = applicationInfo.nonLocalizedLabel.toString();
				}
				else
				{
					channelName = context.getString(stringId);					
				}
			}
			
			// The channel id is the decimal hash of the name, so all notifications with the same
			// channel name reuse one channel id.
			String channelId = String.valueOf(channelName.hashCode());
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_DEFAULT);
			
			notificationManager.createNotificationChannel(notificationChannel);
			builder.setChannelId(channelId);
		}
		
		Notification notification = builder.build();		
		// Posting with the identifier as the id replaces any shown notification that has the same
		// identifier.
		notificationManager.notify(this.identifier, notification);
		
	}
	
	public void presentNow()
	{
		// This is the Unity activity, or the context of the last alarm when no activity exists.
		Context context = LocalNotification.getMainContext();
		presentNow(context);
		
	}
	
	/** Cancels any associated alarm and removes it from the list of currently pending notifications. */
	public void cancel() {
		cancel(getIdentifier());
	}
	public static void cancel(int identifier) {
        // Does nothing below API level 11. The rebuilt PendingIntent matches the one made by
        // schedule because its data URI holds the same identifier. The entry is removed from the
        // in-memory list only.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	AlarmManager alarmManager = getAlarmManager();
        	alarmManager.cancel(getAlarmPendingIntent(identifier, null));
        	removePendingNotification(identifier);
        }
    }
	
	/** Cancels all pending notifications. */
	public static synchronized void cancelAll() {
		// Only alarms for entries in the pending list are cancelled. An empty list does nothing,
		// and notifications already on screen stay.
		if(pendingNotifications.size() > 0) {
        	AlarmManager alarmManager = getAlarmManager();
			for(LocalNotification note : pendingNotifications) {
				alarmManager.cancel(getAlarmPendingIntent(note.identifier, null));
			}
			pendingNotifications.clear();
		}
	}


	
	/**
	 * Gets a pending notification with the specified identifier.
	 * If multiple pending notifications have the same identifier, only one will be returned.
	 * DO NOT ASSUME THIS IS THE MOST RECENTLY SCHEDULED.
	 */
	static synchronized LocalNotification getPendingNotification(int identifier) {
		// Duplicate identifiers can come from the loaded file, because loading appends every
		// stored entry without checking identifiers.
		int count = pendingNotifications.size();
		for(int i = 0; i < count; i++) {
			LocalNotification note = pendingNotifications.get(i);
			if(note.identifier == identifier) {
				return note;
			}
		}
		return null;
	}
	
	private static synchronized void addPendingNotification(LocalNotification notification) {
		int count = pendingNotifications.size();
		int i;
		// Replaces the first entry with the same identifier in place, keeping its position. When
		// the loop ends without a match, i equals count and the notification is appended.
		for(i = 0; i < count; i++) {
			if(pendingNotifications.get(i).identifier == notification.identifier) {
				pendingNotifications.set(i, notification);
				break;
			}
		}
		if(i == count)
			pendingNotifications.add(notification);
	}
	
	private static synchronized void removePendingNotification(int identifier) {
		int count = pendingNotifications.size();
		// Removes only the first match. Breaking right after the remove also keeps the cached
		// count from running past the shortened list.
		for(int i = 0; i < count; i++) {
			if(pendingNotifications.get(i).identifier == identifier) {
				pendingNotifications.remove(i);
				break;
			}
		}
	}
	
	private static List<LocalNotification> loadPendingNotifications() {
		List<Dictionary> notificationList = null;
		// A missing file is the normal first-run case and is not logged. Any other failure,
		// including having no context, is logged and gives an empty list.
		try (InputStream inStream = getMainContext().openFileInput(FILE_NAME)) {
			PropertyList plist = new PropertyList(inStream);
			Object obj = plist.getRootObject();
			if(obj instanceof Dictionary) {
				Dictionary dict = (Dictionary)obj;
				notificationList = dict.getList("pendingNotifications");
			}
		}
		catch(Exception ex) {
			if(!(ex instanceof FileNotFoundException))
				Log.e("LocalNotification", "Error loading pending notifications", ex);
		}
		
		if(notificationList == null) {
			return new ArrayList<LocalNotification>();
		}
		else {
			List<LocalNotification> result = new ArrayList<LocalNotification>();
			// Each stored dictionary becomes one notification through the Dictionary constructor.
			for(Dictionary dict : notificationList) {
				result.add(new LocalNotification(dict));
			}
			return result;
		}
	}
	
	/**
	 * Loaded once, when the class is initialised, so the file is read with whatever context
	 * getMainContext returns at that moment.
	 */
	private static List<LocalNotification> pendingNotifications = loadPendingNotifications();
	
	public static synchronized void savePendingNotifications() {
		debugLog("Saving pending notifications (" + pendingNotifications.size() + " pending)");
		
		// Writes a dictionary holding a version number and the save data of each pending
		// notification, replacing the file. Failures are logged, and the stream is still closed
		// when it was opened.
		Dictionary dict = new Dictionary();
		dict.putInt("version", 0);
		List<Dictionary> notificationList = new ArrayList<Dictionary>();
		for(LocalNotification notification : pendingNotifications) {
			notificationList.add(notification.getSaveData());
		}
		dict.putList("pendingNotifications", notificationList);
		OutputStream outStream = null;
		try {
			outStream = getMainContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			PropertyListWriter.writeObjectToStream(dict, outStream);
		}
		catch(Exception ex) {
			Log.e("LocalNotification", "Error saving pending notifications", ex);
		}
		if(outStream != null) {
			try {
				outStream.close();
			}
			catch(IOException ex) { }
		}
	}
	
	public static String popDeliveredNotification() {
		// Works only when the main context is an Activity. It removes the matched pending entry
		// and returns its JSON; every other path returns null.
		Context context = getMainContext();
		String notificationJSON = null;

		if(context instanceof Activity) {
			Intent intent = ((Activity)context).getIntent();
			if(intent == null) {
				Log.d("LocalNotification", "Unable to fetch activity intent.");
			}
			else {
				
				Bundle extras = intent.getExtras();
				if(extras == null || extras.get("com.welronix.LocalNotification.identifier") == null) {				
					debugLog("Intent (" + intent + ") has no extras or extras (" + extras + ") do not include the key com.welronix.LocalNotification.identifier");
				}
				else {
					int identifier = extras.getInt("com.welronix.LocalNotification.identifier");
					if(lastIdentifier == identifier) {
						debugLog("Skipping duplicate delivery of notification with identifier " + identifier);
					}
					else {
						LocalNotification notification = getPendingNotification(identifier);
						if(notification != null) {
							lastIdentifier = identifier;
							removePendingNotification(identifier);
							notificationJSON = notification.toJSON();
						}
						else {
							Log.d("LocalNotification","Unable to find a pending notification with id "+identifier);
						}
					}
				}
			}
		}
		else {
			Log.d("LocalNotifications","Unable to check for local notifications because the context is not an activity (" + context + ")");
		}
		return notificationJSON;
	}
	
	public static synchronized String getPendingNotifications() {
		// Joins each pending notification's toJSON output into a JSON array string; an empty list
		// gives "[]".
		StringBuilder jsonString = new StringBuilder();
		jsonString.append("[");
		boolean first = true;
		for(LocalNotification note : pendingNotifications) {
			if( !first )
				jsonString.append(",");
			else
				first = false;
			
			jsonString.append(note.toJSON());
		}
		
		jsonString.append("]");
		return jsonString.toString();
	}
	
	public static void cancel(String notificationJSON) {
		LocalNotification notification = fromJSON(notificationJSON);
		if(notification != null) {
			notification.cancel();
		}
		else {
			Log.w("LocalNotification", "cancel: Unable to construct notification from JSON: " + notificationJSON);
		}
	}
	
	public static void presentNow(String notificationJSON) {
		LocalNotification notification = fromJSON(notificationJSON);
		if(notification != null) {
			notification.presentNow();
		}
		else {
			Log.w("LocalNotification", "presentNow: Unable to construct notification from JSON: " + notificationJSON);
		}
	}
	
	public static void scheduleNotification(String notificationJSON) {
		LocalNotification notification = fromJSON(notificationJSON);
		if(notification != null) {
			notification.schedule();
		}
		else {
			Log.w("LocalNotification", "scheduleNotification: Unable to construct notification from JSON: " + notificationJSON);
		}
	}
	
}
