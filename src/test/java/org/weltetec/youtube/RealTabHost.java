package org.weltetec.youtube;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tab indicators out of the TabWidget; these empty shadows
 * (named in robolectric.properties) lets the framework's TabHost run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * With no methods here, every TabSpec call runs the framework's own code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
