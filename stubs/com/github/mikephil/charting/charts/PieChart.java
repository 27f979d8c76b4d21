// Stand-in for MPAndroidChart's PieChart: draws one slice per entry, sized by its share of the total,
// in the data set's colours, from the rotation angle clockwise. A tap on a slice reports it. The
// chart's other looks (hole, rings, labels, legend, description, turning by drag) are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private float rotationAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setHoleRadius(float percent) {
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    private float total() {
        float total = 0;
        for (int i = 0; i < data.getDataSet().getEntryCount(); i++) total += data.getDataSet().getEntryForIndex(i).getValue();
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = total(), x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y), angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * set.getEntryForIndex(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(x - r, y - r, x + r, y + r, angle, sweep, true, paint);
            angle += sweep;
        }
    }

    /** Takes every touch; a tap that ends on a slice reports it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        if (data == null || event.getActionMasked() != MotionEvent.ACTION_UP
                || Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) return true;
        // Degrees clockwise from the first slice's start
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 360) % 360;
        PieDataSet set = data.getDataSet();
        float total = total();
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle -= 360f * set.getEntryForIndex(i).getValue() / total;
            if (angle < 0) {
                listener.onValueSelected(set.getEntryForIndex(i), new Highlight());
                return true;
            }
        }
        return true;
    }
}
