/*
 * Checks the start path: a MAIN/LAUNCHER query in this package must resolve first to
 * HomeFragmentActivity, and the running application must be a TrackerApp. After setup and
 * Screens.settle, Home's container must hold a HomeFragment whose view is shown. AppServer.get()
 * comes before any screen is built.
 */
package com.ObsaTo.ELMEBEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.ObsaTo.ELMEBEX.fragment.HomeFragment;
import com.ObsaTo.ELMEBEX.server.AppServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsHomeInItsContainer() {
		AppServer.get();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		assertEquals(HomeFragmentActivity.class.getName(), launchers.get(0).activityInfo.name);
		assertTrue(RuntimeEnvironment.getApplication() instanceof TrackerApp);

		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		// Settling first lets Home's fragment be placed in the container before it is looked up.
		Screens.settle();
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(shown instanceof HomeFragment);
		assertTrue(shown.getView().isShown());
	}
}
