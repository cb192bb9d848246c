/*
 * Sets up the device side that app start-up and the tests rely on. setUp registers two cameras, a
 * media-info provider that makes every player source last CLIP_MS, and a simulated GPS fix. place
 * writes a backend resource file onto disk, and the media shadows build on it. Recorder leaves the
 * clip in its output file when a recording stops. Retriever accepts only files byte-equal to that
 * clip. Video prepares a MediaPlayer on the main looper the first time a clip starts.
 */
package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The host's part that Robolectric leaves to the start and the tests, as a device would play it:
 * two cameras, a location near the stand-in's places, and media. Every clip is a copy of the
 * backend stand-in's placeholder clip (3 s): the recorder writes one when a recording stops, the
 * retriever and player read any copy of it as a 3 s clip of plain frames, and a video view plays
 * any clip it is given.
 */
public final class Host {
    /**
     * Length of every clip in milliseconds, shared by the player provider, the retriever's
     * duration and its frame cut-off.
     */
    public static final int CLIP_MS = 3000;

    private Host() {
    }

    public static void setUp() {
        // Ids 0 and 1 get facing 0 and 1, which are CAMERA_FACING_BACK and CAMERA_FACING_FRONT, so
        // camera 0 faces back and camera 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Every data source the shadow player opens reports CLIP_MS duration and a preparation
        // delay of 0, whatever its path or URI.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        // The fix is stamped with the current wall-clock time at setUp.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /** A backend placeholder ("sample.mp4" or "sample.jpg") put at the file, as the device holds it. */
    public static File place(String resource, File file) {
        // The file must have a parent path, since getParentFile() is dereferenced; the result of
        // mkdirs is ignored, and a write failure surfaces as IllegalStateException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BackendServer.bytes("/backend/" + resource));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The camera's recording: the clip is in the output file once the recording stops. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // Runs after the base stop, so the clip appears at the path given through
            // setOutputFile, overwriting whatever the recording left there.
            place("sample.mp4", new File(getOutputPath()));
        }
    }

    /** Reads a copy of the placeholder clip; anything else is no clip. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                // The whole file is compared byte for byte with the resource, so a truncated or
                // altered copy is rejected just like any other file.
                if (!Arrays.equals(Files.readAllBytes(new File(path).toPath()), BackendServer.bytes("/backend/sample.mp4"))) {
                    throw new IllegalArgumentException("not a clip: " + path);
                }
            } catch (IOException e) {
                // A missing or unreadable file also ends as IllegalArgumentException, the same as
                // a file that is not the clip.
                throw new IllegalArgumentException(e);
            }
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Only the duration key is answered, as the string "3000"; every other key yields
            // null.
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(CLIP_MS) : null;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // timeUs is in microseconds, so the limit is 3000 × 1000 = 3,000,000 µs; a request at
            // 3,000,001 µs returns null, while any earlier time returns a frame.
            if (timeUs > CLIP_MS * 1000L) {
                return null;
            }
            // Each frame is a new 64×48 bitmap filled with one colour, whatever time or option was
            // asked for.
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40, 120, 200));
            return frame;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // The no-argument form asks for time 0, which always falls inside the clip.
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    /**
     * The video view: a clip set on it is prepared when it first starts (again after a stop), as
     * the device's player would, and then tells that it renders.
     */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        @RealObject
        private VideoView view;
        /**
         * True once a preparation has been posted for the current URI; cleared by setVideoURI and
         * stopPlayback so the next start prepares again.
         */
        private boolean prepared;

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            prepared = false;
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
            prepared = false;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            // A null URI string means no clip was set, so nothing is prepared; prepared is set
            // before posting, so repeated starts post only one preparation.
            if (!prepared && getVideoURIString() != null) {
                prepared = true;
                // Posting to the main looper defers preparation until the test idles that looper,
                // so listeners fire after start has returned.
                new Handler(Looper.getMainLooper()).post(this::prepare);
            }
        }

        private void prepare() {
            MediaPlayer player = new MediaPlayer();
            try {
                // The shadow player gets its duration from the provider installed in setUp.
                player.setDataSource(getVideoURIString());
                player.prepare();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The view's duration is copied from the prepared player, so it reads CLIP_MS when
            // setUp has run.
            setDuration(player.getDuration());
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(player);
            }
            // The info listener is read by reflection from the view's mOnInfoListener field; when
            // present it is told that rendering started.
            MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(view, "mOnInfoListener");
            if (info != null) {
                info.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }
}
