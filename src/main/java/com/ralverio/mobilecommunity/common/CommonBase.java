package com.ralverio.mobilecommunity.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares nothing itself; all behaviour comes from AppGlideModule. Being the app's Glide module,
 * it makes Glide hand out ImageRequestManager (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
@GlideModule
public class CommonBase extends AppGlideModule {

}
