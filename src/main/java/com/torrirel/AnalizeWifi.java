/*
 * Scans nearby Wi-Fi access points, lists their SSIDs and plots each one's signal level against
 * its channel in an AChartEngine line chart. onCreate builds the dialogs and the list adapter,
 * then analizeWifi requests a scan and registers a receiver for scan results. The receiver refills
 * the shared listItems and listScan lists. On the first result only, it adds the chart and starts
 * ChartTask. From then on, every 5 s the task asks for a new scan and rebuilds the chart series
 * from listScan. Tapping a row shows that network's details, and coming back from the Wi-Fi
 * settings while connected offers the next test.
 */
package com.torrirel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AnalizeWifi extends ListActivity {
	/**
	 * listItems and listScan stay index-aligned, so row i of the list is scan result i; when Wi-Fi
	 * is off, listItems holds one message row while listScan is empty.
	 */
	private ArrayList<String> listItems=new ArrayList<String>();
	private ArrayList<ScanResult> listScan=new ArrayList<ScanResult>();
	private ArrayAdapter<String> adapter;
	
	private Button mBtnStart;
	/**
	 * Set in onCreate so that the menu activity can finish this screen when it is created again.
	 */
	public static ListActivity activityAnalize;
	
	private AlertDialog.Builder wifiInfo;
	private AlertDialog.Builder nextStep;

	
	/*
	 * Frecuencias (MHz) de los canales wifi disponibles,
	 * 2xxx para la banda de 2.4 GHz y 5xxx para la de 5 GHz.
	 */
	private int[] frequencies={
			2412,2417,2422,2427,2432,2437,2442,2447,2452,2457,2462,2467,2472,2484,
			5170,5180,5190,5200,5210,5220,5230,5240,5260,5280,5300,5320,
			5500,5520,5540,5560,5580,5600,5620,5640,5660,5680,5700,
			5745,5765,5785,5805,5825
	};
	
	// Respectivos números de canales.
	private int[] channelNumbers={
			1,2,3,4,5,6,7,8,9,10,11,12,13,14,34,36,38,40,42,44,46,48,52,56,60,64,100,104,
			108,112,116,120,124,128,132,136,140,149,153,157,161,165
	};
	
	/**
	 * Maps each SSID to one colour, so a network keeps the same colour across redraws and no two
	 * SSIDs share a colour.
	 */
	HashMap<String, Integer> colors=new HashMap<String,Integer>();

	private GraphicalView mChartView;
	XYMultipleSeriesDataset dataSet;
	private XYMultipleSeriesRenderer multiRenderer;	
	private int wirelessSelected;
	/**
	 * Stays 0 until the first scan broadcast is handled, so the chart view is added and ChartTask
	 * started only once.
	 */
	private int reload=0;
	private BroadcastReceiver receiver;
	private ChartTask chartTask;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		activityAnalize=this;
		super.onCreate(savedInstanceState);
		// createAlert must run before any dialog is shown, and the adapter must exist before
		// analizeWifi, because analize notifies it when Wi-Fi is off.
		setContentView(R.layout.analize);

		createAlert();
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,listItems);
		setListAdapter(adapter);
		configureBtnConnectWifi();
		analizeWifi();
	}

	private void configureBtnConnectWifi() {
		Button btnConnect = findViewById(R.id.btnConnectWifi);
		btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1; the result is handled in onActivityResult.
				startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1);
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    if (mWifi.isConnected()){
			nextStep.show();	    	
	    }
	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Guards against the "no access points" row, which has no matching entry in listScan.
		if(listScan.size()>position){
			wirelessSelected=position;
			String info="";
			
		    info+="BSSID: "+listScan.get(position).BSSID+"\n";
		    info+="SSID: "+listScan.get(position).SSID+"\n";
		    info+="Capability: "+listScan.get(position).capabilities+"\n";
		    // The channel shown is the entry of channelNumbers for the frequency. For example,
		    // 5180 MHz prints 36. A frequency not in the table adds no line.
		    for(int y=0;y<frequencies.length;y++){
		    	if(frequencies[y]==listScan.get(position).frequency){
				    info+="Channel: "+channelNumbers[y]+"\n";
		    	}
		    }
		    info+="Level: "+listScan.get(position).level+"\n";
			// The same builder is reused, so each tap overwrites the message and button before
			// show creates a new dialog.
			wifiInfo.setMessage(info);
			wifiInfo.setNegativeButton("Close",
				      new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int whichButton) {
				        dialog.cancel();
				      }
				    });	
			wifiInfo.show();
		}
	}

	private void analizeWifi(){
		// The scan started here is answered later by the SCAN_RESULTS_AVAILABLE_ACTION broadcast
		// handled by the receiver below.
		analize();
	    IntentFilter i = new IntentFilter();
		i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
	
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent i) {
				WifiManager w = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> l=w.getScanResults();
				// Both lists are emptied and refilled from the latest results, keeping their
				// indexes aligned.
				listItems.clear();
				listScan.clear();
				for (ScanResult r:l){
					listScan.add(r);
					listItems.add(r.SSID);
				    adapter.notifyDataSetChanged();
				}
				if(reload==0){
					View v=createViewChart(listScan);
					ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					RelativeLayout rl=findViewById(R.id.chart);
					rl.addView(v,lp);	//Agregamos nuestra view chart
					reload=1;
					chartTask = new ChartTask();
					// THREAD_POOL_EXECUTOR keeps the endless loop from holding the default serial
					// executor that other AsyncTasks would queue on.
					chartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
		    }
		};
		registerReceiver(receiver, i);
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registerReceiver in analizeWifi; cancel(true) interrupts the sleeping task
		// thread, which ends its loop.
		unregisterReceiver(receiver);
		if(chartTask != null)
			chartTask.cancel(true);
	}

	private void analize() {
		// With Wi-Fi on, it only starts a scan, and the results arrive through the receiver. With
		// Wi-Fi off, the list and chart are replaced at once by an empty state.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);    
		if(wifi.isWifiEnabled()){
	    	wifi.startScan();
		}else{
	    	listItems.clear();
	    	listScan.clear();
	    	listItems.add(getResources().getString(R.string.no_acces_points));
		    adapter.notifyDataSetChanged();
	    	View v=createViewChart(new ArrayList<ScanResult>());
			ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout rl=findViewById(R.id.chart);
			// Called again on every refresh while Wi-Fi is off, so the new empty chart replaces the last.
			rl.removeAllViews();
			rl.addView(v,lp);
		}
	}
	
	private View createViewChart(ArrayList<ScanResult> listScan) {
		// AChartEngine takes margins as top, left, bottom, right; the unset bottom entry stays 0.
		int[] margin= new int[4];
		margin[0]=10;
		margin[1]=30;
		margin[3]=5;
        
        // These new objects replace the fields that ChartTask.updateViewChart later clears and
        // refills, so later updates act on the view built here.
        dataSet = new XYMultipleSeriesDataset();
        
        multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setShowLegend(false);
        // Disable zoom buttons
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setShowGridX(false);
        
        multiRenderer.setMargins(margin);
		multiRenderer.setYTitle("Strength");
        multiRenderer.setXTitle("Channels");

     // Set the text align
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);     
        multiRenderer.setPointSize(10f);
        multiRenderer.setPanEnabled(true, true);
        multiRenderer.setClickEnabled(false);
		
		 //X values
        multiRenderer.setXLabels(0);
        multiRenderer.setXAxisMin(0);
        multiRenderer.setXAxisMax(14);

        // Y values
        multiRenderer.setYAxisMin(-100);
        multiRenderer.setYAxisMax(-30);
       
        // Each X index is labelled with its channel number, matching the Channel line in the info
        // dialog. The X range 0 to 14 shows the first entries, and panning reaches the rest.
        for (int i=0; i<channelNumbers.length; i++){
        	multiRenderer.addXTextLabel(i, ""+channelNumbers[i]);
        }
        
        for(ScanResult scanResult:listScan){
        	createSerieByScan(scanResult);
        }
        
        mChartView = ChartFactory.getLineChartView(getBaseContext(), dataSet, multiRenderer);
        mChartView.setId(10000);
        return mChartView;
	}

	private void createSerieByScan(ScanResult scanResult) {
		// Adds one series per scan result, with a single point at x = index of its frequency and y
		// = level, and the SSID annotated 2 units above. For example, 2437 MHz is index 5, so the
		// point is (5, level) under the label 6. An unknown frequency gives an empty series.
		XYSeries serie =new XYSeries(scanResult.SSID);
		// Indexes frequencies with channelNumbers.length, which relies on both tables having the
		// same length.
		for (int i=0; i<channelNumbers.length; i++){
	        if(frequencies[i]==scanResult.frequency){
	        	serie.add(i, scanResult.level);
	        	serie.addAnnotation(scanResult.SSID, i, scanResult.level+2);
	        }
		}
		
		
		// A series and its renderer are always added together, so the i-th renderer draws the i-th
		// series, even for an empty series.
		dataSet.addSeries(serie);
		XYSeriesRenderer rendered=new XYSeriesRenderer();
		// renderer lines dataset
		if(!colors.containsKey(scanResult.SSID)){
			Integer color;
			// Draws random opaque colours until one is not already used by another SSID.
			do{
				Random rnd = new Random();
				color=Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
			}while(colors.containsValue(color));
			colors.put(scanResult.SSID, color);
		}
		rendered.setPointStyle(PointStyle.CIRCLE);
		rendered.setPointStrokeWidth(20);
		rendered.setColor(colors.get(scanResult.SSID));
		rendered.setFillPoints(true);
		// With line width 0 and filled circles, each network shows as a dot with its value.
		rendered.setLineWidth(0);
		rendered.setDisplayChartValues(true);
		
		multiRenderer.addSeriesRenderer(rendered);		
	}	
	
	private void createAlert(){
		wifiInfo = new AlertDialog.Builder(this);
		wifiInfo.setTitle("Wifi info");
		wifiInfo.setMessage("");

    	nextStep = new AlertDialog.Builder(this);
		nextStep.setTitle("Next Step");
		nextStep.setMessage("GO TO:");
				
		nextStep.setPositiveButton("PERFORMANCE TEST", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(AnalizeWifi.this, SpeedTest.class);
				startActivity(intent);
		  	}
		});
		
		// Opens the hybrid TV URL from resources in whatever app handles ACTION_VIEW.
		nextStep.setNegativeButton("HYBRID TV TEST", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.urlhbbtv)));
			startActivity(viewIntent);
		  }
		});
	}
	
	@SuppressLint("NewApi")
	private class ChartTask extends AsyncTask<Void, String, Void> {

		public void updateViewChart(ArrayList<ScanResult> listScan) {
			// Clears all series and renderers, then rebuilds them in pairs from the list, so stale
			// networks disappear before the repaint.
			dataSet.clear();
			multiRenderer.removeAllRenderers();
	        for(ScanResult scanResult:listScan){
	        	createSerieByScan(scanResult);
	        }
	        mChartView.repaint();
		}

		/**
		 * Loops without end, publishing progress every 5 s so that a scan is asked for and the
		 * chart redrawn on the UI thread. It stops only when an exception, such as the interrupt
		 * from cancel in onDestroy, leaves the loop.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		protected Void doInBackground(Void... params) {
			try{
				do{
					publishProgress();
					Thread.sleep(5000);
				}while(true);
			}catch(Exception e){
				
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, which analize may change the lists and views from. The chart
			// draws listScan as the receiver last filled it, so it can lag the newest scan by up to
			// one period.
			analize();
			updateViewChart(listScan);
		}
    }		
}
