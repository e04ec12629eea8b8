package wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for a lucky-wheel view library (not served by any registry here). It draws its items as
 * coloured segments of a circle with their labels and a pointer at the top; {@link #rotateTo(int)}
 * turns the wheel a number of whole rounds until that segment stands under the pointer, then tells
 * the round listener which item it stopped at.
 */
public class LuckyWheelView extends View {
    /** Told the index of the item the wheel stopped at. */
    public interface OnRoundItemSelectedListener {
        void onRoundItemSelected(int index);
    }

    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private final Path pointer = new Path();
    private final Random random = new Random();

    private List<WheelItem> items = new ArrayList<>();
    private int round = 3;
    private boolean touchEnabled = true;
    private boolean spinning;
    /** The wheel's turn in degrees, clockwise. */
    private float angle;
    private OnRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<WheelItem> items) {
        this.items = items;
        invalidate();
    }

    /** Whole rounds a spin turns before it stops. */
    public void setRound(int round) {
        this.round = round;
    }

    /** With touch on, a tap spins the wheel to a random item (chosen by the items' weights). */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(OnRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins to the item at this index and then calls the round listener with it. */
    public void rotateTo(final int index) {
        if (spinning || index < 0 || index >= items.size()) return;
        spinning = true;
        float sweep = 360f / items.size();
        // the item's middle stands under the pointer when the wheel is turned back by index * sweep
        float rest = ((360f - index * sweep) % 360f + 360f) % 360f;
        float start = angle % 360f;
        float end = round * 360f + rest;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(round * 1000L + 900L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                angle = rest;
                spinning = false;
                invalidate();
                if (listener != null) listener.onRoundItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || items.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            rotateTo(randomIndex());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int randomIndex() {
        int total = 0;
        for (WheelItem item : items) total += Math.max(item.weight, 0);
        if (total == 0) return random.nextInt(items.size());
        int pick = random.nextInt(total);
        for (int i = 0; i < items.size(); i++) {
            pick -= Math.max(items.get(i).weight, 0);
            if (pick < 0) return i;
        }
        return items.size() - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0) {
            side = Math.min(width, height);
        }
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        textPaint.setTextSize(radius / 6f);
        float sweep = 360f / n;

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < n; i++) {
            WheelItem item = items.get(i);
            // item i is centred on -90 + i * sweep degrees (the top when the wheel is not turned)
            float middle = -90f + i * sweep;
            segmentPaint.setColor(item.color);
            canvas.drawArc(circle, middle - sweep / 2f, sweep, true, segmentPaint);
            if (item.label != null) {
                double rad = Math.toRadians(middle);
                float tx = cx + (float) (Math.cos(rad) * radius * 0.72f);
                float ty = cy + (float) (Math.sin(rad) * radius * 0.72f);
                // turned with its segment, so the label reads upright when the segment is at the top
                canvas.save();
                canvas.rotate(middle + 90f, tx, ty);
                canvas.drawText(item.label, tx, ty - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();

        // the pointer at the top, which does not turn
        float size = radius / 8f;
        pointer.reset();
        pointer.moveTo(cx - size / 2f, cy - radius - size * 0.6f);
        pointer.lineTo(cx + size / 2f, cy - radius - size * 0.6f);
        pointer.lineTo(cx, cy - radius + size * 0.6f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
