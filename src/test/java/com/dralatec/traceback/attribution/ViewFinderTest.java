/*
 * Checks ViewFinder's static helpers on Robolectric views: find walks from a view's context to the
 * activity behind it or gives null, and the collectors walk a view tree depth first, appending
 * matches to the caller's list in tree order.
 */
package com.dralatec.traceback.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class ViewFinderTest
{
	@Test
	public void aView_findsTheActivityBehindItsContext_orNone()
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();

		// Wrapping the activity in a ContextThemeWrapper means find must look through wrapper
		// contexts, not only test the view's own context.
		View themed = new View( new ContextThemeWrapper( activity, android.R.style.Theme_Black ) );

		assertSame( activity, ViewFinder.find( themed ) );
		// An application context has no activity behind it, so null is expected.
		assertNull( ViewFinder.find( new View( RuntimeEnvironment.getApplication() ) ) );
	}

	@Test
	public void theWebViewsAndNamedViews_ofATree_areCollectedInTreeOrder()
	{
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		FrameLayout root = new FrameLayout( activity );
		FrameLayout inner = new FrameLayout( activity );
		WebView first = new WebView( activity );
		WebView second = new WebView( activity );
		TextView text = new TextView( activity );
		// The tree is root holding inner (first, text) and then second, so tree order puts first
		// before second and root before inner.
		inner.addView( first );
		inner.addView( text );
		root.addView( inner );
		root.addView( second );

		List<WebView> webViews = new ArrayList<>();
		ViewFinder.collectWebViews( root, webViews );
		List<View> frames = new ArrayList<>();
		ViewFinder.collectViews( root, FrameLayout.class.getName(), frames );

		assertEquals( List.of( first, second ), webViews );
		// Only the two FrameLayouts match the class name, and the parent comes before its child.
		assertEquals( List.of( root, inner ), frames );
	}
}
