// Stand-in for the AMap search SDK's PoiResult (the place search is the vendor's server; not available here):
// one page of the places PoiSearch found for its query.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    public PoiSearch.Query getQuery() { return query; }
    public ArrayList<PoiItem> getPois() { return pois; }
    public int getPageCount() { return pageCount; }

    /** Other cities to search in; the stand-in searches the whole country, so there are none. */
    public List<String> getSearchSuggestionCitys() { return new ArrayList<>(); }
}
