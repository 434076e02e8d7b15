/*
 * Backs a list view with PoiAddressBean entries, showing each entry's detail address and text in a
 * row from item_poi_keyword_search. Rows are recycled: the first inflation stores a view holder as
 * the row's tag, and later calls reuse that holder.
 */
package com.welmeza.nettrailer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.PoiAddressBean;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {
    List<PoiAddressBean> poiAddressBeanList;
    Context mContext;
    public LocationListAdapter(Context context,List<PoiAddressBean> poiAddressBeanList) {
        this.poiAddressBeanList = poiAddressBeanList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows zero rows instead of failing.
        return poiAddressBeanList != null?poiAddressBeanList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return poiAddressBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder hodler;
        if (convertView == null) {
            hodler = new MyViewHolder();
            // Inflated with a null parent, so the row is not attached here; the list view adds it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_keyword_search, null);
            hodler.tv_detailAddress = convertView.findViewById(R.id.tv_detailAddress);
            hodler.tv_content = convertView.findViewById(R.id.tv_content);
            hodler.ll_item_layout = convertView.findViewById(R.id.ll_item_layout);
            convertView.setTag(hodler);
        } else {
            hodler = (MyViewHolder) convertView.getTag();
        }
        // Text is set on every call, because a recycled row still holds the previous entry's
        // values.
        PoiAddressBean poiAddressBean = poiAddressBeanList.get(position);
        hodler.tv_detailAddress.setText(poiAddressBean.getDetailAddress());
        hodler.tv_content.setText(poiAddressBean.getText());
        return convertView;
    }

    class MyViewHolder {
        TextView tv_detailAddress;
        TextView tv_content;
        LinearLayout ll_item_layout;
    }

}
