// Stand-in for MPAndroidChart's PieChart: draws one slice per entry, sized by its share of the total,
// in the data set's colours (optional hole, value labels, description and colour legend). A tap on a
// slice selects it (shifted out) and reports it; a tap elsewhere clears the selection; a drag turns
// the pie when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private final float density;
    private final int touchSlop;

    private PieData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlighted;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean usePercentValues, drawHole = true, rotationEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;

    private float downX, downY, lastAngle;
    private boolean moved;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Value labels show each slice's percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie radius: a half-transparent ring around the hole reaches this far. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
    }

    private float total() {
        float total = 0;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.max(0f, set.getEntryForIndex(i).getValue());
        return total;
    }

    private float radius() {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        return size / 2f - data.getDataSet().getSelectionShift() * density;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Degrees clockwise from 3 o'clock, in [0, 360). */
    private float angleOf(float x, float y) {
        return (float) ((Math.toDegrees(Math.atan2(y - centerY(), x - centerX())) + 360.0) % 360.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = total();
        float radius = radius();
        if (total > 0 && radius > 0) {
            float cx = centerX(), cy = centerY();
            float hole = drawHole ? radius * holeRadius / 100f : 0f;
            int count = set.getEntryCount();
            float gap = count > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0f;
            float shift = set.getSelectionShift() * density;
            float angle = rotationAngle;
            for (int i = 0; i < count; i++) {
                float sweep = 360f * Math.max(0f, set.getEntryForIndex(i).getValue()) / total;
                double mid = Math.toRadians(angle + sweep / 2f);
                boolean selected = highlighted != null && (int) highlighted.getX() == i;
                float x = cx + (selected ? (float) Math.cos(mid) * shift : 0f);
                float y = cy + (selected ? (float) Math.sin(mid) * shift : 0f);
                path.reset();
                if (sweep >= 360f) {
                    path.addCircle(x, y, radius, Path.Direction.CW);
                    if (hole > 0) path.addCircle(x, y, hole, Path.Direction.CCW);
                } else if (sweep > gap) {
                    float start = angle + gap / 2f, drawn = sweep - gap;
                    oval.set(x - radius, y - radius, x + radius, y + radius);
                    if (hole > 0) {
                        path.arcTo(oval, start, drawn, true);
                        oval.set(x - hole, y - hole, x + hole, y + hole);
                        path.arcTo(oval, start + drawn, -drawn);
                    } else {
                        path.moveTo(x, y);
                        path.arcTo(oval, start, drawn);
                    }
                    path.close();
                }
                paint.setColor(set.getColor(i));
                canvas.drawPath(path, paint);
                angle += sweep;
            }
            if (drawHole) {
                float ring = radius * transparentCircleRadius / 100f;
                if (ring > hole) {
                    path.reset();
                    path.addCircle(cx, cy, ring, Path.Direction.CW);
                    path.addCircle(cx, cy, hole, Path.Direction.CCW);
                    paint.setColor(Color.argb(100, 255, 255, 255));
                    canvas.drawPath(path, paint);
                }
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, hole, paint);
            }
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(set.getValueTextSize() * density);
                float labelRadius = (radius + hole) / 2f;
                angle = rotationAngle;
                for (int i = 0; i < count; i++) {
                    float value = Math.max(0f, set.getEntryForIndex(i).getValue());
                    float sweep = 360f * value / total;
                    double mid = Math.toRadians(angle + sweep / 2f);
                    String label = usePercentValues
                            ? String.format(Locale.US, "%.1f %%", 100f * value / total)
                            : String.format(Locale.US, "%.1f", value);
                    canvas.drawText(label, cx + (float) Math.cos(mid) * labelRadius,
                            cy + (float) Math.sin(mid) * labelRadius + textPaint.getTextSize() / 3f, textPaint);
                    angle += sweep;
                }
            }
        }
        float margin = 4f * density;
        if (legend.isEnabled()) {
            float square = 8f * density;
            float x = getPaddingLeft() + margin, bottom = getHeight() - getPaddingBottom() - margin;
            for (int i = 0; i < set.getEntryCount(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, bottom - square, x + square, bottom, paint);
                x += square + margin;
            }
            if (set.getLabel() != null) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.DKGRAY);
                textPaint.setTextSize(10f * density);
                canvas.drawText(set.getLabel(), x, bottom, textPaint);
            }
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(10f * density);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin, textPaint);
        }
    }

    /** The index of the slice under (x, y), or -1 outside the pie or inside its hole. */
    private int sliceAt(float x, float y) {
        float total = total();
        float radius = radius();
        float distance = (float) Math.hypot(x - centerX(), y - centerY());
        if (total <= 0 || distance > radius || (drawHole && distance < radius * holeRadius / 100f)) return -1;
        float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += 360f * Math.max(0f, set.getEntryForIndex(i).getValue()) / total;
            if (angle < end) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastAngle = angleOf(x, y);
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                if (moved && rotationEnabled) {
                    float angle = angleOf(x, y);
                    rotationAngle = (rotationAngle + angle - lastAngle + 360f) % 360f;
                    lastAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                    select(sliceAt(x, y));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        if (index < 0) {
            highlighted = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            highlighted = new Highlight(index);
            if (listener != null) listener.onValueSelected(data.getDataSet().getEntryForIndex(index), highlighted);
        }
        invalidate();
    }
}
