/*
 * Supplies a concat task's context and receives its ffmpeg log lines, output path or error.
 */
package br.com.velvalin.easytime.conversion.threads;

import android.content.Context;

public interface IVideoConcatCaller {
    Context getContext();
    void videoConcatLog(String log);
    void videoConcatOK(String fileOut);
    void videoConcatError(String error);
}
