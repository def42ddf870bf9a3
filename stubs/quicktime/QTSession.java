package quicktime;

/**
 * Stand-in for QuickTime for Java: there is no native session to open.
 */
public class QTSession{
	public static void open() throws QTException{
	}
}
