/*
 * Main menu activity. It first finishes any analysis or speed-test screen still open, then wires
 * three buttons and a banner. The analysis button needs Wi-Fi enabled, while the speed test and
 * hybrid TV buttons need Wi-Fi connected, and a failed check shows a warning built in createAlert.
 * While dev is true, each check passes without asking the system. The banner image and text both
 * open the same URL from resources.
 */
package com.torrirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Promax extends Activity {
	private Button mBtnSpeed, mBtnConnect, mBtnStart;
	private ImageView imgBanner;
	private TextView txtBanner;
	private AlertDialog.Builder alertSimple;
	private AlertDialog.Builder alertSimpleWifi;
	/**
	 * Because it is true, each `dev ||` check short-circuits, so isWifiEnabled and isConnected are
	 * not called and the warnings are not shown.
	 */
	private Boolean dev=true;
	
	public void onCreate(Bundle savedInstanceState) {
		// Any analysis or speed screen left open is closed before the menu is shown.
		if(AnalizeWifi.activityAnalize!=null){
			AnalizeWifi.activityAnalize.finish();   
		}
		if(SpeedTest.activitySpeed!=null){
			SpeedTest.activitySpeed.finish();   
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);		
		createAlert();
		
		setSpeedOption();
		setConnectHBBTV();
		setAnalizeWifi();
		setBanner();
	}
	
	private void setBanner() {
		imgBanner=findViewById(R.id.imageBanner);
		txtBanner=findViewById(R.id.textBanner);
		imgBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.urlPromax)));
				startActivity(viewIntent);				
			}
		});	
		txtBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.urlPromax)));
				startActivity(viewIntent);				
			}
		});			
	}	

	/**
	 * Needs Wi-Fi only enabled, not connected, unlike the other two buttons; the analysis screen
	 * scans without joining a network.
	 */
	private void setAnalizeWifi(){
		mBtnStart = findViewById(R.id.btnStartWifi);
		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				if(dev || wifi.isWifiEnabled()){
					Intent intent = new Intent(Promax.this, AnalizeWifi.class);
					startActivity(intent);
				}else{
					alertSimpleWifi.show();
				}
			}	
		});
	}
	
	/**
	 * Opens the speed-test screen only when the Wi-Fi network is connected, or while dev is true;
	 * otherwise it shows the connection warning.
	 */
	private void setSpeedOption(){
		mBtnSpeed = findViewById(R.id.speed);
		mBtnSpeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(dev || mWifi.isConnected()){
					Intent intent = new Intent(Promax.this, SpeedTest.class);
					startActivity(intent);
				}else{
					alertSimple.show();
				}
			  }
		});
	}
	
	/**
	 * Opens the same hybrid TV URL as the analysis screen's next-step dialog, with the same
	 * connection check as the speed test.
	 */
	private void setConnectHBBTV(){
		mBtnConnect = findViewById(R.id.hbbtv);
		mBtnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(dev || mWifi.isConnected()){
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.urlhbbtv)));
					startActivity(viewIntent);
				}else{
					alertSimple.show();
				}
			}
		});
	}
	
    /**
     * Both builders are created once in onCreate and reused; each show creates a new dialog whose
     * Close button only cancels it.
     */
    private void createAlert() {
    	alertSimple = new AlertDialog.Builder(this);
    		alertSimple.setTitle("Warning");
    		alertSimple.setMessage("You need to connect with wireless to use this service");
    		alertSimple.setNegativeButton("Close",
	    		      new DialogInterface.OnClickListener() {
	    		      public void onClick(DialogInterface dialog, int whichButton) {
	    		        dialog.cancel();
	    		      }
    	});
    	
    	alertSimpleWifi=new AlertDialog.Builder(this);
	    	alertSimpleWifi.setTitle("Warning");
	    	alertSimpleWifi.setMessage("You need to active wireless to use this service");
	    	alertSimpleWifi.setNegativeButton("Close",
    	    		      new DialogInterface.OnClickListener() {
    	    		      public void onClick(DialogInterface dialog, int whichButton) {
    	    		        dialog.cancel();
    	    		      }
	    	});
    }
}
