/*
 * Stand-in for Fabric (not served by the registry): with() only keeps the kits; nothing starts and
 * nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric = new Fabric(Arrays.asList(kits == null ? new Kit[0] : kits));
        singleton = fabric;
        return fabric;
    }
}
