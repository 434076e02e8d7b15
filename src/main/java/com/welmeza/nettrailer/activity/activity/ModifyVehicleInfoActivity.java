/*
 * Lets the signed-in user edit their vehicle record. On creation it asks the server for the stored
 * record and fills the licence photos, affiliation, load capacity and loading method from the
 * reply, keeping the server's photo URLs and userInfoId. Tapping a licence photo opens a bottom
 * sheet that starts the camera or the gallery; onActivityResult re-encodes the chosen image to a
 * new JPEG, and getPicture puts its path into the slot picked by picture_from. Submit validates
 * the form and sends a multipart update that attaches only newly picked photos, with fields kept
 * current by the radio-group listeners. Both network replies arrive in requestResult and are told
 * apart by URL.
 */
package com.welmeza.nettrailer.activity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welmeza.anylibrary.myview.MyRadioGroup2;
import com.welmeza.anylibrary.tools.SDCardHelper;
import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.bean.VehicleInfoResult;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.Constants;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.OperateUtils;
import com.xdroid.request.ex.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改车辆信息
 */
public class ModifyVehicleInfoActivity extends BasicActivity implements View.OnClickListener {
    private ImageView driver_license_photo; //驾驶证照片
    private ImageView driving_license_photo;//行驶证照片
    private Button submit_btn;

    /**
     * Local paths of newly picked photos, set only by getPicture; when non-empty, the file is
     * attached on submit and takes precedence over the server copy.
     */
    private String driver_license_photo_url;
    private String driving_license_photo_url;

    /**
     * Photo URLs from the stored record; a non-empty one lets submit pass without a new photo,
     * because the server already holds that image.
     */
    private String driver_url;
    private String driving_url;
    /**
     * Record id from the load reply, sent back with the update; it stays null until that reply has
     * arrived.
     */
    private String userInfoId;

