/*
 * Shows a list of nearby fuel stations that a server returns for the coordinates and brand passed
 * in the launching Intent's extras. InitActivity wires two sort buttons and a brand spinner, and
 * each of them calls getOilInfo with the stored longitude, latitude, a sort key and a brand id.
 * getOilInfo posts the request from a worker thread, parses the response's "data" array into
 * oilList and sends message 0x10 to handler. handler then rebuilds arrayList from oilList and
 * binds it to the ListView through a SimpleAdapter. Error and no-network cases send codes 801 or
 * 404 to the base class's handler.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cn.teltalio.Entity.OilEntity;
import com.cn.teltalio.Entity.SpinnerData;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 附件加油站列表Activity
 */
public class OilListActivity extends BaseActivity {
    /**
     * Brand tab buttons, restyled as a group by OilTabListener so that the clicked one gets the
     * highlighted background and text color and the other three are reset.
     */
    private Button  btnOil, btnZSH, btnZSY, btnQP;
    /**
     * Sort toggles: clicking one highlights it, dims the other and reloads the list with its sort
     * key.
     */
    private Button  btnPrice, btnDistance;
    
    private ListView list;

    /**
     * Stations parsed from the latest successful response; the network callback clears and refills
     * it, and handler reads it when 0x10 arrives.
     */
    private List<OilEntity> oilList = new ArrayList<OilEntity>();
    
    /**
     * Row maps backing the SimpleAdapter; their keys must match the from-array given to the
     * adapter in handler.
     */
    private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>> ();

    /**
     * One decimal place for kilometre distances, e.g. 2345 m gives 2.345 and is shown as "2.3".
     */
    DecimalFormat df1=new DecimalFormat("###.0");
    
    /**
     * Two decimal places for prices, e.g. 6.5 gives "6.50"; with no required integer digit, 0.5
     * gives ".50".
     */
    DecimalFormat df2=new DecimalFormat("###.00");
    
    /**
     * Scratch value that handler resets to 0 for each station, so a station with an empty brand id
     * gets the default icon rather than the previous station's icon.
     */
    int brandid = 0;

    /**
     * Coordinates come from the Intent extras and are sent to the server as text via
     * String.valueOf, e.g. 119.1 becomes "119.1".
     */
    private double lng;
    
    private double lat;
    
    /**
     * Initial brand id from the extras, used only to preselect the spinner; it must not be null,
     * because InitActivity calls brand.equals on it.
     */
    private String brand;
    
    public LatLng locurrent;

    /**
     * Holds SpinnerData items whose getValue is the brand id sent as brand_id.
     */
    private Spinner spiner;

    /**
     * Brand id read from the spinner when a sort button is clicked, so that changing the sort
     * keeps the current brand filter.
     */
    private String oiltype;
    
