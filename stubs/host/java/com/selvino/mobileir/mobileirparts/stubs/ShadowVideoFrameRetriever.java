/*
 * Whether jcodec serves a retriever is fixed by setDataSource (an existing file ending in .mp4);
 * each later call reopens that file and turns read or decode failures into null.
 */
package com.selvino.mobileir.mobileirparts.stubs;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the platform's media decoder behind MediaMetadataRetriever (what
 * ThumbnailUtils.createVideoThumbnail uses), which the Robolectric host lacks: for an mp4 file it
 * reads the video's size and length and decodes the frame asked for with jcodec (MP4 demuxer and
 * H.264 decoder). Other sources keep Robolectric's own behaviour.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFrameRetriever extends ShadowMediaMetadataRetriever {
    private File video;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        File file = new File(path);
        video = file.isFile() && path.toLowerCase().endsWith(".mp4") ? file : null;
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        if (video == null) {
            return super.extractMetadata(keyCode);
        }
        try (SeekableByteChannel channel = NIOUtils.readableChannel(video)) {
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
            switch (keyCode) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return String.valueOf(meta.getVideoCodecMeta().getSize().getWidth());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return String.valueOf(meta.getVideoCodecMeta().getSize().getHeight());
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(Math.round(meta.getTotalDuration() * 1000));
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return "yes";
                // Other keys give null, MIME type and rotation included, which Android reports for
                // an mp4 video.
                default:
                    return null;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        // Option and params are ignored: this decodes the frame at timeUs itself, where Android's
        // sync options give a nearby sync frame.
        return video == null ? super.getFrameAtTime(timeUs, option, params) : decode(timeUs);
    }

    @Override
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return video == null ? super.getFrameAtTime(timeUs, option) : decode(timeUs);
    }

    /** The frame scaled to fit dstWidth x dstHeight, keeping its aspect ratio. */
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = video == null ? super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight) : decode(timeUs);
        if (video == null || frame == null) {
            return frame;
        }
        float scale = Math.min(dstWidth / (float) frame.getWidth(), dstHeight / (float) frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }

    private Bitmap decode(long timeUs) {
        try (SeekableByteChannel channel = NIOUtils.readableChannel(video)) {
            Picture picture = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(Math.max(0, timeUs) / 1e6).getNativeFrame();
            if (picture == null) {
                return null;
            }
            Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
            int width = picture.getCroppedWidth();
            int height = picture.getCroppedHeight();
            byte[] data = rgb.getPlaneData(0);
            int[] argb = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * rgb.getWidth() + x) * 3;
                    // jcodec keeps 8-bit samples as signed bytes, sample - 128.
                    argb[y * width + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException | JCodecException | RuntimeException e) {
            return null;
        }
    }
}