    /**
     * Camera output target, set in openCamera and read when the camera returns, so it must survive
     * between those two calls.
     */
    private File file;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;//拍照
    public static final int REQUEST_PHOTO = 3;// 开图库
    /**
     * Set by chooseDialog before a picker starts and read by getPicture when the result returns;
     * any value other than 1 or 2 discards the picture.
     */
    private int picture_from;//图片用途，1驾驶证 2行驶证
    private LinearLayout subjection_personal_info; //个人归属信息
    private LinearLayout subjection_company_info; //公司归属信息
    private EditText driver_name_edit; //驾驶员姓名
    private EditText personal_license_plate_edit; //车牌号
    private EditText company_name_edit; //公司名称
    private EditText company_driver_name_edit; //司机姓名
    private EditText company_license_plate_edit; //公司车牌号
    private MyRadioGroup2 affiliation_group;
    private MyRadioGroup2 loading_method_group;
    private RadioButton affiliation_radio1; //个人
    private RadioButton affiliation_radio2; //公司
    private RadioButton loading_method_r1;
    private RadioButton loading_method_r2;
    private RadioButton loading_method_r3;
    private RadioButton loading_method_r4;
    /**
     * 0 means personal and 1 means company; it picks which input block is validated and sent, and
     * goes to the server as belongType.
     */
    private int affiliationType = 0;
    private RadioGroup load_capacity_group; //载物量
    private RadioButton load_capacity_check1;
    private RadioButton load_capacity_check2;
    private RadioButton load_capacity_check3;
    /**
     * 0 means nothing chosen, and submit refuses it; the capacity listener sets 1 to 3.
     */
    private int load_capacity_id = 0;
    /**
     * Starts at 1, so submit has a loading method even if the user never touches that group.
     */
    private int loading_method = 1; //装载方式
    private OperateUtils operateUtils;
    private UserInfo userInfo;
    private int serveScope = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_vehicle_info);
        initHead(null);
        tv_head.setText("修改车辆信息");
        // Views must be bound before initEvent attaches listeners to them.
        initView();
        // userInfo supplies the userId sent on submit.
        userInfo = mySpf.getAccountInfo();
        operateUtils = new OperateUtils(this);
        initEvent();
        // Fires the load request last; its reply fills the form in requestResult.
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //归属
        affiliation_radio1 = findViewById(R.id.affiliation_radio1);
        // Clicks on these radio buttons reach onClick, which has no case for them; their checked
        // state is handled by the group listeners in initEvent.
        affiliation_radio1.setOnClickListener(this);
        affiliation_radio2 = findViewById(R.id.affiliation_radio2);
        affiliation_radio2.setOnClickListener(this);
        //装载方式
        loading_method_r1 = findViewById(R.id.loading_method_r1);
        loading_method_r1.setOnClickListener(this);
        loading_method_r2 = findViewById(R.id.loading_method_r2);
        loading_method_r2.setOnClickListener(this);
        loading_method_r3 = findViewById(R.id.loading_method_r3);
        loading_method_r3.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        RequestParams params = new RequestParams();
        // The reply comes back through requestResult under GETUSERCARINFO.
        params.putParams("userId", mySpf.getAccountInfo().getUserId());
        requst(this, ServerUrl.GETUSERCARINFO, resultHandler, RequestWrap.RQGET, params, "");
    }

    /**
     * 设置点击与选择监听
     */
    private void initEvent() {
        driver_license_photo.setOnClickListener(this);
        driving_license_photo.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        //区分证件是属于个人还是公司
        affiliation_group.setOnCheckedChangeListener(new MyRadioGroup2.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup2 group, int checkedId) {
                switch (checkedId) {
                    case R.id.affiliation_radio1: //个人
                        affiliationType = 0;
                        subjection_personal_info.setVisibility(View.VISIBLE);
                        subjection_company_info.setVisibility(View.GONE);
                        break;
                    case R.id.affiliation_radio2: //公司
                        affiliationType = 1;
                        subjection_personal_info.setVisibility(View.GONE);
                        subjection_company_info.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        //载物量
        load_capacity_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
        //装载方式
        loading_method_group.setOnCheckedChangeListener(new MyRadioGroup2.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup2 group, int checkedId) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_license_photo: //驾驶证照片
                chooseDialog(1);
                break;
            case R.id.driving_license_photo: //行驶证照片
                chooseDialog(2);
                break;
            case R.id.submit_btn: //提交
                // improveInformation returns true after showing a toast when validation fails; the
                // click ends either way, so the return and the break act the same.
                if (improveInformation()) {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private boolean improveInformation() {
        // Parameters are gathered while validating; the method returns true at the first missing
        // item and false once the request is sent.
        RequestParams params = new RequestParams();
        // A new local photo is attached as a File; otherwise a server URL must exist. For example,
        // a null local path and a non-empty driver_url pass without any driveCodeImg part.
        if (TextUtils.isEmpty(driver_license_photo_url)) {
            if (TextUtils.isEmpty(driver_url)) {
                showToast("请上传驾驶证照片");
                return true;
            }
        } else {
            params.putParams("driveCodeImg", new File(driver_license_photo_url));
        }

        if (TextUtils.isEmpty(driving_license_photo_url)) {
            if (TextUtils.isEmpty(driving_url)) {
                showToast("请上传行驶证照片");
                return true;
            }
        } else {
            params.putParams("runCodeImg", new File(driving_license_photo_url));
        }

        // Only the active block is checked, so with company chosen, blank personal fields still
        // pass.
        if (affiliationType == 0) {
            if (TextUtils.isEmpty(driver_name_edit.getText().toString().trim())) {
                showToast("请填写个人姓名");
                return true;
            } else if (TextUtils.isEmpty(personal_license_plate_edit.getText().toString().trim())) {
                showToast("请填写车牌号码");
                return true;
            }
        } else {
            if (TextUtils.isEmpty(company_name_edit.getText().toString().trim())) {
                showToast("请填写公司名称");
                return true;
            } else if (TextUtils.isEmpty(company_driver_name_edit.getText().toString().trim())) {
                showToast("请填写司机姓名");
                return true;
            } else if (TextUtils.isEmpty(company_license_plate_edit.getText().toString().trim())) {
                showToast("请填写车牌号码");
                return true;
            }
        }

        if (load_capacity_id == 0) {
            showToast("请选择载重量");
            return true;
        }

        // userInfoId is null here if the load reply never arrived.
        params.putParams("userId", userInfo.getUserId());
        params.putParams("userInfoId", userInfoId);
        params.putParams("belongType", affiliationType); // 归属类型 0个人 1公司
        if (affiliationType == 0) {
            // The personal case still sends an empty belongName, so the key is always present.
            params.putParams("belongName", ""); // 归属名 公司名
            params.putParams("driverName", driver_name_edit.getText().toString().trim()); // 司机姓名
            params.putParams("licenseNum", personal_license_plate_edit.getText().toString().trim()); // 车牌号
        } else {
            params.putParams("belongName", company_name_edit.getText().toString().trim()); // 归属名 公司名
            params.putParams("driverName", company_driver_name_edit.getText().toString().trim()); // 司机姓名
            params.putParams("licenseNum", company_license_plate_edit.getText().toString().trim()); // 车牌号
        }
        params.putParams("loadCapacity", load_capacity_id); // 载重量
        params.putParams("loadTypeId", loading_method); // 装载方式
        // UPLOAD mode because the parameters may hold files; the reply is handled in requestResult
        // under UPDATEUSERCARINFO.
        requst(this, ServerUrl.UPDATEUSERCARINFO, resultHandler, RequestWrap.UPLOAD, params, "");
        return false;
    }

    /**
     * 弹出选择拍照或图库的对话框
     *
     * @param from 图片来自那里，用于以后处理图片
     */
    private void chooseDialog(int from) {
        // Stored before any picker starts, so the returning image goes to the slot that was
        // tapped.
        picture_from = from;

        final Dialog addPhotoDialog = new Dialog(this, R.style.NobackDialog);
        addPhotoDialog.show();
        View tempView = getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        tempView.findViewById(R.id.takepht)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The camera writes into the file prepared by openCamera and returns with
                        // REQUEST_CODE_TAKE_PICTURE.
                        openCamera();
                        addPhotoDialog.dismiss();
                    }
                });

        tempView.findViewById(R.id.openglry)
                .setOnClickListener(new View.OnClickListener() {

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
        // Full width, wrapped height, bottom gravity and the bottom_dlg animation make the dialog
        // slide up as a bottom sheet; FLAG_SHOW_WHEN_LOCKED lets it appear over the lock screen.
        Window window = addPhotoDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dlg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is used to branch here.
        switch (requestCode) {

            case REQUEST_CODE_TAKE_PICTURE:

                // A camera result is used only if storage is mounted and the file named in
                // openCamera now exists; the image is then copied through compressed and the
                // copy's path goes to getPicture.
                if (SDCardHelper.isSDCardMounted()) {
                    if (file != null) {
                        String filePath = file.getAbsolutePath();//获取文件路径
                        if (filePath != null && !filePath.equals("")
                                && file.exists()) {

                            String photopath = compressed(filePath);
                            getPicture(photopath);

                        }
                    }

                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_LONG).show();
                }

                break;

            case REQUEST_PHOTO:

                try {
                    // A null data intent or cursor throws inside this try and is caught below,
                    // which leaves both photos unchanged.
                    Uri originalUri = data.getData();
                    // A URI with an authority is a content URI, so its file path is read from the
                    // DATA column; a URI without one is treated as a file path directly.
                    if (!TextUtils.isEmpty(originalUri.getAuthority())) {

                        // 获取图片的路径：
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // 查询所选图片
                        Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                        // 获得图片路径所在列的索引
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径
                        String path = cursor.getString(column_index);
                        cursor.close();

                        if (!TextUtils.isEmpty(path)) {
                            String photopath = compressed(path);
                            getPicture(photopath);

                        }
                    } else {
                        String path = originalUri.getPath();
                        if (!TextUtils.isEmpty(path)) {

                            String photopath = compressed(path);
                            getPicture(photopath);

                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each pick is saved as a new file named by the current time in milliseconds; the result is
     * the saved path, or null if saving failed. A null path then makes improveInformation treat
     * the slot as empty.
     */
    private String compressed(String photoPath) {
        Bitmap resizeBmp = operateUtils.compressionFiller(photoPath, 480);// 压缩图片
        return SaveBitmap(resizeBmp, "" + System.currentTimeMillis());

    }

    /**
     * 保存到sdcard
     *
     * @return 保存后的文件路径，失败时为null
     */
    public String SaveBitmap(Bitmap bitmap, String name) {
        // path stays null unless external storage is mounted and the JPEG encode succeeds.
        String path = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(Constants.filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is appended straight to Constants.filePath, so that value must end with a
            // separator; for example, the name "<millis>" becomes Constants.filePath +
            // "<millis>.jpg".
            File file = new File(Constants.filePath + name + ".jpg");

            try {
                // Try-with-resources closes the stream even when compress fails or throws; an
                // IOException is printed and null is returned.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 90 on the 0 to 100 JPEG scale; flush and path run only if compress
                    // reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        out.flush();
                        path = file.getAbsolutePath();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return path;
    }

    /**
     * 启动相机拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted storage no EXTRA_OUTPUT is given, but the camera still starts.
        if (SDCardHelper.isSDCardMounted()) {
            // The name resolves to seconds, so two shots taken in the same second share one file
            // name.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            String filePath = Constants.filePath;
            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            file = new File(f, filename + ".jpg");

            // Before Android N a raw file URI is passed. From N onward, passing file URIs to other
            // apps is blocked, so a FileProvider content URI with a write grant is used instead;
            // its authority must match the provider declared for the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = FileProvider.getUriForFile(this, "com.welmeza.nettrailer.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        this.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    /**
     * 获取图片方法
     *
     * @param path 图片路径
     */
    public void getPicture(String path) {
        // Slot 1 is the driver licence and slot 2 is the driving licence; the preview is decoded
        // from the saved file, and the stored path is the one submitted.
        switch (picture_from) {
            case 1://驾驶证照片
                {
                    driver_license_photo_url = path;
                    driver_license_photo.setImageBitmap(BitmapFactory.decodeFile(driver_license_photo_url));
                }
                break;
            case 2://行驶证照片
                {
                    driving_license_photo_url = path;
                    driving_license_photo.setImageBitmap(BitmapFactory.decodeFile(driving_license_photo_url));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        // Only replies with RQST_NOR are handled; the request URL tells the load reply from the
        // update reply.
        super.requestResult(reqUrl, resultCode, data, isMore);
        if (resultCode == HttpState.RQST_NOR) {
            if (reqUrl.equals(ServerUrl.GETUSERCARINFO)) {
                VehicleInfoResult rspResult = JsonParseTools.fromJsonObject(data, VehicleInfoResult.class);
                if (rspResult != null) {
                    // A status of 2000 counts as success; any other status has its server message
                    // shown.
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // Keeping these URLs lets submit pass without re-uploading photos the
                        // server already has.
                        driver_url = rspResult.getData().getDriveCodeImg(); // 驾驶证照片url
                        driving_url = rspResult.getData().getRunCodeImg(); // 行驶证照片url
                        userInfoId = rspResult.getData().getUserInfoId();
                        // Glide loads the server images into the previews;
                        // DiskCacheStrategy.SOURCE caches the downloaded source data.
                        Glide.with(this)
                                .load(rspResult.getData().getDriveCodeImg())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(driver_license_photo);
                        Glide.with(this)
                                .load(rspResult.getData().getRunCodeImg())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(driving_license_photo);
                        // Visibility and radio state are both set to match the stored value. Any
                        // value other than 0 or 1 leaves the view untouched, but submit then
                        // treats it as company, because only 0 selects the personal branch.
                        affiliationType = rspResult.getData().getBelongType();
                        if (affiliationType == 0) {
                            subjection_personal_info.setVisibility(View.VISIBLE);
                            subjection_company_info.setVisibility(View.GONE);
                            affiliation_radio1.setChecked(true);
                            affiliation_radio2.setChecked(false);
                            driver_name_edit.setText(rspResult.getData().getDriverName());
                            personal_license_plate_edit.setText(rspResult.getData().getLicenseNum());
                        } else if (affiliationType == 1) {
                            subjection_personal_info.setVisibility(View.GONE);
                            subjection_company_info.setVisibility(View.VISIBLE);
                            affiliation_radio1.setChecked(false);
                            affiliation_radio2.setChecked(true);
                            company_name_edit.setText(rspResult.getData().getBelongName());
                            company_driver_name_edit.setText(rspResult.getData().getDriverName());
                            company_license_plate_edit.setText(rspResult.getData().getLicenseNum());
                        }
                        // Only the radio is checked here; checking a RadioGroup child fires the
                        // group listener, which sets load_capacity_id. An out-of-range value
                        // leaves it at 0, so submit asks the user to choose.
                        switch (rspResult.getData().getLoadCapacityId()) {
                            case 1:
                                load_capacity_check1.setChecked(true);
                                break;
                            case 2:
                                load_capacity_check2.setChecked(true);
                                break;
                            case 3:
                                load_capacity_check3.setChecked(true);
                                break;
                            default:
                                break;
                        }
                        // The field takes the server value directly; an unknown value falls back
                        // to checking the first option.
                        loading_method = rspResult.getData().getLoadTypeId();
                        switch (loading_method) {
                            case 1:
                                loading_method_r1.setChecked(true);
                                break;
                            case 2:
                                loading_method_r2.setChecked(true);
                                break;
                            case 3:
                                loading_method_r3.setChecked(true);
                                break;
                            case 4:
                                loading_method_r4.setChecked(true);
                                break;
                            default:
                                loading_method_r1.setChecked(true);
                                break;
                        }
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            } else if (reqUrl.equals(ServerUrl.UPDATEUSERCARINFO)) {
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    // On success it shows a toast and closes the screen; any other status gives no
                    // message.
                    if (rspResult.getStatus().getStatus() == 2000) {
                        showToast("修改成功");
                        finish();
                    }
                }
            }
        }
    }

}
