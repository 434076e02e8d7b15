/*
 * Runs the main map screen: it shows the user's position on an AMap map, asks the server for
 * nearby trailers around the camera centre, and draws each trailer as a marker titled with its
 * user info id so a tap can open its details and allow a phone call. Location fixes, camera moves,
 * the right-drawer filter and search-result picks all write keys into the shared trailerParams and
 * then call getNearTrailer. Every server reply comes back through requestResult, which branches on
 * the request URL. A keyword POI search fills a list, and picking an entry recentres the map and
 * sets the area code. The same screen collects licence photos and vehicle data for an incomplete
 * profile, updates working state and service scope, can narrow the markers to phone contacts, and
 * checks for, downloads and installs a newer build.
 */
package com.welmeza.nettrailer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.nineoldandroids.view.ViewHelper;
import com.welmeza.anylibrary.myview.ClearEditText;
import com.welmeza.anylibrary.myview.MyRadioGroup2;
import com.welmeza.anylibrary.tools.DateTools;
import com.welmeza.anylibrary.tools.DensityUtil;
import com.welmeza.anylibrary.tools.SDCardHelper;
import com.welmeza.anylibrary.tools.dialog.ClickEvent;
import com.welmeza.anylibrary.tools.dialog.DialogInfo;
import com.welmeza.anylibrary.tools.dialog.DlgFactory;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import com.welmeza.nettrailer.adapter.LocationListAdapter;
import com.welmeza.nettrailer.bean.LoginResult;
import com.welmeza.nettrailer.bean.PoiAddressBean;
import com.welmeza.nettrailer.bean.RspMapCarResult;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.bean.RspResult2;
import com.welmeza.nettrailer.bean.SortModel;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.fragment.MenuLeftFragment;
import com.welmeza.nettrailer.fragment.MenuRightFragment;
import com.welmeza.nettrailer.inf.MapFilter;
import com.welmeza.nettrailer.myview.SpinerPopWindow;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.service.LocationService;
import com.welmeza.nettrailer.tools.AMapUtil;
import com.welmeza.nettrailer.tools.Constants;
import com.welmeza.nettrailer.tools.ContactUtils;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.OperateUtils;
import com.welmeza.nettrailer.tools.PermisionUtils;
import com.welmeza.nettrailer.tools.ToastUtil;
import com.welmeza.nettrailer.tools.Tools;
import com.xdroid.request.XRequest;
import com.xdroid.request.base.Request;
import com.xdroid.request.config.DataType;
import com.xdroid.request.ex.RequestParams;
import com.xdroid.request.impl.OnRequestListenerAdapter;
import com.xdroid.request.network.HttpException;
import com.xdroid.request.utils.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity2 extends BasicActivity implements AMapLocationListener, LocationSource,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, TextWatcher, PoiSearch.OnPoiSearchListener, View.OnClickListener, AMap.OnCameraChangeListener {
    public static boolean isForeground = false;
    // 用于拍摄图片
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Obtained from mMapView in initMap and used for markers, camera moves and listeners; nothing
     * on the map works before initMap runs.
     */
    AMap aMap;
    private ClearEditText searchText;// 输入搜索关键字
    MapView mMapView = null;
    /**
     * Stays true until the first successful location fix, which centres the camera once and
     * triggers the first nearby query. onTextChanged sets it back to true when the search box is
     * cleared, so the next fix recentres and refetches again.
     */
    boolean isFirstShow = true;
    /**
     * Last non-empty search text; doSearchQuery builds the POI query from it and the progress
     * dialog shows it.
     */
    private String keyWord = "";
    private ProgressDialog progDialog = null;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Rebuilt for every accepted POI result; the list's item click reads the tapped PoiAddressBean
     * back through it.
     */
    private LocationListAdapter locationListAdapter;
    private ListView search_listview;
    private ImageView nav_userImg;
    private ImageView nav_search;
    private MenuLeftFragment leftMenuFragment;
    private MenuRightFragment rightMenuFragment;
    private DrawerLayout mDrawerLayout;
    /**
     * Stays null until ContactQueryTask finishes; mailCompared treats null or empty as "no
     * contacts", which filters every trailer out.
     */
    private List<SortModel> contactsList;
    private TextView service_location;
    private LinearLayout service_location_ll;
    private ImageView call_btn;
    /**
     * Loaded from mySpf in onCreate. Request builders read getUserId from it directly, and only
     * getUserData checks it for null.
     */
    private UserInfo userInfo;
    private Button submit_btn;
    private Button search_btn;
    private ImageView driver_license_photo, driving_license_photo;
    private ConstraintLayout vehicle_info_cl;
    private EditText driver_name_edit, personal_license_plate_edit, company_name_edit, company_driver_name_edit, company_license_plate_edit;
    private LinearLayout subjection_personal_info;
    private LinearLayout subjection_company_info;
    private RadioButton affiliation_radio1, affiliation_radio2;
    private RadioGroup user_status_group;
    private RadioButton user_status_idle;
    private RadioButton user_status_busy;
    private MyRadioGroup2 affiliation_group;
    private RadioGroup load_capacity_group;
    private MyRadioGroup2 loading_method_group;
    private OperateUtils operateUtils;
    /**
     * Entries of the service scope pop-up, where position 0 or 1 becomes serveScope. Index 0 is
     * overwritten with the city of the first successful location fix, and index 1 stays fixed.
     */
    private String taskTypes[] = {"北京市", "全国"};
    /**
     * Camera output target set by openCamera and read back when the REQUEST_CODE_TAKE_PICTURE
     * result arrives.
     */
    private File file;
    /**
     * Target slot for the next picked photo: 1 is the driver licence image and 2 is the driving
     * licence image. chooseDialog sets it before the camera or gallery opens, so getPicture puts
     * the returned image in the slot that was tapped.
     */
    private int picture_from;
    /**
     * Paths of the compressed JPEG copies; improveInformation refuses to submit while either one
     * is empty.
     */
    private String driver_license_photo_url;
    private String driving_license_photo_url;
    private CheckBox is_mail;
    private TextView loc_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置电量使用白名单
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // Checking for a handler first keeps startActivity from failing on devices where
                // no settings screen answers this request.
                if (isIntentAvailable(this, intent)) {
                    startActivity(intent);
                }
            }
        }
        // 调取系统相机、读取联系人动态权限
        PermisionUtils.verifyCamraPermissions(this);
        PermisionUtils.verifyContactPermissions(this);
        setContentView(R.layout.activity_main2);
        initView();
        // The MapView must receive onCreate with the saved state before initMap asks it for the
        // map.
        mMapView.onCreate(savedInstanceState);
        initMap();
        initEvent();
        initPerfectInformation();
        userInfo = mySpf.getAccountInfo();
        operateUtils = new OperateUtils(this);
        // 执行异步操作读取本地通讯录
        new ContactQueryTask().execute();
        trailerParams = new RequestParams();
        // The check matches on the service's fully qualified class name string, so that string
        // must follow the class if it is renamed. The service is started only when the check
        // reports it is not running.
        boolean isLocalServiceWork = Tools.isServiceWork(this, "com.welmeza.nettrailer.service.LocationService");
        if (!isLocalServiceWork) {
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        }
        // 判断更新
        versionUpdate();
        loc_time = findViewById(R.id.loc_time);
        // Shows the location time stored in mySpf; this screen does not change it later.
        loc_time.setText(mySpf.getLocTime());
    }

    private void initView() {
        nav_userImg=findViewById(R.id.nav_user);
        nav_search=findViewById(R.id.nav_search);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        is_mail = findViewById(R.id.is_mail);
        mDrawerLayout=findViewById(R.id.id_drawerLayout);
        //禁止滑动打开抽屉
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.LEFT);
        // Called by the right menu fragment with the chosen filter. It closes the drawers, merges
        // the three filter values into trailerParams (keeping lng, lat and areaCode from earlier
        // writes), and requests nearby trailers again.
        MapFilter mapFilter=new MapFilter() {
            @Override
            public void filer(String loadCapacity, String loadTypeId, String serveScope) {
                mDrawerLayout.closeDrawers();
                // A loadTypeId of "4" is sent as an empty string, while any other value is passed
                // through unchanged.
                if (loadTypeId.equals("4")) {
                    trailerParams.putParams("loadTypeId", "");
                } else {
                    trailerParams.putParams("loadTypeId", loadTypeId);
                }
                trailerParams.putParams("loadCapacity", loadCapacity);
                trailerParams.putParams("serveScope", serveScope);
                getNearTrailer();
            }
        };
        // Both fragments come from the activity_main2 layout; only the right one gets the filter
        // callback.
        leftMenuFragment=(MenuLeftFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_leftmenu);
        rightMenuFragment=(MenuRightFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_rightmenu);
        rightMenuFragment.setMapFilter(mapFilter);
        mMapView =  findViewById(R.id.map);
        search_listview=findViewById(R.id.search_listview);
        // Tapping a search result hides the list, clears every overlay (including the trailer
        // markers), drops one pin and zooms to 16. The result's area code is stored for the next
        // getNearTrailer call; this handler sends no request itself.
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search_listview.setVisibility(View.GONE);
                aMap.clear();
                PoiAddressBean poiAddressBean=(PoiAddressBean) locationListAdapter.getItem(position);
                LatLng latLng = new LatLng(poiAddressBean.getLatitude(), poiAddressBean.getLongitude());
                aMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_now_loc)).anchor(0.5f, 0.5f));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng , 16));
                trailerParams.putParams("areaCode", poiAddressBean.getAreaCode());
            }
        });
        service_location=findViewById(R.id.service_location);
        service_location_ll=findViewById(R.id.service_location_ll);
        service_location_ll.setOnClickListener(this);
        call_btn=findViewById(R.id.call_btn);
        call_btn.setOnClickListener(this);
        // 出车设置
        user_status_idle = findViewById(R.id.user_status_idle);
        user_status_busy = findViewById(R.id.user_status_busy);
        // Idle sends useState 1 and busy sends 0. After a success reply, getUserData re-checks the
        // matching button from the server's value.
        user_status_idle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserState(1);
            }
        });
        user_status_busy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserState(0);
            }
        });
        // is_mail选框
        is_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 比对
                    mailCompared(mapCarDataList);
                } else {
                    getNearTrailer();
                }
            }
        });
    }

    // 修改状态
    private void updateUserState(int useState) {
        // Posts the new working state. The UPDATEUSESTATE branch of requestResult shows a toast
        // and reloads user data on status 2000.
        RequestParams params = new RequestParams();
        params.putParams("userId", userInfo.getUserId());
        params.putParams("useState", useState);
        requst(this, ServerUrl.UPDATEUSESTATE, resultHandler, RequestWrap.RQPOST, params, "");
    }

    /**
     * Binds the profile form. Its three radio groups write affiliationType, load_capacity_id and
     * loading_method, and improveInformation reads those fields when the user submits.
     */
    private void initPerfectInformation() {
        vehicle_info_cl = findViewById(R.id.vehicle_info_cl);
        driver_license_photo = findViewById(R.id.driver_license_photo);
        driving_license_photo = findViewById(R.id.driving_license_photo);
        affiliation_radio1 = findViewById(R.id.affiliation_radio1);
        affiliation_radio2 = findViewById(R.id.affiliation_radio2);
        affiliation_group = findViewById(R.id.affiliation_group);
        load_capacity_group = findViewById(R.id.load_capacity_group);
        loading_method_group = findViewById(R.id.loading_method_group);
        subjection_personal_info = findViewById(R.id.subjection_personal_info);
        subjection_company_info = findViewById(R.id.subjection_company_info);
        driver_name_edit = findViewById(R.id.driver_name_edit);
        personal_license_plate_edit = findViewById(R.id.personal_license_plate_edit);
        company_name_edit = findViewById(R.id.company_name_edit);
        company_driver_name_edit = findViewById(R.id.company_driver_name_edit);
        company_license_plate_edit = findViewById(R.id.company_license_plate_edit);
        submit_btn = findViewById(R.id.submit_btn);
        driver_license_photo.setOnClickListener(this);
        driving_license_photo.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // 监听归属类型
        affiliation_group.setOnCheckedChangeListener(new MyRadioGroup2.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup2 group, int checkedId) {
                // 0 shows the personal fields and 1 shows the company fields. Any other id leaves
                // both the type and the visibility unchanged.
                switch (checkedId) {
                    case R.id.affiliation_radio1:
                        affiliationType = 0;
                        subjection_personal_info.setVisibility(View.VISIBLE);
                        subjection_company_info.setVisibility(View.GONE);
                        break;
                    case R.id.affiliation_radio2:
                        affiliationType = 1;
                        subjection_personal_info.setVisibility(View.GONE);
                        subjection_company_info.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        load_capacity_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // load_capacity_id stays 0 until the user picks one, and improveInformation blocks
                // submission while it is 0.
                switch (checkedId) {
                    case R.id.load_capacity_check1:
                        load_capacity_id = 1;
                        break;
                    case R.id.load_capacity_check2:
                        load_capacity_id = 2;
                        break;
                    case R.id.load_capacity_check3:
                        load_capacity_id = 3;
                        break;
                    default:
                        break;
                }
            }
        });
        loading_method_group.setOnCheckedChangeListener(new MyRadioGroup2.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup2 group, int checkedId) {
                // loading_method starts at 1, so the form can be submitted without touching this
                // group.
                switch (checkedId) {
                    case R.id.loading_method_r1:
                        loading_method = 1;
                        break;
                    case R.id.loading_method_r2:
                        loading_method = 2;
                        break;
                    case R.id.loading_method_r3:
                        loading_method = 3;
                        break;
                    case R.id.loading_method_r4:
                        loading_method = 4;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called from onResume and after a successful save, state change or logout reply. It uses the
     * no-cache GET so each call reflects the server. The reply sets the form visibility, the state
     * buttons and the scope label, and saves the user info.
     */
    private void getUserData() {
        if (userInfo != null) {
            RequestParams userParams = new RequestParams();
            userParams.putParams("userId", userInfo.getUserId());
            requst(this, ServerUrl.GETUSERINFO, resultHandler, RequestWrap.RQGET_NOCACHE, userParams, "");
        }
    }

    /**
     * Shared, growing parameter set for the nearby-trailer query. Each writer overwrites only its
     * own keys, so one request combines the latest position, area code and filter values.
     */
    private RequestParams trailerParams;

    /**
     * Adds userId and a fixed distance of "100" on each call, then issues a cached GET. The reply
     * is handled in the GETSELECTCAR branch of requestResult.
     */
    private void getNearTrailer() {
        trailerParams.putParams("userId", userInfo.getUserId());
        trailerParams.putParams("distance", "100");
        requst(this, ServerUrl.GETSELECTCAR, resultHandler, RequestWrap.RQGET, trailerParams, "");
    }

    // 版本更新
    private void versionUpdate() {
        // Sends no parameters; the GETVERSION branch compares the returned version with the
        // installed versionCode.
        RequestParams params = new RequestParams();
        requst(this, ServerUrl.GETVERSION, resultHandler, RequestWrap.RQGET_NOCACHE, params, "");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击通话
            case R.id.call_btn:
                // The permission is requested here; if it is not granted yet, the case stops, and
                // the user must tap again once it has been granted.
                PermisionUtils.verifyCallPermissions(this);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                // driverTel is set by showTrailerInfo, so no call starts until a trailer marker
                // has been tapped.
                if (!TextUtils.isEmpty(driverTel)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + driverTel);
                    intent.setData(data);
                    startActivity(intent);
                }
                // The dial count is posted whenever a trailer has been selected, whether or not a
                // call intent was started.
                if (mapCarData != null) {
                    RequestParams params = new RequestParams();
                    params.putParams("userId", userInfo.getUserId());
                    params.putParams("answerUserId", mapCarData.getUserInfoId());
                    requst(this, ServerUrl.DIALCOUNT, resultHandler, RequestWrap.RQPOST, params, "");
                }
                break;
            // 搜索按钮
            case R.id.search_btn:
                String newText = nav_search.toString().trim();
                if (!AMapUtil.IsEmptyOrNullString(newText)) {
                    searchButton();
                }
                break;
            // 点击上传驾驶证
            case R.id.driver_license_photo:
                chooseDialog(1);
                break;
            // 点击上传行驶证
            case R.id.driving_license_photo:
                chooseDialog(2);
                break;
            // 完善信息，提交数据
            case R.id.submit_btn:
                // improveInformation returns true when validation stopped and false after sending;
                // both outcomes end this case.
                if (improveInformation()) return;
                break;
            // 点击服务区域
            case R.id.service_location_ll:
                chooseServiceLoctationPop(service_location);
                break;
        }
    }

    /**
     * Checks fields in a fixed order, shows a toast for the first missing one and returns true.
     * Only when every check passes does it send a multipart UPLOAD and return false. Example: with
     * affiliationType 1, a company name filled and the driver name empty, it shows the driver-name
     * toast and sends nothing.
     */
    private boolean improveInformation() {
        if (TextUtils.isEmpty(driver_license_photo_url)) {
            showToast("请上传驾驶证照片");
            return true;
        }
        if (TextUtils.isEmpty(driving_license_photo_url)) {
            showToast("请上传行驶证照片");
            return true;
        }
        if (affiliationType == 0) {
            if (TextUtils.isEmpty(driver_name_edit.getText().toString().trim())) {
                showToast("请填写个人姓名");
                return true;
            }
            if (TextUtils.isEmpty(personal_license_plate_edit.getText().toString().trim())) {
                showToast("请填写车牌号码");
                return true;
            }
        } else {
            if (TextUtils.isEmpty(company_name_edit.getText().toString().trim())) {
                showToast("请填写公司名称");
                return true;
            }
            if (TextUtils.isEmpty(company_driver_name_edit.getText().toString().trim())) {
                showToast("请填写司机姓名");
                return true;
            }
            if (TextUtils.isEmpty(company_license_plate_edit.getText().toString().trim())) {
                showToast("请填写车牌号码");
                return true;
            }
        }
        // Loading method is not validated because its field defaults to 1.
        if (load_capacity_id == 0) {
            showToast("请选择载重量");
            return true;
        }
        RequestParams params = new RequestParams();
        params.putParams("userId", userInfo.getUserId());
        // Both files are the compressed copies made by compressed(), not the camera or gallery
        // originals.
        params.putParams("driveCodeImg", new File(driver_license_photo_url));
        params.putParams("runCodeImg", new File(driving_license_photo_url));
        params.putParams("belongType", affiliationType);
        // The personal type sends an empty belongName; the company type sends the company name
        // there.
        if (affiliationType == 0) {
            params.putParams("belongName", "");
            params.putParams("driverName", driver_name_edit.getText().toString().trim());
            params.putParams("licenseNum", personal_license_plate_edit.getText().toString().trim());
        } else {
            params.putParams("belongName", company_name_edit.getText().toString().trim());
            params.putParams("driverName", company_driver_name_edit.getText().toString().trim());
            params.putParams("licenseNum", company_license_plate_edit.getText().toString().trim());
        }
        params.putParams("loadCapacity", load_capacity_id);
        params.putParams("loadTypeId", loading_method);
        requst(this, ServerUrl.SAVEUSERINFO, resultHandler, RequestWrap.UPLOAD, params, "");
        return false;
    }

    /**
     * Written by the load capacity group; 0 means nothing has been chosen yet.
     */
    private int load_capacity_id = 0;
    private int loading_method = 1;
    // 记录是个人还是公司
    private int affiliationType = 0;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Sets a 2000 ms blue-dot interval with a transparent accuracy circle and a custom icon.
     * setLocationSource(this) makes the map call activate and deactivate here, and
     * setMyLocationEnabled(true) turns that source on.
     */
    private void initMap() {
        aMap = mMapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_now_loc));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        setUpMap();
    }

    /**
     * The text watcher starts a search on every text change, and any touch on the map hides the
     * trailer detail panel that a marker tap opened.
     */
    private void setUpMap() {
        searchText = findViewById(R.id.keyWord);
        searchText.addTextChangedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // 监听地图手势事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                trailer_info_relative.setVisibility(View.GONE);
            }
        });
    }


    public void searchButton() {
        // AMapUtil.checkEditText supplies the trimmed keyword; an empty keyword ends here without
        // searching.
        keyWord = AMapUtil.checkEditText(searchText);
        if ("".equals(keyWord)) {
            return;
        } else {
            doSearchQuery();
        }
    }

    /**
     * 下一页按钮点击事件
     */
    public void nextButton() {
        // Moves to the next page only while pages remain. Example: with pageCount 3, currentPage
        // values 0 and 1 advance, and at 2 the no-result toast is shown. The new page replaces the
        // list through onPoiSearched.
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtil.show(this,
                        R.string.no_result);
            }
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused, and its message is refreshed with the current
        // keyword each time.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Each call resets to page 0 and replaces query and poiSearch. Because onTextChanged calls
        // this for each edit, onPoiSearched drops replies whose query is no longer the current
        // one.
        showProgressDialog();// 显示进度框
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(15);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);// 设置查询页码

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Returns true on every path, so AMap's default marker handling never runs. Markers without a
     * title, such as the search pin, are ignored. Titled markers are matched by user info id
     * against mapCarDataList, which holds the same list the markers were drawn from.
     */
    public boolean onMarkerClick(final Marker marker) {
        if (mapCarDataList != null && marker != null ) {
            if (marker.getTitle() == null) return true;
            for (RspMapCarResult.MapCarData mapCarData : mapCarDataList) {
                if (marker.getTitle().equals(mapCarData.getUserInfoId())) {
                    showTrailerInfo(mapCarData);
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    public View getInfoContents(Marker marker) {
        // Returning null from both adapter methods leaves AMap's default window content in place.
        return null;
    }

    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-blank text starts a search. Blank text only sets isFirstShow back, so the next
        // successful fix recentres the map and refetches trailers.
        String newText = s.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            searchButton();
        } else {
            isFirstShow = true;
        }
    }

    /**
     * POI信息查询回调方法
     */
    public void onPoiSearched(PoiResult result, int rCode) {
        dissmissProgressDialog();// 隐藏对话框
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    ArrayList<PoiAddressBean> data = new ArrayList<>();
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议
                    for (PoiItem item : poiItems) {
                        LatLonPoint llp = item.getLatLonPoint();
                        double lon = llp.getLongitude();
                        double lat = llp.getLatitude();
                        String title = item.getTitle();
                        String text = item.getSnippet();
                        String provinceName = item.getProvinceName();
                        String cityName = item.getCityName();
                        String adName = item.getAdName();
                        PoiAddressBean bean = new PoiAddressBean(lon, lat, title,
                                text, provinceName, cityName, adName, item.getAdCode());
                        data.add(bean);
                    }
                    search_listview.setVisibility(View.VISIBLE);
                    locationListAdapter = new LocationListAdapter(this, data);
                    search_listview.setAdapter(locationListAdapter);
                }
            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    // 上传照片
    private void chooseDialog(int from) {
        // picture_from is stored before the dialog opens, because onActivityResult relies on it to
        // know which licence slot the result belongs to.
        picture_from = from;
        final Dialog addPhotoDialog = new Dialog(this, R.style.NobackDialog);
        addPhotoDialog.show();
        View tempView = getLayoutInflater().inflate(
                R.layout.dialog_select_photo, null);
        tempView.findViewById(R.id.takepht).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openCamera();
                        addPhotoDialog.dismiss();
                    }
                });
        tempView.findViewById(R.id.openglry).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent openphotoIntent = new Intent(Intent.ACTION_PICK);
                        openphotoIntent.setType("image/*");
                        startActivityForResult(openphotoIntent, REQUEST_PHOTO);
                        addPhotoDialog.dismiss();
                    }
                });
        tempView.findViewById(R.id.close_select_pht).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addPhotoDialog.dismiss();
                    }
                });
        addPhotoDialog.setContentView(tempView);
        addPhotoDialog.setCanceledOnTouchOutside(true);
        // Full width, wrap-content height and bottom gravity make the dialog sit as a sheet along
        // the bottom edge; FLAG_SHOW_WHEN_LOCKED lets it show over the lock screen.
        Window window = addPhotoDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    /**
     * Request code for the gallery picker; it must differ from REQUEST_CODE_TAKE_PICTURE so
     * onActivityResult can tell the two apart.
     */
    public static final int REQUEST_PHOTO = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照返回
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera writes into the file chosen by openCamera. If nothing was written,
                // the file does not exist and the method returns without touching either slot.
                if (SDCardHelper.isSDCardMounted()) {
                    if (file != null) {
                        String filePath = file.getAbsolutePath();
                        if (filePath == null || filePath.equals("")
                                || !file.exists()) {
                            return;
                        }
                        String photoPath = compressed(filePath);
                        getPicture(photoPath);
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            // 从相册获取
            case REQUEST_PHOTO:
                try {
                    // URIs with an authority are resolved to a file path through the MediaStore
                    // DATA column; others use the URI path directly. Any exception, such as null
                    // data when the picker is closed, is caught and printed, and neither slot
                    // changes.
                    Uri originalUri = data.getData();
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = this.getContentResolver().query(
                                originalUri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        cursor.close();
                        if (!TextUtils.isEmpty(path)) {
                            String photoPath = compressed(path);
                            getPicture(photoPath);
                        }
                    } else {
                        String path = originalUri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            String photoPath = compressed(path);
                            getPicture(photoPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    // 压缩图片
    private String compressed(String photoPath) {
        // Shrinks the image through compressionFiller with 480 and saves it under a millisecond
        // timestamp name. A null return ends up as an empty slot, which improveInformation reports
        // as missing.
        Bitmap resizeBmp = operateUtils.compressionFiller(photoPath, 480);
        return SaveBitmap(resizeBmp, System.currentTimeMillis() + "");
    }

    /**
     * 保存图片并返回保存后的路径
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        // Returns the absolute path only when external storage is mounted and JPEG encoding at
        // quality 90 succeeds; otherwise it returns null. The try-with-resources closes the stream
        // on every path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(Constants.filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file1 = new File(Constants.filePath + name + ".jpg");
            try {
                try (FileOutputStream out = new FileOutputStream(file1)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        out.flush();
                        return file1.getAbsolutePath();
                    }
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // 打开相机进行照相
    private void openCamera() {
        // 启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 文件是否插入SDcard
        if (SDCardHelper.isSDCardMounted()) {
            // 文件名
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            // The name has one-second resolution, so two shots within the same second share a file
            // name.
            String filename = timeStampFormat.format(new Date());
            // 文件路径
            String filePath = Constants.filePath;
            File f = new File(filePath);
            // 文件路径不存在则创建
            if (!f.exists()) {
                f.mkdirs();
            }
            file = new File(f, filename + ".jpg");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = FileProvider.getUriForFile(this, "com.welmeza.nettrailer.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }

        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    public void getPicture(String path) {
        // Only 1 and 2 are handled; the path is stored and the decoded bitmap is shown as a
        // preview in the matching image view.
        switch (picture_from) {
            case 1:
                driver_license_photo_url = path;
                driver_license_photo.setImageBitmap(BitmapFactory.decodeFile(driver_license_photo_url));
                break;
            case 2:
                driving_license_photo_url = path;
                driving_license_photo.setImageBitmap(BitmapFactory.decodeFile(driving_license_photo_url));
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Runs only while the map has an active listener, that is between activate and deactivate.
        // Fixes with error code 0 move the blue dot, and the text report is assembled locally in
        // sb.
        if (mListener != null && location != null) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
            if (location != null
                    && location.getErrorCode() == 0) {
                mListener.onLocationChanged(location);// 显示系统小蓝点
                // Only the first successful fix centres at zoom 14, stores areaCode, lng and lat
                // (coordinates as strings), requests nearby trailers, and renames the first scope
                // option to the current city.
                if (isFirstShow) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                    isFirstShow = false;
                    trailerParams.putParams("areaCode", location.getAdCode());
                    trailerParams.putParams("lng", "" + location.getLongitude());
                    trailerParams.putParams("lat", "" + location.getLatitude());
                    getNearTrailer();
                    if (!TextUtils.isEmpty(location.getCity())) {
                        taskTypes[0] = location.getCity();
                    }
                }
                sb.append("定位成功").append("\n");
                sb.append("定位类型: " + location.getLocationType()).append("\n");
                sb.append("经    度    : " + location.getLongitude()).append("\n");
                sb.append("纬    度    : " + location.getLatitude()).append("\n");
                sb.append("精    度    : " + location.getAccuracy() + "米").append("\n");
                sb.append("提供者    : " + location.getProvider()).append("\n");

                sb.append("速    度    : " + location.getSpeed() + "米/秒").append("\n");
                sb.append("角    度    : " + location.getBearing()).append("\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + location.getSatellites()).append("\n");
                sb.append("国    家    : " + location.getCountry()).append("\n");
                sb.append("省            : " + location.getProvince()).append("\n");
                sb.append("市            : " + location.getCity()).append("\n");
                sb.append("城市编码 : " + location.getCityCode()).append("\n");
                sb.append("区            : " + location.getDistrict()).append("\n");
                sb.append("区域 码   : " + location.getAdCode()).append("\n");
                sb.append("地    址    : " + location.getAddress()).append("\n");
                sb.append("描    述     : " + location.getDescription()).append("\n");
                sb.append("兴趣点    : " + location.getPoiName()).append("\n");
                //定位完成的时间
                sb.append("定位时间: " + DateTools.getTodayDate()).append("\n");


            } else {
                //定位失败
                sb.append("定位失败").append("\n");
                sb.append("错误码:" + location.getErrorCode()).append("\n");
                sb.append("错误信息:" + location.getErrorInfo()).append("\n");
                sb.append("错误描述:" + location.getLocationDetail()).append("\n");
            }
            sb.append("***定位质量报告***").append("\n");
            sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            sb.append("* GPS状态：").append(getGPSStatusString(location.getLocationQualityReport().getGPSStatus())).append("\n");
            sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("****************").append("\n");
            //定位之后的回调时间
            sb.append("回调时间: " + DateTools.getTodayDate()).append("\n");
        }
    }

    /**
     * 获取GPS状态的字符串
     * @param statusCode GPS状态码
     */
    private String getGPSStatusString(int statusCode){
        // Codes other than the five listed return an empty string.
        String str = "";
        switch (statusCode){
            case AMapLocationQualityReport.GPS_STATUS_OK:
                str = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }

    /**
     * mListener is non-null only between activate and deactivate; mlocationClient is created
     * lazily and set back to null in deactivate.
     */
    OnLocationChangedListener mListener;
    AMapLocationClientOption mLocationOption;
    AMapLocationClient mlocationClient;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built only once while it is non-null: high-accuracy mode, a 2000 ms
        // interval, the Sport purpose, and this activity as its listener. A second activate only
        // swaps the map listener.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000);
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener first makes any late callback skip its body. Destroying and nulling
        // the client lets the next activate build a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed first, then the location client is released through deactivate.
        mMapView.onDestroy();
        deactivate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User data is reloaded on every resume, so the form, state buttons and scope label follow
        // the server. Location restarts only if a client already exists.
        getUserData();
        mMapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location is stopped but the client is kept, so onResume can restart it without calling
        // activate again.
        mMapView.onPause();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }
    /**
     * 初始化监听器。
     */
    private void initEvent() {
        // The avatar opens the left drawer and the search icon opens the right one.
        nav_userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLeftMenu();
            }
        });
        nav_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenRightMenu();
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The main content slides with the drawer, to the right for the view tagged "LEFT"
                // and to the left for any other. The left drawer also fades in as 0.6 + 0.4 ×
                // offset. Example: an offset of 0.5 gives alpha 0.8 and shifts the content by half
                // the drawer width.
                Log.w("onDrawerSlide", "slideOffset=" + slideOffset);
                //获取mContent
                View mContent = mDrawerLayout.getChildAt(0);
                if(drawerView.getTag().equals("LEFT")){
                    ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * slideOffset);
                    ViewHelper.setTranslationX(mContent,
                            drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }else {
                    ViewHelper.setTranslationX(mContent,
                            -drawerView.getMeasuredWidth() * slideOffset);
                    mContent.invalidate();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if(drawerView.getTag().equals("LEFT")){
                }else {
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 关闭后重新锁定抽屉，禁止滑动打开
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.LEFT);
            }
        });
    }


    public  void OpenLeftMenu()
    {
        // The edge is unlocked after opening so the user can swipe the drawer shut; onDrawerClosed
        // locks the left edge again.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.LEFT);
    }
    public  void OpenRightMenu()
    {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.RIGHT);
    }
    private SpinerPopWindow<String> mSpinerPopWindow;
    /**
     * 显示服务位置窗口
     *
     */
    private void chooseServiceLoctationPop(View view) {
        // A visible pop-up is dismissed and a new one is built each time from the current
        // taskTypes, so a city renamed by a later fix appears. The current serveScope is
        // preselected.
        if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
            mSpinerPopWindow.dismiss();
        }
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mSpinerPopWindow.checkItem(position);
                // The row position is the scope sent to the server: 0 shows the current city and 1
                // shows the nationwide label.
                serveScope = position;
                if (serveScope == 0) {
                    service_location.setText(taskTypes[0]);
                } else {
                    service_location.setText("全国");
                }
                updateServerScope(serveScope);
                mSpinerPopWindow.dismiss();
            }
        };
        mSpinerPopWindow = new SpinerPopWindow<>(this, taskTypes, itemClickListener);
        // 设置选中项
        mSpinerPopWindow.checkItem(serveScope);
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // The width is fixed at 120 dp, converted to pixels, and the pop-up drops down below the
        // tapped view.
        mSpinerPopWindow.setWidth(DensityUtil.dip2px(this, 120));
        mSpinerPopWindow.showAsDropDown(view);
    }

    /**
     * 0 for the city option and 1 for nationwide; set by the pop-up and overwritten from the
     * GETUSERINFO reply.
     */
    private int serveScope = 0;
    /**
     * The parameter shadows the field; the value posted is the one passed in.
     */
    private void updateServerScope(int serveScope) {
        RequestParams params = new RequestParams();
        params.putParams("userId", userInfo.getUserId());
        params.putParams("serveScope", serveScope);
        requst(this, ServerUrl.UPDATESERVESCOPE, resultHandler, RequestWrap.RQPOST, params, "");
    }
    private String driverTel = "";
    // 车辆信息弹窗
    private TextView driver_name, driver_phone, trailer_load_capacity, trailer_loading_method;
    private RelativeLayout trailer_info_relative;
    private RspMapCarResult.MapCarData mapCarData;
    /**
     * The views are looked up again on every call. driverTel and mapCarData are stored here for
     * the call button, and a null load type is shown as empty text.
     */
    private void showTrailerInfo(RspMapCarResult.MapCarData mapCarData) {
        driver_phone = findViewById(R.id.driver_phone);
        driver_name = findViewById(R.id.driver_name);
        trailer_info_relative = findViewById(R.id.trailer_info_relative);
        trailer_load_capacity = findViewById(R.id.trailer_load_capacity);
        trailer_loading_method = findViewById(R.id.trailer_loading_method);
        driverTel = mapCarData.getUserPhone();
        this.mapCarData = mapCarData;
        trailer_info_relative.setVisibility(View.VISIBLE);
        driver_name.setText("姓名：" + mapCarData.getUserName());
        driver_phone.setText("电话：" + mapCarData.getUserPhone());
        trailer_load_capacity.setText("载重量：" + mapCarData.getLoadCapacity());
        String loadType = "";
        if (mapCarData.getLoadType() != null) {
            loadType = mapCarData.getLoadType();
        }
        trailer_loading_method.setText("装载方式：" + loadType);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        trailerParams.putParams("lng", "" + target.longitude);
        trailerParams.putParams("lat", "" + target.latitude);
        getNearTrailer();
    }
    /**
     * The last trailer list from the server, or its contact-filtered subset after mailCompared;
     * marker taps are matched against it.
     */
    private List<RspMapCarResult.MapCarData> mapCarDataList;
    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        super.requestResult(reqUrl, resultCode, data, isMore);
        if (resultCode == HttpState.RQST_NOR) {
            if (reqUrl.equals(ServerUrl.GETUSERINFO)) {
                LoginResult rspResult = JsonParseTools.fromJsonObject(data, LoginResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // When isLogin is 1, a dialog offers to post LOGOUT with isLogin 0; that
                        // reply's success branch calls getUserData again.
                        if (rspResult.getData().getIsLogin() == 1) {
                            DlgFactory dlgFactory = new DlgFactory();
                            DialogInfo dialogInfo = new DialogInfo();
                            dialogInfo.ctx=this;
                            dialogInfo.rightText = "重新上线";
                            dialogInfo.rightListener = new ClickEvent() {
                                @Override
                                public void click() {
                                    RequestParams p = new RequestParams();
                                    p.putParams("userId", userInfo.getUserId());
                                    p.putParams("isLogin", 0);
                                    requst(MainActivity2.this, ServerUrl.LOGOUT, resultHandler, RequestWrap.RQPOST, p, "");
                                }
                            };
                            dlgFactory.displayDlg3(dialogInfo);
                        }
                        // 判断弹出审核页面还是主页
                        if (rspResult.getData().getInfoState() == 0) {
                            vehicle_info_cl.setVisibility(View.VISIBLE);
                        } else {
                            vehicle_info_cl.setVisibility(View.GONE);
                        }
                        // 判断出车状态
                        if (rspResult.getData().getUseState() == 1) {
                            user_status_idle.setChecked(true);
                        } else {
                            user_status_busy.setChecked(true);
                        }
                        // The server's scope replaces the local value, so the next pop-up
                        // preselects it.
                        serveScope = rspResult.getData().getServeScope();
                        if (serveScope == 0) {
                            service_location.setText(taskTypes[0]);
                        } else {
                            service_location.setText("全国");
                        }
                        // This local copy shadows the field; only the stored copy in mySpf is
                        // updated, not the userInfo field.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setInfoState(rspResult.getData().getInfoState());
                        userInfo.setUserName(rspResult.getData().getUserName());
                        userInfo.setLoginName(rspResult.getData().getLoginName());
                        userInfo.setUserId(rspResult.getData().getUserId());
                        userInfo.setUserPhone(rspResult.getData().getUserPhone());
                        userInfo.setUserType(rspResult.getData().getUserType());
                        userInfo.setUseState(rspResult.getData().getUseState());
                        mySpf.saveUserInfo(userInfo);
                    } else if (rspResult.getStatus().getStatus() == 2500) {
                        DlgFactory dlgFactory = new DlgFactory();
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.ctx=this;
                        dialogInfo.titleText = "提示";
                        dialogInfo.rightText = "确定";
                        dialogInfo.leftText = "取消";
                        dialogInfo.contentText = rspResult.getStatus().getMessage();
                        dialogInfo.rightListener = new ClickEvent() {
                            @Override
                            public void click() {
                                mySpf.clearPassword();
                                Intent intent = new Intent(MainActivity2.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        };
                        dlgFactory.displayDlg2(dialogInfo);  // 登录过期弹窗
                    }

                }
            } else if (reqUrl.equals(ServerUrl.SAVEUSERINFO)) {
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        vehicle_info_cl.setVisibility(View.GONE);
                        // 重新获取userData
                        getUserData();
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            } else if (reqUrl.equals(ServerUrl.GETSELECTCAR)) {
                RspMapCarResult rspResult = JsonParseTools.fromJsonObject(data, RspMapCarResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // When the contact box is checked, the list is filtered and drawn by
                        // mailCompared. Otherwise the map is cleared (removing the search pin too)
                        // and one marker per trailer is drawn, titled with its user info id so
                        // onMarkerClick can match it. A lat or lng that cannot be parsed throws
                        // NumberFormatException.
                        mapCarDataList = rspResult.getData();
                        if (is_mail.isChecked()) {
                            mailCompared(mapCarDataList);
                        } else {
                            aMap.clear();
                            for (RspMapCarResult.MapCarData mapCarData : mapCarDataList) {
                                Double lat = Double.parseDouble(mapCarData.getLat());
                                Double lng = Double.parseDouble(mapCarData.getLng());
                                LatLng latLng = new LatLng(lat, lng);
                                aMap.addMarker(new MarkerOptions().position(latLng)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.mipmap.trailer_loc_icon)).anchor(0.5f, 0.5f).title(mapCarData.getUserInfoId()));

                            }
                        }
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            } else if (reqUrl.equals(ServerUrl.UPDATEUSESTATE)) {
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        showToast("状态修改成功");
                        getUserData();
                    }
                }
            } else if (reqUrl.equals(ServerUrl.UPDATESERVESCOPE)) {
                // 更新服务位置
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {

                    }
                }
            } else if (reqUrl.equals(ServerUrl.DIALCOUNT)) {
                // 统计
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {

                    }
                }
            } else if (reqUrl.equals(ServerUrl.GETVERSION)) {
                RspResult2 rspResult2 = JsonParseTools.fromJsonObject(data, RspResult2.class);
                if (rspResult2 != null) {
                    if (rspResult2.getStatus().getStatus() == 2000) {
                        // The server version string is parsed as an integer and compared with the
                        // installed versionCode; parse errors are caught and printed. Example:
                        // "12" against an installed 10 shows the update dialog, and "10" shows
                        // nothing.
                        if (!TextUtils.isEmpty(rspResult2.getData().getVersion())) {
                            try {
                                boolean needUpdate = isNeedUpdate(Integer.parseInt(rspResult2.getData().getVersion()));
                                // 判断版本更新
                                if (needUpdate) {
                                    showUpdateDialog(rspResult2.getData().getUrl());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (reqUrl.equals(ServerUrl.LOGOUT)) {
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        getUserData();
                    }
                }
            }
        }
    }

    private void showUpdateDialog(String downloadUrl) {
        // Tapping upgrade starts the download only when external storage is mounted; otherwise it
        // shows a toast.
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = this;
        dialogInfo.rightText = "立即升级";
        dialogInfo.contentText = "App新版本已发布，请升级。";
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    downloadFile(downloadUrl);
                } else {
                    Toast.makeText(MainActivity2.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        dlgFactory.displayDlg2(dialogInfo);
    }

    // 判断是否更新
    private boolean isNeedUpdate(int version) {
        // Strictly greater, so an equal version never prompts.
        if (version > getVersion()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前程序的版本号
     */
    private int getVersion() {
        try {
            //获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            //getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Falls back to 1 when the package lookup fails, so any server version above 1 then
            // counts as newer.
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    private ProgressDialog pBar;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler1 = new Handler();

    void down() {
        // Called from the download's onDone; posting moves the dialog cancel and the install onto
        // the UI thread.
        handler1.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });

    }

    void update() {
        String downloadPath = Constants.apkFilePath;
        String fileName = "trailerApp.apk";
        // 安装包须与当前应用包名、签名一致
        if (!isSignedAsInstalled(new File(downloadPath, fileName))) {
            Toast.makeText(MainActivity2.this, "更新失败",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断系统版本是不是N以上，7.0系统适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri apkUri = FileProvider.getUriForFile(this, "com.welmeza.nettrailer.fileprovider", new File(downloadPath, fileName));
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //添加这一句表示对目标文件临时授权可读
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(new File(downloadPath,
                            fileName)),
                    "application/vnd.android.package-archive");
            startActivity(i);
        }

    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or declares a different
     * package name. Otherwise it compares the full signature arrays with Arrays.equals, which also
     * compares their order. Any exception also gives false.
     */
    private boolean isSignedAsInstalled(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void downloadFile(String downloadUrl) {
        // The non-cancelable horizontal dialog stays up until onDone (through down) or
        // onRequestFailed cancels it.
        pBar = new ProgressDialog(MainActivity2.this);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCancelable(false);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();
        String downloadPath = Constants.apkFilePath;
        File f = new File(downloadPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        String fileName = "trailerApp.apk";
        XRequest.getInstance().download(this, downloadUrl, downloadPath, fileName, new OnRequestListenerAdapter<File>() {
            @Override
            public void onRequestDownloadProgress(Request<?> request, long transferredBytesSize, long totalSize) {
                CLog.i("正在下载， 当前进度：%d , 总大小 : %d", transferredBytesSize, totalSize);
                // The max and progress are reset on every callback from the byte counts, each cast
                // to int.
                pBar.setMax((int) totalSize);
                pBar.setProgress((int) transferredBytesSize);
            }

            @Override
            public void onDone(Request<?> request, Map<String, String> headers, File result, DataType dataType) {
                CLog.i("下载完成 : %s", result != null ? result.toString() : "获取File为空");
                down();
            }

            @Override
            public void onRequestFailed(Request<?> request, HttpException httpException) {
                super.onRequestFailed(request, httpException);
                pBar.cancel();
                Toast.makeText(MainActivity2.this, "更新失败",
                        Toast.LENGTH_SHORT).show();
            }
        }, "");
    }

    /**
     * Indicates whether the specified action can be used as an intent. This
     * method queries the package manager for installed packages that can
     * respond to an intent with the specified action. If no suitable package is
     * found, this method returns false.
     *
     * @param context The application's environment.
     * @param intent  The intent to check for availability.
     * @return True if an Intent with the specified action can be sent and
     * responded to, false otherwise.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    // 读取通讯录
    class ContactQueryTask extends AsyncTask<String, Integer, List<SortModel>> {
        private String query;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<SortModel> doInBackground(String... params) {
            return ContactUtils.getAllContacts(MainActivity2.this);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<SortModel> searchResults) {
            super.onPostExecute(searchResults);
            contactsList = searchResults;
        }
    }

    // 再按一次返回键退出
    int backCnt = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        // The first press shows a toast, consumes the event and schedules a reset after 2000 ms; a
        // press before the reset goes to super. Example: presses at 0 s and 1.5 s leave the
        // screen, while presses at 0 s and 2.5 s show the toast twice.
        if (backCnt < 1) {
            backCnt++;
            Toast.makeText(this, "再按一次退出",
                    Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (backCnt != 0) {
                        backCnt = 0;
                    }
                }
            }, 2000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Keeps only trailers whose phone string exactly equals a contact's phone, stopping at the
     * first match for each trailer. The result replaces mapCarDataList, and the map is cleared and
     * redrawn from it. Empty or null trailers or contacts yield an empty list and an empty map.
     */
    private void mailCompared(List<RspMapCarResult.MapCarData> mapCarDatas) {
        List<RspMapCarResult.MapCarData> compareMapCarList = new ArrayList<>();
        if (mapCarDatas != null && mapCarDatas.size() > 0) {
            if (contactsList != null && contactsList.size() > 0) {
                for (RspMapCarResult.MapCarData mapCarData : mapCarDatas) {
                    for (SortModel sortModel : contactsList) {
                        if (mapCarData.getUserPhone().equals(sortModel.getPhone())) {
                            compareMapCarList.add(mapCarData);
                            break;
                        }
                    }
                }
            }
        }
        mapCarDataList = compareMapCarList;
        aMap.clear();
        for (RspMapCarResult.MapCarData mapCarData : mapCarDataList) {
            Double lat = Double.parseDouble(mapCarData.getLat());
            Double lng = Double.parseDouble(mapCarData.getLng());
            LatLng latLng = new LatLng(lat, lng);
            aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.trailer_loc_icon)).anchor(0.5f, 0.5f).title(mapCarData.getUserInfoId()));
        }
    }
}
