/*
 * Gathers device identifiers for the Unity side. cacheDeviceUIDNow starts, at most once per
 * process, a background thread that asks Google Play services for the advertising ID and, when
 * that fails, takes an id from getAlternateID. The result is stored as a DeviceUID in
 * cachedDeviceUID under deviceUIDLock. getCachedDeviceUID returns whatever is stored so far, which
 * may be null, while getCacheDeviceUIDNow blocks until the thread has stored a value. getAllIDs
 * combines that result with the other sources, tagging each with a prefix.
 */
package com.welronix.unityjavabridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

public class DeviceUIDHelper {

	/**
	 * Guards startedToCache and cachedDeviceUID. It is also the monitor that getCacheDeviceUIDNow
	 * waits on and doRefreshDeviceUID notifies.
	 */
	private static Object deviceUIDLock = new Object();
	/**
	 * Set once and never reset, so at most one fetch thread is ever started.
	 */
	private static boolean startedToCache;
	private static DeviceUID cachedDeviceUID;

	public static void cacheDeviceUIDNow()
	{
		synchronized (deviceUIDLock)
		{
			if (!startedToCache)
			{
				startedToCache = true;
				cachedDeviceUID = null;
				// The fetch runs off the calling thread because getAdvertisingIdInfo blocks, and
				// it throws IllegalStateException when called on the main thread.
				Thread t = new Thread() {
					public void run() {
						doRefreshDeviceUID();
					}
				};
				t.start();
			}
		}
	}

	public static DeviceUID getCachedDeviceUID()
	{
		// Does not block: it returns null until the background thread has stored a value.
		cacheDeviceUIDNow();
		return cachedDeviceUID;
	}

	public static DeviceUID getCacheDeviceUIDNow()
	{
		synchronized (deviceUIDLock)
		{
			// Entering deviceUIDLock again inside cacheDeviceUIDNow is allowed because Java
			// monitors are reentrant.
			cacheDeviceUIDNow();
			// wait() releases the lock so that doRefreshDeviceUID can store the value. The loop
			// checks again after every wake-up, including spurious ones and interrupts; an
			// interrupt is logged and not passed on.
			while (cachedDeviceUID == null)
			{
				try
				{
					deviceUIDLock.wait();
				}
				catch (InterruptedException e)
				{
					Log.e("Unity", "Interrupted while getting Device Advertising ID", e);
				}
			}
			return cachedDeviceUID;
		}
	}

	private static void doRefreshDeviceUID()
	{
		String id = null;
		boolean optedOut = false;
		boolean advertisingID = false;

		AdvertisingIdClient.Info info = null;
		try
		{
			// A null activity throws NullPointerException here. The RuntimeException clause below
			// catches it, and info stays null.
			final Context context = UnityPlayer.currentActivity;
			info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			// Set before the id is known. If the id then turns out to be null, it is cleared again
			// below.
			advertisingID = true;
		}
		catch (IllegalStateException e)
		{
			Log.e("Unity", "Probably wrong thread while trying to get UserID.", e);
		}
		catch (IOException e)
		{
			// ignore -- fall back to the alternate ID below
		}
		catch (GooglePlayServicesRepairableException e)
		{
			// ignore -- fall back to the alternate ID below
		}
		catch (GooglePlayServicesNotAvailableException e)
		{
			// ignore -- fall back to the alternate ID below
        }
		catch (RuntimeException e)
		{
			// no current activity, or the client failed -- fall back to the alternate ID below
		}

		// get just the advertisingID and optedOut
		if (info != null)
		{
			id = info.getId();
	        // optedOut can only become true when the advertising ID info was obtained.
	        optedOut = info.isLimitAdTrackingEnabled();
		}

		synchronized (deviceUIDLock)
		{
			// A value that is already stored is kept, not replaced.
			if (cachedDeviceUID == null)
			{
				if(id == null)
				{
					id = getAlternateID();
					advertisingID = false;
				}

				// The prefix records the source. For example, advertising ID "abc" gives
				// "androidAdID:abc", while every fallback id gets "androidID:", whichever source
				// supplied it.
				cachedDeviceUID = new DeviceUID(advertisingID, optedOut, (advertisingID ? "androidAdID:" : "androidID:") + id);
			}

			// Called outside the null check, so waiters in getCacheDeviceUIDNow are released even
			// when a value was already stored.
			deviceUIDLock.notifyAll();
		}
	}

