// Stand-in for pikolo's com.madrapps.pikolo.listeners.OnColorSelectionListener (library not served).
package com.madrapps.pikolo.listeners;

/** Told about the colour picked in an HSLColorPicker. */
public interface OnColorSelectionListener {
    void onColorSelected(int color);
}
