package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An image button whose art is a bare shape: its word, the contentDescription, is drawn on a light
 * strip over the lower part of the shape, so it shows, hides and takes taps with the button.
 */
public class LabelledImageButton extends ImageButton {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint();

    public LabelledImageButton(Context context, AttributeSet attrs) {
        // No button frame: the art is the control, as with the plain images these replace.
        super(context, attrs, 0);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        stripPaint.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() == null) {
            return;
        }
        String word = getContentDescription().toString();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        textPaint.setTextSize(size);
        float width = textPaint.measureText(word);
        if (width > getWidth()) {
            textPaint.setTextSize(size * getWidth() / width);
        }
        float top = getHeight() - textPaint.getFontSpacing();
        canvas.drawRect(0, top, getWidth(), getHeight(), stripPaint);
        canvas.drawText(word, getWidth() / 2f, getHeight() - textPaint.descent(), textPaint);
    }
}
