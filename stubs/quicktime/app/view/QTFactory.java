package quicktime.app.view;

import quicktime.QTException;

/**
 * Stand-in for QuickTime for Java: makes the component that shows a player.
 */
public class QTFactory{
	public static QTJComponent makeQTJComponent(MoviePlayer player) throws QTException{
		return new QTJComponent();
	}
}
