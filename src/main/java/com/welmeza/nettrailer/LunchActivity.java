/*
 * Splash screen that shows a countdown ring and may show a start image from the server, then opens
 * the main screen or the login screen. With storage write permission it requests the image; the
 * server reply sets the countdown length. The countdown listener then calls startApp when the ring
 * completes. Without permission, the ring counts down 5 seconds. If the request fails, startApp
 * runs at once with no countdown.
 */
package com.welmeza.nettrailer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import com.welmeza.nettrailer.bean.RspLunchResult;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.myview.CircleProgressbar;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.RspData;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.xdroid.request.ex.RequestParams;

public class LunchActivity extends BasicActivity{
    private ImageView lunch_img;
    private CircleProgressbar mCircleProgressbar;
    /**
     * When true, the end of the countdown does not launch the next screen.
     */
    private boolean isClick=false;
    private CircleProgressbar.OnCountdownProgressListener  progressListener=new CircleProgressbar.OnCountdownProgressListener() {
        @Override
        public void onProgress(int what, int progress) {
            // Reacts only to listener id 1, registered in onCreate, and only at progress 100.
            if(what==1&&progress==100) {
                        if(!isClick)
                             startApp();
            }
        }
        @Override
        public void onCountdown(int time) {
            // Shows the remaining time on each tick; 3 becomes "3秒".
            mCircleProgressbar.setText(time+"秒");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);
        lunch_img= findViewById(R.id.lunch_img);
        mCircleProgressbar= findViewById(R.id.tv_red_skip);
        mCircleProgressbar.setOutLineColor(0);
        mCircleProgressbar.setInCircleColor(Color.parseColor("#505559"));
        mCircleProgressbar.setProgressColor(Color.parseColor("#1BB079"));
        mCircleProgressbar.setProgressLineWidth(5);
        mCircleProgressbar.setProgressType(CircleProgressbar.ProgressType.COUNT);
        // The id 1 is passed back as what in onProgress, which is how the listener recognises this
        // ring.
        mCircleProgressbar.setCountdownProgressListener(1, progressListener);
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the permission, no server image is requested; the fixed 5-second countdown runs
        // over whatever lunch_img shows from the layout.
        if(permission!=PackageManager.PERMISSION_GRANTED) {
            delayStartApp(5);
        }else{
            getImg();
        }
    }



    private  void getImg(){
        RequestParams params=new RequestParams();
        // Uses the no-cache GET mode and an empty cookie; the reply arrives in resultHandler.
        requst(this,ServerUrl.GETSTARTIMG,resultHandler,RequestWrap.RQGET_NOCACHE,params,"");
    }

    /**
     * A saved account with both user name and password non-empty goes to MainActivity2. A missing
     * account, or either field empty, goes to LoginActivity. finish removes the splash so Back
     * does not return to it.
     */
    private void startApp(){
            UserInfo userInfoData=mySpf.getAccountInfo();
            if(userInfoData!=null){
                if(!TextUtils.isEmpty(userInfoData.getUserName())&&!TextUtils.isEmpty(userInfoData.getPassword())){
                    Intent intent=new Intent(LunchActivity.this,MainActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent=new Intent(LunchActivity.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }else{
                Intent intent=new Intent(LunchActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

    }

    /**
     * Takes seconds and converts them to milliseconds, so 5 becomes 5000. reStart runs the ring
     * until progressListener sees it complete.
     */
    private void delayStartApp(int time){
        mCircleProgressbar.setTimeMillis(time * 1000);
        mCircleProgressbar.setText(time + "秒");
        mCircleProgressbar.reStart();
    }

    /**
     * Each error code and each unknown code shows a message and opens the next screen at once.
     * Only RQST_NOR leads to a countdown.
     */
    public  Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpState.ERROR_NO_CONNECTION:
                    rspError("无法连接到服务器");
                    startApp();
                    break;
                case HttpState.ERROR_SERVER:
                    rspError("服务器错误");
                    startApp();
                    break;
                case HttpState.ERROR_SOCKET_TIMEOUT:
                    rspError("请求超时");
                    startApp();
                    break;
                case HttpState.ERROR_UNAUTHORIZED:
                    rspError("账号或密码错误");
                    startApp();
                    break;
                case HttpState.ERROR_NOT_NETWORK:
                    rspError("没有可用的网络");
                    startApp();
                    break;
                case HttpState.RQST_NOR:
                    RspData rspData=(RspData) msg.obj;
                    // A null result, for example when parsing fails, falls back to the 5-second
                    // countdown below.
                    final RspLunchResult rspResult=JsonParseTools.fromJsonObject(rspData.getRspResult(),RspLunchResult.class);
                    if(rspResult!=null){
                        // Only status 2000 uses the server's image and its startTime in seconds;
                        // any other status uses 5 seconds.
                        if(rspResult.getStatus().getStatus()==2000){
                            Glide.with(LunchActivity.this)
                                    .load(rspResult.getData().getStartImg())
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            delayStartApp(rspResult.getData().getStartTime());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            delayStartApp(rspResult.getData().getStartTime());
                                            return false;
                                        }

                                    })
                                    .error(R.mipmap.lunch_img)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(lunch_img);
                        }else{
                            delayStartApp(5);
                        }
                    }else{
                        delayStartApp(5);
                    }
                    break;
                default:
                    rspError("请求异常了");
                    startApp();
                    break;
            }

        }
    };
}
