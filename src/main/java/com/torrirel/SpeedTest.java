/*
 * An Android activity that runs a two-phase network speed test and shows the results as text, a
 * progress bar and a rotating needle over a dial image. The start button launches a download task
 * that streams from Constants.URL_DOWNLOAD and publishes latency, rate and percentage. When that
 * task finishes, it resets the needle, waits one second and chains an upload task that copies a
 * bundled asset to external storage and posts it as multipart. Both tasks update the UI through
 * actualizarVista, which shares gradosActuales so each rotation starts where the previous one
 * ended. Pause, stop and destroy cancel whichever tasks exist.
 */
package com.torrirel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SpeedTest extends Activity {

	/**
	 * Relative name joined to getExternalFilesDir(null); copyFile() writes this file and the
	 * upload task reads it, so both must use the same name.
	 */
	private final String pathToOurFile = "/data.txt";

	private Button mBtnStart;
	private ProgressBar barraProgreso;
	private TextView textVelocidadDescarga;
	private TextView textVelocidadSubida;
	private TextView textLatencia;
	private ImageView medidor;
	private RelativeLayout layoutIndicador;
	private RelativeLayout layoutMedidor;
	private MedidorDescarga medidorDescarga;
	private MedidorSubida medidorSubida;
	/**
	 * Pivot of the needle rotation, in pixels inside layoutIndicador; both stay 0 until
	 * onWindowFocusChanged first runs with focus.
	 */
	private int ejeIndicadorHorizontal;
	private int ejeIndicadorVertical;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static SpeedTest activitySpeed;

	/**
	 * Angle in degrees the needle was last animated to; each new RotateAnimation starts from here.
	 */
	public float gradosActuales=0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the static handle is set even while the superclass
		// call is still running.
		activitySpeed = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtest);

		mBtnStart = findViewById(R.id.btnStart);
		textVelocidadDescarga = findViewById(R.id.speeddownload);
		textVelocidadSubida = findViewById(R.id.speedupload);
		textLatencia = findViewById(R.id.connectionspeeed);
		barraProgreso = findViewById(R.id.progressBarSpeedTest);
		layoutMedidor = findViewById(R.id.layoutMedidor);
		layoutIndicador = findViewById(R.id.layoutIndicador);
		medidor = findViewById(R.id.imageViewMedidor);

		mBtnStart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View view) {
				SpeedTest.this.setProgressBarVisibility(true);
				textVelocidadDescarga.setText("Test started");
				// Disabled so only one test runs at a time; it is re-enabled by the upload task's
				// onPostExecute or by onPause.
				mBtnStart.setEnabled(false);
				textVelocidadSubida.setText("Waiting...");
				medidorDescarga = new MedidorDescarga();
				medidorDescarga.execute();
			}       
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// View widths are only measured once layout has happened, so the needle placement is
		// computed here rather than in onCreate; it repeats on every regain of focus.
		if(hasFocus){

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(layoutIndicador.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p.addRule(RelativeLayout.ALIGN_LEFT, R.id.imageViewMedidor);
			// Example: a 200 px wide indicator gives (int)(200 * 0.087) = 17.
			int porcentajeCentro = (int) (layoutIndicador.getWidth() * 0.087); // 8.7 % layoutIndicador
			// With a 400 px dial and the 200 px indicator, this gives 200 - 200 + 17 = 17 px,
			// shifting the indicator so its pivot sits over the dial's horizontal centre.
			int margenFixed= (medidor.getMeasuredWidth()/2) - layoutIndicador.getWidth() + porcentajeCentro;
			Log.d(Constants.TAG,"margen calculado"+margenFixed);
			p.leftMargin=margenFixed;
			p.bottomMargin=  3;

			layoutIndicador.setLayoutParams(p);
			
			// Pivot x is measured from the indicator's left edge; with the numbers above, 200 - 17
			// = 183.
			ejeIndicadorHorizontal = layoutIndicador.getWidth() - porcentajeCentro;
			ejeIndicadorVertical = layoutIndicador.getHeight() / 2;
		}
	}

	/**
	 * Called on the UI thread from both tasks' progress and result callbacks; the same
	 * DatosConexion object is passed in each time, carrying the latest values.
	 */
	private void actualizarVista(TextView indicadorVelocidad,DatosConexion dato)
	{
		indicadorVelocidad.setText(String.format(getResources().getString(R.string.update_speed), dato.getVelocidadKilobits()));
		textLatencia.setText(String.format(getResources().getString(R.string.update_connectionspeed), dato.getLatencia()));
		barraProgreso.setProgress(dato.getPorcentajeConexion());
		AnimationSet animSet = new AnimationSet(true);
		// Fill-after keeps the needle at the end angle instead of snapping back when the 300 ms
		// animation ends.
		animSet.setFillAfter(true);
		animSet.setInterpolator(new LinearInterpolator());
		float gradosNuevos = calcularGrados(dato.getVelocidadKilobits());
		RotateAnimation animRotate = new RotateAnimation(gradosActuales,gradosNuevos, ejeIndicadorHorizontal, ejeIndicadorVertical);
		animRotate.setDuration(300);
		animSet.addAnimation(animRotate);
		layoutIndicador.startAnimation(animSet);
		// Recorded only after the animation starts, so the next call animates from this angle.
		gradosActuales=gradosNuevos;
	}

	/**
	 * Animates the needle from its current angle back to 0 and zeroes the progress bar; used
	 * between phases and when the activity leaves the foreground.
	 */
	private void reiniciarIndicador()
	{
		AnimationSet animSet = new AnimationSet(true);
		animSet.setInterpolator(new DecelerateInterpolator());
		RotateAnimation animRotate = new RotateAnimation(gradosActuales,0, ejeIndicadorHorizontal, ejeIndicadorVertical);
		animRotate.setDuration(300);
		animRotate.setFillAfter(true);
		animSet.addAnimation(animRotate);
		barraProgreso.setProgress(0);
		layoutIndicador.startAnimation(animSet);
		gradosActuales=0;
	}

	// Convierte la velocidad en el angulo de la aguja segun el tramo en que cae; cada tramo ocupa
	// 30 grados desde su inicio, y por encima de 20480 la aguja queda al final (180)
	private float calcularGrados(long KilobitsPorSegundo)
	{
		// Speeds of 0 or below match no branch and return 0 degrees.
		float gradosNuevos = 0;
		float incremento;
		float intervalo_superior;
		
		if ((KilobitsPorSegundo > 0) && (KilobitsPorSegundo <= 512))
		{
			incremento = 0;
			intervalo_superior = 512;
			gradosNuevos = 30 * KilobitsPorSegundo / intervalo_superior + incremento;
		}
		// Example: 768 gives 30 * 768 / 512 = 45 degrees.
		if ((KilobitsPorSegundo > 512) && (KilobitsPorSegundo <= 1024))
		{
			incremento = 0;
			intervalo_superior = 512;
			gradosNuevos = 30 * KilobitsPorSegundo / intervalo_superior + incremento;
		}
		if ((KilobitsPorSegundo > 1024) && (KilobitsPorSegundo <= 3072))
		{
			incremento = 60;
			intervalo_superior = 3072;
			// The long product is divided by a float, so the angle keeps fractions; 2048 gives 30
			// * 1024 / 2048 + 60 = 75 degrees.
			gradosNuevos = 30 * (KilobitsPorSegundo - 1024) / (intervalo_superior - 1024) + incremento;
			Log.d(Constants.TAG, "KilobitsPorSegundo => " + KilobitsPorSegundo + " gradosNuevos=> " + gradosNuevos);
		}
		if ((KilobitsPorSegundo > 3072) && (KilobitsPorSegundo <= 5120))
		{
			incremento = 90;
			intervalo_superior = 5120;
			gradosNuevos = 30 * (KilobitsPorSegundo - 3072) / (intervalo_superior - 3072) + incremento;
		}
		if ((KilobitsPorSegundo > 5120) && (KilobitsPorSegundo <= 10240))
		{
			incremento = 120;
			intervalo_superior = 10240;
			gradosNuevos = 30 * (KilobitsPorSegundo - 5120) / (intervalo_superior - 5120) + incremento;
		}
		if ((KilobitsPorSegundo > 10240) && (KilobitsPorSegundo <= 20480))
		{
			incremento = 150;
			intervalo_superior = 20480;
			gradosNuevos = 30 * (KilobitsPorSegundo - 10240) / (intervalo_superior - 10240) + incremento;
		}	
		// Every speed above 20480 pins the needle at 180 degrees.
		if (KilobitsPorSegundo > 20480)
		{
			gradosNuevos = 180;
		}
		return gradosNuevos;
	}
	@Override
	public void onStop()
	{
		super.onStop();
		// Cancelling with interruption stops the background work; a cancelled task runs
		// onCancelled instead of onPostExecute.
		if(medidorDescarga != null)
			medidorDescarga.cancel(true);
		if(medidorSubida != null)
			medidorSubida.cancel(true);
		reiniciarIndicador();
	}

	@Override
    public void onPause()
	{
		super.onPause();
		if(medidorDescarga != null)
			medidorDescarga.cancel(true);
		if(medidorSubida != null)
			medidorSubida.cancel(true);
		reiniciarIndicador();
		// Neither onPostExecute runs after a cancel, so a new run is allowed from here.
		mBtnStart.setEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only cancels the tasks; the needle is not reset here because the activity is going away.
		if(medidorDescarga != null)
			medidorDescarga.cancel(true);
		if(medidorSubida != null)
			medidorSubida.cancel(true);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller owns them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}



	private void copyFile() {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getAssets().open("dummy.txt");

			// The file is overwritten on every call; if the write fails, the download speed text
			// shows the failure message.
			File outFile = new File(getExternalFilesDir(null), pathToOurFile);
			out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			textVelocidadDescarga.setText("Failed to copy asset file: ");
		}
	}

	private class MedidorDescarga extends AsyncTask<Void, DatosConexion, DatosConexion>
	{
		public MedidorDescarga() {

			// Runs on the thread that creates the task, the UI thread from the button listener, so
			// the bar is shown before any background work starts.
			barraProgreso.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d(Constants.TAG,"Hilo para medir descarga cancelado");
		}


		@Override
		protected DatosConexion doInBackground(Void... voids) {
			DatosConexion info = new DatosConexion();
			try {
				long tiempoInicio;

				// Latency spans from here to the return of getContentLength, which needs the
				// connection to be made and the response headers received.
				long startCon = System.currentTimeMillis();
				URL url = new URL(Constants.URL_DOWNLOAD);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				connection.addRequestProperty("User-Agent", "Valve/Steam HTTP Client 1.0");
				connection.addRequestProperty("Connection", "keep-alive");
				
				int fileSize = connection.getContentLength();
				long connectionLatency = System.currentTimeMillis() - startCon;
				info.setLatencia(connectionLatency);
				// The first update carries only the latency, before any bytes are read.
				publishProgress(info);
				BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
				byte[] data = new byte[Constants.BUFFER_DOWNLOAD_SIZE];
				int totalLeido = 0;
				int lecturaActual = 0;
				tiempoInicio = System.currentTimeMillis();

				long diferencialTiempo=0;
				long inicioDiferencial=System.currentTimeMillis();
				// diferencialTiempo is taken at the end of each pass since the last publish, so an
				// update is sent on the first read at least INTERVALO_ACTUALIZACION ms after the
				// previous one.
				while ((lecturaActual = in.read(data, 0, Constants.BUFFER_DOWNLOAD_SIZE)) != -1) {
					totalLeido += lecturaActual;
					long tiempoTranscurrido = System.currentTimeMillis() - tiempoInicio;
					if(diferencialTiempo>=Constants.INTERVALO_ACTUALIZACION){
						inicioDiferencial=System.currentTimeMillis();
						// The +1 ms avoids dividing by zero. With 300000 bytes after 2500 ms this
						// is 300000000 / 2501 = 119952.
						long BytesPorSegundo = totalLeido * 1000L / (tiempoTranscurrido + 1);
						// fileSize comes from Content-Length; example: 150000 of 600000 bytes read
						// gives 25.
						int progress = (totalLeido * 100) / fileSize;
						info.setValores(BytesPorSegundo / 100, progress);
						publishProgress(info);
					}
					diferencialTiempo=System.currentTimeMillis()-inicioDiferencial;
				}
				in.close();
				connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returned even after an exception, so onPostExecute still runs and the upload phase
			// is still started.
			return info;
		}

		@Override
		protected void onProgressUpdate(DatosConexion... DatoProgreso) {
			actualizarVista(textVelocidadDescarga,DatoProgreso[0]);
		}

		@Override
		protected void onPostExecute(DatosConexion DatoFinal) {
			// Shows the last published values once more, then returns the needle to 0 before the
			// upload phase.
			actualizarVista(textVelocidadDescarga,DatoFinal);
			reiniciarIndicador();
			try {
				// Pauses one second before the upload task is created and started.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			medidorSubida = new MedidorSubida();
			medidorSubida.execute();
		}
	}

	private class MedidorSubida extends AsyncTask<Void, DatosConexion, DatosConexion>
	{
		CustomMultiPartEntity multipartContent;
		/**
		 * Created on the UI thread in the download task's onPostExecute, so zeroing the bar here
		 * happens before the upload begins.
		 */
		public MedidorSubida() {
			barraProgreso.setProgress(0);
		}

		@Override
		protected DatosConexion doInBackground(Void... voids) {
			final DatosConexion info = new DatosConexion();
			// Latency for the upload spans creating the client and entity and copying the asset,
			// up to just before the request is executed.
			long startTime = System.currentTimeMillis();
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost("http://transfer.example/upload/upload.php");
			File input = new File(getExternalFilesDir(null), pathToOurFile);
			// Writes the asset to the file that the FileBody below points at, before its size is
			// read.
			copyFile();
			// Read after copyFile() so the size is that of the freshly written file; it is the
			// divisor for the upload percentage.
			final long totalSize = input.length();
			try {
				multipartContent = new CustomMultiPartEntity(
						new CustomMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long bytesEnviados, long tiempoTranscurrido) {
								// Same rate formula as the download: the +1 ms keeps the divisor
								// non-zero.
								long BytesPorSegundo = bytesEnviados*1000L/(tiempoTranscurrido+1);
								// The float division keeps fractions before scaling; 250 of 1000
								// bytes gives 25.
								int progress = (int) ((bytesEnviados / (float) totalSize) * 100);
								info.setValores(BytesPorSegundo / 100, progress);
								publishProgress(info);
							}
						});
				// We use FileBody to transfer an file
				multipartContent.addPart("uploaded_file", new FileBody(input));
				httpPost.setEntity(multipartContent);
				info.setLatencia(System.currentTimeMillis() - startTime);
				publishProgress(info);
				HttpResponse response = httpClient.execute(httpPost,
						httpContext);
				// Reads the whole response body, so the request does not complete until the server
				// has replied; the text itself is discarded.
				EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				// Any failure is printed and the partially filled info is still returned, so
				// onPostExecute re-enables the button.
				System.out.println(e);
			}
			return info;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Drops the reference to the multipart entity once the task is cancelled.
			multipartContent = null;
			Log.d(Constants.TAG,"Hilo para medir subida cancelado");
		}

		@Override
		protected void onProgressUpdate(DatosConexion... DatoProgreso) {
			actualizarVista(textVelocidadSubida, DatoProgreso[0]);
		}

		@Override
		protected void onPostExecute(DatosConexion DatoFinal) {
			actualizarVista(textVelocidadSubida, DatoFinal);
			reiniciarIndicador();
			// End of the full test: the button is usable again and the progress bar is hidden and
			// reset.
			mBtnStart.setEnabled(true);
			barraProgreso.setVisibility(View.GONE);
			barraProgreso.setProgress(0);
		}
	}
}
