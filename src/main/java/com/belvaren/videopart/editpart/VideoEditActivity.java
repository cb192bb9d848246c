/*
 * Reads the clip's path from the "fileurl" extra and gets its length in whole seconds, which
 * becomes the maximum of both bars. The end bar starts at that maximum. Moving either bar updates
 * the range text and seeks the video to that bar's second. Done requires the end to be later than
 * the start and returns both values as long extras; back leaves without setting a result.
 */
package com.belvaren.videopart.editpart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvaren.utils.TUtils;
import com.elrevex.R;

/**
 * Trims a clip: two bars choose its start and end in seconds, returned with result 777 as
 * "leftprogress" and "rightprogress".
 */
public class VideoEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar startSeek;
    private SeekBar endSeek;
    private TextView rangeText;
    private VideoView video;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit_layout);
        String path = getIntent().getStringExtra("fileurl");
        ExtractVideoInfoUtil info = new ExtractVideoInfoUtil(path);
        // The length in ms is cut to whole seconds: 12800 ms gives 12.
        int seconds = (int) (Long.valueOf(info.getVideoLength()) / 1000);
        // Released at once because only the length is needed here.
        info.release();
        video = (VideoView) findViewById(R.id.edit_video);
        startSeek = (SeekBar) findViewById(R.id.edit_start_seek);
        endSeek = (SeekBar) findViewById(R.id.edit_end_seek);
        rangeText = (TextView) findViewById(R.id.edit_range_tv);
        startSeek.setMax(seconds);
        endSeek.setMax(seconds);
        // Setting the end bar to the full length makes the first range the whole clip.
        endSeek.setProgress(seconds);
        startSeek.setOnSeekBarChangeListener(this);
        endSeek.setOnSeekBarChangeListener(this);
        video.setVideoPath(path);
        // Called once by hand so the range text shows before any bar moves; it also seeks to 0.
        onProgressChanged(startSeek, 0, false);

        findViewById(R.id.edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal values are refused too, so a start of 5 with an end of 5 shows the toast
                // and returns nothing.
                if (endSeek.getProgress() <= startSeek.getProgress()) {
                    TUtils.toast("结束时间须晚于开始时间");
                    return;
                }
                Intent data = new Intent();
                // Cast to long so the extras are stored as longs and have to be read with
                // getLongExtra.
                data.putExtra("leftprogress", (long) startSeek.getProgress());
                data.putExtra("rightprogress", (long) endSeek.getProgress());
                // The result code is 777, not RESULT_OK.
                setResult(777, data);
                finish();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The text always shows both bars, whichever one moved.
        rangeText.setText(getString(R.string.video_edit_range, startSeek.getProgress(), endSeek.getProgress()));
        // The moved bar's seconds become ms for seekTo: 7 becomes 7000.
        video.seekTo(seekBar.getProgress() * 1000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
