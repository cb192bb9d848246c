/*
 * Keeps frame entries in the order addItemVideoInfo receives them and shows each one as a
 * centre-cropped square ImageView. Each added frame sends an insert notice for its own position
 * only, so frames already on screen are not rebound.
 */
package com.belvaren.videopart.picselector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaren.videopart.editpart.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of frames under the cover picker, each a square of itemSize pixels.
 */
public class VideoCoverCoiceAdapter extends RecyclerView.Adapter<VideoCoverCoiceAdapter.FrameHolder> {
    private final Context context;
    private final int itemSize;
    private final List<VideoEditInfo> frames = new ArrayList<>();

    public VideoCoverCoiceAdapter(Context context, int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        frames.add(info);
        // After the add, the new frame's index is size - 1; for example, the third frame is
        // inserted at position 2.
        notifyItemInserted(frames.size() - 1);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new FrameHolder(image);
    }

    /**
     * Decodes the frame's file again on every bind. An unreadable file gives null, which leaves
     * the ImageView empty.
     */
    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(frames.get(position).path));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        FrameHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
