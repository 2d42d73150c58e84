// Stand-in for QuadFlask's colorpicker (com.flask.colorpicker, not served by any registry here): a row of colour
// swatches; tapping one selects it (the selected one is drawn larger).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE { FLOWER }

    /**
     * This stub offers only these eleven fixed swatches, unlike the library's picker, which draws
     * a wheel of many shades.
     */
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, 0xFF795548, Color.WHITE, Color.GRAY, Color.BLACK};
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            addView(swatch, params);
            swatch.setOnClickListener(v -> select(color));
        }
        select(initialColor);
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void select(int color) {
        selectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            float scale = COLORS[i] == color ? 1f : 0.7f;
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
        if (listener != null) listener.onColorSelected(color);
    }
}
