// Stand-in for QuadFlask's colorpicker (com.flask.colorpicker, not served by any registry here): told of each
// colour tapped in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
