/*
 * Three looks of a daily reward day, chosen by their ordinal.
 */
package com.zalritra.ixsavex;

enum DayState {
    TODO(0),
    CURRENT(1),
    DONE(2);

    DayState(int value) {}
}
