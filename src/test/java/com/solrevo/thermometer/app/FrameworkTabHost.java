package com.solrevo.thermometer.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for tabs: Robolectric's own ShadowTabHost replaces TabHost with a fake whose
 * tabs get no indicator views and whose getTabWidget() is null unless the TabHost was inflated
 * with an Activity. These shadows implement nothing, so TabHost and its TabSpec run the framework's
 * own code, as on a phone. robolectric.properties names them.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
