/*
 * Empty subclass of BaseActivity that adds no members of its own.
 */
package app.compat;

import com.zalritra.ixsavex.Activities.BaseActivity;

public class CompatActivityBase extends BaseActivity {}
