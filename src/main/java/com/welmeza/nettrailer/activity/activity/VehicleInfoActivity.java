/*
 * Shows the signed-in user's vehicle record. onResume asks the server for it by the saved user id,
 * and requestResult fills two image views and several labels from the parsed reply. Because the
 * request sits in onResume rather than onCreate, the screen reloads each time it returns to the
 * front, including after the change button opens ModifyVehicleInfoActivity. initView must run
 * before initEvent, since the listeners are set on the views it binds.
 */
package com.welmeza.nettrailer.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.VehicleInfoResult;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.xdroid.request.ex.RequestParams;

public class VehicleInfoActivity extends BasicActivity implements View.OnClickListener {
    private ImageView vehicle_info_back;
    private TextView vehicle_info_change;
    private ImageView vehicle_info_driverlicense;
    private ImageView vehicle_info_drivinglicense;
    private TextView vehicle_info_affiliation;
    private TextView vehicle_info_info1;
    private TextView vehicle_info_info2;
    private TextView vehicle_info_info3;
    private TextView vehicle_info_loadcapacity;
    private TextView vehicle_info_loadingmethod;
    /**
     * Hidden for belongType 0 and shown for belongType 1, matching whether vehicle_info_info2 gets
     * any text.
     */
    private LinearLayout vehicle_info_llinfo2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        initView();
        initEvent();
    }

    private void initView() {
        vehicle_info_back= findViewById(R.id.vehicle_info_back);
        vehicle_info_change= findViewById(R.id.vehicle_info_change);
        vehicle_info_driverlicense= findViewById(R.id.vehicle_info_driverlicense);
        vehicle_info_drivinglicense= findViewById(R.id.vehicle_info_drivinglicense);
        vehicle_info_affiliation= findViewById(R.id.vehicle_info_affiliation);
        vehicle_info_info1= findViewById(R.id.vehicle_info_info1);
        vehicle_info_info2= findViewById(R.id.vehicle_info_info2);
        vehicle_info_info3= findViewById(R.id.vehicle_info_info3);
        vehicle_info_loadcapacity=findViewById(R.id.vehicle_info_loadcapacity);
        vehicle_info_loadingmethod= findViewById(R.id.vehicle_info_loadingmethod);
        vehicle_info_llinfo2= findViewById(R.id.vehicle_info_llinfo2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query uses the user id from the account saved in mySpf. The reply comes back through
        // requestResult, which matches it on ServerUrl.GETUSERCARINFO.
        RequestParams params=new RequestParams();
        params.putParams("userId",mySpf.getAccountInfo().getUserId());
        requst(this, ServerUrl.GETUSERCARINFO,resultHandler,RequestWrap.RQGET,params,"");
    }

    private void initEvent() {
        vehicle_info_back.setOnClickListener(this);
        vehicle_info_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vehicle_info_back:
                finish();
                break;
            case R.id.vehicle_info_change:
                startActivity(ModifyVehicleInfoActivity.class);
                break;
        }
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        // The base class sees every reply first. This override then acts only on normal-state
        // replies to the vehicle request and ignores all others.
        super.requestResult(reqUrl, resultCode, data, isMore);
        if(resultCode==HttpState.RQST_NOR){
            if (reqUrl.equals(ServerUrl.GETUSERCARINFO)){
                VehicleInfoResult rspResult= JsonParseTools.fromJsonObject(data,VehicleInfoResult.class);
                // A reply that fails to parse leaves the screen unchanged and shows no message.
                if(rspResult!=null){
                    // Only status 2000 fills the screen; any other status shows the server's
                    // message as a toast and keeps the current contents.
                    if(rspResult.getStatus().getStatus()==2000){
                        // Glide is given this activity, so each image load is tied to this
                        // screen's lifecycle.
                        Glide.with(this).load(rspResult.getData().getDriveCodeImg()).into(vehicle_info_driverlicense);
                        Glide.with(this).load(rspResult.getData().getRunCodeImg()).into(vehicle_info_drivinglicense);
                        // belongType picks which labels are used. For 0, info1 holds the driver
                        // name and info3 the plate number, with the second row hidden. For 1, the
                        // second row is shown, with the company name in info1 and the driver name
                        // in info2. Any other value changes none of these labels or the row's
                        // visibility.
                        int belongType=rspResult.getData().getBelongType();
                        if (belongType==0){
                            vehicle_info_llinfo2.setVisibility(View.GONE);
                            vehicle_info_affiliation.setText("个人");
                            vehicle_info_info1.setText("姓名："+rspResult.getData().getDriverName());
                            vehicle_info_info3.setText("车牌号："+rspResult.getData().getLicenseNum());
                        }else if (belongType==1){
                            vehicle_info_llinfo2.setVisibility(View.VISIBLE);
                            vehicle_info_affiliation.setText("公司");
                            vehicle_info_info1.setText("隶属公司："+rspResult.getData().getBelongName());
                            vehicle_info_info2.setText("司机名称："+rspResult.getData().getDriverName());
                            vehicle_info_info3.setText("车牌号："+rspResult.getData().getLicenseNum());
                        }
                        // Each id maps to a fixed label, e.g. id 2 shows "3T". An id outside 1 to
                        // 3 leaves the view's previous text in place.
                        int loadCapacityId=rspResult.getData().getLoadCapacityId();
                        switch (loadCapacityId){
                            case 1:
                                vehicle_info_loadcapacity.setText("2T");
                                break;
                            case 2:
                                vehicle_info_loadcapacity.setText("3T");
                                break;
                            case 3:
                                vehicle_info_loadcapacity.setText("5T");
                                break;
                        }
                        // The loading method works the same way: ids 1 to 4 each set one label,
                        // and any other id keeps what the view already shows.
                        int loadTypeId=rspResult.getData().getLoadTypeId();
                        switch (loadTypeId){
                            case 1:
                                vehicle_info_loadingmethod.setText("斜板");
                                break;
                            case 2:
                                vehicle_info_loadingmethod.setText("落地");
                                break;
                            case 3:
                                vehicle_info_loadingmethod.setText("斜落两用");
                                break;
                            case 4:
                                vehicle_info_loadingmethod.setText("不限");
                                break;
                        }

                    }else{
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }
        }
    }
}
