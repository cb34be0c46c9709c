/*
 * Checks under Robolectric that PackageInfoReader hands back, in a single callback call, only
 * those names of a list that are installed, in the list's order, and reads a package's first
 * install time, with 0 for one that is not installed.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class PackageInfoReaderTest
{
	@Test
	public void theInstalledPackages_ofAList_areFound_withTheirInstallTime()
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo advertiser = new PackageInfo();
		advertiser.packageName = "com.advertiser.game";
		advertiser.firstInstallTime = 1234L;
		// Registers the package with Robolectric's package manager so the reader can find it.
		shadowOf( app.getPackageManager() ).installPackage( advertiser );
		PackageInfoReader reader = new PackageInfoReader( app );

		List<List<String>> found = new ArrayList<>();
		// The app's own package counts as installed under Robolectric, while nothing installs
		// "com.unknown".
		reader.findInstalledPackages( List.of( "com.unknown", advertiser.packageName, app.getPackageName() ), found::add );

		assertEquals( List.of( List.of( advertiser.packageName, app.getPackageName() ) ), found );
		assertEquals( 1234L, reader.getFirstInstallTime( advertiser.packageName ) );
		assertEquals( 0L, reader.getFirstInstallTime( "com.unknown" ) );
	}
}
