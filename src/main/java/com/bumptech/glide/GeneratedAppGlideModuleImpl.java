package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralverio.mobilecommunity.common.CommonBase;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module (common.CommonBase): Glide finds
 * this class by name and takes its request manager factory, so that every RequestManager is the
 * app's ImageRequestManager.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CommonBase appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new CommonBase();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
