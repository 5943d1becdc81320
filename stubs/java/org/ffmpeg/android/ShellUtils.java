/*
 * Stand-in for the ffmpeg library's ShellUtils, which no registry serves: only the callback the
 * app's conversion threads implement. See FfmpegController.
 */
package org.ffmpeg.android;

public class ShellUtils {

    /**
     * Receives each output line of a command, then its exit value.
     */
    public interface ShellCallback {

        void shellOut(String shellOut);

        void processComplete(int exitValue);
    }
}
