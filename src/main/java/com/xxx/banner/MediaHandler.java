/*
 * Applies download and playback events, chosen by msg.what, to a VideoAdView on the looper of the
 * thread that creates it. Progress (2) is a share of the size last stored by message 1. A failed
 * download (6) falls back to streaming its URL and schedules the load-failure step (7) 15 s later;
 * a finished one (3) plays the local file through a posted LocalPathLoader.
 */
package com.xxx.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 视频广告handler
 */
final class MediaHandler extends Handler {

    final VideoAdView player;

    MediaHandler(VideoAdView videoView) {
        player = videoView;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 1: // 记录广告文件的大小
                // The file's total length. It is also saved under
                // adConfig.fileName; commit() writes synchronously on this thread.
                player.fileLength = (Integer) msg.obj;
                player.context.getSharedPreferences("adfileLenght",
                        Context.MODE_PRIVATE).edit().putLong(player.adConfig.fileName, player.fileLength).commit();
                return;
            case 2:// 显示下载进度百分比
                if (player.loadingLayout != null && player.loadingText != null && player.loadingLayout.getVisibility() != View.GONE) {
                    player.setViewVisibility(player.playIcon, View.GONE);
                    // The received amount is divided by the stored size and formatted with one
                    // decimal: 512 of 2048 gives 0.25, shown as "25.0%".
                    double downdata = (double) ((Integer) msg.obj).intValue() / player.fileLength;
                    DecimalFormat f = new DecimalFormat("0.0%");
                    player.loadingText.setText(f.format(downdata));
                }
                return;
            case 4: // 开始播放已经下载的媒体数据
                Log.e("createMediaPlayer", "MP4_DATA_BUFFER");
                player.player.setVideoPath(player.getVideoPath());
                return;
            case 3: // 下载完成
                File file = (File) msg.obj;
                if (file != null && file.exists()) {
                    // A pending download switches displayMode to 2, which ControlHandler's prepare
                    // step treats as a reason to start before resetting it to 0.
                    if (player.needsDownload) {
                        player.needsDownload = false;
                        player.displayMode = 2;
                    }
                    // Posted rather than called, so playback begins after this message finishes
                    // and the views below are updated first.
                    post(new LocalPathLoader(this, file));
                    if (player.downloadListener != null) {
                        player.downloadListener.onDownloaded();
                    }
                }
                player.setViewVisibility(player.titleView, View.GONE);
                player.setViewVisibility(player.loadingLayout, View.GONE);
                player.setViewVisibility(player.playIcon, View.VISIBLE);
                // Runs even when the file is missing and reloads the restart count from adConfig.
                player.startPosition = player.adConfig.startPosition;
                return;
            case 6: // 视频下载失败
                String url = (String) msg.obj;
                player.player.setVideoPath(url);
                player.player.reprepare();
                player.downloadHandler.sendEmptyMessageDelayed(7, 15000L);
                return;
            case 7:
                if (player.downloadListener != null) {
                    try {
                        // The player is stopped only when not loading; any error from stop is
                        // ignored so the failure is still reported.
                        if (!player.loading) {
                            player.player.stop();
                        }
                    } catch (Exception e) {
                    }
                    player.downloadListener.onLoadFail();
                }
                player.setViewVisibility(player.titleView, View.GONE);
                player.setViewVisibility(player.loadingLayout, View.GONE);
                return;
            case 9: // 广告重置
                player.setViewVisibility(player.playIcon, View.GONE);
                player.resetView();
                return;
            default:
                break;
        }
    }

}
