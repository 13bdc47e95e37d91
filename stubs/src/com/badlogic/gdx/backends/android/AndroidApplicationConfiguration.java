/*
 * Stand-in for libGDX's Android backend (gdx-backend-android), which needs a GL/EGL surface that
 * this host does not have. The game code creates a configuration and sets none of its options,
 * so the stand-in's configuration has none.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
