/*
 * Records a clip with the legacy Camera and MediaRecorder APIs. The camera is opened in onResume
 * and released in onPause. The preview starts once both the camera and a valid surface exist,
 * whichever comes second. Recording unlocks the camera for the recorder, and a 100 ms tick on the
 * main handler advances the bar and stops at the chosen length. stopRecord then relocks the camera
 * and opens FabuActivity with the file path. An album pick reaches FabuActivity the same way, and
 * a 777 result from it is passed back and closes this screen.
 */
package com.belvaren.videopart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.utils.TUtils;
import com.belvaren.videopart.utils.FileUtils;
import com.elrevex.R;
import com.gyf.barlibrary.ImmersionBar;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.io.IOException;

import butterknife.ButterKnife;

/**
 * Records a clip of 15 or 30 seconds with the camera, or takes one from the album, and hands it
 * to FabuActivity ("oldpath", "cid"). A publish there (777) is passed back to this screen's
 * caller.
 */
public class RecordActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Request codes for the album picker and the publish screen; onActivityResult tells their
     * results apart with these.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_FABU = 2;

    SurfaceView cameraShowView;
    ImageView swicthCamera;
    ImageView recordButton;
    RelativeLayout record_status_on_progressroot;
    QMUIProgressBar record_progressbar;
    LinearLayout album_selector_root;
    LinearLayout record_time_root;
    TextView record_time_15;
    TextView record_time_30;
    LinearLayout record_status_on_textroot;
    TextView record_time_text;

    /**
     * The channel id from the caller's "cid" extra, passed unchanged to FabuActivity.
     */
    private String cid;
    private ImmersionBar mImmersionBar;
    /**
     * Null whenever the camera is released; openCamera opens one only while this is null.
     */
    private Camera camera;
    /**
     * The camera to open; a switch flips it between back and front and then reopens the camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Non-null exactly while a recording is running; the click handler and onPause use it to
     * choose between starting and stopping.
     */
    private MediaRecorder mediaRecorder;
    /**
     * The output file of the current recording; it is set to null when stopping fails, so no clip
     * is handed on.
     */
    private String path;
    /**
     * The limit in seconds, 15 or 30, shared by the tick and by the progress bar's maximum.
     */
    private int recordSeconds = 15;
    /**
     * Uptime at the start of recording; uptimeMillis is not moved by changes to the wall clock.
     */
    private long startTime;
    private final Handler handler = new Handler();
    /**
     * Runs every 100 ms on the main thread. At 7,350 ms into a 15-second clip it sets the progress
     * to 7350 of 15000 and shows 7 of 15 seconds. At 15,000 ms or more it stops instead of posting
     * again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Capped at the maximum, so a late tick can't push the bar past full.
            record_progressbar.setProgress((int) Math.min(elapsed, recordSeconds * 1000));
            record_time_text.setText(getString(R.string.record_time, elapsed / 1000, recordSeconds));
            if (elapsed >= recordSeconds * 1000) {
                stopRecord();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        cid = getIntent().getStringExtra("cid");
        cameraShowView.getHolder().addCallback(this);
        // Starts with the 15-second length, so the bar's maximum and the label colours are set
        // before any recording.
        chooseLength(15);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened every time the screen returns, because onPause always releases
        // it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running when the screen leaves is stopped first, which may open
        // FabuActivity. The camera is released only after the recorder has given it back.
        if (mediaRecorder != null) {
            stopRecord();
        }
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_camera:
                // Switching is refused while recording and on devices with only one camera.
                if (mediaRecorder == null && Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    openCamera();
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.record_or_pause:
            case R.id.record_status_on_progressroot:
                // The same buttons toggle: with no recorder they start a recording, and otherwise
                // they stop it early.
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
            case R.id.record_time_15:
                chooseLength(15);
                break;
            case R.id.record_time_30:
                chooseLength(30);
                break;
            case R.id.album_selector:
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a video that can be opened as
                // a stream; the pick returns under REQUEST_ALBUM.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
        }
    }

    private void chooseLength(int seconds) {
        recordSeconds = seconds;
        record_time_15.setTextColor(seconds == 15 ? Color.WHITE : Color.GRAY);
        record_time_30.setTextColor(seconds == 30 ? Color.WHITE : Color.GRAY);
        // The bar counts milliseconds, so 30 seconds gives a maximum of 30000.
        record_progressbar.setMaxValue(seconds * 1000);
    }

    private void openCamera() {
        if (camera == null) {
            camera = Camera.open(cameraId);
            // If the surface isn't ready yet, startPreview does nothing and surfaceCreated starts
            // the preview later.
            startPreview(cameraShowView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Needs both a camera and a valid surface, so openCamera and surfaceCreated can both call
        // it and whichever runs last starts the preview.
        if (camera != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                TUtils.toast("无法打开相机");
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so that openCamera
            // will open the camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        // Each recording gets a new file in the external storage root, named with the current time
        // in milliseconds.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record_" + System.currentTimeMillis() + ".mp4";
        // The camera must be unlocked before MediaRecorder can use it; stopRecord and the failure
        // path below lock it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources, then the output format, then the encoders, size and
        // file before prepare, and calls made out of this order throw.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(1280, 720);
        // 3 * 1024 * 1024 is 3,145,728 bits per second.
        mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
        mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setPreviewDisplay(cameraShowView.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            TUtils.toast("录制失败");
            return;
        }
        // Timing starts only after start has succeeded, so the first tick measures from the real
        // start.
        startTime = SystemClock.uptimeMillis();
        album_selector_root.setVisibility(View.GONE);
        record_time_root.setVisibility(View.GONE);
        swicthCamera.setVisibility(View.GONE);
        record_status_on_textroot.setVisibility(View.VISIBLE);
        handler.post(tick);
    }

    private void stopRecord() {
        // The tick is removed first, so it can't call stopRecord again once the recorder is gone.
        handler.removeCallbacks(tick);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was recorded: there is no clip
            path = null;
        }
        // Release and relock run whether or not stop threw, so the camera goes back to the preview
        // either way.
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
        album_selector_root.setVisibility(View.VISIBLE);
        record_time_root.setVisibility(View.VISIBLE);
        swicthCamera.setVisibility(View.VISIBLE);
        record_status_on_textroot.setVisibility(View.GONE);
        record_progressbar.setProgress(0);
        // Only a clip that stopped cleanly is handed on.
        if (path != null) {
            toFabu(path);
        }
    }

    private void toFabu(String videoPath) {
        Intent intent = new Intent(this, FabuActivity.class);
        intent.putExtra("oldpath", videoPath);
        intent.putExtra("cid", cid);
        // Started for a result, so a 777 from publishing can be passed back.
        startActivityForResult(intent, REQUEST_FABU);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked URI goes through FileUtils.getPath, and the result is handed on as the
            // clip path.
            toFabu(FileUtils.getPath(this, data.getData()));
        } else if (requestCode == REQUEST_FABU && resultCode == 777) {
            // 777 is forwarded to this screen's caller before closing, so the caller can tell that
            // a publish happened.
            setResult(777);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onPause releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
