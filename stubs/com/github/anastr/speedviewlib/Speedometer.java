/*
 * Each setter stores its value and calls invalidate; setters that touch the value or the unit also
 * refresh the content description. onDraw then maps the sections, ticks and needle onto the arc
 * through angleOf, so a value equal to the minimum points at 135 degrees and one equal to the
 * maximum at 405 degrees.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Stand-in for the gauge view of the speedviewlib library (com.github.anastr.speedviewlib),
 * which no registry here serves. Only the members WiFiStrength calls. It draws a 270 degree arc
 * in three coloured sections (low, medium, high), the ticks with their values, a needle and,
 * in the middle, the current value and the unit. The value stays between min and max; it is also
 * the view's content description.
 */
public class Speedometer extends View {
    private float minSpeed = 0f;
    private float maxSpeed = 100f;
    private float speed = 0f;
    private int tickNumber = 0;
    private int tickPadding = 0;
    private boolean tickRotation = true;
    private boolean withTremble = true;
    private String unit = "";
    private int lowSpeedPercent = 60;
    private int mediumSpeedPercent = 87;
    private int lowSpeedColor = Color.GREEN;
    private int mediumSpeedColor = Color.YELLOW;
    private int highSpeedColor = Color.RED;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    public Speedometer(Context context) {
        this(context, null);
    }

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        describe();
    }

    public float dpTOpx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
        restInRange();
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        restInRange();
    }

    /** A range that no longer holds the value puts the needle back at its start. */
    private void restInRange() {
        if (speed < minSpeed || speed > maxSpeed) {
            speed = minSpeed;
        }
        describe();
        invalidate();
    }

    /** Moves to a value, held between min and max; the duration is not animated here. */
    public void speedTo(float speed, long moveDuration) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        describe();
        invalidate();
    }

    /** Moves to a percentage of the range, held between 0 and 100. */
    public void speedPercentTo(int percent) {
        int held = Math.max(0, Math.min(100, percent));
        speedTo(minSpeed + (maxSpeed - minSpeed) * held / 100f, 0);
    }

    public void setTickNumber(int tickNumber) {
        this.tickNumber = tickNumber;
        invalidate();
    }

    public void setTickPadding(int tickPadding) {
        this.tickPadding = tickPadding;
        invalidate();
    }

    public void setTickRotation(boolean tickRotation) {
        this.tickRotation = tickRotation;
        invalidate();
    }

    /** Kept; this stand-in never trembles. */
    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        describe();
        invalidate();
    }

    public void setLowSpeedPercent(int lowSpeedPercent) {
        this.lowSpeedPercent = lowSpeedPercent;
        invalidate();
    }

    public void setMediumSpeedPercent(int mediumSpeedPercent) {
        this.mediumSpeedPercent = mediumSpeedPercent;
        invalidate();
    }

    public void setLowSpeedColor(int lowSpeedColor) {
        this.lowSpeedColor = lowSpeedColor;
        invalidate();
    }

    public void setMediumSpeedColor(int mediumSpeedColor) {
        this.mediumSpeedColor = mediumSpeedColor;
        invalidate();
    }

    public void setHighSpeedColor(int highSpeedColor) {
        this.highSpeedColor = highSpeedColor;
        invalidate();
    }

    private String valueText() {
        return String.format(Locale.US, "%.0f", speed);
    }

    private void describe() {
        setContentDescription(valueText() + " " + unit);
    }

    private float angleOf(float value) {
        float range = maxSpeed - minSpeed;
        float fraction = range == 0 ? 0 : (value - minSpeed) / range;
        return START_ANGLE + SWEEP_ANGLE * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 14f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // sections
        arcPaint.setStrokeWidth(stroke);
        float lowSweep = SWEEP_ANGLE * lowSpeedPercent / 100f;
        float mediumSweep = SWEEP_ANGLE * (mediumSpeedPercent - lowSpeedPercent) / 100f;
        arcPaint.setColor(lowSpeedColor);
        canvas.drawArc(oval, START_ANGLE, lowSweep, false, arcPaint);
        arcPaint.setColor(mediumSpeedColor);
        canvas.drawArc(oval, START_ANGLE + lowSweep, mediumSweep, false, arcPaint);
        arcPaint.setColor(highSpeedColor);
        canvas.drawArc(oval, START_ANGLE + lowSweep + mediumSweep, SWEEP_ANGLE - lowSweep - mediumSweep, false, arcPaint);

        // ticks and their values
        textPaint.setTextSize(size / 18f);
        linePaint.setStrokeWidth(stroke / 6f);
        float labelRadius = radius - stroke / 2f - Math.max(tickPadding, stroke);
        for (int i = 0; i < tickNumber; i++) {
            float value = tickNumber == 1 ? minSpeed : minSpeed + (maxSpeed - minSpeed) * i / (tickNumber - 1);
            double angle = Math.toRadians(angleOf(value));
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            canvas.drawLine(cx + cos * (radius - stroke / 2f), cy + sin * (radius - stroke / 2f),
                    cx + cos * (radius + stroke / 2f), cy + sin * (radius + stroke / 2f), linePaint);
            float lx = cx + cos * labelRadius, ly = cy + sin * labelRadius;
            canvas.save();
            if (tickRotation) {
                canvas.rotate(angleOf(value) + 90f, lx, ly);
            }
            canvas.drawText(String.format(Locale.US, "%.0f", value), lx, ly + textPaint.getTextSize() / 3f, textPaint);
            canvas.restore();
        }

        // needle
        double needle = Math.toRadians(angleOf(speed));
        linePaint.setStrokeWidth(stroke / 3f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * radius * 0.6f, cy + (float) Math.sin(needle) * radius * 0.6f, linePaint);
        canvas.drawCircle(cx, cy, stroke / 2f, linePaint);

        // current value and unit
        textPaint.setTextSize(size / 9f);
        canvas.drawText(valueText(), cx, cy + radius * 0.55f, textPaint);
        textPaint.setTextSize(size / 16f);
        canvas.drawText(unit, cx, cy + radius * 0.55f + size / 12f, textPaint);
    }
}
