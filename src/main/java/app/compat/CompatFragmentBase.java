package app.compat;

import androidx.fragment.app.Fragment;

/**
 * Adds nothing to Fragment; every member is inherited.
 */
public class CompatFragmentBase extends Fragment {}
