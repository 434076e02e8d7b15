// Stand-in for the AMap search SDK's PoiSearch (the place search is the vendor's server; not available here):
// searches the places of Places for the query's keyword (in name or address) and city, and answers one page of them
// on the main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** type is not used: the places have no types. An empty city searches the whole country. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (String[] p : Places.ALL) {
            boolean inCity = query.city == null || query.city.isEmpty()
                    || p[5].contains(query.city) || p[4].contains(query.city);
            if (inCity && (p[0].contains(query.keyword) || p[1].contains(query.keyword))) {
                found.add(new PoiItem(p[0], p[1], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])),
                        p[4], p[5], p[6], p[7]));
            }
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        final PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, to)),
                (found.size() + query.pageSize - 1) / query.pageSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
