// Stand-in for the AMap SDK's MapView (the map is a renderer; not available here): a FrameLayout that lays out the
// markers of its AMap as child views around the camera (Web Mercator projection) and draws the my-location point.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            getMap().camera = new CameraPosition(new LatLng(savedInstanceState.getDouble("map_lat"),
                    savedInstanceState.getDouble("map_lng")), savedInstanceState.getFloat("map_zoom"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = getMap().camera;
        outState.putDouble("map_lat", camera.target.latitude);
        outState.putDouble("map_lng", camera.target.longitude);
        outState.putFloat("map_zoom", camera.zoom);
    }

    // the stand-in draws only when asked to, so there is nothing to pause or resume
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() { getMap().clear(); }

    /** Pixels of the whole world's width at the camera's zoom. */
    private double worldPx() {
        return 256 * Math.pow(2, getMap().camera.zoom) * getResources().getDisplayMetrics().density;
    }

    private float[] toScreen(LatLng p) {
        LatLng c = getMap().camera.target;
        double world = worldPx();
        return new float[]{(float) (getWidth() / 2.0 + (p.longitude - c.longitude) / 360 * world),
                (float) (getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(c.latitude)) * world)};
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                MarkerOptions options = ((Marker) child.getTag()).getOptions();
                float[] p = toScreen(options.getPosition());
                int x = Math.round(p[0] - options.getAnchorU() * child.getMeasuredWidth());
                int y = Math.round(p[1] - options.getAnchorV() * child.getMeasuredHeight());
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        AMap m = getMap();
        if (m.myLocation != null && m.myLocationStyle != null) {
            float[] p = toScreen(new LatLng(m.myLocation.getLatitude(), m.myLocation.getLongitude()));
            double metersPerPx = EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(m.myLocation.getLatitude())) / worldPx();
            float radius = (float) (m.myLocation.getAccuracy() / metersPerPx);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(m.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(m.myLocationStyle.getStrokeColor());
            canvas.drawCircle(p[0], p[1], radius, paint);
            if (m.myLocationStyle.getMyLocationIcon() != null) {
                Drawable icon = getContext().getDrawable(m.myLocationStyle.getMyLocationIcon().getResId());
                int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
                icon.setBounds(Math.round(p[0]) - w, Math.round(p[1]) - h, Math.round(p[0]) + w, Math.round(p[1]) + h);
                icon.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getMap().onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
