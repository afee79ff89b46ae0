/*
 * Moves CropImageFragment's fields to and from an arguments Bundle under fixed keys. bind reads
 * them into the fragment, pack writes them out, and Builder creates a new fragment with its
 * arguments filled. The path and edit type are required, and the crop view state is optional.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import com.ralverio.mobilecommunity.activity.EditImageActivity;

public final class CropImageFragmentAutoBundle {
    public CropImageFragmentAutoBundle() {
    }

    /**
     * Reads from the fragment's own arguments, which must already be set, for example by
     * Builder.build.
     */
    public static void bind(CropImageFragment fragment) {
        Bundle arguments = fragment.getArguments();
        bind(fragment, arguments);
    }

    public static void bind(CropImageFragment fragment, Bundle bundle) {
        // Required keys are checked for presence only, so a key stored with a null value passes
        // and leaves the field null. A missing optional state key leaves mCropImageViewState as it
        // was.
        if(!bundle.containsKey("mOriginalImagePath")) {
            throw new IllegalStateException("mOriginalImagePath is required, but not found in the bundle.");
        } else {
            fragment.mOriginalImagePath = bundle.getString("mOriginalImagePath");
            if(!bundle.containsKey("mEditImageType")) {
                throw new IllegalStateException("mEditImageType is required, but not found in the bundle.");
            } else {
                fragment.mEditImageType = (EditImageActivity.EditImageType)bundle.getSerializable("mEditImageType");
                if(bundle.containsKey("cropImageViewState")) {
                    fragment.mCropImageViewState = bundle.getParcelable("cropImageViewState");
                }
            }

        }
    }

    public static void pack(CropImageFragment fragment, Bundle bundle) {
        // Unlike bind, pack checks for null values. A null edit type throws after the path has
        // already been written to the bundle.
        if(fragment.mOriginalImagePath == null) {
            throw new IllegalStateException("mOriginalImagePath must not be null.");
        } else {
            bundle.putString("mOriginalImagePath", fragment.mOriginalImagePath);
            if(fragment.mEditImageType == null) {
                throw new IllegalStateException("mEditImageType must not be null.");
            } else {
                bundle.putSerializable("mEditImageType", fragment.mEditImageType);
                if(fragment.mCropImageViewState != null) {
                    bundle.putParcelable("cropImageViewState", fragment.mCropImageViewState);
                }

            }
        }
    }

    public static CropImageFragmentAutoBundle.Builder createFragmentBuilder(String originalImagePath, EditImageActivity.EditImageType editImageType) {
        return new CropImageFragmentAutoBundle.Builder(originalImagePath, editImageType);
    }

    public static final class Builder {
        final Bundle arguments = new Bundle();

        /**
         * Both required keys are always written here, even if null, so bind will accept the
         * bundle.
         */
        public Builder(String originalImagePath, EditImageActivity.EditImageType editImageType) {
            this.arguments.putString("mOriginalImagePath", originalImagePath);
            this.arguments.putSerializable("mEditImageType", editImageType);
        }

        public CropImageFragmentAutoBundle.Builder setCropImageViewState(Parcelable cropImageViewState) {
            // A null state is skipped, leaving the key absent so that bind treats it as not given.
            if(cropImageViewState != null) {
                this.arguments.putParcelable("cropImageViewState", cropImageViewState);
            }

            return this;
        }

        public CropImageFragment build() {
            CropImageFragment fragment = new CropImageFragment();
            fragment.setArguments(this.arguments);
            return fragment;
        }
    }
}
