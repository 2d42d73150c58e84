// Stand-in for QuadFlask's colorpicker (com.flask.colorpicker, not served by any registry here): the positive
// button's listener, handed the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
