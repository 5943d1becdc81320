/*
 * Stand-in for the ffmpeg library's FfmpegController, which no registry serves. It runs the
 * machine's own ffmpeg program (Debian's package "ffmpeg", found on the PATH) for the two members
 * the app's conversion threads call, streaming its output lines to ShellCallback.shellOut and its
 * exit value to ShellCallback.processComplete.
 */
package org.ffmpeg.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegController {

    private static final String FFMPEG = "ffmpeg";

    private final File mWorkDir;

    public FfmpegController(Context context, File workDir) {
        mWorkDir = workDir;
    }

    /**
     * Re-encodes in.path into out.path with H.264 at out's crf and preset.
     */
    public void processVideo(Clip in, Clip out, boolean enableExperimental, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<String>(Arrays.asList(FFMPEG, "-y", "-i", in.path, "-c:v", "libx264"));
        if (out.crf >= 0) {
            cmd.addAll(Arrays.asList("-crf", String.valueOf(out.crf)));
        }
        if (out.preset != null) {
            cmd.addAll(Arrays.asList("-preset", out.preset));
        }
        if (enableExperimental) {
            cmd.addAll(Arrays.asList("-strict", "experimental"));
        }
        cmd.add(out.path);
        execute(cmd, sc);
    }

    /**
     * Joins the clips, in order, into out.path without re-encoding (ffmpeg's concat demuxer). The
     * clips must share their codecs; preconvertClipsToMP4 and useCatCmd are not supported.
     */
    public void concatAndTrimFilesMP4Stream(ArrayList<Clip> videos, Clip out, boolean preconvertClipsToMP4,
                                            boolean useCatCmd, ShellUtils.ShellCallback sc)
            throws IOException, InterruptedException {
        File list = File.createTempFile("concat", ".txt", mWorkDir);
        try {
            Writer writer = new FileWriter(list);
            try {
                for (Clip clip : videos) {
                    writer.write("file '" + new File(clip.path).getAbsolutePath().replace("'", "'\\''") + "'\n");
                }
            } finally {
                writer.close();
            }
            execute(Arrays.asList(FFMPEG, "-y", "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath(),
                    "-c", "copy", out.path), sc);
        } finally {
            list.delete();
        }
    }

    private void execute(List<String> cmd, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            sc.shellOut(line);
        }
        reader.close();
        sc.processComplete(process.waitFor());
    }
}
