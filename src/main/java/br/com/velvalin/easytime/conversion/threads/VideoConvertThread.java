/*
 * Re-encodes one video file to a new path on a background thread through
 * FfmpegController.processVideo, then reports the outcome. convert stores the caller and both
 * paths in fields and starts an AsyncTask. doInBackground builds the input and output clips and
 * records any failure in mError. onPostExecute asks for garbage collection. It then calls
 * videoConvertOK with both paths if mError is empty, and videoConvertError otherwise.
 */
package br.com.velvalin.easytime.conversion.threads;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.ffmpeg.android.Clip;
import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;

public class VideoConvertThread {

    private IVideoConvertCaller mCaller;
    private String mFileIn;
    private String mFileOut;
    private VideoConvertTask mTask;
    private String mError;

    // Async Task
    private class VideoConvertTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void param) {

            System.gc();

            if (TextUtils.isEmpty(mError)) {
                mCaller.videoConvertOK(mFileIn, mFileOut);
            } else {
                mCaller.videoConvertError(mError);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cleared first so that calling convert again on the same instance doesn't carry over
            // an earlier error.
            mError = "";

            try {
                ShellUtils.ShellCallback sc = new ShellUtils.ShellCallback() {
                    @Override
                    public void shellOut(String shellOut) {
                        mCaller.videoConvertLog(shellOut);
                    }

                    @Override
                    public void processComplete(int exitValue) {

                        // An exit value of 1, for example, gives the error text "exitValue = 1".
                        if (exitValue != 0) {
                            mError = "exitValue = " + exitValue;
                        }
                    }
                };

                Clip vINFile = new Clip();
                vINFile.path = mFileIn;

                Clip vOUTFile =  new Clip();
                vOUTFile.path = mFileOut;
                // A lower CRF means higher quality and larger files; the ultrafast preset favours
                // encoding speed over compression.
                vOUTFile.crf = 27; // 0-51
                vOUTFile.preset = "ultrafast";

                FfmpegController fc = new FfmpegController(mCaller.getContext(), mCaller.getContext().getCacheDir());
                fc.processVideo(vINFile, vOUTFile, true, sc);
            } catch (Exception e) {
                e.printStackTrace();

                mError = e.getMessage();

                // Falls back to toString when the exception has no message, so that the error path
                // is still taken.
                if (TextUtils.isEmpty(mError)) {
                    mError = e.toString();
                }
            }

            return null;
        }
    }

     // Public
    public void convert(IVideoConvertCaller caller, String fileIn, String fileOut) {

        mCaller = caller;
        mFileIn = fileIn;
        mFileOut = fileOut;

        mTask = new VideoConvertTask();
        mTask.execute();
    }
}
