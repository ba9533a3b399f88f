/*
 * Callback for transfer progress: bytes so far, total length, done flag.
 */
package com.lannoria.ptr.utils;

/**
 * 进度侦听器
 */
interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done);

}
