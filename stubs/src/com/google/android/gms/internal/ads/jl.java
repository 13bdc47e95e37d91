package com.google.android.gms.internal.ads;

/**
 * Stands in for a play-services-ads internal type (not served; the obfuscated name is the one the
 * code uses). The code only names it as a return type.
 */
public class jl {
}
