package com.ralderel.pit.mine;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost shadow with one that runs the real TabHost, so tab widgets and listeners behave as on a device. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/** Lets TabSpec run its real code too. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
