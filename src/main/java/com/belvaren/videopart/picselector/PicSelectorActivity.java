/*
 * Lets the user pick a cover for a video, either as a time position in the video or as a picture
 * from the gallery, and returns the choice to the calling activity. onCreate reads the video
 * length, starts a background thread that extracts thumbnails, and wires a ChoiceCover slider. The
 * slider position is mapped to a millisecond cursor and previewed in a VideoView. Extracted frames
 * arrive through MainHandler and are appended to the horizontal list adapter. The result goes back
 * with code 777 and a "selectedtime" extra, or with code 778 and a "selectedpic" path.
 */
package com.belvaren.videopart.picselector;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvaren.videopart.customview.ChoiceCover;
import com.belvaren.videopart.editpart.ExtractFrameWorkThread;
import com.belvaren.videopart.editpart.ExtractVideoInfoUtil;
import com.belvaren.videopart.editpart.PictureUtils;
import com.belvaren.videopart.editpart.VideoEditInfo;
import com.belvaren.videopart.utils.FileUtils;
import com.elrevex.R;
import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.WeakReference;

public class PicSelectorActivity extends AppCompatActivity {
    /**
     * Placeholder value; onCreate replaces it with the length reported by ExtractVideoInfoUtil,
     * and both the slider mapping and the extraction thread read it afterwards.
     */
    private long mDuration = 15000; // 15s
    /**
     * Cover position sent back by doselectCover; it stays 0 if the slider is never moved.
     */
    private long mCursor = 0;
    private RecyclerView mRecycleView;
    private ChoiceCover choiceCover;
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private String path;
    private VideoView cover_video;
    /**
     * Holds the raw slider start offset as text, not a time value.
     */
    private String startDurationTime;
    private String selected_pic_path;
    /**
     * Request code used to match the gallery result in onActivityResult.
     */
    private int REQUEST_IMAGE_CODE = 1365;
    private ImageView arrow_back;
    private TextView next_step;
    private TextView album_select_tv;
    private String OutPutFileDirPath;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    private final MainHandler mUIHandler = new MainHandler(this);
    private VideoCoverCoiceAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picselector_layout);
        path = getIntent().getStringExtra("fileurl");
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(path);
        mDuration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        choiceCover = (ChoiceCover) findViewById(R.id.mycoverchoicer);
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        mRecycleView = (RecyclerView) findViewById(R.id.cover_choice_recyc);
        cover_video = (VideoView) findViewById(R.id.cover_video);
        next_step = (TextView) findViewById(R.id.next_step);
        album_select_tv = (TextView) findViewById(R.id.album_select_tv);
        cover_video.setVideoPath(path);
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doselectCover();
            }
        });
        cover_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves the preview to the start of the video once it is ready, before the slider
                // is touched.
                cover_video.seekTo(0);
            }
        });


        arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        album_select_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSelectPicFromAlbum();
            }
        });


        choiceCover.setOnScrollBorderListener(new ChoiceCover.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float start, float end) {
                // Maps the slider's left edge from pixels to milliseconds: the offset is truncated
                // to an int, divided by the view width and scaled by mDuration. For example, start
                // 250.7 on a 1000 px wide view with a 20000 ms video gives 250 / 1000 = 0.25 and a
                // cursor of 5000 ms.
                int i = (int) start;
                float result = ((float) i) / choiceCover.getWidth();

                mCursor = (long) (mDuration * result);
                startDurationTime = String.valueOf(start);
                LogUtils.e("start:" + start + ",end:" + end + ",result:" + result
                        + ",mCursor:" + mCursor + ",startDurationTime:" + startDurationTime);
                // VideoView.seekTo takes milliseconds, so the preview jumps to the same position
                // that doselectCover will return.
                cover_video.seekTo((int) mCursor);
            }

            @Override
            public void onScrollStateChange() {

            }
        });

        // Thumbnails scroll horizontally from left to right.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        initAdapter();
    }

    private void doSelectPicFromAlbum() {
        // Lets the user pick any image through the system content picker; the result comes back in
        // onActivityResult under REQUEST_IMAGE_CODE.
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        it.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(it, REQUEST_IMAGE_CODE);
    }


    private void doselectCover() {
        Intent it = new Intent();
        it.putExtra("selectedtime", mCursor);
        // Code 777 marks a time-based cover, which sets it apart from the 778 picture result set
        // in onActivityResult.
        setResult(777, it);
        finish();
    }

    private void initAdapter() {
        // The adapter items and the extracted thumbnails are sized from the same dimension
        // resource.
        adapter = new VideoCoverCoiceAdapter(this, (int) getResources().getDimension(R.dimen.x112));
        mRecycleView.setAdapter(adapter);
        OutPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(this);
        int extractW = (int) getResources().getDimension(R.dimen.x112);
        int extractH = (int) getResources().getDimension(R.dimen.x112);
        // The thread is given mUIHandler, so finished frames come back to the main thread as
        // messages handled by MainHandler.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, path, OutPutFileDirPath,
                0, mDuration, 5);
        mExtractFrameWorkThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExtractVideoInfoUtil != null)
            mExtractVideoInfoUtil.release();
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a finished
     * activity in memory; messages that arrive after the activity is collected are dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<PicSelectorActivity> mActivity;

        MainHandler(PicSelectorActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PicSelectorActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // an extracted frame is ready to be added to the list
                case 0:
                    // Frames can be added only after initAdapter has created the adapter.
                    if (activity.adapter != null) {
                        VideoEditInfo v = (VideoEditInfo) msg.obj;
                        activity.adapter.addItemVideoInfo(v);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; a cancelled pick leaves this screen open.
        if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The content Uri is converted to a file path, which is returned with code 778.
            String imgPath = FileUtils.getPath(this, uri);
            LogUtils.e("imgPath== " + imgPath);
            Intent it = new Intent();
            it.putExtra("selectedpic", imgPath);
            setResult(778, it);
            finish();
        }
    }
}
