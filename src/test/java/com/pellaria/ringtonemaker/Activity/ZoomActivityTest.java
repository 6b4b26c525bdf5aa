/*
 * Robolectric test that pinches the zoom screen's image with hand-built MotionEvents and checks
 * the zoom helper's scale, its reset and its listener calls. event builds one- or two-finger
 * events that share downTime, so down, pointer down, move, pointer up and up read as a single
 * gesture. The listener tags each call by whether its view is imgZoom, so a zoom on any other view
 * shows up in the recorded list.
 */
package com.pellaria.ringtonemaker.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellaria.ringtonemaker.Helper.ImageZoomHelper;
import com.pellaria.ringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {

    /**
     * Every event uses this one down time, because all events of a gesture carry the time of its
     * first down.
     */
    private final long downTime = SystemClock.uptimeMillis();

    /** A touch event with one finger at (x0, y) or two at (x0, y) and (x1, y). */
    private MotionEvent event(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 stay the same in every event, so a finger can be followed from
            // one event to the next.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerSpreadZoomsImageAndLiftingRestoresIt() {
        // Offline, as ShowADS draws its turn from the ad settings only when connected.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final View img = activity.findViewById(R.id.imgZoom);
        activity.imageZoomHelper.addOnZoomListener(new ImageZoomHelper.OnZoomListener() {
            @Override
            public void onImageZoomStarted(View view) {
                calls.add(view == img ? "started" : "started elsewhere");
            }

            @Override
            public void onImageZoomEnded(View view) {
                calls.add(view == img ? "ended" : "ended elsewhere");
            }
        });
        int[] loc = new int[2];
        img.getLocationInWindow(loc);
        // The centre is only a valid target if the image is laid out with a real size; otherwise
        // the touches would miss it.
        assertTrue("imgZoom is laid out", img.getWidth() > 100 && img.getHeight() > 0);
        // Window coordinates of the image centre, the same frame in which the activity receives
        // dispatched touches.
        float cx = loc[0] + img.getWidth() / 2f, cy = loc[1] + img.getHeight() / 2f;
        // Putting 1 into the pointer-index bits marks the finger at index 1 as the one going down
        // or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cy, cx - 10));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, cy, cx - 10, cx + 10));
        assertEquals("[started]", calls.toString());
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cy, cx - 30, cx + 30));
        // The fingers spread from 20 px apart (cx - 10 to cx + 10) to 60 px apart (cx - 30 to cx +
        // 30), so 60 / 20 gives the expected scaleX of 3.
        assertEquals(3f, img.getScaleX(), 0.01f);
        assertTrue(img.getScaleY() > 1f);

        activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, cy, cx - 30, cx + 30));
        // Lifting the second finger ends the zoom: scale returns to exactly 1, translation to 0,
        // and "ended" is recorded once.
        assertEquals(1f, img.getScaleX(), 0f);
        assertEquals(0f, img.getTranslationX(), 0f);
        assertEquals("[started, ended]", calls.toString());
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, cy, cx - 30));
        // The last finger's ACTION_UP must not record a second "ended".
        assertEquals("[started, ended]", calls.toString());
    }
}
