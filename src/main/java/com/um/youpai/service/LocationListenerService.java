/*
 * Runs a location lookup for client actions and reports outcomes by broadcasting an integer
 * "result" code to LocationListenerReceiver. onStart checks the starting coordinates, sets up the
 * LocationManager and a LocationUpdateListener, and starts a worker thread on
 * LocationPollRunnable. requestLocation then registers for updates once, from GPS or from the
 * network provider. Actions from start, bind and rebind are collected in an ActionRegistry whose
 * key is the starting action. Error and shutdown codes go to the key and then to each collected
 * action.
 */
package com.um.youpai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationListenerService extends Service {
	
	/**
	 * Null until the first start or bind. The key is the action of the start that launched the
	 * worker, and the list holds the actions of other clients.
	 */
	ActionRegistry actionRegistry=null;
	int minInterval=10;
	int minAccuracy=100;
	/**
	 * The -1000 defaults lie outside both valid ranges, so a start without longitude and latitude
	 * extras fails the check in onStart and gets result 3.
	 */
	double longitude=-1000; //经度
	double latitude=-1000;	//纬度
	/**
	 * Set once updates are registered. It stops requestLocation from registering twice and tells
	 * onDestroy whether removeUpdates is needed.
	 */
	boolean locationRequested=false;
	
	LocationManager locationManager;
	LocationListener locationListener; 
	
	private Thread workerThread=null;
	
	Handler handler = new LocationHandler(this);
	
	private Runnable pollRunnable = new LocationPollRunnable(this);
	
	/**
	 * Does nothing after a successful registration. When no network is found it reports result 2
	 * and leaves locationRequested false, so a later call tries again.
	 */
	void requestLocation(LocationManager locationManager){
		if (!locationRequested){
			// Only the GPS provider is checked here, so the network branches run whenever GPS
			// is disabled.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0F, locationListener);
				locationRequested=true;
				Log.i("requestLocationUpdates","GPS");			
			}else if (!isNetworkConnected(LocationListenerService.this)&&!isNetworkAvailable(LocationListenerService.this)){	
	    		Intent intent = new Intent(LocationListenerService.this,LocationListenerReceiver.class);
	    		intent.putExtra("result", 2);
	    		
	    	  	// The same intent is sent again under each action in turn: first the key, then
	    	  	// every registered action.
	    	  	intent.setAction(actionRegistry.getKey());
	           	sendBroadcast(intent);	
	           	
	           	ArrayList acts = actionRegistry.getActions();
	           	for (String actionName:(ArrayList<String>)acts){
		           	intent.setAction(actionName);
		           	sendBroadcast(intent);	           		
	           	}
			}else{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0F, locationListener);
				locationRequested=true;
				Log.i("requestLocationUpdates","NetWork Or Wifi");
			}
		}		
	}
	
	/**
	 * 是否有已启用的定位提供者
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> accessibleProviders = lm.getProviders(true);
		return accessibleProviders != null && accessibleProviders.size() > 0;
	}
	
	/** 
	 * 判断是否有网络连接 
	 */  
	public static boolean isNetworkConnected(Context context) {  
	    ConnectivityManager cm = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    TelephonyManager tm = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE); 
	    // A UMTS network type counts as connected even when there is no active network info.
	    return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()  
	            .getState() == NetworkInfo.State.CONNECTED)||(tm.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS);  
	  
	}

	/**
	 * 检测当前网络(WIFI、NET)是否可用
	 * @return true or false
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is false.
		return activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
	}
    
	//计算两点距离
	public int calculateDistance(double longitude1,double latitude1,double longitude2,double latitude2,int R){
		// Uses the spherical law of cosines; R sets the unit of the result, which is truncated
		// toward zero. Two points on the equator one degree apart, with R 6371, give acos(cos
		// 0.01745) × 6371 ≈ 111.19, returned as 111. If rounding pushes the acos argument above 1,
		// the NaN result casts to 0.
		double radLatitude1 = Math.PI * latitude1 / 180;
		double radLatitude2 = Math.PI * latitude2 / 180;
		double sinProduct = Math.sin(radLatitude1) * Math.sin(radLatitude2);
		double cosProduct = Math.cos(radLatitude1) * Math.cos(radLatitude2);
		double distance = Math.acos(Math.cos(Math.PI * longitude1 / 180 - Math.PI * longitude2 / 180) * cosProduct
				+ sinProduct) * R;
		
		Log.i("Distance",""+distance);

		return (int)distance;		
	}
	
	
	//判断一个双精度浮点型是否在给定的区间内  
	public boolean isInRange(double min,double max,double value){
		// Both bounds are excluded, so a longitude of exactly 180 or a latitude of exactly 90 is
		// rejected with result 3.
		return ((value > min)&&(value < max));
		
	}
	
	@Override
	public IBinder onBind(Intent serviceIntent) {
		Log.i("LocationListenerService","onBind");
		String act = serviceIntent.getAction();
		// A duplicate bind gets result 5 on its own action; the first bind creates a registry with
		// an empty key.
		if (actionRegistry!=null){
	    	if (!actionRegistry.addAction(act)){
	    		
	    		Intent intent = new Intent(LocationListenerService.this,LocationListenerReceiver.class);
	    		intent.setAction(act);
	    		intent.putExtra("result", 5);
	           	sendBroadcast(intent);		
	    	}
		}else{
			actionRegistry=new ActionRegistry();
			actionRegistry.addAction(act);
		}
		// Returning null gives binding clients no interface; binding only registers the action.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("LocationListenerService","onCreate");
		// Resets the state so a recreated service starts with no worker, listener or registry.
		workerThread=null;
		locationManager =null;
		this.locationListener=null;
		this.actionRegistry=null;
		this.locationRequested=false;
	}

	@Override
	public void onDestroy() {
		Log.i("LocationListenerService","onDestroy");
		// Stops the worker and removes updates only if they were registered. It then sends result
		// 7 to the key and to each action before clearing the registry.
		if (workerThread!=null){
			workerThread.interrupt();
			workerThread=null;
		}
		if (locationManager!=null){
			if (locationRequested){
				locationManager.removeUpdates(this.locationListener);
				locationRequested=false;
			}
			locationManager=null;
		}
		if (this.locationListener!=null)
			this.locationListener=null;
		if (handler!=null)
			handler=null;
		if (actionRegistry!=null){      	   	   	
    		Intent intent = new Intent(LocationListenerService.this,LocationListenerReceiver.class);
    		intent.putExtra("result", 7);
    		
    	  	intent.setAction(actionRegistry.getKey());
           	sendBroadcast(intent);	
           	
           	ArrayList acts = actionRegistry.getActions();
           	for (String actionName:(ArrayList<String>)acts){
	           	intent.setAction(actionName);
	           	sendBroadcast(intent);	           		
           	}	           		
           	actionRegistry.clear();
           	actionRegistry=null;
		}
	}
	
	@Override
	public void onRebind(Intent serviceIntent) {
		Log.i("LocationListenerService","onReBind");
		String act = serviceIntent.getAction();
		if (actionRegistry!=null){	    	
	    		// A rebind for an action already in the list is ignored, with no broadcast.
	    		actionRegistry.addAction(act);	    	
		}else{
			actionRegistry=new ActionRegistry();
			actionRegistry.addAction(act);
		}
	}

	@Override
	public void onStart(Intent serviceIntent, int startId) {
		String act = serviceIntent.getAction();
		Log.i(act,"onStart");
		// A running worker means a lookup is active. The new action joins the registry and gets
		// result 6 if it is new or 5 if it was already listed; its extras are not read. The
		// registry is non-null here because it is set before the worker starts.
		if (workerThread!=null){

    		Intent intent = new Intent(LocationListenerService.this,LocationListenerReceiver.class);
    		intent.setAction(act);
    		if (actionRegistry.addAction(act)){
    			intent.putExtra("result", 6);
         	}else{
         		intent.putExtra("result", 5);
         	}			
           	sendBroadcast(intent);					
		}else{
			// Extras override the current values, so with none supplied the previous or default
			// coordinates are the ones checked.
			this.minInterval = serviceIntent.getIntExtra("interval", this.minInterval);
			this.minAccuracy = serviceIntent.getIntExtra("accuracy", this.minAccuracy);
			this.longitude = serviceIntent.getDoubleExtra("longitude", this.longitude);
			this.latitude = serviceIntent.getDoubleExtra("latitude", this.latitude);
			
			if (isInRange(-180.0,180.0,this.longitude)&&isInRange(-90.0,90.0,this.latitude)){
			
				locationManager =(LocationManager)getSystemService(LOCATION_SERVICE);
				
				this.locationListener =new LocationUpdateListener(LocationListenerService.this);
				
				// With no enabled provider and no network, result 1 goes to this action and the
				// manager and listener are dropped. workerThread stays null, so a later start
				// tries again.
				if (!isGpsEnabled(LocationListenerService.this)&&!isNetworkConnected(LocationListenerService.this)&&!isNetworkAvailable(LocationListenerService.this)){	
	        		Intent intent = new Intent(LocationListenerService.this,LocationListenerReceiver.class);
	    			intent.setAction(act);	    	    	
	    			intent.putExtra("result", 1);
	               	sendBroadcast(intent);	  
	               	locationManager=null;
	   				this.locationListener=null;
				}else{
					// The action of the start that launches the worker becomes the registry key,
					// replacing any key from an earlier run.
					if (this.actionRegistry==null){
						this.actionRegistry=new ActionRegistry(act);
					}else{
						this.actionRegistry.setKey(act);
					}				
					workerThread=new Thread(pollRunnable); 
					workerThread.start();
				} 
			}else{
				Intent intent = new Intent(this,LocationListenerReceiver.class);
    			intent.setAction(serviceIntent.getAction());  				
    			intent.putExtra("result", 3);  
               	sendBroadcast(intent);  
			}
		}		
	}

	@Override
	public boolean onUnbind(Intent serviceIntent) {
		Log.i("LocationListenerService","onUnBind");
		if (actionRegistry!=null){
			String act = serviceIntent.getAction();
			// Returning true asks the system to call onRebind, rather than onBind, for later
			// binds.
			return actionRegistry.removeAction(act);
		}
		return false;
	}
}
