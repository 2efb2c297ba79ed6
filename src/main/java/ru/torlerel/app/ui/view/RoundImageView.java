/*
 * An ImageView that fills its clip area with a color chosen from a resource array by hashing the
 * label. When there is no drawable it draws the label, or only its upper-cased first character, in
 * white, then draws the image. It can optionally mask everything to a circle. init loads
 * attributes and colors, computeColor maps the label's hash into equal-width buckets over the
 * 32-bit range, and onDraw stacks an outer layer composited with SRC_ATOP and an optional inner
 * mask layer composited with MULTIPLY.
 */
package ru.torlerel.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import ru.torlerel.app.R;

public class RoundImageView extends AppCompatImageView {
    private final Paint restorePaint = new Paint();
    private final Paint maskXferPaint = new Paint();
    private final Paint canvasPaint = new Paint();
    private boolean mRounded = false;

    private boolean mShowLabel = true;
    private boolean mShowFullLabel = false;
    private String mLabel = "";
    private int mColor;
    private ArrayList<Integer> mColorArray = new ArrayList<>();

    public RoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Load attributes
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.RoundImageView, 0, 0);

            try {
                // Attributes are read by index within R.styleable.RoundImageView. A missing label
                // attribute makes getString return null, computeColor is then skipped, and mColor
                // stays 0, which is fully transparent.
                mRounded = a.getBoolean(1, false);
                mLabel = a.getString(0);
                mShowLabel = a.getBoolean(3, true);
                mShowFullLabel = a.getBoolean(2, false);
            } finally {
                a.recycle();
            }
        }
        Resources res = context.getResources();
        // Compute color from the label
        if (!isInEditMode()) { // Skipped in the layout editor preview
            // The fallback 0xffffff has a zero alpha byte, so any entry that is not a color
            // becomes transparent. In the layout editor the array stays empty.
            final TypedArray colors = res.obtainTypedArray(R.array.roundimageview_colors);
            for (int i = 0; i < colors.length(); i++)
                mColorArray.add(colors.getColor(i, 0xffffff));
            computeColor();
            // A software layer is forced only on API levels from Honeycomb up to, but not
            // including, Jelly Bean MR2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        canvasPaint.setAntiAlias(true);
        canvasPaint.setColor(Color.argb(255, 255, 255, 255));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        maskXferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public boolean isRounded() {
        return mRounded;
    }

    /**
     * Both invalidate and requestLayout run so the mask change is redrawn. The show-label setters
     * below do neither, so their change appears only at the next redraw.
     */
    public void setRounded(boolean rounded) {
        this.mRounded = rounded;
        invalidate();
        requestLayout();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * A null label leaves the previous color in place, because computeColor skips null.
     */
    public void setLabel(String label) {
        mLabel = label;
        computeColor();
        invalidate();
        requestLayout();
    }

    public void setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
    }

    public boolean isLabelShow() {
        return mShowLabel;
    }

    public void setShowFullLabel(boolean showFullLabel) {
        mShowFullLabel = showFullLabel;
    }

    public boolean isFullLabelShow() {
        return mShowFullLabel;
    }

    /**
     * Compute the associated color with label
     */
    private void computeColor() {
        if (mLabel != null) {
            // Requires a non-empty color array, since a long division by zero throws
            // ArithmeticException. With 8 colors the bucket is 536870911, and the 8 buckets end at
            // 4294967288, so hashes above that fall through and keep index 0.
            long bucket = 4294967295L / mColorArray.size();
            // Adding 2^31 shifts the signed hash into 0..4294967295. For example, hash("A") is
            // 543158783, which gives h = 2690642431, in bucket 5 of 8 (starting at 2684354555).
            long h = hash(mLabel) + 0x80000000L;
            long hmin = 0;
            long hmax = 0;
            int index = 0;
            for (int i = 0; i < mColorArray.size(); i++) {
                hmin = hmax;
                hmax += bucket;
                if (h>= hmin && h < hmax) {
                    index = i;
                    break;
                }
            }
            mColor = mColorArray.get(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Get clipBound and assign it to rect
        Rect rect = new Rect();
        // The layer covers only the current clip bounds, so drawing outside them is discarded.
        RectF clipRect = new RectF();
        canvas.getClipBounds(rect);
        clipRect.set(rect);
        // Create a layer for our work
        canvas.saveLayer(clipRect, restorePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(mColor);
        // Draw the label only when there is no drawable
        Drawable drawable = getDrawable();
        // The label is drawn only when no drawable is set, showing the label is enabled, and the
        // label is non-empty.
        if (drawable == null && mShowLabel && !TextUtils.isEmpty(mLabel)) {
            String s = mLabel;
            if (!mShowFullLabel)
                s = s.substring(0, 1).toUpperCase();
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);

            Rect textBounds = new Rect();
            int i = 0;
            // Grows the text size one unit at a time until the text bounds reach 40% of the canvas
            // height or the measured width reaches 40% of the width. On a 100x100 canvas it stops
            // at the first size where height ≥ 40 or width ≥ 40.
            do {
                textPaint.setTextSize(++i);
                textPaint.getTextBounds(s, 0, s.length(), textBounds);
            } while (textBounds.height() < (canvas.getHeight() - (canvas.getHeight() * 0.6F)) && textPaint.measureText(s) < (canvas.getWidth() - (canvas.getWidth() * 0.6F)));
            textPaint.setTextSize(i);

            float width = textPaint.measureText(s);
            int height = textBounds.height();
            float x = (canvas.getWidth() - width) / 2;
            // The baseline is placed so the text-bounds box is centered vertically, which treats
            // the text as resting on the baseline.
            float y = height + (canvas.getHeight() - height) / 2;
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textPaint.setColor(Color.WHITE);
            canvas.drawText(s, x, y, textPaint);
        }
        super.onDraw(canvas);
        // Check if we need to do clipping
        if (mRounded) {
            // Do clipping using xMode so the next drawing is visible
            canvas.saveLayer(clipRect, maskXferPaint, Canvas.ALL_SAVE_FLAG);
            // Ensure we have a transparent canvas
            canvas.drawARGB(0, 0, 0, 0);
            // The radius is half the width, so on a taller-than-wide view the circle fits the
            // width and stays vertically centered.
            canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 2, canvasPaint);
            // MULTIPLY multiplies alpha on restore. The transparent area outside the circle clears
            // the outer layer, and the opaque white circle leaves its pixels unchanged.
            canvas.restore();
        }
        // Restores the outer SRC_ATOP layer saved at the start of onDraw.
        canvas.restore();
    }

    /**
     * A polynomial hash, multiplying by 31 per character from a fixed seed, that wraps on int
     * overflow and may be negative. The empty string returns the seed.
     */
    public static int hash(String str) {
        int h = 1125899906;
        for (int i = 0, n = str.length(); i < n; i++) {
            h = (h * 31) + str.charAt(i);
        }
        return h;
    }
}
