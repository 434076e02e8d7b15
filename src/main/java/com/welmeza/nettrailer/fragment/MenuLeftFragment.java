/*
 * Left side menu that shows the saved account phone and offers buttons for vehicle info, personal
 * info, the privacy statement and logout. Logout asks for confirmation first, then posts the user
 * id and isLogin 1 to the logout URL through the inherited requst. resultHandler receives the
 * outcome as a Message. On status 2000 it clears the saved password and swaps the host activity
 * for the login screen; every other case goes through rspError, which closes the progress
 * indicator and shows a reason. preferences is created in onActivityCreated and read later by the
 * dialog callback and the handler.
 */
package com.welmeza.nettrailer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welmeza.anylibrary.tools.dialog.ClickEvent;
import com.welmeza.anylibrary.tools.dialog.DialogInfo;
import com.welmeza.anylibrary.tools.dialog.DlgFactory;
import com.welmeza.nettrailer.BasicFragment;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.activity.activity.PersonalInfoActivity;
import com.welmeza.nettrailer.activity.activity.RegistrationAgreementActivity;
import com.welmeza.nettrailer.activity.activity.VehicleInfoActivity;
import com.welmeza.nettrailer.activity.login.LoginActivity;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.RspData;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.MySharePreferences;
import com.xdroid.request.ex.RequestParams;

public class MenuLeftFragment extends BasicFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ImageView head_img;
    private TextView account;
    private Button vehicle_info_btn , personal_info_btn , exit;
    private TextView privacy_statement;

    private MySharePreferences preferences;

    /**
     * Each HttpState code in msg.what maps to a message for rspError. Only RQST_NOR carries a
     * body, as an RspData in msg.obj.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HttpState.ERROR_SERVER:
                    rspError("服务器错误");
                    break;

                case HttpState.ERROR_SOCKET_TIMEOUT:
                    rspError("请求超时");
                    break;

                case HttpState.ERROR_NOT_NETWORK:
                    rspError("没有可用的网络");

                    break;
                case HttpState.ERROR_NO_CONNECTION:
                    rspError("无法连接到服务器");

                    break;
                case HttpState.ERROR_UNAUTHORIZED:
                    rspError("账号或密码错误");

                    break;
                case HttpState.RQST_NOR:
                    RspData rspData = (RspData)msg.obj;
                    // The raw response text from getRspResult is parsed into an RspResult; a null
                    // result means parsing failed.
                    RspResult rspResult = JsonParseTools.fromJsonObject(rspData.getRspResult(),RspResult.class);
                    if(rspResult != null && rspResult.getStatus().getStatus() == 2000){
                        // The password is cleared before the login screen opens, so the next login
                        // cannot reuse the stored one.
                        preferences.clearPassword();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity takes the menu off the back stack, so
                        // pressing back from login does not return here.
                        getActivity().finish();
                    }else{
                        // Falls back to a generic message when the reply could not be parsed, so
                        // the user always gets a reason.
                        rspError(rspResult != null ? rspResult.getStatus().getMessage() : "请求异常了");
                    }
                    break;
                default:
                    rspError("请求异常了");

                    break;
            }

        }
    };

    public MenuLeftFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MenuLeftFragment.
     */
    public static MenuLeftFragment newInstance(String param1, String param2) {
        // The two values go into the arguments Bundle, which onCreate reads back into mParam1 and
        // mParam2; the framework restores that bundle when the fragment is recreated.
        MenuLeftFragment fragment = new MenuLeftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_left, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the layout. initView
        // runs before the phone is set because it binds the account view.
        initView();

        // preferences must exist before the logout dialog or resultHandler runs, since both read
        // it.
        preferences = new MySharePreferences(getActivity());
        account.setText(preferences.getAccountInfo().getUserPhone());

    }

    @Override
    public void initView() {
        super.initView();

        // head_img is bound but gets no click listener, unlike the four views wired below.
        head_img = getView().findViewById(R.id.head_img);
        account = getView().findViewById(R.id.account);
        vehicle_info_btn = getView().findViewById(R.id.vehicle_info_btn);
        personal_info_btn = getView().findViewById(R.id.personal_info_btn);
        exit = getView().findViewById(R.id.exit);

        privacy_statement = getView().findViewById(R.id.privacy_statement);

        privacy_statement.setOnClickListener(this);
        vehicle_info_btn.setOnClickListener(this);
        personal_info_btn.setOnClickListener(this);
        exit.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vehicle_info_btn://车辆信息
                Intent intent = new Intent(getActivity(), VehicleInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_info_btn://个人信息
                Intent intent2 = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.exit://退出
                // The request is sent only from the right button's callback. No listener is set
                // here for the left button.
                DlgFactory dlgFactory = new DlgFactory();
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.ctx = getActivity();
                dialogInfo.titleText = "提示";
                dialogInfo.rightText = "确定退出";
                dialogInfo.leftText = "取消";

                dialogInfo.contentText = "您确定退出吗？";

                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                        RequestParams params = new RequestParams();
                        // The user id is read when the confirm button is tapped, not when the
                        // dialog is built.
                        params.putParams("userId",preferences.getAccountInfo().getUserId());
                        params.putParams("isLogin", 1);
                        requst(getActivity(), ServerUrl.LOGOUT, resultHandler, RequestWrap.RQPOST, params, "");
                    }
                };
                dlgFactory.displayDlg(dialogInfo);

                break;
            case R.id.privacy_statement:
                Intent intent3 = new Intent(getActivity(), RegistrationAgreementActivity.class);
                startActivity(intent3);
                break;
        }
    }


    //错误原因
    public void rspError(String errorReason)
    {
        // prgProccessor comes from the base fragment. It is told to close before the toast, so the
        // progress indicator opened for the request does not stay up after an error.
        if (prgProccessor != null){
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
        }

        // An empty or null reason only closes the progress indicator and shows no toast.
        if(!TextUtils.isEmpty(errorReason)){
            showToast(errorReason);
        }
    }

    //提示
    public void showToast(String message){
        Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
    }
}
