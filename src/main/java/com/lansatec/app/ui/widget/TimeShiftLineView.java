/*
 * Draws a horizontal timeline for time-shifted playback and lets the user move back in time with
 * the remote, by dragging or by flinging. All movement ends in setOffset, which accepts offsets in
 * seconds from 0 (now) back to maxPlaybackDayNumber days. It derives currentTime from startTime,
 * tells the listener and redraws. Key presses step by 10, 60 or 600 seconds depending on how long
 * the key is held, and touch and fling distances are scaled by keyStep. setMaxPlaybackDayNumber
 * must be called first, since until then only offset 0 is accepted.
 */
package com.lansatec.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.lansatec.app.util.TimeFormatUtils;
import com.lansatec.app.util.DeviceUtils;

import com.cpsoft.youjiao.cc01.R;

public class TimeShiftLineView extends View {
    public Bitmap indicatorBitmap;
    public Paint linePaint;
    public Paint textPaint;
    public VelocityTracker velocityTracker;
    public ValueAnimator animator;
    public List<Pair<Long, String>> points;
    /**
     * Seconds moved per key event, 10 by default; also the multiplier for each pixel of drag and
     * each fling value.
     */
    public int keyStep = 10;
    /**
     * Time of the first key-down of the current hold; 0 means no hold is in progress.
     */
    public long lastKeyTime;
    public long currentTime;
    /**
     * Both fields start at construction time. startTime is not changed in this class and is the
     * "now" that every offset counts from.
     */
    public long startTime = currentTime = System.currentTimeMillis();
    /**
     * Offset from startTime in seconds; the key and scrollBack paths keep it at 0 or below.
     */
    public long offset = 0;
    public OnTimeShiftedListener onTimeShiftedListener;
    public View.OnKeyListener keyListener;

    public TimeShiftLineView(Context context) {
        this(context, null);
    }

    public TimeShiftLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShiftLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        keyListener = this::handleKey;

