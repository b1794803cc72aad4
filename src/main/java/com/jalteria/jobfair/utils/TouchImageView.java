/*
 * An ImageView that draws through one Matrix. Pinch gestures seen by a ScaleGestureDetector scale
 * that matrix about the fingers' focus, and single-finger moves translate it; the running zoom in
 * scale stays between MIN_SCALE and MAX_SCALE.
 */
package com.jalteria.jobfair.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 4x) and pans with one while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix has no effect on drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The clamp acts on the running total, and the factor actually applied is worked
                // back from it: at scale 3.5 a factor of 1.5 asks for 5.25, the target becomes 4,
                // and the matrix is scaled by 4/3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when a move is judged
        // below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last point updates even when no pan happens, so the first pan after a pinch
                // starts from where the finger is now instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving the moves that follow a
        // down.
        return true;
    }
}
