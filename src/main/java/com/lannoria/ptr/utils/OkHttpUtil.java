/*
 * Sends files to HTTP servers and fetches files from them with OkHttp, then reports each outcome
 * to an Android Handler through CommonUtil.sendMessage. Each report pairs a FLAG value with a WHAT
 * code and a text or object. The Handler-facing uploadFile and downloadFile(String, String,
 * Handler) start a thread that calls the lower-level postFile or downloadFile(String,
 * ProgressListener, Callback). Those build the request and enqueue it on the shared client; their
 * anonymous listeners turn byte counts into percentage messages, and their Callbacks turn the
 * outcome into a final message. upLoadFile instead posts a multipart form with any number of extra
 * fields, on its own client with a configurable read timeout.
 */
package com.lannoria.ptr.utils;

import android.os.Handler;

import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Only static helpers; every request except the one in upLoadFile goes through the shared
 * okHttpClient or a client derived from it.
 */
public class OkHttpUtil {

    private static Log log = LogManager.getLog(OkHttpUtil.class);

    /**
     * Shared by postFile and downloadFile: connect times out after 60 seconds, read and write
     * after 80 seconds each; clients made from it with newBuilder share its connection pool and
     * dispatcher.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60 * 1000, TimeUnit.MILLISECONDS).readTimeout(80 * 1000, TimeUnit.MILLISECONDS).writeTimeout(80 * 1000, TimeUnit.MILLISECONDS).build();

    /**
     * 上传指定地址的文件
     * @param fileName 文件路径，包括文件名，必须是绝对路径
     * @param serverUrl 服务器地址
     * @param serverPath 服务器存储路径
     * @param handler 消息处理机
     */
    public static void uploadFile(String fileName, String serverUrl, String serverPath, Handler handler){
        // The existence check runs on the caller's thread, so a missing file is reported at once
        // and no thread or request is started.
        File file = new File(fileName);
        if(!file.exists()){
            log.warn("本地待上传文件" + fileName + "不存在！");
            CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADING, "本地待上传文件不存在！", handler);
            return;
        }
        // The thread only builds and enqueues the request; the transfer and both callbacks run
        // later on OkHttp's own threads, after run has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpUtil.postFile(serverUrl, serverPath, new ProgressListener() {
                                @Override
                                public void onProgress(long currentBytes, long contentLength, boolean done) {
                                    // The product is taken in long before dividing, so small
                                    // fractions are not truncated to zero first; for example 512
                                    // of 2048 bytes gives 51200 / 2048 = 25 percent.
                                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_FTP_UPLOADING, "正在上传（" + (int) (currentBytes * 100 / contentLength) + "%）", handler);
                                }
                            }, new Callback() {
                                // onFailure covers connection, timeout and cancellation errors; an
                                // HTTP error status arrives in onResponse instead, which reports
                                // it the same way.
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    log.error("上传失败文件：" + fileName, e);
                                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADING, "上传失败！", handler);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Closing first releases the body and its connection;
                                    // isSuccessful only reads the status code already held by the
                                    // Response, so checking it afterwards still works.
                                    response.close();
                                    // Only a 2xx status counts as success, which alone switches
                                    // the what code to WHAT_FTP_UPLOADED; every failure path keeps
                                    // WHAT_FTP_UPLOADING with FLAG_FAIL.
                                    if(response.isSuccessful()){
                                        CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_FTP_UPLOADED, "上传成功！", handler);
                                    } else {
                                        CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADING, "上传失败！", handler);
                                    }
                                }
                            }, file);
                } catch (Exception e) {
                    // Catches errors raised while building or enqueuing, such as a malformed
                    // serverUrl, which would otherwise end the thread without any message to the
                    // handler.
                    e.printStackTrace();
                    log.error("上传失败：" + fileName, e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADING, "上传失败！", handler);
                }
            }
        }).start();
    }

    /**
     * 上传本地视频到云服务器
     * @param serverUrl 服务器地址
     * @param videoData 视频对应的参数
     * @param videoFile 视频文件
     * @param handler 消息处理机
     */
    public static void upLoadFile(String serverUrl, Map<String, Object> videoData, File videoFile, Handler handler) {
        // A fresh client with OkHttp's defaults, not derived from the shared okHttpClient, so the
        // 60 and 80 second timeouts above do not apply here.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null videoFile the form carries only the videoData fields.
        if(videoFile != null){
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("video/*"), videoFile);
            videoFile.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("file", videoFile.getName(), body);
        }
        if(videoData != null){
            // Each entry becomes a text part named by String.valueOf of its key; a null value is
            // sent as the text null.
            for (Object obj: videoData.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(multipartBody)
                .build();
        // TIMEOUT is read in milliseconds and defaults to 600000, ten minutes; a value that is not
        // an integer throws NumberFormatException on the caller's thread before anything is sent.
        int timeout = Integer.parseInt(ParamManager.getParam("TIMEOUT", "600000"));
        // Only the read timeout changes; connect and write timeouts keep the defaults of the
        // client it was derived from.
        OkHttpClient clone = client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        clone.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log.info("上传失败" + e);
                // Unlike uploadFile, failures here are reported under WHAT_FTP_UPLOADED, so the
                // handler has to tell success from failure by the flag.
                CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADED, "视频上传失败！", handler);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // Reading the body to a string consumes and closes it, which frees the
                    // connection even though the text is discarded.
                    response.body().string();
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_FTP_UPLOADED, "上传成功！", handler);
                } else {
                    log.info("lfq" + response.message() + " error : body " + response.body().string());
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_UPLOADED, "视频上传失败！", handler);
                }
            }
        });
    }

    /**
     * 根据文件地址下载文件至本地
     * @param fileUrl 文件地址
     * @param localPath 下载到本地的路径
     * @param handler 消息处理机
     */
    public static void downloadFile(final String fileUrl, final String localPath, final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes the last segment after a slash as the local file name, for example
                    // a/b/x.apk gives x.apk; any query string stays in the name, and because split
                    // drops trailing empty strings, a URL ending in a slash yields the segment
                    // before it.
                    final String fileName = fileUrl.split("/")[fileUrl.split("/").length - 1];
                    OkHttpUtil.downloadFile(fileUrl, new ProgressListener() {
                        @Override
                        public void onProgress(long currentBytes, long contentLength, boolean done) {
                            CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_FTP_DOWNLOADING, "正在下载（" + (int) (currentBytes * 100 / contentLength) + "%）", handler);
                        }
                    }, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_DOWNLOADING, "下载失败！", handler);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()){
                                try (InputStream in = response.body().byteStream();
                                     OutputStream out = new FileOutputStream(new File(localPath + "/" + fileName))) {
                                    // try-with-resources closes both streams even when a write
                                    // throws; closing the body stream also releases the response.
                                    byte b[] = new byte[2048];
                                    int len = 0;
                                    while((len = in.read(b)) != -1){
                                        out.write(b, 0, len);
                                    }
                                    out.flush();
                                }
                                CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_FTP_DOWNLOADED, "下载成功！", handler);
                            } else {
                                // Closing the unread body releases the connection on the error
                                // path.
                                response.close();
                                CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_DOWNLOADING, "下载失败！", handler);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers errors raised before the call is enqueued, such as a malformed URL;
                    // anything later reaches the Callback instead.
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_FTP_DOWNLOADING, "下载失败！", handler);
                }
            }
        }).start();
    }

    /**
     * 上传指定地址的文件
     * @param serverUrl 服务器地址
     * @param serverPath 服务器存储路径
     * @param progressListener 进度侦听器
     * @param callback 回调方法
     * @param file 待上传文件
     */
    public static void postFile(String serverUrl, String serverPath, ProgressListener progressListener, Callback callback, File file) {
        // The file is sent as generic binary data whatever its real type.
        final MediaType fileType = MediaType.parse("application/octet-stream");
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(fileType, file));
        // serverPath goes in a second text field named path, beside the file part named file.
        builder.addFormDataPart("path", serverPath);
        MultipartBody requestBody = builder.build();
        // The whole multipart body, boundaries and the path field included, is wrapped together
        // with the listener rather than the file part alone.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, progressListener);
        Request request = new Request.Builder().url(serverUrl).post(progressRequestBody).build();
        // enqueue returns at once; the callback runs on an OkHttp thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 根据文件地址下载文件至本地
     * @param fileUrl 文件地址
     * @param progressListener 进度侦听器
     * @param callback 回调方法
     */
    public static void downloadFile(String fileUrl, final ProgressListener progressListener, Callback callback){
        // Each call derives a new client from the shared one, so the interceptor, which captures
        // this call's listener, applies to this download only.
        okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As a network interceptor it sees each response taken from the network, redirect
                // hops included, and swaps in a body wrapped together with the listener.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
            }
        }).build().newCall(new Request.Builder().url(fileUrl).build()).enqueue(callback);
    }

}
