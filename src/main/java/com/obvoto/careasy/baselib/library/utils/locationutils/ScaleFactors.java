package com.obvoto.careasy.baselib.library.utils.locationutils;

/**
 * Weights of the last five location fixes, oldest first, for smoothing the speed between fixes.
 */
public class ScaleFactors {

    public static final double[] factors = {0.1, 0.2, 0.4, 0.6, 0.8};
}
