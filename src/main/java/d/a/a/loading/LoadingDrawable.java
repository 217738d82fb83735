/*
 * Spinner drawable that draws two arcs 180 degrees apart with a gradient stroke and animates them
 * on a Handler loop. setRunning(true) starts a chain of scheduleStep posts. Each post advances a
 * state machine over sweep and rotation, invalidates, and posts the next step 30ms later. The arcs
 * grow, hold while spinning fast, shrink, pause briefly, then repeat.
 */
package d.a.a.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;
import app.ui.util.HandlerUtil;

public class LoadingDrawable extends Drawable {

    public enum SpinnerState {
        IDLE, ADD, KEEP, SUB, WAIT;
    }

    public static final int KEEP_FRAMES = 12;

    public static final int WAIT_FRAMES = 5;

    public static final int MIN_SWEEP = 9;

    public static final int MAX_SWEEP = 153;

    public static final int SWEEP_STEP = 6;

    public static final int ANGLE_STEP = 60;
    
    public static final long FRAME_DELAY_MS = 30;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectF arcBounds = new RectF();

    public SpinnerState state = SpinnerState.IDLE;

    /**
     * The state machine clamps it to MAX_SWEEP when growing and to MIN_SWEEP when shrinking.
     */
    public int sweepAngle = 0;

    /**
     * Grows without bound in the step loop; draw reduces it modulo 360 before use.
     */
    public int rotation = 0;

    public int keepCount = 0;

    public int waitCount = 0;

    public int size;

    public int strokeWidth = 0;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * drawable.
     */
    public Handler handler = new Handler();

    /**
     * Starts as true, but no animation runs until setRunning(true) schedules the first step.
     */
    public boolean running = true;

    public LoadingDrawable() {
        strokeWidth = DisplayUtil.dp2px(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        int mainColor = App.getAppInstance().getResources().getColor(R.color.color_main);
        int deepColor = App.getAppInstance().getResources().getColor(R.color.color_main_deep);
        // size is still 0 here, so the gradient is made at (0, 0); onBoundsChange moves it to the
        // centre of the bounds.
        paint.setShader(new SweepGradient(size / 2, size / 2, new int[] { mainColor, deepColor }, null));

        sweepAngle = MIN_SWEEP;
    }

    private void drawArc(Canvas canvas, int angle) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // Rotation pivots on the centre of the bounds, and arcBounds is in local coordinates,
        // hence the translate first.
        canvas.rotate(angle, getBounds().width() / 2, getBounds().height() / 2);
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
        canvas.restore();
    }

    private void scheduleStep() {
        HandlerUtil.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                switch (state) {
                case IDLE:
                    state = SpinnerState.ADD;
                    sweepAngle += SWEEP_STEP;
                    rotation += SWEEP_STEP;
                    break;
                case ADD:
                    // From a sweep of 9, IDLE gives 15, and ADD needs 24 more steps to pass 153:
                    // 15 + 24 * 6 = 159, which is clamped to 153.
                    sweepAngle += SWEEP_STEP;
                    if (sweepAngle > MAX_SWEEP) {
                        sweepAngle = MAX_SWEEP;
                        state = SpinnerState.KEEP;
                        rotation += ANGLE_STEP;
                    } else {
                        rotation += SWEEP_STEP;
                    }
                    break;
                // Twelve frames at 60 degrees each spin the arcs through 720 degrees while their
                // length holds.
                case KEEP:
                    keepCount++;
                    rotation += ANGLE_STEP;
                    if (keepCount >= KEEP_FRAMES) {
                        keepCount = 0;
                        state = SpinnerState.SUB;
                    }
                    break;
                case SUB:
                    // From 153, 25 steps of 6 reach 3, below MIN_SWEEP, so the sweep clamps to 9
                    // and the state moves to WAIT.
                    sweepAngle -= SWEEP_STEP;
                    rotation += SWEEP_STEP * 2;
                    if (sweepAngle < MIN_SWEEP) {
                        sweepAngle = MIN_SWEEP;
                        state = SpinnerState.WAIT;
                    }
                    break;
                case WAIT:
                    waitCount++;
                    rotation += ANGLE_STEP/10;
                    if (waitCount >= WAIT_FRAMES) {
                        waitCount = 0;
                        state = SpinnerState.IDLE;
                    }
                    break;
                }
                invalidateSelf();
                // Each run posts the next one, so the loop goes on until setRunning(false) calls
                // HandlerUtil.cancelAll on the handler.
                scheduleStep();
            }
        }, FRAME_DELAY_MS);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        rotation %= 360;
        drawArc(canvas, 180 + rotation);
        drawArc(canvas, rotation);
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Both branches reset sweep and rotation and call HandlerUtil.cancelAll first; only the
        // running branch starts a new step chain.
        sweepAngle = 0;
        rotation = 0;
        if (running) {
            HandlerUtil.cancelAll(handler);
            scheduleStep();
        } else {
            HandlerUtil.cancelAll(handler);
        }
    }
    
    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Insetting by the full stroke width keeps the stroke, which extends half its width past
        // the arc line, inside the bounds. For example, 48px bounds with a 6px stroke give an arc
        // rect from 6 to 42.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = bounds.width() - strokeWidth;
        arcBounds.bottom = bounds.height() - strokeWidth;
        Matrix centre = new Matrix();
        centre.setTranslate(bounds.width() / 2f, bounds.height() / 2f);
        paint.getShader().setLocalMatrix(centre);
    }

}
