/*
 * Checks three toolbar and screen features on a fully started app: the About dialog text, that
 * Exit finishes the activity, and that the ad banner holds an AdView once the screen is set up.
 */
package com.jalvolin.sdfilemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** Jobs 19, 20 and 21: About, Exit and the ad banner. */
public class AppMenuTest extends Harness {

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        start();
        menu(R.id.action_info);
        // The About text is checked character for character, including the leading and trailing
        // newlines and the space after the app name.
        assertEquals("\nSD File Explorer \n\nVersion: 1.0 F\n\n", shadowOf(dialog()).getMessage());
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        start();
        menu(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBannerShowsOnceAnAdLoads() throws Exception {
        start();
        LinearLayout ads = activity.findViewById(R.id.linearAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The banner's first child must be an AdView carrying the ad unit id that the test
        // expects.
        assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) ads.getChildAt(0)).getAdUnitId());
    }
}
