/*
 * Supplies the context for a conversion and receives its ffmpeg log lines, input and output paths,
 * or error message.
 */
package br.com.velvalin.easytime.conversion.threads;

import android.content.Context;

public interface IVideoConvertCaller {
    Context getContext();
    void videoConvertLog(String log);
    void videoConvertOK(String fileIn, String fileOut);
    void videoConvertError(String error);
    void onPostExecute(Void param);
}
