/*
 * Right side filter panel. Three load-capacity checkboxes, a loading-method group and a
 * service-scope group keep three fields up to date, and the complete button hands them to the
 * registered MapFilter as strings. The checkbox listeners add or remove an id in load_capacity_id,
 * while the radio listeners overwrite loading_method (1 to 4) and serveScope (0 or 1). Reset
 * restores the default choices and values. Complete does nothing until setMapFilter has supplied a
 * listener.
 */
package com.welmeza.nettrailer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welmeza.anylibrary.myview.MyRadioGroup2;
import com.welmeza.nettrailer.BasicFragment;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.inf.MapFilter;
import com.welmeza.nettrailer.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MenuRightFragment extends BasicFragment implements View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView current_position;

    private CheckBox load_capacity_c1 , load_capacity_c2 , load_capacity_c3;
    private MyRadioGroup2 loading_method_group;
    private RadioButton loading_method_r1 , loading_method_r2 , loading_method_r3 ,loading_method_r4;
    private RadioGroup service_location_group;
    private RadioButton service_location_r1 , service_location_r2;

    private Button reset_btn , complete_btn;

    private String mParam1;
    private String mParam2;
    /**
     * Ids of the checked capacity boxes, "1" to "3", kept in the order they were checked; the list
     * is created in initEvent.
     */
    private List<String> load_capacity_id;
    /**
     * The default 4 matches loading_method_r4, which reset also checks.
     */
    private int loading_method = 4;//默认一般
    /**
     * The default 0 matches service_location_r1, which reset also checks.
     */
    private int serveScope = 0;

    private MapFilter mapFilter;

    public MenuRightFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MenuRightFragment.
     */
    public static MenuRightFragment newInstance(String param1, String param2) {
        MenuRightFragment fragment = new MenuRightFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_right, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initEvent must follow initView, because it attaches listeners to the views that initView
        // binds.
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        load_capacity_c1 = getView().findViewById(R.id.load_capacity_c1);
        load_capacity_c2 = getView().findViewById(R.id.load_capacity_c2);
        load_capacity_c3 = getView().findViewById(R.id.load_capacity_c3);
        loading_method_group = getView().findViewById(R.id.loading_method_group);
        loading_method_r1 = getView().findViewById(R.id.loading_method_r1);
        loading_method_r2 = getView().findViewById(R.id.loading_method_r2);
        loading_method_r3 = getView().findViewById(R.id.loading_method_r3);
        loading_method_r4 = getView().findViewById(R.id.loading_method_r4);
        service_location_group = getView().findViewById(R.id.service_location_group);
        service_location_r1 = getView().findViewById(R.id.service_location_r1);
        service_location_r2 = getView().findViewById(R.id.service_location_r2);
        reset_btn = getView().findViewById(R.id.reset_btn);
        complete_btn = getView().findViewById(R.id.complete_btn);

    }

    private void initEvent() {
        // The list must exist before any checkbox listener fires, so it is created before the
        // listeners are attached.
        load_capacity_id = new ArrayList<>();
        choiseLoadCapacity(load_capacity_c1,"1");//1.2T车
        choiseLoadCapacity(load_capacity_c2,"2");//2.3T车
        choiseLoadCapacity(load_capacity_c3,"3");//3.4T车

        // Each loading-method button sets a fixed number; an id that matches no case leaves the
        // previous value.
        loading_method_group.setOnCheckedChangeListener(new MyRadioGroup2.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup2 group, int checkedId) {
                switch (checkedId){
                    case R.id.loading_method_r1://摆板
                        loading_method = 1;
                        break;
                    case R.id.loading_method_r2://平板
                        loading_method = 2;
                        break;
                    case R.id.loading_method_r3://120度
                        loading_method = 3;
                        break;
                    case R.id.loading_method_r4://一般
                        loading_method = 4;
                        break;
                }
            }
        });

        service_location_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case  R.id.service_location_r1://市内
                        serveScope = 0;
                        break;
                    case  R.id.service_location_r2://跨省
                        serveScope = 1;
                        break;
                }
            }
        });

        reset_btn.setOnClickListener(this);
        complete_btn.setOnClickListener(this);
    }

    /**
     * A CompoundButton calls this listener only when its state actually changes, so each id is
     * added at most once and remove(Object) drops that single string.
     */
    private void choiseLoadCapacity(CheckBox checkBox,final String id) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    load_capacity_id.add(id);
                }else{
                    load_capacity_id.remove(id);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset_btn://重置
                reset();
                break;
            case R.id.complete_btn://完成
                if (mapFilter != null){
                    // The chosen ids are joined by Tools.listToString2, and the two ints are
                    // passed as decimal text. For example, with boxes 1 and 3 checked, the flatbed
                    // option and cross-province scope selected, the call gets the joined form of
                    // ["1","3"], "2" and "1".
                    mapFilter.filer(Tools.listToString2(load_capacity_id),loading_method+"",serveScope+"");
                }
                break;
        }
    }

    /**
     * Unchecking the boxes runs their listeners, which remove their ids. The explicit clear and
     * assignments then set the defaults directly, whether or not the group listeners fire.
     */
    private void reset() {
        load_capacity_c1.setChecked(false);
        load_capacity_c2.setChecked(false);
        load_capacity_c3.setChecked(false);
        loading_method_r4.setChecked(true);
        service_location_r1.setChecked(true);
        load_capacity_id.clear();
        loading_method = 4;
        serveScope = 0;
    }

    /**注册一个筛选监听
     * @param mapFilter
     */
    public void setMapFilter(MapFilter mapFilter) {
        // Replaces any earlier listener; passing null makes complete do nothing.
        this.mapFilter =mapFilter;
    }
}
