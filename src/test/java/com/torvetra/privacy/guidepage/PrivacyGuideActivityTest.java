/*
 * Robolectric tests for PrivacyGuideActivity that build a fresh activity with open() and then read
 * its public fields (mViewPager, mRedPoint, mExperience, mWelcomeBreak). The tests cover four
 * things: the page images chosen by the qemu.hw.mainkeys system property, the red point's
 * horizontal translation while the pager is dragged, the intents started by the two buttons, and
 * the layout of the dot group. The helpers drain the main looper after pager changes so that
 * layout and posted work finish before anything is measured.
 */
package com.torvetra.privacy.guidepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

// xhdpi: 2 px a dp, so a dp value that is not converted shows
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PrivacyGuideActivityTest {

    private static PrivacyGuideActivity open() {
        // never destroyed: onDestroy ends the JVM
        return Robolectric.buildActivity(PrivacyGuideActivity.class).setup().get();
    }

    /**
     * Matches DisplayUtil.dip2px at density 2, where 8 dp gives 8 * 2 + 0.5 = 16.5, truncated to
     * 16 px.
     */
    private static int px(int dp) {
        return 2 * dp;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing the clock, so a layout
        // pass queued by setCurrentItem completes here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image resource of each page, read from where the pager lays the page out. */
    private static int[] pageImages(ViewPager pager) {
        int[] images = new int[pager.getAdapter().getCount()];
        for (int item = 0; item < images.length; item++) {
            // Passing false jumps without scrolling, so after idle() scrollX equals item times the
            // pager width.
            pager.setCurrentItem(item, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                // The pager also keeps neighbouring pages as children, so only the page whose left
                // edge equals scrollX is the one in view; for item 2 at width W, that is the page
                // at 2W.
                if (page.getLeft() == pager.getScrollX()) {
                    // The shadow records the resource id the background drawable was loaded from,
                    // which lets the test compare it with R.mipmap values.
                    images[item] = shadowOf(page.getBackground()).getCreatedFromResId();
                }
            }
        }
        return images;
    }

    @Test
    public void guideShowsThreePagesOfTheImageSetForTheDevice() {
        // The value "1" makes checkDeviceHasNavigationBar return false, so the first image set is
        // expected.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        PrivacyGuideActivity activity = open();
        int[] plain = {R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3};
        assertArrayEquals(plain, pageImages(activity.mViewPager));

        // The override must come before the second open(), because the image set is picked while
        // the activity is being built.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        activity = open();
        int[] withBar = {R.mipmap.wel4, R.mipmap.wel5, R.mipmap.wel6};
        assertArrayEquals(withBar, pageImages(activity.mViewPager));
    }

    @Test
    public void navigationBarPropertyOverridesTheFrameworkFlag() {
        PrivacyGuideActivity activity = open();
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertEquals(false, PrivacyGuideActivity.checkDeviceHasNavigationBar(activity));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertEquals(true, PrivacyGuideActivity.checkDeviceHasNavigationBar(activity));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "");
        // The framework boolean is looked up by name at runtime, so the expected value follows
        // whatever the test configuration provides.
        int flag = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        assertEquals(activity.getResources().getBoolean(flag),
                PrivacyGuideActivity.checkDeviceHasNavigationBar(activity));
    }

    /** Where the red point's last animation leaves it, and where that animation starts. */
    private static float[] redPointMove(View redPoint) {
        Animation animation = redPoint.getAnimation();
        // The animation is initialized with the view's own size and a zero parent size, so any
        // relative translation values resolve against the point.
        animation.initialize(redPoint.getWidth(), redPoint.getHeight(), 0, 0);
        // With the start time at 0, sampling at 0 gives the start translation, and the 1000 ms
        // sample is read as the end.
        animation.setStartTime(0);
        float[] values = new float[9];
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        t.getMatrix().getValues(values);
        float from = values[Matrix.MTRANS_X];
        animation.getTransformation(1000, t);
        t.getMatrix().getValues(values);
        return new float[] {from, values[Matrix.MTRANS_X]};
    }

    @Test
    public void draggingMovesTheRedPointSixteenDpAPage() {
        PrivacyGuideActivity activity = open();
        ViewPager pager = activity.mViewPager;
        pager.setCurrentItem(1);
        // Advancing the clock by a second lets the smooth scroll's posted steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the settle step that a frame would run
        assertEquals(pager.getWidth(), pager.getScrollX());
        // A settled page change made in code leaves the red point with no animation; only drags
        // set one.
        assertNull(activity.mRedPoint.getAnimation());

        pager.setCurrentItem(0, false);
        idle();
        pager.beginFakeDrag();
        // A negative offset drags toward the next page; half a page at 16 dp per page means 8 dp,
        // or 16 px.
        pager.fakeDragBy(-pager.getWidth() / 2);
        assertArrayEquals(new float[] {0, px(8)}, redPointMove(activity.mRedPoint), 0);
        pager.fakeDragBy(-pager.getWidth() / 2);
        // The second half-page animation starts at 8 dp, where the first one ended, and goes to 16
        // dp.
        assertArrayEquals(new float[] {px(8), px(16)}, redPointMove(activity.mRedPoint), 0);
    }

    @Test
    public void experienceOpensTheLoginScreenAndClosesTheGuide() {
        PrivacyGuideActivity activity = open();
        activity.mExperience.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torvetra.settings", intent.getComponent().getPackageName());
        assertEquals("com.torvetra.settings.ui.LoginActivity", intent.getComponent().getClassName());
        assertEquals("guide_intent", intent.getStringExtra("intentValue"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheLauncherAndClosesTheGuide() {
        PrivacyGuideActivity activity = open();
        activity.mWelcomeBreak.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torvetra.launcher", intent.getComponent().getPackageName());
        assertEquals("com.torvetra.privacy.launcher.LauncherActivity", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The flags are compared exactly, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dotGroupHasThreeDotsEightDpWideSixteenDpApart() {
        PrivacyGuideActivity activity = open();
        // The dots are expected to be the first child of the red point's parent.
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.mRedPoint.getParent()).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(px(8), dots.getChildAt(i).getWidth());
            // With a 16 dp spacing, the left edges fall at 0, 32 and 64 px.
            assertEquals(px(16) * i, dots.getChildAt(i).getLeft());
        }
    }
}
