/*
 * Stand-in for the AutoBundle runtime (not served by any registry): the entry point that hands a
 * screen to the project's AutoBundleBindingDispatcher.
 */
package com.zalnevex.autobundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class AutoBundle {
    private static final AutoBundleBindingDispatcher DISPATCHER = new AutoBundleBindingDispatcher();

    private AutoBundle() {
    }

    /** An activity reads its intent; a fragment reads its arguments. */
    public static void bind(Object target) {
        if (target instanceof Activity) {
            DISPATCHER.bind(target, ((Activity) target).getIntent());
        } else {
            DISPATCHER.bind(target);
        }
    }

    public static void bind(Object target, Bundle bundle) {
        DISPATCHER.bind(target, bundle);
    }

    public static void bind(Object target, Intent intent) {
        DISPATCHER.bind(target, intent);
    }

    public static void pack(Object target, Bundle bundle) {
        DISPATCHER.pack(target, bundle);
    }
}
