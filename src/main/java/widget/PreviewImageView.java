/*
 * Every touch goes first to a pinch detector and a double-tap detector, and then to the view's own
 * one-finger drag handling. All three share the scale field. setZoom applies scale to the view's
 * own scaleX and scaleY and re-clamps its translation, and drags are clamped the same way by
 * clamp. As a result the image always stays between 1x and 4x and is never pulled far enough to
 * leave a gap inside the view.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The full-screen receipt preview: an image that can be zoomed with two fingers (up to four
 * times), moved with one finger while zoomed, and put back to its fitted size with a double tap.
 */
public class PreviewImageView extends AppCompatImageView {
    /**
     * The upper bound on zoom; setZoom sets the lower bound at 1, so the image never shrinks below
     * its fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Kept equal to scaleX and scaleY by setZoom.
     */
    private float scale = 1f;
    /**
     * Raw screen coordinates of the previous event, the anchor for the next drag step.
     */
    private float lastX;
    private float lastY;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors compound. At 2x, a pinch factor of 1.5 gives 3; another 1.5 would
                // give 4.5, which setZoom clamps to 4.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x the clamp limit is 0, so this also moves the image back to centre.
                setZoom(1f);
                return true;
            }
        });
    }

    /** The current zoom, 1 when the image is shown at its fitted size. */
    public float getZoom() {
        return scale;
    }

    /**
     * Any value is accepted and clamped into the range 1 to MAX_SCALE.
     */
    public void setZoom(float zoom) {
        scale = Math.max(1f, Math.min(zoom, MAX_SCALE));
        setScaleX(scale);
        setScaleY(scale);
        // This runs after the scale changes because zooming out shrinks the allowed travel. For a
        // 400-wide view at 3x the travel is ±400; back at 2x it is ±200, so a translation of 350
        // becomes 200.
        setTranslationX(clamp(getTranslationX(), getWidth()));
        setTranslationY(clamp(getTranslationY(), getHeight()));
    }

    /** Keeps the zoomed image covering the view: it moves at most by the part that lies outside. */
    private float clamp(float translation, int size) {
        // With the default centre pivot, each side grows by size × (scale − 1) / 2. For width 400
        // at 2x the limit is 200.
        float limit = size * (scale - 1f) / 2f;
        return Math.max(-limit, Math.min(translation, limit));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // the view itself moves, so the drag is measured on the screen, not in the view
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // When a finger lifts, the anchor is reset, so the next one-finger move measures its
            // step from this event.
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags pan only with one finger and only while zoomed; pinches are left to the
                // scale detector.
                if (event.getPointerCount() == 1 && scale > 1f) {
                    setTranslationX(clamp(getTranslationX() + event.getRawX() - lastX, getWidth()));
                    setTranslationY(clamp(getTranslationY() + event.getRawY() - lastY, getHeight()));
                }
                // The anchor is updated on every move, even when nothing pans, so the first drag
                // after a pinch does not jump.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Every event is consumed, starting with the down event, so the rest of the gesture keeps
        // arriving here. The super implementation is never called.
        return true;
    }
}
