/*
 * A button that draws an icon bitmap just right of its centred text when showIcon is true. On
 * focus changes it swaps the bitmap between a focused and a normal drawable. setIcon decodes the
 * new bitmap and invalidates the view, so the next onDraw uses it.
 */
package com.lansatec.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.cpsoft.youjiao.cc01.R;

public class ElementView extends AppCompatButton {

    public Bitmap icon;

    /**
     * This is the button's own text paint, so measureText uses the same font and size the text is
     * drawn with.
     */
    public Paint textPaint = this.getPaint();

    /**
     * Defaults to false and has no setter here, so callers assign it directly to make the icon
     * appear.
     */
    public boolean showIcon;

    public ElementView(final Context context) {
        this(context, (AttributeSet) null);
    }

    public ElementView(final Context context, final AttributeSet set) {
        this(context, set, -1);
    }

    public ElementView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.element_icon);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.textPaint.setAntiAlias(true);
        final int textWidth = (int) this.textPaint.measureText(this.getText().toString());
        // Centres the icon against the text height. For example, a height of 80 with a text size
        // of 30 gives top = 25.
        final int top = (this.getMeasuredHeight() - (int) this.getTextSize()) / 2;
        // Centred text ends at (width + textWidth) / 2, and the icon starts 20 px past that. For
        // example, width 200 and textWidth 60 give 130 + 20 = 150.
        final int left = (this.getMeasuredWidth() + textWidth) / 2 + 20;
        if (this.showIcon) {
            canvas.drawBitmap(this.icon, (float) left, (float) top, (Paint) null);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            this.setIcon(R.drawable.element_icon_focused);
        } else {
            this.setIcon(R.drawable.element_icon);
        }
    }

    public void setIcon(final int resId) {
        // A fresh bitmap is decoded on every call, including every focus change.
        this.icon = BitmapFactory.decodeResource(this.getResources(), resId);
        this.invalidate();
    }
}
