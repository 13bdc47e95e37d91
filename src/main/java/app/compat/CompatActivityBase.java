package app.compat;

import activitybase.BaseActivity;

/**
 * Adds nothing to BaseActivity; every member is inherited.
 */
public class CompatActivityBase extends BaseActivity {}
