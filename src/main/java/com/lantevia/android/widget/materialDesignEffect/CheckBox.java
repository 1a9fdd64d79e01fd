/*
 * Draws its own box on a square area centred in the view, from one checked flag. A tap reaches
 * performClick, which flips the flag and invalidates before calling the listener, so a listener
 * that reads isCheck sees the new value.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square check box of the dialogs. A user tap flips the state, redraws and then tells the
 * OnCheckListener the new state; setChecked only changes the state, without the listener.
 */
public class CheckBox extends View {

    private boolean check = false;
    private OnCheckListener onCheckListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkedColor = Color.parseColor("#2196F3");
    private int uncheckedColor = Color.parseColor("#9E9E9E");

    public interface OnCheckListener {
        void onCheck(boolean check);
    }

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take taps, so that a click reaches performClick.
        setClickable(true);
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    public boolean performClick() {
        setChecked(!check);
        if (onCheckListener != null) {
            onCheckListener.onCheck(check);
        }
        // Runs after the state change and the listener, so any OnClickListener also sees the new
        // state.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example for a 48x40 view: size 40 and stroke 4 give a box from (8,4) to (40,36). The box
        // is centred horizontally and inset by one stroke, so the stroke stays inside the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        float right = left + size - 2 * stroke;
        float bottom = top + size - 2 * stroke;
        if (check) {
            // 选中: 蓝色实心方块加白色对勾
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setColor(Color.WHITE);
            float w = right - left;
            // The tick is placed in fractions of the box width on both axes, which works because
            // the box is square.
            canvas.drawLine(left + w * 0.2f, top + w * 0.5f, left + w * 0.42f, top + w * 0.72f, paint);
            canvas.drawLine(left + w * 0.42f, top + w * 0.72f, left + w * 0.8f, top + w * 0.3f, paint);
        } else {
            // 未选中: 灰色空心方框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(uncheckedColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
