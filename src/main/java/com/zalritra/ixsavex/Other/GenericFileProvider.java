package com.zalritra.ixsavex.Other;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider; it only gives it a class of its own name.
 */
public class GenericFileProvider extends FileProvider {}
