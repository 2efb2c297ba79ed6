/*
 * Custom view that draws a single dashed or solid line through its centre. The constructor reads
 * dash gap, dash length, thickness, colour and orientation from XML attributes. initPaint turns
 * these into a stroke Paint, which onDraw uses, and setColorResource rebuilds it when the colour
 * changes.
 */
package ru.torlerel.dividerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class DividerView extends View {
    public static int ORIENTATION_HORIZONTAL = 0;

    public static int ORIENTATION_VERTICAL = 1;

    private Paint mPaint;

    private int mDashGap;
    private int mDashLength;
    private int mDashThickness;
    private int mColor;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes=context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DividerView,
                0, 0);

        // The finally recycles the TypedArray even if a read throws. Defaults are a 5px gap, a 5px
        // dash, a 3px thickness and opaque black.
        try {
            mDashGap = styledAttributes.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            mDashLength = styledAttributes.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            mDashThickness = styledAttributes.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            mColor = styledAttributes.getColor(R.styleable.DividerView_color, 0xFF000000);
            orientation = styledAttributes.getInt(R.styleable.DividerView_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            styledAttributes.recycle();
        }
        // This must come after the reads, because the Paint is built from those fields.
        initPaint();
    }

    /**
     * With the defaults the intervals are {5, 5}, so 5px dashes alternate with 5px gaps, starting
     * with a dash.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDashThickness);
        // A zero gap or length draws a solid line
        if(mDashGap != 0 && mDashLength != 0)
            mPaint.setPathEffect(new DashPathEffect(new float[]{mDashLength, mDashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Orientation 0 is horizontal and any other value is vertical. With a height of 10 the
        // line sits at y = 5, and a 3px stroke covers y 3.5 to 6.5.
        if(orientation == ORIENTATION_HORIZONTAL) {
            float center = getHeight() * 0.5f;
            canvas.drawLine(0, center, getWidth(), center, mPaint);
        } else {
            float center = getWidth() * 0.5f;
            canvas.drawLine(center, 0, center, getHeight(), mPaint);
        }

    }

    /**
     * initPaint rebuilds the Paint from all stored fields, and invalidate schedules a redraw so
     * the new colour appears.
     */
    public void setColorResource(int resId) {
        mColor = ContextCompat.getColor(getContext(), resId);
        initPaint();
        invalidate();
    }
}
