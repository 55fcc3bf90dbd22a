/*
 * Holds the MRAID orientation settings and converts the forced orientation between its index and
 * its name.
 */
package com.solsatra.glads.mraid.properties;

import java.util.Arrays;

public final class MRAIDOrientationProperties {
    public boolean allowOrientationChange;
    public int forceOrientation;

    public MRAIDOrientationProperties() {
        // By default orientation changes are allowed and nothing is forced (2, "none").
        this(true, 2);
    }

    public MRAIDOrientationProperties(boolean allowOrientationChange, int forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }

    public static int forceOrientationFromString(String name) {
        // The list position is the index, so "landscape" gives 1; any unknown name, null included,
        // falls back to 2.
        int index = Arrays.asList(new String[]{"portrait", "landscape", "none"}).indexOf(name);
        if (index == -1) {
            index = 2;
        }

        return index;
    }

    public String getOrientationName() {
        String name;
        switch (this.forceOrientation) {
            case 0:
                name = "portrait";
                break;
            case 1:
                name = "landscape";
                break;
            case 2:
                name = "none";
                break;
            // Values outside 0 to 2 read as "error".
            default:
                name = "error";
        }

        return name;
    }
}
