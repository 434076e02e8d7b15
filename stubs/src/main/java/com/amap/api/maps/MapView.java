// Stand-in for the AMap SDK's MapView (the map is a renderer; not available here): a plain FrameLayout that holds
// the markers of its AMap as child views and hands touches to the AMap. It draws no map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    // nothing is drawn or kept, so the lifecycle calls have nothing to do but drop the markers at the end
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() { getMap().clear(); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getMap().onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
