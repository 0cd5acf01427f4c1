/*
 * Draws a TextView's text turned a quarter turn, so the label reads vertically. The constructor
 * picks the direction once from the XML gravity: bottom vertical gravity gives counter-clockwise,
 * anything else clockwise. onMeasure swaps width and height to fit the rotated text, and onDraw
 * rotates the canvas and paints the text layout itself rather than calling the superclass draw.
 */
package com.dorvino.wifibooster;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class Wifi_VerticalTextView extends TextView {

    final boolean rotateClockwise;
    public Wifi_VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bits = getGravity();
        if (Gravity.isVertical(bits)
                && (bits & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Bottom gravity is replaced with top, keeping the horizontal bits, and picks
            // counter-clockwise drawing.
            setGravity((bits & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
    }

    // Measure with swapped specs, then swap the result, since the text is drawn rotated.
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        if (rotateClockwise) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
