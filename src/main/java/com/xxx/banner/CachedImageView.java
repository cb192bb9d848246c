/*
 * Image view that loads its bitmap either from the app's assets or from a file path.
 */
package com.xxx.banner;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.xxx.device.DeviceUtils;

import java.io.File;

/**
 * An image view for the SDK's pictures: a control's icon from the app's assets, or a creative
 * from the cache.
 */
public class CachedImageView extends ImageView {

    public CachedImageView(Context context) {
        super(context);
    }

    /**
     * A missing or undecodable asset yields a null bitmap, which leaves the view empty.
     */
    public void setAssetImage(String assetName) {
        setImageBitmap(DeviceUtils.loadAssetBitmap(getContext(), assetName));
    }

    /**
     * Decodes on the calling thread; an unreadable file also clears the image.
     */
    public void setImageFile(File file) {
        setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }
}
