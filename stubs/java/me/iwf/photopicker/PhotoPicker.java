/*
 * Stand-in for PhotoPicker (not served by a registry): builds the request for its picker screen,
 * PhotoPickerActivity, and starts it for a fragment's result. The picked paths come back under
 * "SELECTED_PHOTOS". The picker offers no preview and no camera entry here.
 */
package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra("max_select_count", photoCount);
            intent.putExtra("select_count_mode", photoCount == 1 ? 0 : 1);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            intent.putExtra(PhotoPickerActivity.SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent.setClass(context, PhotoPickerActivity.class), requestCode);
        }
    }
}
