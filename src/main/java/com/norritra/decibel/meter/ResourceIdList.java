/*
 * Exposes a fixed public array of nine integer constants.
 */
package com.norritra.decibel.meter;

public final class ResourceIdList {
    public static final int[] ids = {2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903439, 2130903555,
            2130903556, 2130903557};

}
