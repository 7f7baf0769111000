/*
 * Checked exception that carries an integer cause code; callers pass one of the three constants,
 * and wrapping another exception always sets SERVICE_EXCEPTION.
 */
package be.brabeto.pollenapp.exceptions;

public class DownloadException extends Exception {
	private static final long serialVersionUID = 1882311204533812969L;

	public static final int XML_MISFORMAT = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int SERVICE_EXCEPTION = 3;
	
	private int type;
	
	public DownloadException(int _type) {
		type = _type;
	}
	
	public DownloadException(Exception parent) {
		super(parent);
		type = SERVICE_EXCEPTION;
	}
	
	public int getType() {
		return type;
	}
}