        setFocusable(true);
        setOnKeyListener(keyListener);
        setOnFocusChangeListener(this::onFocusChange);

        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_shift_indicator);
        linePaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.time_shift_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private String getCurrentTimeWithOffset() {
        // The date text from TimeFormatUtils is followed directly by HH:mm:ss of currentTime, with
        // no separator added here.
        String time =  TimeFormatUtils.formatDate(currentTime);
        time += new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(new Date(currentTime));
        return time;
    }


    private void onFocusChange(View view, boolean isFocus) {
        // onDraw picks colors and whether to show the indicator by focus, so a focus change needs
        // a redraw.
        invalidate();
    }

    /**
     * 处理遥控器事件，快进或快退
     *
     * @param v    the view
     * @param k    the key code
     * @param evet the evet
     * @return true, if successful
     */
    private boolean handleKey(View v, int k, KeyEvent evet) {
        // Repeated key-downs during a hold grow the step: under 1 s stays 10 s, from 1 s it is 60
        // s, and from 4 s it is 600 s. For example, a key held 5 s moves 600 s per repeat.
        if (evet.getAction() == KeyEvent.ACTION_DOWN) {
            long currMillis = System.currentTimeMillis();
            if (lastKeyTime == 0) {
                lastKeyTime = currMillis;
            }
            // This local holds whole seconds held and hides the offset field only inside this
            // block.
            long offset = (currMillis - lastKeyTime) / 1000;
            if (offset >= 4) {
                keyStep = 600; //10分钟
            } else if (offset >= 1) {
                keyStep = 60; //1分钟
            }
        } else {
            // Any non-down action resets the step and the hold timer, yet the move below still
            // runs once with step 10.
            keyStep = 10;
            lastKeyTime = 0;
        }
        if (k == KeyEvent.KEYCODE_DPAD_LEFT) {
            offset -= keyStep;
            // Clamps at the oldest allowed time; for example, 7 days gives -604800 s.
            if (offset < -maxPlaybackDayNumber * 24 * 60 * 60) {
                offset = -maxPlaybackDayNumber * 24 * 60 * 60;
            }
            // The listener is told only on key up, so a hold just redraws and the final position
            // is reported once.
            setOffset(offset, evet.getAction() == KeyEvent.ACTION_UP);
            return true;
        } else if (k == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right moves toward now and stops at 0, the live point.
            if (offset <= 0) {
                offset += keyStep;
                if (offset > 0) {
                    offset = 0;
                }
                setOffset(offset, evet.getAction() == KeyEvent.ACTION_UP);
            }
            // Both arrows are consumed even when nothing moves, so focus does not leave the view.
            return true;
        }
        return false;
    }


    private void applyAnimationValue(ValueAnimator animation) {
        // Each fling frame value is applied like a drag distance, and its sign picks the direction
        // as in touch moves.
        int value = (int) animation.getAnimatedValue();
        if (value <= 0) {
            scrollBack(value);
        } else {
            scrollForward(value);
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasFocus()) {
            linePaint.setColor(getResources().getColor(R.color.time_line_focused));
            textPaint.setColor(getResources().getColor(R.color.time_line_focused));
        } else {
            linePaint.setColor(Color.parseColor("#363637"));
            textPaint.setColor(Color.parseColor("#363637"));
        }
        // The timeline is a 5 px band centred vertically.
        canvas.drawRect(0, getHeight() / 2 - 2.5f, getWidth(), getHeight() / 2 + 2.5f, linePaint);

        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                Pair<Long, String> point = points.get(i);
                // A point within 1200 s of the previous one, comparing absolute values, is skipped
                // so overlapping markers are not drawn.
                if (i > 0) {
                    Pair<Long, String> prePoint = points.get(i - 1);
                    long timeDiff =
                            Math.abs(Math.abs(point.first)-Math.abs(prePoint.first));
                    if (timeDiff < 1200) {
                        continue; //两个打点动画有重叠, 只画一个
                    }
                }
                // A labelled point appears once currentTime is no more than 500 s before it. It
                // moves 1 px per 5 s, measured from the indicator 100 px in from the right edge;
                // for example, a point 300 s behind currentTime sits 60 px left of the indicator.
                if (currentTime / 1000 >= point.first - 500 && !TextUtils.isEmpty(point.second)) {
                    long xOffset = (currentTime / 1000 - point.first) / 5;
                    // Points more than a view width away in either direction are not drawn.
                    if (Math.abs(xOffset) < getWidth()) {
                        canvas.drawCircle(getWidth() - 100 - xOffset, getHeight() / 2, 7f, linePaint);
                        canvas.drawText(point.second, getWidth() - 100 - xOffset, getHeight() / 2 - 30, textPaint);
                    }
                }
            }
        }

        // The indicator and current-time label show only when focused or on a touch screen.
        if(hasFocus() || DeviceUtils.isTouchScreen(getContext().getApplicationContext())) {
            canvas.drawBitmap(indicatorBitmap, getWidth() - 100, getHeight() / 2 - indicatorBitmap.getHeight() / 2, linePaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // This overwrites the text color, which the next onDraw sets again at the top.
            textPaint.setColor(getResources().getColor(R.color.time_text));
            canvas.drawText(getCurrentTimeWithOffset(), getWidth() - 100 + 10, getHeight() / 2 + 40, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpecs, int heightMeasureSpecs) {
        super.onMeasure(widthMeasureSpecs,heightMeasureSpecs);
        int widthMode = MeasureSpec.getMode(widthMeasureSpecs);
        int widthSize = MeasureSpec.getSize(widthMeasureSpecs);
        int heightMode = MeasureSpec.getMode(heightMeasureSpecs);
        int heightSize = MeasureSpec.getSize(heightMeasureSpecs);

        int finalWidth;
        int finalHeight;

        // Falls back to 130 by 120 px unless the size is exact; AT_MOST takes the smaller of that
        // default and the limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = Math.min(130, widthSize);
        } else {
            finalWidth = 130;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = Math.min(120, heightSize);
        } else {
            finalHeight = 120;
        }

        setMeasuredDimension(finalWidth,finalHeight);
    }

    /**
     * Last x seen in a drag; each move applies the difference from it.
     */
    public int lastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int xPosition = (int) event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Velocity is computed in pixels per 200 ms before this event is added, so the value read
        // on ACTION_UP covers movement up to the previous event.
        velocityTracker.computeCurrentVelocity(200);
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = xPosition;
                // A new touch stops a running fling so the finger takes over.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag to the left moves toward now and a drag to the right moves back in time,
                // by keyStep seconds per pixel. For example, 3 px right with keyStep 10 moves back
                // 30 s.
                int offset = xPosition - lastTouchX;
                lastTouchX = xPosition;
                if (offset <= 0) {
                    scrollBack(offset);
                } else {
                    scrollForward(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                startFling((int) velocityTracker.getXVelocity());
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setMaxPlaybackDayNumber(int maxPlaybackDayNumber) {
        this.maxPlaybackDayNumber = maxPlaybackDayNumber;
    }

    public void setOnTimeShiftedListener(OnTimeShiftedListener onTimeShiftedListener) {
        this.onTimeShiftedListener = onTimeShiftedListener;
    }

    /**
     * Moves toward now by keyStep seconds per unit of distance, stops at 0 and notifies the
     * listener.
     */
    public final void scrollBack(int distance) {
        if (offset <= 0) {
            offset += keyStep * Math.abs(distance);
            if (offset > 0) {
                offset = 0;
            }
            setOffset(offset, true);
        }
    }

    public final void scrollForward(int distance) {
        // There is no lower bound here; setOffset rejects values past the oldest allowed time.
        offset -= keyStep * Math.abs(distance);
        setOffset(offset, true);
    }

    /**
     * Stores the markers, which onDraw reads as second timestamps with labels. A nonzero playback
     * time jumps to that many seconds before startTime whatever its sign: 90 or -90 both give
     * offset -90 and currentTime 90000 ms before startTime. The range is not checked and the
     * listener is not told.
     */
    public void setData(List<Pair<Long, String>> points, long currentPlaybackTime) {
        this.points = points;
        if (currentPlaybackTime != 0) {
            currentPlaybackTime = -Math.abs(currentPlaybackTime);
            currentTime = startTime + currentPlaybackTime * 1000;
            offset = currentPlaybackTime;
        }
        invalidate();
    }

    /**
     * Days of history allowed; 0 until set.
     */
    public int maxPlaybackDayNumber;

    public void setOffset(long offset, boolean needNotify) {
        // Out-of-range values change nothing, with no callback and no redraw. This method does not
        // store the offset field, so callers update it first.
        if (offset <= 0 && offset >= -maxPlaybackDayNumber * 24 * 60 * 60) {
            currentTime = startTime + offset * 1000;
            if (onTimeShiftedListener != null && needNotify) {
                // The listener gets seconds before now as a positive number.
                onTimeShiftedListener.onTimeShifted(Math.abs(offset));
            }
            invalidate();
        }
    }

    /**
     * 启动fling效果
     *
     * @param velocity the velocity
     */
    public final void startFling(int velocity) {
        // Releases slower than 50 px per 200 ms do not fling.
        if (Math.abs(velocity) < 50) {
            return;
        }
        // A fling started while another runs only stops the first.
        if (animator != null && animator.isRunning()) {
            animator.cancel(); //如果上一个fling还未结束，首先结束
            return;
        }
        // Starts at a tenth of the velocity and decays to 0 over 500 ms. For example, velocity 800
        // starts at 80, and each frame moves the offset by that value times keyStep.
        animator = ValueAnimator.ofInt(velocity / 10, 0).setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::applyAnimationValue);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                postInvalidate();
            }
        });
    }

    /**
     * 时移变化监听器
     */
    public interface OnTimeShiftedListener {
        /**
         * Receives the offset as positive seconds before now.
         */
        void onTimeShifted(long offset);
    }
}
