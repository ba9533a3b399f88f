/*
 * Runs the home screen: it asks for runtime permissions, shows a drawer menu and a map centred on
 * the device, keeps the current address, and sums the user's past records into total, today and
 * effective-rate figures. Network replies, confirm dialogs and the update check all arrive as
 * Messages on SafeHandler, which writes shared fields such as serverTime and ptrRecords that the
 * click handlers later read. onCreate runs initView, initData and initEvent in that order, because
 * the later two use views the first looks up. onStart registers the two receivers that onStop
 * removes and restarts the record and server-time queries. Before either capture button opens
 * VideoActivity, verifyVideo checks the address, city, informer fields, server time and, for flag
 * "1", the allowed time window.
 */
package com.lannoria.ptr.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.ui.AppBarConfiguration;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.bean.PtrRecord;
import com.lannoria.ptr.bean.Version;
import com.lannoria.ptr.common.IntentReceiver;
import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.utils.RequestUtil;
import com.lannoria.ptr.utils.UpdateUtil;
import com.lannoria.ptr.widget.IconFontTextview;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity{

	/**
	 * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so
	 * results for any other request are ignored there.
	 */
	private static final int REQ_PER_CODE = 1;
    /**
     * getRights checks these one by one, and a single missing grant is enough to request the whole
     * array again.
     */
    private static final String[] arrPer = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.RECORD_AUDIO",
			"android.permission.CAMERA",
			"android.permission.ACCESS_FINE_LOCATION"
	};

	/**
	 * Network-change receiver, registered in onStart with CONNECTIVITY_ACTION and removed in
	 * onStop, so it listens only while the activity is started.
	 */
	private BroadcastReceiver receiver = new IntentReceiver();
	private AppBarConfiguration mAppBarConfiguration;
	private Toolbar toolbar;
	private TextView authBtn;
	private LinearLayout authLine;
    private TextView authPhoneText;
    /**
     * Set true once the user taps download in the update dialog; onCreate skips the version check
     * while it is true.
     */
    private boolean updating = false;
	private DrawerLayout drawer;

	private NavigationView navigationView;
    private ImageView nameAuth;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private IconFontTextview illegallyParkImage, pedestrianImage;
	private TextView addressText;
	private TextView reportToday, reportCount, effectiveRate;
	private LinearLayout reportTodayLine, reportCountLine, pedestrianLine;

	/**
	 * Taken from the first element of the WHAT_QUERY_SERVERTIME reply and null until that reply
	 * arrives; verifyVideo refuses to go on while it is null, and it is passed on to
	 * VideoActivity.
	 */
	private Date serverTime;
	/**
	 * Set to "1" or "2" by whichever capture button was tapped; only "1" is held to the
	 * STARTDATE–ENDDATE window in verifyVideo.
	 */
	private String reportFlag;
	//判断当前城市状态
    private boolean videoBtnFlag = false;
    /**
     * Allowed-place text from the PLACEUSED parameter; verifyVideo accepts the located city only
     * when it appears as a substring of this value.
     */
    private String placeUseParam;
    /**
     * Written by the location listener together with the address text, and only when province,
     * city, district and street are all non-null.
     */
    private String locCity;
    //判断GPS状态
    private boolean currentGPSState = false;
    
    /**
     * A new instance is created by each readyLocFilter call from onStart, so onStop unregisters
     * the one from the latest start.
     */
    private GpsStatusReceiver gpsStatusReceiver;

	private PtrInformer ptrInformer;
	/**
	 * Holds every record from the WHAT_QUERY_PTRRECORD reply; todayRecord below holds those whose
	 * getScsj falls on today's date, and both lists are handed to ReportRecordActivity.
	 */
	private Vector<PtrRecord> ptrRecords;
    private Vector<PtrRecord>  todayRecord;
    /**
     * Static, so choosing "later" in the update dialog suppresses the check for later instances of
     * this activity in the same process.
     */
    private static boolean CHECKED_UPDATE = false;
	private LocationClient mLocationClient;

	/**
	 * Created in onCreate before any request is made, so that UpdateUtil, RequestUtil and the
	 * CommonUtil dialogs have a target to post their replies to.
	 */
	private SafeHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The map SDK is initialized before setContentView because the inflated layout contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_main);

		mHandler = new SafeHandler(this);

        // Only starts the permission request; the answer comes back asynchronously in
        // onRequestPermissionsResult, so view and data setup go ahead whatever the outcome.
        getRights();
		initView();
		initData();
		initEvent();

		// The version check is skipped once the user has tapped download, or has chosen "later"
		// earlier in this process.
		if(!updating && !CHECKED_UPDATE){
            UpdateUtil.checkVersion(this,mHandler);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        Configure.initDir();
        Configure.initConfig(this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver,filter); //注册接收网络请求变化事件

        // The provider receiver is registered before the state is read, so provider changes after
        // this check still raise the alert.
        readyLocFilter(MainActivity.this);//GPS广播准备
        currentGPSState = getGPSState(MainActivity.this);
        if(!currentGPSState){
            // Confirming this alert posts WHAT_CONFIRM_LOCATION, which SafeHandler turns into
            // opening the system location settings.
            CommonUtil.showAlert(MainActivity.this,"请开启定位功能，否则无法正常使用此应用！",false,true,PTR.WHAT_CONFIRM_LOCATION,mHandler);
        }
		// Both queries run on every start, so the counts and the server time refresh when the user
		// returns from another screen.
		queryRecordCount();
		RequestUtil.getServerTime(mHandler);
	}
	
	private void initView(){
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		drawer = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);
		// A null tint list keeps the menu icons in their own colours.
		navigationView.setItemIconTintList(null);
		// The auth widgets live in the drawer's first header view, not in the main layout.
		View view = navigationView.getHeaderView(0);
		nameAuth = view.findViewById(R.id.imageView);
		
		authLine = view.findViewById(R.id.auth_line);
        authPhoneText = view.findViewById(R.id.auth_info);
        authBtn = view.findViewById(R.id.name_auth);
		reportToday = findViewById(R.id.home_report_today);
		reportCount = findViewById(R.id.home_report_count);
		reportTodayLine = findViewById(R.id.home_report_today_line);
		reportCountLine = findViewById(R.id.home_report_count_line);
		effectiveRate = findViewById(R.id.home_effective_rate);
		illegallyParkImage = findViewById(R.id.home_illegally_park);
		pedestrianImage = findViewById(R.id.home_pedestrian);
		pedestrianLine = findViewById(R.id.home_pedestrian_line);
		addressText = findViewById(R.id.home_address);

        mapView = findViewById(R.id.home_mapview);
        // Hides the map's child at index 1 only when it is an ImageView or ZoomControls; a child
        // of any other type stays visible.
        View childAt = mapView.getChildAt(1);
        if(childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)){
            childAt.setVisibility(View.GONE);
        }

        // A value of "0", which is also the default when the parameter is unset, hides the
        // pedestrian entry; any other value shows it.
        String pedeshow = ParamManager.getParam("PEDESHOW", "0");
		if("0".equals(pedeshow)){
			pedestrianLine.setVisibility(View.GONE);
		}else{
			pedestrianLine.setVisibility(View.VISIBLE);
		}
	}

	private void initData(){
        // The informer comes from the launching intent and may be null, for example when no
        // informer extra was passed.
        ptrInformer = (PtrInformer) getIntent().getSerializableExtra("ptrInformer");

        // Only an informer with a non-empty getXm shows getSjhm in the header and hides the auth
        // button; otherwise the header keeps its layout defaults.
        if(ptrInformer != null && ptrInformer.getXm() != null && !"".equals(ptrInformer.getXm())){
            authPhoneText.setText(ptrInformer.getSjhm());
            authPhoneText.setVisibility(View.VISIBLE);
            authBtn.setVisibility(View.GONE);
        }
        
        placeUseParam = ParamManager.getParam("PLACEUSED", "湖北省十堰市");

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.menu_record, R.string.menu_guide) {
			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}
		};
		// Makes the toolbar's drawer icon match the drawer's current open or closed state.
		toggle.syncState();

		drawer.setDrawerListener(toggle);

		mapView.showScaleControl(false);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(getApplicationContext());
		// initLocation starts the client right away, so location callbacks can begin before
		// initEvent has attached the click listeners.
		initLocation();

	}

	private void initLocation(){
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		// Coordinates are requested as bd09ll, and the listener passes them straight into the
		// map's location data and camera target.
		option.setCoorType("bd09ll");
		// A one-second scan span makes the client report repeatedly, so the map recentres on every
		// new fix.
		option.setScanSpan(1000);
		// Address details must be requested, or the listener's province, city, district and street
		// checks would not pass.
		option.setIsNeedAddress(true);

		mLocationClient.setLocOption(option);

		MyLocationListener listener = new MyLocationListener();
		mLocationClient.registerLocationListener(listener);

		mLocationClient.start();
	}
	
	private void initEvent(){
	    if(authLine != null){
	        authLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this,AuthNameActivity.class);
                    intent.putExtra("ptrInformer",ptrInformer);
                    // The new informer comes back through onActivityResult under this request
                    // code.
                    MainActivity.this.startActivityForResult(intent,PTR.WHAT_AUTH_CONFIRM);
                }
            });
	    }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.nav_home:
                        Intent intent = new Intent(MainActivity.this, ReportRecordActivity.class);
                        // Unlike the two count rows, this menu entry opens the list with no check
                        // that any records were loaded.
                        intent.putExtra("ptrRecords", ptrRecords);
                        startActivity(intent);
                        break;
                    case R.id.nav_slideshow:
                        Toast.makeText(getApplicationContext(),"暂未开通",Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.nav_gallery:
                        Intent intent1 = new Intent(MainActivity.this, GuideActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.nav_tools:
                        Intent intent2 = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent2);
                        break;
                }
                return true;
            }
        });

		//举报统计
        reportCountLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list only when the total shown is not "0"; that text is set when
                // WHAT_QUERY_PTRRECORD is handled.
                if(reportCount.getText().toString() != null && !"0".equals(reportCount.getText().toString())){
                    Intent intent = new Intent(MainActivity.this, ReportRecordActivity.class);
                    intent.putExtra("ptrRecords", ptrRecords);
                    startActivity(intent);
                }
            }
        });

		//今日举报统计
        reportTodayLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for today's count, but it passes todayRecord instead of the full
                // list.
                if(reportToday.getText().toString() != null && !"0".equals(reportToday.getText().toString())){
                    Intent intent = new Intent(MainActivity.this, ReportRecordActivity.class);
                    intent.putExtra("ptrRecords", todayRecord);
                    startActivity(intent);
                }
            }
        });

		//机动车点击事件
        illegallyParkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoBtnFlag works as a one-shot latch: it is set before verifying and cleared
                // only when verification fails, so a second tap during a launch only shows a
                // message. After a successful launch the activity finishes, so the flag is never
                // reset.
                if(!videoBtnFlag){
                    reportFlag = "1";
                    videoBtnFlag = true;
                    if(!verifyVideo()){
                        videoBtnFlag = false;
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this,VideoActivity.class);
                    intent.putExtra("ptrInformer",ptrInformer);
                    intent.putExtra("address",addressText.getText().toString());
                    intent.putExtra("reportFlag","1");
                    intent.putExtra("serverTime",serverTime);
                    startActivity(intent);
                    // The home activity closes once the capture screen starts.
                    MainActivity.this.finish();
                }else{
                    CommonUtil.showMessage(MainActivity.this,"已点击拍摄按钮，请稍后再试！");
                }
            }
        });

        //行人点击事件
        pedestrianImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same latch as the vehicle button, but with flag "2", which verifyVideo does not
                // hold to the time window.
                if(!videoBtnFlag){
                    reportFlag = "2";
                    videoBtnFlag = true;
                    if(!verifyVideo()){
                        videoBtnFlag = false;
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this,VideoActivity.class);
                    intent.putExtra("ptrInformer",ptrInformer);
                    intent.putExtra("address",addressText.getText().toString());
                    intent.putExtra("reportFlag","2");
                    intent.putExtra("serverTime",serverTime);
                    startActivity(intent);
                    MainActivity.this.finish();
                }else{
                    CommonUtil.showMessage(MainActivity.this,"已点击拍摄按钮，请稍后再试！");
                }
            }
        });

	}

	/**
	 * Runs the checks in a fixed order, and the first failure shows its own message and returns
	 * false: address present, city allowed, informer present with all four fields set, server time
	 * known, and for flag "1" the time inside the window.
	 */
	private boolean verifyVideo(){
        if(addressText.getText().toString() == null || "".equals(addressText.getText().toString())){
            CommonUtil.showMessage(MainActivity.this,"未获得定位信息，无法拍摄，请稍后再试！");
            return false;
        }

        // A non-empty address means the listener has also set locCity, because the two are written
        // together.
        if(!placeUseParam.contains(locCity)){
            CommonUtil.showMessage(MainActivity.this,"当前城市无法使用！");
            return false;
        }

        if(ptrInformer == null){
            CommonUtil.showAlert(MainActivity.this,"未实名认证,是否进行认证？",false,true,PTR.WHAT_CONFIRM,mHandler);
            return false;
        }else{
            // All four fields must be non-empty; otherwise the same auth prompt (WHAT_CONFIRM) is
            // shown as for a missing informer.
            if(ptrInformer.getXm() != null && !"".equals(ptrInformer.getXm()) && ptrInformer.getSfzh() != null
                    && !"".equals(ptrInformer.getSfzh()) && ptrInformer.getKhyh() != null && !"".equals(ptrInformer.getKhyh())
                    && ptrInformer.getYhkh() != null && !"".equals(ptrInformer.getYhkh())){
                if(serverTime == null){
                    CommonUtil.showMessage(MainActivity.this,"未获取到服务器时间，请退出重试！");
                    return false;
                }

                if(reportFlag != null && !"".equals(reportFlag)){
                    if("1".equals(reportFlag)){
                        // Both bounds default to 08:00 and 18:00; with a server time of 07:59 the
                        // check fails and the dialog shows the window.
                        String startDate = ParamManager.getParam("STARTDATE", "08:00");
                        String endDate = ParamManager.getParam("ENDDATE", "18:00");
                        boolean effectiveDate = isEffectiveDate(serverTime, startDate, endDate);
                        if(!effectiveDate){
                            CommonUtil.showDialog(MainActivity.this,"违停举报时间为" + startDate +" — "+endDate);
                            return false;
                        }
                    }
                }
            }else{
                CommonUtil.showAlert(MainActivity.this,"未实名认证,是否进行认证？",false,true,PTR.WHAT_CONFIRM,mHandler);
                return false;
            }
        }

        return true;
	}

	private void queryRecordCount(){
		// The result comes back to mHandler as WHAT_QUERY_PTRRECORD, where the counts and the rate
		// are filled in.
		RequestUtil.queryPtrRecord(ptrInformer.getId(), mHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WHAT_AUTH_CONFIRM is the request code used by both auth entry points. Any returned data
        // replaces ptrInformer, whatever the result code.
        if(requestCode == PTR.WHAT_AUTH_CONFIRM){
            if(data != null){
                ptrInformer = (PtrInformer) data.getSerializableExtra("ptrInformer");
            }
        }
    }

	/**
	 * Compares clock time only: nowTime is formatted and reparsed with "HH:mm", so all three dates
	 * share one base day and seconds are dropped. A time equal to either bound counts as inside;
	 * otherwise it must lie strictly between them. With 08:00–18:00, 18:00:45 becomes 18:00 and
	 * returns true, while 18:01 returns false.
	 */
	private boolean isEffectiveDate(Date nowTime, String startTime, String endTime) {
		try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            nowTime = dateFormat.parse(dateFormat.format(nowTime));
            Date startDate = dateFormat.parse(startTime);
            Date endDate = dateFormat.parse(endTime);

            if (nowTime.getTime() == startDate.getTime()
                    || nowTime.getTime() == endDate.getTime()) {
                return true;
            }

            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);

            Calendar begin = Calendar.getInstance();
            begin.setTime(startDate);

            Calendar end = Calendar.getInstance();
            end.setTime(endDate);

            if (date.after(begin) && date.before(end)) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
		    // A parse error, such as a malformed STARTDATE value, ends here and the method returns
		    // false.
		    e.printStackTrace();
        }

		return false;
	}
	
	public void getRights() {
		boolean verify = true;
		for (String str : arrPer) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, str) != PackageManager.PERMISSION_GRANTED) {
				verify = false;
				break;
			}
		}

		if (!verify) {
			ActivityCompat.requestPermissions(MainActivity.this, arrPer, REQ_PER_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Asks again for the full set while a denied permission may still be asked for; a
        // permanent or system denial ends the asking.
        if (requestCode == REQ_PER_CODE) {
            // permissions and grantResults are read in parallel, index by index.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    getRights();
                    break;
                }
            }
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void readyLocFilter(Context context){
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.location.PROVIDERS_CHANGED");
            gpsStatusReceiver = new GpsStatusReceiver();
            // Registers on the given context; an exception is printed so that a failed
            // registration does not stop onStart.
            context.registerReceiver(gpsStatusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private boolean getGPSState(Context context){
		LocationManager locManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		// Location counts as on when either the GPS or the network provider is enabled.
		return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The map view follows the activity's resume and pause so it can pause its own rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mapView.onPause();
	}

	@Override
	protected void onStop() {
		// onStart registers both receivers again.
		unregisterReceiver(receiver);
		// Both receivers must be unregistered here because onStart registers new ones each time.
		unregisterReceiver(gpsStatusReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped first so no new fixes reach the listener, whose callback checks
		// mapView, which is set to null below.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;

		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN) {
			// If the second press comes within 2000 ms the activity finishes: a press at t
			// followed by one at t+1500 exits, while one at t+2500 shows the hint again and resets
			// the time.
			if((System.currentTimeMillis() - exitTime) > 2000){
				Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity through a WeakReference and ignores any message once get returns null. It
	 * is built in onCreate on the main thread, so its writes to serverTime, ptrRecords and the
	 * views happen there.
	 */
	private class SafeHandler extends Handler{
		private WeakReference<MainActivity> context = null;

		public SafeHandler(MainActivity _context){
			this.context = new WeakReference<>(_context);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			MainActivity activity = this.context.get();

			if(activity != null){
				// arg1 == PTR.FLAG_FAIL marks an error reply whose obj is shown as text. Any other
				// value
				// dispatches on what.
				if(msg.arg1 == PTR.FLAG_FAIL){
					CommonUtil.showMessage(activity, msg.obj.toString());
				}else{
					switch (msg.what){
						case PTR.WHAT_QUERY_SERVERTIME: //获取服务器时间
							// Only the first element of the reply is used as the server time.
							Vector<Date> timeList = (Vector<Date>) msg.obj;
							if(timeList != null && timeList.size() > 0){
								serverTime = timeList.get(0);
							}

							break;

						case PTR.WHAT_QUERY_PTRRECORD:
							ptrRecords =  (Vector<PtrRecord>) msg.obj;
							if(ptrRecords != null && ptrRecords.size() > 0){
                                // Both lists are rebuilt for each reply; yxRecords collects the
                                // records whose getJbyxzt is "1".
                                todayRecord = new Vector<>();
                                Vector<PtrRecord> yxRecords = new Vector<>();
								reportCount.setText(""+ptrRecords.size());
								for(PtrRecord record : ptrRecords){
								    if("1".equals(record.getJbyxzt())){
								        yxRecords.add(record);
                                    }
									if(record.getScsj() != null && !"".equals(record.getScsj())){
										String scsj = DateUtil.dateToString(record.getScsj(), DateUtil.DAY_PATTEN);
										// "Today" comes from the device clock, not from
										// serverTime.
										String today = DateUtil.dateToString(new Date(),DateUtil.DAY_PATTEN);
										if(scsj.equals(today)){
											todayRecord.add(record);
										}
									}
								}
								// Today's count is written only when at least one record matches,
								// so otherwise the earlier text stays.
								if(todayRecord != null && todayRecord.size() > 0){
									reportToday.setText(""+todayRecord.size());
								}
								if(yxRecords.size() > 0){
								    // With 3 effective records out of 8, (3.0/8)*100 = 37.5 rounds
								    // to 38 and shows as "38%"; with no effective records the rate
								    // text is left unchanged.
								    String place = String.valueOf(Math.round((yxRecords.size()*1.0)/ptrRecords.size()*100));
                                    effectiveRate.setText(place + "%");
                                }
							}
							break;

						// Starts authentication with request code WHAT_AUTH_CONFIRM so onActivityResult picks up
						// the new informer.
						case PTR.WHAT_CONFIRM://重新认证
							Intent intent = new Intent(MainActivity.this,AuthNameActivity.class);
							intent.putExtra("ptrInformer",ptrInformer);
							MainActivity.this.startActivityForResult(intent,PTR.WHAT_AUTH_CONFIRM);
							break;

						case PTR.WHAT_CONFIRM_LOCATION: //GPS
                            Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            MainActivity.this.startActivity(intent1);
							break;

						case PTR.WHAT_UPDATE_CLIENT: //版本更新
                            Version version = (Version) msg.obj;
                            final String updateUrl = version.getFile_url();
                            final String fileName = version.getFile_name();
                            // Each "%" in the description becomes a line break in the dialog.
                            String updateDescribe = version.getUpdate_describe().replaceAll("%","\n");
                            // The dialog cannot be cancelled, so the user must choose either
                            // download or later.
                            new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                                    .setTitle("检测到新版本！")
                                    .setMessage(updateDescribe)
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UpdateUtil.update(MainActivity.this, updateUrl, fileName);
                                            updating = true;
                                        }
                                    }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Later" sets the static flag, so onCreate does not check
                                    // again in this process.
                                    CHECKED_UPDATE = true;
                                }
                            }).show();
							break;
					}
				}
			}

		}
	}

	private class GpsStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //系统变化
            if(intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)){
                // Refreshes the shared GPS state and shows the same settings prompt as onStart
                // when both providers are off.
                currentGPSState = getGPSState(context);
                if(!currentGPSState){
                    CommonUtil.showAlert(MainActivity.this,"请开启定位功能，否则无法正常使用此应用！",false,true,PTR.WHAT_CONFIRM_LOCATION,mHandler);
                }
            }
        }
    }
	
	/**
	 * 百度地图监听回调接口
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null && mapView != null) {
				// The work is posted to the UI thread because it changes a TextView and the map.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The address and locCity are updated only when all four parts are
						// present, so a partial fix keeps the previous address.
						if(location != null && location.getProvince() != null && location.getCity() != null
								&& location.getDistrict() != null && location.getStreet() != null){
							locCity = location.getCity();
							addressText.setText(location.getProvince() + location.getCity() + location.getDistrict()
								+ location.getStreet() + location.getStreetNumber());
						}
						// The location marker and camera are updated for every fix, even one
						// without an address.
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(location.getRadius())
								.direction(location.getDirection()).latitude(location.getLatitude())
								.longitude(location.getLongitude()).build();
						mBaiduMap.setMyLocationData(locData);

						LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
						MapStatus.Builder builder = new MapStatus.Builder();
						// The zoom is set to 18 on every fix, so a manual zoom is undone at the
						// next update, about once a second.
						builder.target(latLng).zoom(18.0f);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
				});
			}
		}
	}
}
