/*
 * Shows a small centred, undecorated window with two cards: a 2x2 grid of four buttons ("ctrl")
 * and a movie panel ("movie"). Settings come from danmatsu.properties on the classpath: WIN, plus
 * MOVIEn and PROPn for each button n from 0 to 3. Pressing a button reads that button's movie name
 * and its in, out and diff numbers, and hands them to the DanmatsuPanel. The panel plays the movie
 * and moves the pointer. When playback ends, the panel calls getBack on the event thread, which
 * brings the button grid back. Escape quits from any component that has focus.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import quicktime.QTSession;

/**
 * Top-level window; owns the properties, the card switching between the button grid and the
 * playback panel, and the buttons' icon sets.
 */
public class DanmatsuFrame extends JFrame 
				implements ActionListener, KeyListener{

	boolean win = false;
        Properties prop;
	JButton[] buttons;
	ImageIcon[] on_img, off_img;

	JButton[] btn;

	GraphicsDevice device;
	DisplayMode orgDisp;

	DanmatsuPanel dp;

	int scrnW, scrnH;

	JPanel moviePanel;
	JPanel ctrlPanel;

	CardLayout cards;



	public DanmatsuFrame(){

		super("DanmatsuMouse");

                // The properties must be loaded before anything reads prop; loadProp exits the
                // program if they cannot be read, so prop is non-null from here on.
                loadProp();
                // Boolean(String) is true only for "true" in any case; a missing WIN key gives
                // null and so false.
                win = new Boolean(prop.getProperty("WIN")).booleanValue();



		setUndecorated(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBackground(Color.black);

		cards = new CardLayout();
		getContentPane().setLayout(cards);


		moviePanel = new JPanel();
		moviePanel.setLayout(new BorderLayout());

		dp = new DanmatsuPanel(this);
                dp.win(win);
		dp.addKeyListener(this);
		// The panel gets two key listeners: this frame's (Escape quits) and PanelKeyAdapter (space
		// stops playback).
		dp.addKeyListener(new PanelKeyAdapter(dp));
		moviePanel.add(dp);


		ctrlPanel = new JPanel();

		ctrlPanel.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2,2));

		on_img = new ImageIcon[4];
		off_img = new ImageIcon[4];
		ImageIcon[] logo_img = new ImageIcon[4];

		// If a resource lookup fails, the exception is printed and the image slots after the
		// failing one stay null.
		try{
			on_img[0] = new ImageIcon(getClass().getResource("1on.jpg"));
			on_img[1] = new ImageIcon(getClass().getResource("2on.jpg"));
			on_img[2] = new ImageIcon(getClass().getResource("3on.jpg"));
			on_img[3] = new ImageIcon(getClass().getResource("4on.jpg"));

			off_img[0] = new ImageIcon(getClass().getResource("1off.jpg"));
			off_img[1] = new ImageIcon(getClass().getResource("2off.jpg"));
			off_img[2] = new ImageIcon(getClass().getResource("3off.jpg"));
			off_img[3] = new ImageIcon(getClass().getResource("4off.jpg"));

			logo_img[0] = new ImageIcon(getClass().getResource("1logo.jpg"));
			logo_img[1] = new ImageIcon(getClass().getResource("2logo.jpg"));
			logo_img[2] = new ImageIcon(getClass().getResource("3logo.jpg"));
			logo_img[3] = new ImageIcon(getClass().getResource("4logo.jpg"));


		}catch(Exception e){      e.printStackTrace();    }

		// Action commands "1" to "4" are what actionPerformed maps to property indices 0 to 3.
		btn = new JButton[4];
		btn[0] = new JButton(logo_img[0]);
		btn[0].setActionCommand("1");
		btn[0].setBorder(new LineBorder(Color.black,1));
		btn[0].addActionListener(this);
		btn[0].addKeyListener(this);

		btn[1] = new JButton(logo_img[1]);
		btn[1].setActionCommand("2");
		btn[1].setBorder(new LineBorder(Color.black,1));
		btn[1].addActionListener(this);
		btn[1].addKeyListener(this);

		btn[2] = new JButton(logo_img[2]);
		btn[2].setActionCommand("3");
		btn[2].setBorder(new LineBorder(Color.black,1));
		btn[2].addActionListener(this);
		btn[2].addKeyListener(this);

		btn[3] = new JButton(logo_img[3]);
		btn[3].setActionCommand("4");
		btn[3].setBorder(new LineBorder(Color.black,1));
		btn[3].addActionListener(this);
		btn[3].addKeyListener(this);


		panel.add(btn[0]);
		panel.add(btn[1]);
		panel.add(btn[2]);
		panel.add(btn[3]);

		ctrlPanel.add(panel,BorderLayout.CENTER);

		// CardLayout shows the first card added, so the button grid is visible at start and the
		// movie card only after a button is pressed.
		getContentPane().add("ctrl",ctrlPanel);
		getContentPane().add("movie",moviePanel);





		// Frees the QuickTime movie held by the panel when the window is closed.
		addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent e){
				dp.disposeMovie();
			}
		});

		addKeyListener(this);

		Toolkit kit = Toolkit.getDefaultToolkit();
		scrnW = kit.getScreenSize().width;
		scrnH = kit.getScreenSize().height;

		setResizable(false);
		setSize(480,360);
		// Centres the 480x360 window; on a 1920x1080 screen its top-left corner lands at (720,
		// 360).
		setLocation(scrnW/2-240,scrnH/2-180);
		setVisible(true);



		// after the logos have been shown, switch the buttons to their on/off images
		Timer timer = new Timer(2500,new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btn[0].setIcon(off_img[0]);
				btn[0].setRolloverIcon(on_img[0]);

				btn[1].setIcon(off_img[1]);
				btn[1].setRolloverIcon(on_img[1]);

				btn[2].setIcon(off_img[2]);
				btn[2].setRolloverIcon(on_img[2]);

				btn[3].setIcon(off_img[3]);
				btn[3].setRolloverIcon(on_img[3]);
			}
		});

		// The Timer fires once, 2500 ms after start, on the Swing event thread, which makes it
		// safe to change the button icons there.
		timer.setRepeats(false);
		timer.start();


		// On Windows setups the movie files are copied into the temp folder, where
		// DanmatsuPanel.set looks for them when win is true.
		if(win){
			forWin();
		}

	}


	/**
	 * Registered on the frame, each button and the panel, so Escape exits whichever of them has
	 * focus.
	 */
	public void keyPressed(KeyEvent e){
		int keyCode = e.getKeyCode();
		switch(keyCode){
			case KeyEvent.VK_ESCAPE:
				System.exit(0);
				break;
		}
	}
	public void keyReleased(KeyEvent e){}
	public void keyTyped(KeyEvent e){}


        /**
         * A missing resource gives a null URL, so openStream throws and the program exits.
         */
        private void loadProp(){
                try{
                        java.net.URL prop_url = getClass().getResource("danmatsu.properties");

                        System.out.println("Prop = " + prop_url);
                        prop = new Properties();
                        InputStream in = prop_url.openStream();
                        prop.load(in);
                        in.close();
                }catch(Exception e){
                        e.printStackTrace();
                        System.exit(0);
                }
        }


	/**
	 * Runs a shell copy of every .mov in the working directory into C:\WINDOWS\Temp\. It reads the
	 * command's output to the end, which waits until the copy has written everything. It then
	 * marks four movie copies for deletion when the JVM exits.
	 */
	private void forWin(){

		try{

                        String separator = System.getProperty("file.separator");
			// The target folder matches the "C:/WINDOWS/Temp/" prefix that DanmatsuPanel.set adds
			// to movie names when win is true.
			String cmd = "cmd.exe /c copy /y *.mov c:" + separator + "WINDOWS" + separator + "Temp" + separator;
			System.out.println("COMMAND="+cmd);
			Process p = Runtime.getRuntime().exec(cmd);
			InputStream is = p.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String line = null;
			while((line=br.readLine()) != null){
				System.out.println(line);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		try{

			File drl = new File("C:/WINDOWS/Temp/DRILL05.mov");
			File ham = new File("C:/WINDOWS/Temp/HAMMER06.mov");
			File saw = new File("C:/WINDOWS/Temp/SAW02.mov");
			File water = new File("C:/WINDOWS/Temp/WATER02.mov");

			drl.deleteOnExit();
			ham.deleteOnExit();
			saw.deleteOnExit();
			water.deleteOnExit();


		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void setButtonProp(JButton button){
		button.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e){}
			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
			public void mousePressed(MouseEvent e){
			}
		});

		button.addActionListener(this);
	}


	/**
	 * Maps the pressed button's command "1".."4" to index m 0..3. Any other command leaves m at
	 * -1, so keys MOVIE-1 and PROP-1 are looked up.
	 */
	public void actionPerformed(ActionEvent e){
		JButton b = (JButton)e.getSource();
		String str = b.getActionCommand();
		int m = -1;
		if(str.equals("1")){  m = 0;  }
		else if(str.equals("2")){  m = 1;  }
		else if(str.equals("3")){  m = 2;  }
		else if(str.equals("4")){  m = 3;  }
		String movie = prop.getProperty("MOVIE"+m);
		// PROPn must hold at least three comma-separated integers. For example, "10, 40, -150"
		// loses its spaces and splits into in 10 s, out 40 s and diff -150 ms.
		String[] prop_ = prop.getProperty("PROP"+m).replaceAll(" ","").split(",");
		int in_ = Integer.parseInt(prop_[0]);
		int out_ = Integer.parseInt(prop_[1]);
		int diff = Integer.parseInt(prop_[2]);
		System.out.println("Load: " + movie + " , " + in_ + " " + out_ + " " + diff);
		// The order matters. set rereads the log and loads the movie, and validate lays it out
		// before play starts the worker thread. Only then is the movie card shown and focus given
		// to the panel, so space and Escape reach it.
		dp.set(movie);
		validate();
		dp.play(in_,out_,diff);
		cards.show(getContentPane(),"movie");
		dp.requestFocusInWindow();
	}

	/**
	 * Called on the event thread when a replay ends.
	 */
	public void getBack(){
		// Focusing a button keeps Escape handled after the movie card is hidden.
		cards.show(getContentPane(),"ctrl");
		btn[0].requestFocusInWindow();
	}

	public static void main(String args[]){

		try{
			// A QuickTime session must be open before the frame and panel create any movie
			// objects; if it fails, the program exits.
			QTSession.open();
			new DanmatsuFrame();
		}catch(Exception e){  e.printStackTrace(); System.exit(0);  }
	}
}
