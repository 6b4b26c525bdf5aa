package com.pellaria.ringtonemaker.Helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Pinch zoom for views marked zoomable. The activity passes every touch to onDispatchTouchEvent
 * first: two fingers on a zoomable view scale it by the change in finger distance and move it with
 * the fingers' midpoint; when a finger lifts the view springs back to its own size and place.
 */
public class ImageZoomHelper {

    public interface OnZoomListener {
        void onImageZoomStarted(View view);

        void onImageZoomEnded(View view);
    }

    // Weak, so a marked view that goes away is not kept alive by the mark.
    private static final Set<View> zoomableViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Activity activity;
    private final List<OnZoomListener> listeners = new ArrayList<>();
    private View zoomedView;
    // True from the zoom's start until the last finger of that gesture lifts.
    private boolean consuming;
    private float startDistance, startMidX, startMidY;

    public ImageZoomHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setViewZoomable(View view) {
        zoomableViews.add(view);
    }

    public void addOnZoomListener(OnZoomListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns true while it handles a zoom gesture, so the caller skips normal dispatch. Event
     * coordinates are those the activity receives, relative to its window.
     */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!consuming && ev.getPointerCount() == 2)
                    startZoom(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomedView != null && ev.getPointerCount() >= 2) {
                    float scale = distance(ev) / startDistance;
                    zoomedView.setScaleX(scale);
                    zoomedView.setScaleY(scale);
                    zoomedView.setTranslationX((ev.getX(0) + ev.getX(1)) / 2 - startMidX);
                    zoomedView.setTranslationY((ev.getY(0) + ev.getY(1)) / 2 - startMidY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                endZoom();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endZoom();
                boolean handled = consuming;
                consuming = false;
                return handled;
        }
        return consuming;
    }

    private void startZoom(MotionEvent ev) {
        View root = activity.findViewById(android.R.id.content).getRootView();
        int[] loc = new int[2];
        for (View view : zoomableViews) {
            if (view.isShown() && view.getRootView() == root) {
                view.getLocationInWindow(loc);
                if (ev.getX(0) >= loc[0] && ev.getX(0) < loc[0] + view.getWidth()
                        && ev.getY(0) >= loc[1] && ev.getY(0) < loc[1] + view.getHeight()) {
                    zoomedView = view;
                    break;
                }
            }
        }
        if (zoomedView == null)
            return;
        consuming = true;
        startDistance = Math.max(distance(ev), 1f);
        startMidX = (ev.getX(0) + ev.getX(1)) / 2;
        startMidY = (ev.getY(0) + ev.getY(1)) / 2;
        // Scale about the point between the fingers so it stays under them.
        zoomedView.setPivotX(startMidX - loc[0]);
        zoomedView.setPivotY(startMidY - loc[1]);
        // The views below already saw the first finger go down: tell them the gesture is gone.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        activity.getWindow().superDispatchTouchEvent(cancel);
        cancel.recycle();
        for (OnZoomListener listener : listeners)
            listener.onImageZoomStarted(zoomedView);
    }

    private void endZoom() {
        if (zoomedView == null)
            return;
        View view = zoomedView;
        zoomedView = null;
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        for (OnZoomListener listener : listeners)
            listener.onImageZoomEnded(view);
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1), dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
