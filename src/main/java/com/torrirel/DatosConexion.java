/*
 * Holds one connection measurement: a speed in kilobits, a connection percentage and a latency.
 * setValores sets speed and percentage together, and latency is set on its own.
 */
package com.torrirel;

public class DatosConexion {
	
	private long VelocidadKilobits = 0;		/*	Velocidad*/
	private int porcentajeConexion = 0;		/*	Porcentaje de conexion*/
	private long latencia= 0;				/*	Latencia de la conexion*/
	
	
	public void setValores(long velocidadKilobits, int porcentaje) {
		this.porcentajeConexion = porcentaje;
        this.VelocidadKilobits = velocidadKilobits;
	}

	public int getPorcentajeConexion(){
		return porcentajeConexion;
	}
	
	public long getVelocidadKilobits(){
		return VelocidadKilobits;
	}

	public long getLatencia() {
		return latencia;
	}

	public void setLatencia(long latencia) {
		this.latencia = latencia;
	}
	
}
