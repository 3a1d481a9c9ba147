/*
 * Maps each event's points through the view's transform and compares them with the previous
 * event's points. For one finger the difference becomes a translation; for two it becomes a scale
 * and a rotation. The last array is the only state, so each view needs its own instance.
 */
package com.pelnoro.gardenphotoeditor.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves its view with one finger, and scales and rotates it with two. Touch points are taken in
 * the parent's coordinates, so they do not shift as the view itself moves, turns or grows.
 */
public class MultiTouchListener implements View.OnTouchListener
{
    // The points of the previous event, x and y for each finger; empty after a finger lifts.
    private float[] last = new float[0];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] now = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            now[2 * i] = event.getX(i);
            now[2 * i + 1] = event.getY(i);
        }
        // mapPoints applies the view's current translation, scale and rotation to the touch
        // points.
        view.getMatrix().mapPoints(now);

        int action = event.getActionMasked();
        // Down and pointer-down events only record points. A move whose finger count differs from
        // the previous event is also only recorded, so changing fingers never makes the view jump.
        if (action == MotionEvent.ACTION_MOVE && now.length == last.length) {
            if (now.length == 2) {
                view.setTranslationX(view.getTranslationX() + now[0] - last[0]);
                view.setTranslationY(view.getTranslationY() + now[1] - last[1]);
            } else {
                // Scale is multiplied by the ratio of finger spreads, and the change in angle is
                // added to the rotation. Fingers 100 px apart that spread to 200 px while turning
                // from horizontal to vertical give scale times 2 and plus 90 degrees. Only the
                // first two fingers count.
                float scale = view.getScaleX() * distance(now) / distance(last);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle(now) - angle(last));
            }
        }
        // Clearing after a finger lifts makes the next move only record its points, because its
        // finger count no longer matches.
        last = action == MotionEvent.ACTION_POINTER_UP ? new float[0] : now;
        return true;
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