    /**
     * Last chosen sort key, "price" or "". Spinner changes reuse it, so a brand change keeps the
     * current sort. It starts as "price".
     */
    private String sortby = "price";
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0x10: //附件加油站列表成功
                {
                    // arrayList is the list the current SimpleAdapter reads from. The adapter is
                    // detached before the list is cleared and refilled, and a new adapter is
                    // attached at the end.
                    arrayList.clear();
                    list.setAdapter(null);
                    for (OilEntity oil : oilList) {
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();

                        brandid = 0;
                        // brand_id is numeric text or "", since the parser stores "" for a missing
                        // id. Example: "2" parses to 2, which selects the minizsh icon; text that
                        // is not numeric would make Integer.valueOf throw.
                        String id = oil.getBrand_id();
                        if (!id.equals(null) && !id.trim().equals("")) {
                            brandid = Integer.valueOf(id);
                        }

                        // Ids 1, 2 and 4 match the spinner's brand values and get their own icons;
                        // any other id, including 0, uses miniother.
                        switch (brandid) {
                        case 1:
                            tempHashMap.put("image", R.drawable.minizsy);
                            break;
                        case 2:
                            tempHashMap.put("image", R.drawable.minizsh);
                            break;
                        case 4:
                            tempHashMap.put("image", R.drawable.miniqiaopai);
                            break;
                        default:
                            tempHashMap.put("image", R.drawable.miniother);
                            break;
                        }

                        tempHashMap.put("name", oil.getName());
                        tempHashMap.put("address", oil.getAddress());
                        
                        // Distances of 1000 m or more are shown in kilometres and shorter ones in
                        // metres, e.g. 2345 gives "2.3km", 1000 gives "1.0km" and 850 gives
                        // "850m".
                        if(oil.getDistance() >= 1000){
                            tempHashMap.put("distance", df1.format(oil.getDistance()* 1.0 / 1000.0) + "km");
                        }else{
                            tempHashMap.put("distance", oil.getDistance() + "m");
                        }
                        
                        // Shows price_number, which the parser fills from the response's
                        // price_member field, not price_base.
                        tempHashMap.put("price", df2.format(oil.getPrice_number()));

                        arrayList.add(tempHashMap);
                    }
                    
                    // Keys and view ids are paired by position: image to img, name to tv1, address
                    // to tv2, distance to txtdistance and price to tvPrice.
                    SimpleAdapter adapter = new SimpleAdapter(OilListActivity.this, arrayList, R.layout.activity_oiltmp, 
                            new String[] { "image", "name", "address", "distance","price" }, 
                            new int[] { R.id.img, R.id.tv1, R.id.tv2, R.id.txtdistance, R.id.tvPrice });

                    list.setAdapter(adapter);
                    break;
                }
                default:
                    break;
            }
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_list);
        InitActivity();
    }

    /**
     * 初始化ACTIVITY
     */
    private void InitActivity() {
        // ACTIVITY TITLE
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
        txtActionBarTitle.setText("加油站");

        // ACTIVITY MENU LEFT
        ImageView imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
        imgActionBarLeft.setVisibility(View.VISIBLE);
        imgActionBarLeft.setImageResource(R.drawable.goback);

        // ACTIVITY MENU RIGHT
        ImageView imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
        imgActionBarRight.setVisibility(View.VISIBLE);
        imgActionBarRight.setImageResource(R.drawable.oilmap);
        ((TextView) findViewById(R.id.txtBarRight)).setText("地图");
        
        // 顶栏返回按钮绑定键事件
        imgActionBarLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Both top-bar images close this activity and return to whatever started it.
                finish();
            }
        });
        
        // 顶栏地图按钮绑定键事件
        imgActionBarRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 获取位置坐标
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must be non-null. getDouble yields 0.0 for an absent key, and an absent brand
        // becomes null, which fails at brand.equals below.
        lng = bundle.getDouble("lng");
        lat = bundle.getDouble("lat");
        brand = bundle.getString("brand");

        btnOil = (Button) findViewById(R.id.btnOil);
        btnZSH = (Button) findViewById(R.id.btnZSH);
        btnZSY = (Button) findViewById(R.id.btnZSY);
        btnQP = (Button) findViewById(R.id.btnQP);

        list = (ListView) findViewById(R.id.listview);
        
        btnPrice = (Button) findViewById(R.id.btnPrice);
        btnDistance = (Button) findViewById(R.id.btnDistance);
        
        btnPrice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Swaps the highlight colors of the two sort buttons before reloading.
                btnPrice.setTextColor(getResources().getColor(R.color.oillisttab_current));
                btnDistance.setTextColor(getResources().getColor(R.color.oillisttab_normal));
            
                oiltype = ((SpinnerData) spiner.getSelectedItem()).getValue();
                // Stored so that later spinner changes keep sorting by price.
                sortby = "price";

                getOilInfo(AllConfig.getoillisturl, String.valueOf(lng), String.valueOf(lat), "price", "加油站", oiltype);
            }
        });
        
        btnDistance.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                btnPrice.setTextColor(getResources().getColor(R.color.oillisttab_normal));
                btnDistance.setTextColor(getResources().getColor(R.color.oillisttab_current));
            
                oiltype = ((SpinnerData) spiner.getSelectedItem()).getValue();
                // The distance button sends an empty sort value; storing it makes later spinner
                // changes reuse the same ordering.
                sortby = "";
                
                getOilInfo(AllConfig.getoillisturl, String.valueOf(lng), String.valueOf(lat), "", "加油站", oiltype);
            }
        });

        // 初始化选择筛选
        List<SpinnerData> curs = new ArrayList<SpinnerData>();
        
        // The first argument is the value sent as brand_id and the second is the label shown; ""
        // requests every brand.
        curs.add(new SpinnerData("", "全部"));
        curs.add(new SpinnerData("1", "中石油"));
        curs.add(new SpinnerData("2", "中石化"));
        curs.add(new SpinnerData("4", "壳牌"));
        
        spiner = (Spinner) findViewById(R.id.spinneroilstop);
        
        ArrayAdapter<SpinnerData> regionAdapter = new ArrayAdapter<SpinnerData>(this, R.layout.myspinner, curs);
        regionAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        
        spiner.setAdapter(regionAdapter);
        
        // Maps the brand id to its spinner position, following the order of curs: "" to 0, "1" to
        // 1, "2" to 2 and "4" to 3. Any other id leaves the default selection, and reordering curs
        // requires updating these indexes.
        if(brand.equals("")){
            spiner.setSelection(0);
        } 
        else if(brand.equals("2")){
            spiner.setSelection(2);
        }
        else if(brand.equals("1")){
            spiner.setSelection(1);
        }else if(brand.equals("4")){
            spiner.setSelection(3);
        }
        
        // onCreate issues no request itself. The list loads when this listener reports a
        // selection, using the stored sortby and the selected brand id.
        spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> arg0, View v, int pos, long row) {
                 SpinnerData data = (SpinnerData) arg0.getSelectedItem();
                 
                 getOilInfo(AllConfig.getoillisturl, String.valueOf(lng), String.valueOf(lat), 
                         sortby, "加油站", data.getValue());
             }

             @Override
             public void onNothingSelected(AdapterView<?> arg0) {

             }
        });
    }

    /**
     * 初始化加载数据
     */
    private void InitData() {
    }
    
    private void getOilInfo(final String urlStr, final String loc_lng , final String loc_lat, final String sort, final String tags, final String brand) {
        // The progress indicator is shown before the network check, and each outcome below
        // dismisses it.
        showProgress(false);
        // A non-null result from NetworkCheck.check is treated as network available; otherwise no
        // thread is started and code 404 is sent.
        if (NetworkCheck.check(OilListActivity.this) != null) {
            // The request is built and posted off the main thread, and the result is passed back
            // through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> req = new HashMap<String, Object>();
                    req.put("loc_lng", loc_lng);
                    req.put("loc_lat", loc_lat);
                    req.put("sort", sort);
                    req.put("tags", tags);
                    req.put("brand_id", brand);
                    
                    //post
                    NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
                        @Override
                        public Handler getHandler() {
                            return handler;
                        }

                        @Override
                        public void result(String action, final Map result) {

                            Log.d("获取加油站信息接口  返回的数据：", "resp:" + result);
                            if (result != null) {
                                // status is read as a String, and only the text "200" counts as
                                // success; a missing status skips both branches and only dismisses
                                // progress.
                                String retCode = (String) result.get("status");

                                if (retCode != null) {
                                    if ("200".equals(retCode)) {
                                        // Cleared first so that oilList holds only this response's
                                        // stations and not stations from an earlier brand or sort.
                                        oilList.clear();
                                        
                                        @SuppressWarnings("unchecked")
                                        List<Map<String, Object>> datas = (List<Map<String, Object>>)result.get("data");
                                        for(Map<String, Object> oil: datas){
                                            OilEntity entity = new OilEntity();
                                            
                                            entity.setAddress(String.valueOf(oil.get("address")));
                                            
                                            // A missing brand_id is stored as "", which handler
                                            // treats as no brand (id 0).
                                            if(oil.get("brand_id") == null)
                                            {
                                                entity.setBrand_id("");
                                            }
                                            else
                                                entity.setBrand_id(String.valueOf(oil.get("brand_id")));
                                            
                                            // Numeric fields go through String.valueOf and then a
                                            // parse, so each must be present and hold plain number
                                            // text; a missing key becomes "null" and the parse
                                            // throws. Distance must be integer text, e.g. "1234"
                                            // becomes 1234.
                                            entity.setDistance(Integer.valueOf(String.valueOf(oil.get("distance"))));
                                            entity.setLat(Double.parseDouble(String.valueOf(oil.get("lat"))));
                                            entity.setLng(Double.parseDouble(String.valueOf(oil.get("lng"))));
                                            entity.setName(String.valueOf(oil.get("name")));
                                            entity.setPhone(String.valueOf(oil.get("phone")));
                                            entity.setPrice_base(Float.valueOf(String.valueOf(oil.get("price_base"))));
                                            // price_member is stored as price_number, the value
                                            // handler displays.
                                            entity.setPrice_number(Float.valueOf(String.valueOf(oil.get("price_member"))));
                                            
                                            // sdata is left unset when the response omits it.
                                            if(oil.get("sdata") != null )
                                                entity.setSdata(String.valueOf(oil.get("sdata")));
                                            
                                            entity.setStatus(Integer.valueOf(String.valueOf(oil.get("status"))));
                                            
                                            // After the loop, message 0x10 asks handler to rebuild
                                            // the rows from oilList.
                                            oilList.add(entity);
                                        }

                                        // 刷新列表
                                        handler.sendEmptyMessage(0x10);
                                    }
                                    else {
                                        // A status other than "200" dismisses progress and sends
                                        // 801 to the base class's handler.
                                        dismissProgress();
                                        OilListActivity.super.handler.sendEmptyMessage(801);
                                    }
                                }

                                // Reached for every non-null result, including after success, so
                                // the indicator is dismissed once parsing ends.
                                dismissProgress();
                            }
                            else {
                                // A null result is handled like a failure status: progress is
                                // dismissed and 801 is sent.
                                dismissProgress();

                                OilListActivity.super.handler.sendEmptyMessage(801);
                            }

                        }
                    });
                }
            }).start();
            
        } else {
            // The no-network path ends here without starting a thread, so progress is dismissed
            // straight away.
            this.dismissProgress();
            super.handler.sendEmptyMessage(404);//给用户发送提示
            // 提示网络不可用。
        }
    }

      /**
     * 给数据
     */
    private ArrayList<HashMap<String, Object>> getData() {
        // Builds ten fixed rows: i runs from 0 to 9, so the first text ends in 0 to 9 and the
        // second ends in 30 down to 21.
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < 10; i++) {
            HashMap<String, Object> tempHashMap = new HashMap<String, Object>();

            tempHashMap.put("image", R.drawable.minizsy);
            tempHashMap.put("userName", "中国石油潍坊第15加油站健康街" + i);
            tempHashMap.put("userAge", "健康东街与潍县中路交叉路口路南1000米路西" + (30 - i));
            arrayList.add(tempHashMap);
        }

        return arrayList;
    }

    /*
     * 加油站切换的监听
     */
    private class OilTabListener implements View.OnClickListener {
        /**
         * Handles clicks on the four brand tab buttons by comparing the clicked view's id.
         */
        @SuppressLint({ "NewApi", "ResourceAsColor" })
        @Override
        public void onClick(View arg0) {
            Log.i("TALBEVO", String.valueOf(R.id.btnZSH));
            // Each case gives the clicked button the oiltabstyle background and current text
            // color, and clears the background and resets the text color of the other three.
            switch (arg0.getId()) {
            case R.id.btnOil:
                btnOil.setBackgroundResource(R.drawable.oiltabstyle);
                btnZSH.setBackground(null);
                btnZSY.setBackground(null);
                btnQP.setBackground(null);
                
                btnOil.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
                btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                InitData();
                break;
            case R.id.btnZSY:
                btnZSY.setBackgroundResource(R.drawable.oiltabstyle);
                btnOil.setBackground(null);
                btnZSH.setBackground(null);
                btnQP.setBackground(null);
                
                btnZSY.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
                btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                InitData();
                break;
            case R.id.btnZSH:
                btnZSH.setBackgroundResource(R.drawable.oiltabstyle);
                btnOil.setBackground(null);
                btnZSY.setBackground(null);
                btnQP.setBackground(null);
                
                btnZSH.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
                btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnQP.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                // Unlike the other cases, this one detaches the list adapter instead of calling
                // InitData, which leaves the list empty.
                list.setAdapter(null);
                break;
            case R.id.btnQP:
                btnQP.setBackgroundResource(R.drawable.oiltabstyle);
                btnOil.setBackground(null);
                btnZSH.setBackground(null);
                btnZSY.setBackground(null);

                btnQP.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
                btnOil.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnZSH.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                btnZSY.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
                InitData();
                break;
            }
        }
    }
}
