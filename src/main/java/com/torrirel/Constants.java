package com.torrirel;

public class Constants {
	public static final String TAG = "promax";
	
	public static final String URL_UPLOAD="http://upload.example/upload/upload.php";			/*URL to send data */
	public static final String URL_DOWNLOAD="http://files.example/parrilla.jpg";	/*URL to download data */
	
	/**
	 * 128 bytes make one kilobit (1024 bits / 8). For example, 10240 bytes times 1/128 gives 80
	 * kilobits.
	 */
	public static final double BYTE_TO_KILOBIT = 1.0/128;	
	
	public static final int BUFFER_DOWNLOAD_SIZE = 10 * 1024;	/*Number of bytes read/write in each step*/
	
	public static final int INTERVALO_ACTUALIZACION = 500;	/*Interfall of time in miliseconds of refreshing the UI with download data*/

}
