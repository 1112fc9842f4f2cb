/*
 * Shows one activity location on a 2D AMap map. onCreate inflates the layout and passes the saved
 * state to the MapView. It then reads latitude, longitude and address strings from the intent
 * extras and calls initMap, which fetches the AMap once, places an animated marker and moves the
 * camera to it. Each lifecycle callback below passes the same event on to the MapView, which needs
 * these calls to manage its own rendering and state.
 */
package com.nd.sdf.activityui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.ui.fragment.ActGdMapFragment;
import com.nd.sdf.activityui.ui.widget.ActCommonActivityTitle;
import com.nd.sdf.activityui.util.ToastUtil;

import java.util.ArrayList;

/** 
 * @Description 高德地图显示页面
 */
public class ActGdMapActivity extends ActBaseActivity{
    private ActGdMapFragment mapFragment=null;
    //演示经纬度 
    private LatLng latlng = new LatLng(26.090734,119.313751);
    private String address="活动地点";
    private int addressOffset=10;
    //控件
    private MapView mapView;
    private AMap aMap;
    private Marker marker2;
    
    private ActCommonActivityTitle mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activity_gdmap_layout);
        mapView = (MapView) findViewById(R.id.map);
        // Must run here so the map view is created with any saved state before initMap calls
        // getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写   
        mTitle=(ActCommonActivityTitle)findViewById(R.id.act_detail_title);
        mTitle.setTitleBtnCallback(new ActCommonActivityTitle.TitleBtnCallback() {
            public void onBtnClick(int clickType) {
                // Only click type 257 from the title bar closes the page; other click types are
                // ignored.
                if(257==clickType){
                    ActGdMapActivity.this.finish();
                }
                
            }
        });
        
        ///获取intent中传来的参数
        try{
            // If the intent has no extras, bu is null and the next call throws. That exception, or
            // a non-numeric coordinate in parseDouble, lands in the catch, which shows the toast
            // with the exception message. latlng keeps its default because it is assigned only
            // after both parses succeed.
            Bundle bu=this.getIntent().getExtras();
            String lat=bu.getString("ACTIVITY_LAT");
            String lng=bu.getString("ACTIVITY_LNG");
            address=bu.getString("ACTIVITY_ADDRESS");
            if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lng)){
                latlng= new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                // The address is normalised only when coordinates are present; an empty one falls
                // back to the generic label.
                if(TextUtils.isEmpty(address)){
                    address="活动地点";
                }else{
                    if(address.length()>addressOffset){
                        // Splits the address onto two lines at addressOffset: a 14-character
                        // address becomes its first 10 characters, a newline, then its last 4.
                        address=address.substring(0, addressOffset)+"\n"+address.substring(addressOffset, address.length());
                    }
                }
            }else{
                ToastUtil.showShortToast(mCtx, "活动位置为空~");
            }
        }catch(Exception e){
            ToastUtil.showShortToast(mCtx, "活动位置为空~"+e.getMessage());
        }
        // Runs after the catch as well, so the marker is placed on the default position when the
        // extras were unusable.
        initMap();
        
    }
    
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Fetches the AMap only once; addMarkersToMap and changeCamera both need aMap to be
        // non-null.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        addMarkersToMap();// 往地图上添加marker
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    
    /**
     * 往地图上添加marker
     * 会显示图标效果
     */
    private void addMarkersToMap() {
        @SuppressWarnings("deprecation")
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        
        // 设置marker图标的格式
        giflist.add(BitmapDescriptorFactory.defaultMarker(240.0f));
        giflist.add(BitmapDescriptorFactory.defaultMarker(0.0f));
        giflist.add(BitmapDescriptorFactory.defaultMarker(60.0f));
        
        
        aMap.addMarker(new MarkerOptions()
        // 设置marker的锚点，整张图上面下面位置
        .anchor(0.5f, 0.5f)
        .position(latlng)// 设置位置
        // marker的跳动序列图标
        .icons(giflist)
        // 设置marker是否允许拖动，长按图标可以拖动查看
        .draggable(true)
        // 图标动画周期
        .period(10));
        // Camera target latlng at zoom 18, tilt 0 and bearing 30, animated with no completion
        // callback.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18, 0, 30)),null);
    } 
    
    /**
     * 在地图添加marker并显示信息窗口
     */
    public void drawMarkers() {
      /**自定义用气泡覆盖点**/
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210.0f))
                .draggable(true));
        // Unlike the marker from addMarkersToMap, this one uses a single 210-degree hue icon and
        // opens its info window straight away.
        marker.showInfoWindow();
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 18, 0, 30)),null);
        
    }
    

    /**
     * 以动画方式改变可视区域
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // The animation lasts 1000 ms; callback may be null, and both callers pass null.
        aMap.animateCamera(update, 1000, callback);
    }
}
