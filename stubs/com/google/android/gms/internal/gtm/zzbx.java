// Stand-in for the analytics service's entry point (not served): one service per process.
package com.google.android.gms.internal.gtm;

import android.content.Context;

import u3.AnalyticsRegistry;

public final class zzbx {
    private static zzbx instance;
    public final AnalyticsRegistry registry = new AnalyticsRegistry();

    public static synchronized zzbx zzg(Context context) {
        if (instance == null) {
            instance = new zzbx();
        }
        return instance;
    }

    public AnalyticsRegistry zzc() {
        return registry;
    }
}
