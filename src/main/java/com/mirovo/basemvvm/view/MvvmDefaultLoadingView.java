/*
 * Draws a three-dot loading indicator whose outer dots slide apart and back while the middle dot's
 * color rotates. A ValueAnimator updates offset and calls invalidate, onDraw reads offset and
 * colors, and each animation repeat swaps colors. The animator starts in the constructors, stops
 * on detach or when hidden, and restarts on attach or when visible; the null guard in
 * startAnimator keeps at most one animator alive.
 */
package com.mirovo.basemvvm.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mirovo.basemvvm.utils.ViewExtKt;
import com.mirovo.basemvvm.widget.BaseFrameLayout;

public class MvvmDefaultLoadingView extends BaseFrameLayout {
    /**
     * Must hold at least three entries because onDraw reads indexes 0 to 2; rotateColors reorders
     * this array in place.
     */
    public int[] colors = {Color.BLACK, Color.RED, Color.BLUE};
    /**
     * maxOffset and duration are read only when startAnimator builds a new animator, so changes
     * take effect after the next restart; dotRadius is read on every draw.
     */
    public Float maxOffset = (float) ViewExtKt.dipToPx(getContext(), 30);
    public Float dotRadius = (float) ViewExtKt.dipToPx(getContext(), 4);
    public Long duration = 900L;
    private Float offset = 0f;

    private Paint paint;
    private ValueAnimator animator;
    /**
     * Outer slot (0 or 1) that the middle color is swapped with next; it alternates on each
     * repeat.
     */
    private int colorIndex = 0;

    public MvvmDefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAnimator();
    }

    public MvvmDefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startAnimator();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = (getWidth() / 2), centerY = getHeight() / 2;

        // The middle dot is drawn last, so it sits on top while the dots overlap near offset 0.
        paint.setColor(colors[0]);
        canvas.drawCircle(centerX - offset, centerY, dotRadius, paint);

        paint.setColor(colors[1]);
        canvas.drawCircle(centerX + offset, centerY, dotRadius, paint);

        paint.setColor(colors[2]);
        canvas.drawCircle(centerX, centerY, dotRadius, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAnimator();
        } else {
            cancelAnimator();
        }
    }

    private void startAnimator() {
        if (animator != null) return;
        // Clears the will-not-draw flag so that onDraw is called for this layout.
        setWillNotDraw(false);
        // One pass runs 0 → maxOffset → 0 over duration; REVERSE mode replays the same symmetric
        // path, so the outer dots pulse endlessly.
        animator = ValueAnimator.ofFloat(0, maxOffset, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                rotateColors(colorIndex);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // onDraw uses paint without a null check and relies on the constructors having already
        // called this method.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration);
        animator.start();
    }

    // 将中间圆点的颜色与指定位置交换，下次交换另一侧
    private void rotateColors(int index) {
        // Example starting from {BLACK, RED, BLUE} with colorIndex 0: the first repeat swaps slots
        // 2 and 0, giving {BLUE, RED, BLACK} and colorIndex 1; the next swaps slots 2 and 1,
        // giving {BLUE, BLACK, RED} and colorIndex 0.
        int color = colors[2];
        colors[2] = colors[index];
        colors[index] = color;
        colorIndex = index == 0 ? 1 : 0;
    }

}
