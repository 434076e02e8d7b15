/*
 * Sends one HTTP request through the XRequest singleton and turns its outcome into an Android
 * Message posted to the caller's Handler. requst builds a listener and picks the send method by
 * rqType. Of that listener's callbacks, only onDone and onRequestFailed reach the Handler; the
 * others just log. Success arrives with what = HttpState.RQST_NOR and an RspData holding the URL
 * and result text. Failure arrives with what = the exception's HTTP error code and an RspData
 * carrying an ErrData. Each call builds its own listener, so an instance keeps no state between
 * requests.
 */
package com.welmeza.nettrailer.req;

import android.os.Handler;
import android.os.Message;

import com.xdroid.request.XRequest;
import com.xdroid.request.base.Request;
import com.xdroid.request.config.DataType;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.interfaces.OnRequestListener;
import com.xdroid.request.network.HttpException;
import com.xdroid.request.response.NetworkResponse;
import com.xdroid.request.utils.CLog;

import java.io.File;
import java.util.Map;

/**
 * 网络请求封装类，
 */
public class RequestWrap {

    /**
     * Values for rqType in requst. A value outside these six matches no case, so nothing is sent
     * and the Handler never hears back.
     */
    public static final int RQPOST = 0;
    public static final int RQGET = 1;
    public static final int RQPUT = 2;
    public static final int RQDELETE = 3;
    public static final int RQGET_NOCACHE = 4;
    public static final int UPLOAD = 5;
    /***
     * @param mRequestTag 请求的UI对象
     * @param reqUrl      请求的URL
     * @param rqType      请求的方式
     * @param rqParams    请求的参数
     * @param cookie      关键数据
     */
    public void requst(final Object mRequestTag, final String reqUrl, final Handler handler, int rqType,
                       RequestParams rqParams,
                       String cookie) {

        // handler may be null, and then every outcome is only logged, because msgToUi and netError
        // both return early. mRequestTag and cookie pass straight through to XRequest.
        OnRequestListener<String> onRequestListener = new OnRequestListener<String>() {
            @Override
            public void onRequestPrepare(Request<?> request) {
                CLog.d("GET请求准备");
            }

            @Override
            public void onRequestFinish(Request<?> request, Map<String, String> headers, String result) {
                CLog.d("RequstGET请求结果获取成功");
            }

            @Override
            public void onRequestFailed(Request<?> request, HttpException httpException) {
                // The HTTP error code becomes both Message.what and ErrData's type, and the
                // exception's toString becomes the reason text.
                netError(reqUrl, handler, httpException.getHttpErrorCode(), httpException.toString());
            }

            @Override
            public void onRequestRetry(Request<?> request, int currentRetryCount, HttpException previousError) {
                CLog.e("GET请求结果失败，正在重试,当前重试次数：" + currentRetryCount);
            }

            @Override
            public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize) {
                CLog.d("onRequestDownloadProgress current：%d , total : %d", transferredBytesSize, totalSize);
            }

            @Override
            public void onRequestUploadProgress(Request<?> request, long transferredBytesSize, long totalSize, int currentFileIndex, File currentFile) {
                CLog.d("onRequestUploadProgress current：%d , total : %d", transferredBytesSize, totalSize);
            }

            @Override
            public void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, String result) {
                CLog.d("RequstGET请求缓存加载成功");
            }

            @Override
            public boolean onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, String result) {
                CLog.d("GET请求网络数据解析完成");
                return true;
            }

            @Override
            public void onDone(Request<?> request, Map<String, String> headers, String result, DataType dataType) {
                CLog.d("请求完成");
                // The result text is delivered tagged with RQST_NOR, and the receiver does the
                // parsing.
                msgToUi(reqUrl, handler, HttpState.RQST_NOR, result);
            }
        };

        switch (rqType) {
            case RQGET:
                // The GET cache key mixes in the cookie and the params text. For url "u", cookie
                // "c" and params printing as P, the key is "ugetc_P", so different users or params
                // get separate entries. rqParams must be non-null here because toString is called
                // on it.
                String getCacheKey = reqUrl + "get" + cookie + "_" + rqParams.toString();
                XRequest.getInstance().sendGet(mRequestTag, reqUrl, getCacheKey, rqParams, onRequestListener, cookie);
                break;
            case RQGET_NOCACHE:
                // The remaining keys depend only on URL and method, so "u" becomes "uget_nocache".
                // Every call to one URL shares that key whatever its params or cookie.
                String getNoCacheKey = reqUrl + "get_nocache";
                XRequest.getInstance().sendGetNo(mRequestTag, reqUrl, getNoCacheKey, rqParams, onRequestListener, cookie);
                break;
            case RQPUT:
                String putCacheKey = reqUrl + "put";
                XRequest.getInstance().sendPut(mRequestTag, reqUrl, putCacheKey, rqParams, onRequestListener, cookie);
                break;
            case RQDELETE:
                String deleCacheKey = reqUrl + "delete";
                XRequest.getInstance().sendDelete(mRequestTag, reqUrl, deleCacheKey, rqParams, onRequestListener, cookie);
                break;
            case RQPOST:
                String pstCacheKey = reqUrl + "post";
                XRequest.getInstance().sendPost(mRequestTag, reqUrl, pstCacheKey, rqParams, onRequestListener, cookie);
                break;
            case UPLOAD:
                // Upload is the only branch that passes no cache key.
                XRequest.getInstance().upload(mRequestTag, reqUrl, rqParams, onRequestListener, cookie);
                break;

        }
    }

    /**
     * 发送回调信息
     *
     * @param url
     * @param msgObj
     */
    private void msgToUi(String url, Handler rspUiPro, int what, Object msgObj) {
        // With no Handler the result is dropped without any message.
        if (rspUiPro == null) {
            return;
        }

        RspData rspData = new RspData();
        //为了标识是哪个接口返回的数据
        rspData.setReqUrl(url);
        // The cast relies on onDone always supplying the result as a String.
        rspData.setRspResult((String) msgObj);

        Message msg = new Message();
        msg.what = what;
        msg.obj = rspData;
        // sendMessage queues the message on the Handler's looper, so the receiver runs on that
        // thread rather than on the network callback's.
        rspUiPro.sendMessage(msg);
    }

    /***
     * 错误信息回调
     *
     * @param rspType
     * @param reason
     */
    private void netError(String url, Handler rspUiPro, int rspType, String reason) {
        if (rspUiPro == null) {
            return;
        }

        // On failure rspResult stays null and only errData is set, so receivers branch on what
        // before reading either field.
        RspData data = new RspData();
        data.setReqUrl(url);
        //封装错误信息
        ErrData err = new ErrData();
        err.setErrType(rspType);
        err.setErrReason(reason);
        data.setErrData(err);
        //错误信息回调
        Message msg = new Message();
        // Receivers switch on this raw code, and any value they don't list falls to their default
        // branch.
        msg.what = rspType;
        msg.obj = data;
        rspUiPro.sendMessage(msg);
    }
}
