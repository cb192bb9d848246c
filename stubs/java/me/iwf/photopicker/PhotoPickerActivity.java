/*
 * Stand-in for PhotoPicker's picker screen (not served by a registry): the picture list of the
 * MultiImageSelector stand-in, with GIFs only when asked for, answering under "SELECTED_PHOTOS".
 */
package me.iwf.photopicker;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PhotoPickerActivity extends MultiImageSelectorActivity {
    static final String SHOW_GIF = "SHOW_GIF";

    @Override
    protected String resultKey() {
        return "SELECTED_PHOTOS";
    }

    @Override
    protected boolean accepts(File file) {
        return super.accepts(file) && (getIntent().getBooleanExtra(SHOW_GIF, false) || !file.getName().toLowerCase().endsWith(".gif"));
    }
}
