package quicktime.app.view;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for QuickTime for Java: a movie's component, which draws no frames, only black.
 */
public class QTJComponent extends JPanel{
	QTJComponent(){
		setBackground(Color.black);
	}

	public JComponent asJComponent(){
		return this;
	}
}
