/*
 * Logs each location result broadcast using its integer "result" extra. On success it also logs
 * the coordinates and, when the action is GetMyLocation, shows them in a toast.
 */
package com.um.youpai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class LocationListenerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("LocationListenerReceiver",action);
		
		// A missing extra defaults to -1 and is logged as an error; codes outside -1 to 7 are
		// ignored silently.
		int result = intent.getIntExtra("result", -1);
				
		switch (result) {
		case -1:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_ERROR");
			break;	
		case 0:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_SUCCESS");
			// Missing coordinates default to 0, so a success without them reports 0 and 0.
			double longitude 					= intent.getDoubleExtra("longitude", 0);
			double latitude  					= intent.getDoubleExtra("latitude", 0);
			Log.i("LocationListenerReceiver", "纬度:"+latitude+" 经度:"+longitude);
			if (action.equals("GetMyLocation"))
				Toast.makeText(context,"当前位置为-纬度:"+latitude+" 经度:"+longitude, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_STARTED");
			break;
		case 2:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_NETWORK_FAIL");
			break;
		case 3:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_PARAM_ERROR");
			break;
		case 4:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_NOSTART");
			break;
		case 5:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_ACTION_EXIST");
			break;
		case 6:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_CHANGE_BIND");
			break;
		case 7:
			Log.i("LocationListenerReceiver","GETGPS_RESULT_SERVICE_DESTORY");
			break;	
		default:
			break;
		}	
	}
}
