package quicktime;

/**
 * Stand-in for QuickTime for Java: the error that its calls throw.
 */
public class QTException extends Exception{
	public QTException(String message){
		super(message);
	}
}
