// Stand-in for pikolo's com.madrapps.pikolo.listeners.SimpleColorSelectionListener (library not served).
package com.madrapps.pikolo.listeners;

/** An OnColorSelectionListener that ignores every call; override only what is needed. */
public class SimpleColorSelectionListener implements OnColorSelectionListener {
    @Override
    public void onColorSelected(int color) {
    }
}
