/*
 * Stand-in for the ffmpeg library's Clip, which no registry serves: only the members the app's
 * conversion threads use. See FfmpegController.
 */
package org.ffmpeg.android;

/**
 * A media file and the encoding settings wanted for it.
 */
public class Clip {

    public String path;

    /** x264 constant rate factor, 0-51; negative leaves ffmpeg's default. */
    public int crf = -1;

    /** x264 preset name, e.g. "ultrafast"; null leaves ffmpeg's default. */
    public String preset;
}
