/*
 * Joins a list of video files into one output file on a background thread through
 * FfmpegController, then reports the outcome. concat stores the caller, inputs and output path in
 * fields and starts an AsyncTask. doInBackground reads those fields and records any failure in
 * mError. onPostExecute, on the UI thread, calls videoConcatOK if mError is empty and
 * videoConcatError otherwise. Shell output is passed to videoConcatLog while ffmpeg runs.
 */
package br.com.velvalin.easytime.conversion.threads;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import org.ffmpeg.android.Clip;
import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

public class VideoConcatThread {

    private IVideoConcatCaller mCaller;
    private ArrayList<String> mFiles;
    private String mFileOut;
    private VideoConcatTask mTask;
    /**
     * Empty means success; a non-zero exit code or an exception message fills it.
     */
    private String mError;

    // Async Task
    private class VideoConcatTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void param) {

            if (TextUtils.isEmpty(mError)) {
                mCaller.videoConcatOK(mFileOut);
            } else {
                mCaller.videoConcatError(mError);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cleared first so that calling concat again on the same instance doesn't report the
            // previous run's error.
            mError = "";

            try {
                ShellUtils.ShellCallback sc = new ShellUtils.ShellCallback() {
                    @Override
                    public void shellOut(String shellOut) {
                        mCaller.videoConcatLog(shellOut);
                    }

                    @Override
                    public void processComplete(int exitValue) {

                        // An exit value of 1, for example, gives the error text "exitValue = 1".
                        if (exitValue != 0) {
                            mError = "exitValue = " + exitValue;
                        }
                    }
                };

                ArrayList<Clip> clips = new ArrayList<Clip>();
                for(String file: mFiles) {
                    Clip clip = new Clip();
                    clip.path = file;
                    clips.add(clip);
                }

                Clip vOUTFile = new Clip();
                vOUTFile.path = mFileOut;

                FfmpegController fc = new FfmpegController(mCaller.getContext(), mCaller.getContext().getCacheDir());
                fc.concatAndTrimFilesMP4Stream(clips, vOUTFile, false, false, sc);

            } catch (Exception e) {
                e.printStackTrace();

                mError = e.getMessage();

                // Some exceptions have no message, so toString is used instead; mError is then
                // non-empty and the error path is taken.
                if (TextUtils.isEmpty(mError)) {
                    mError = e.toString();
                }
            }

            return null;
        }
    }

    // Public
    public void concat(IVideoConcatCaller caller, ArrayList<String> files, String fileOut) {

        mCaller = caller;
        mFiles = files;
        mFileOut = fileOut;

        mTask = new VideoConcatTask();
        mTask.execute();
    }
}
