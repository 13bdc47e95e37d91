package app.compat;

import fragmentbase.BaseFragment;

/**
 * Adds nothing to BaseFragment; every member is inherited.
 */
public class CompatFragmentBase extends BaseFragment {}