	public static String getPersistentID()
	{
        Context context = UnityPlayer.currentActivity;
        // Reads Settings.Secure.ANDROID_ID. Unlike the telephony and MAC getters, it does not
        // catch exceptions.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getTelephonyID()
	{
        // Any exception, such as a missing permission or no current activity, gives null, so
        // getAlternateID moves on to the next source.
        try
        {
	        Context context = UnityPlayer.currentActivity;
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
            return telephonyManager.getDeviceId();
        }
        catch(Exception e)
        {
                // ignore
        }
        return null;
	}

    public static String getMACAddress()
    {
	// Stays null when any step throws.
	String retVal = null;
        try
        {
            Context context = UnityPlayer.currentActivity;
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
	    retVal = wifiInf.getMacAddress();
        }
        catch(Exception e)
        {
                // ignore
        }

	return retVal;
    }

	/**
	 * Returns the stored "devid" preference. When none is stored, or reading throws, a UUID is
	 * generated; it is written back whenever the preferences object was obtained.
	 */
	public static String getDevID()
	{
		// Declared outside the try so that the catch block can still save the fallback UUID when
		// only the read failed.
		SharedPreferences settings = null;
		String devid;
		Context context = UnityPlayer.currentActivity;
		try
		{
			settings = context.getSharedPreferences("devid", Context.MODE_PRIVATE);
			devid = settings.getString("devid", null);
			if(devid == null)
			{
				devid = UUID.randomUUID().toString();
				// commit() writes synchronously, so the new id is stored before it is returned.
				settings.edit().putString("devid", devid).commit();
			}
		}
		catch(Exception e)
		{
			Log.e("Unity", "Error checking cached id for buggy device.", e);

			// Fall back to a generated UUID
			devid = UUID.randomUUID().toString();

			// persist the generated id so that if we ask for it again for any reason,
			// we get what we had previously been shown
			if(settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("devid", devid);
				editor.commit();
			}
		}
		return devid;
	}

	public static String getSigID()
	{
		Context context = UnityPlayer.currentActivity;
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only an app with exactly one signing certificate gets a fingerprint; zero or several
			// certificates give the empty string.
			if (info.signatures.length == 1)
			{
				MessageDigest digest = MessageDigest.getInstance("SHA1");
				digest.update(info.signatures[0].toByteArray());
				byte[] shortenedForm = digest.digest();
				// Each byte takes two hex digits plus a colon separator, so bytes 0x0A and 0xFF
				// become "0A:FF". A 20-byte SHA-1 digest gives 59 characters, which fits in the 60
				// reserved.
				StringBuilder str = new StringBuilder(shortenedForm.length*3);
				for (int i = 0; i < shortenedForm.length; i++)
				{
					if (i > 0)
						str.append(':');
					str.append(String.format("%02X", shortenedForm[i]));
				}
				return str.toString();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// pass
		}
		catch (NoSuchAlgorithmException e)
		{
			// pass
		}
		return "";
	}

	public static String[] getAllIDs() {
		String androidID = getPersistentID();
		// Blocks until the background fetch has finished. The stored id already carries the
		// "androidAdID:" prefix, so it is added as is. A fallback id is dropped here because its
		// sources are listed separately below.
		String advertisingID = getCacheDeviceUIDNow().getUsingAdvertisingID() ? cachedDeviceUID.getID() :null;
		String tmID = getTelephonyID();
		String macID = getMACAddress();
		String dID = getDevID();
		String sigID = getSigID();

		ArrayList<String> list = new ArrayList<String>();
		// Null and empty values are skipped, so the array holds only the sources that produced
		// something, always in this fixed order.
		if (androidID != null && androidID.length() > 0)
			list.add("androidID:" + androidID);
		if (advertisingID != null && advertisingID.length() > 0)
			list.add(advertisingID);
		if (tmID != null && tmID.length() > 0)
			list.add("androidTMID:" + tmID);
		if (macID != null && macID.length() > 0)
			list.add("androidMACID:" + macID);
		if (dID != null && dID.length() > 0)
			list.add("androidDevID:" + dID);
		if (sigID != null && sigID.length() > 0)
			list.add("androidSigID:" + sigID);

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Tries each source in turn. getDevID, the last, always gives an id.
	 */
	private static String getAlternateID()
	{
		String id = getCachedID();
		if(id == null)
			id = getTelephonyID();
		if(id == null)
			id = getMACAddress();
		if(id == null)
			id = getDevID();
		return id;
	}

	// Returns the device id previously stored in preferences, if any.
	private static String getCachedID()
	{
	        // Reads the same "devid" preference that getDevID writes, but never generates one.
	        // Returns null when the preference is absent or the read fails.
	        Context context = UnityPlayer.currentActivity;
		SharedPreferences settings = null;
        	String devid = null;
		try
		{
			settings = context.getSharedPreferences("devid", Context.MODE_PRIVATE);
			devid = settings.getString("devid", null);
		}
		catch(Exception e)
		{
			Log.e("Unity", "Error checking cached id for buggy device.", e);
		}

		return devid;
	}

	/**
	 * Result of the fetch: whether the id came from the advertising ID, the limit-ad-tracking
	 * flag, and the prefixed id string. It has no setters.
	 */
	public static class DeviceUID {
		private boolean usingAdvertisingID;
		private boolean optedOut;
		private String id;

		public DeviceUID(boolean usingAdvertisingID, boolean optedOut, String id) {
			this.usingAdvertisingID = usingAdvertisingID;
			this.optedOut = optedOut;
			this.id = id;
		}

		public boolean getUsingAdvertisingID() {
			return usingAdvertisingID;
		}

		public boolean getOptedOut() {
			return optedOut;
		}

		public String getID() {
			return id;
		}
	}
}
