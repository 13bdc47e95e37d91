package com.zalritra.ixsavex.Other;

import t.b_2;

/**
 * Adds nothing to b_2; it only gives it a class of its own name.
 */
public class GenericFileProvider extends b_2 {}
