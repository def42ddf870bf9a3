/*
 * Runs on its own as a 640x480 undecorated window. It reads "<path>.dlog" and opens the movie at
 * path, then replays the log against the movie's own time with no in-point shift. main opens
 * QuickTime, lets the user choose a movie, and plays it with no out limit. The worker thread moves
 * the pointer one due entry per 10 ms tick. It stops at the end of the log or on an exception,
 * then rewinds and disposes the window.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

public class DanmatsuPlayer extends JFrame implements Runnable{


	Robot robot;
	Vector log;

	Thread thread;
	DanmatsuFrame parent;

	Movie myMovie;
	GraphicsDevice device;
	DisplayMode orgDisp;
	int diff = -150;
	int inTime, outTime;

	int scrnW, scrnH;

	boolean loop = true;


	boolean isPlaying = false;

	long startTime;


	/**
	 * Reads the whole log before the movie is opened; a missing or malformed log exits the
	 * program.
	 */
	DanmatsuPlayer(DanmatsuFrame p, String path){
		super("DanmatsuPlayer");

		parent = p;
		setBackground(Color.black);


		System.out.println(path);

		Toolkit kit = Toolkit.getDefaultToolkit();
		scrnW = kit.getScreenSize().width;
		scrnH = kit.getScreenSize().height;

		String log_ = path  + ".dlog";
		log = new Vector();
		try{
			BufferedReader br = new BufferedReader(new FileReader(log_));
			String line = null;
			long time;
			int x, y;

			while((line=br.readLine()) != null){
				String[] lxy = line.split(",");
				time = Long.parseLong(lxy[0]);
				x = Integer.parseInt(lxy[1]);
				y = Integer.parseInt(lxy[2]);
				log.add(new Danmouse(time,x,y));
			}
			br.close();
		}catch(Exception e){  e.printStackTrace();
			System.exit(0);
		}




		QTFile mov = new QTFile(new File(path));

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setUndecorated(true);

		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.black);

		try{
			robot = new Robot();
		}catch(AWTException e){
			// Without a Robot the window is disposed, but loading continues.
			dispose();
		}

		try{
			OpenMovieFile omf = OpenMovieFile.asRead(mov);
			myMovie = Movie.fromFile(omf);

			JComponent player = QTFactory.makeQTJComponent(
				new MoviePlayer(myMovie)).asJComponent();

			player.setBounds(0,0,640,480);
			getContentPane().add(player);


			setSize(640,480);
			setVisible(true);

			addKeyListener(new PlayerKeyAdapter(this));
			addWindowListener(new PlayerWindowAdapter(this));

		}catch(QTException qte){
			qte.printStackTrace();
			System.exit(-1);
		}

	}

	public void play(int in, int out, int diff){
		inTime = in;
		outTime = out;
		this.diff = diff;

		thread = new Thread(this);
		thread.start();
	}


	public void run(){

		isPlaying = true;
		startTime = System.currentTimeMillis();


		int i = 0;


		try{
			myMovie.start();
			System.out.println("Time Scale = "+myMovie.getTimeScale());
		}catch(Exception e){  e.printStackTrace();  loop = false;  }


		while(loop){
			try{
				thread.sleep(10);
				Danmouse m = (Danmouse)log.get(i);
				// current movie time in milliseconds, shifted by diff
				int time = (int)(((float)myMovie.getTime() / myMovie.getTimeScale()) *1000f ) + diff  ;
				if(time/1000 >= outTime){
					System.out.println("OUT TIME: " + time);
					break;
				}

				if(m.time <= time){
					int mScrnX = (int)(m.x / 640f * scrnW);
					int mScrnY = (int)(m.y / 480f * scrnH);

					robot.mouseMove( mScrnX, mScrnY);
				}else{
					// When the entry is not yet due, continue skips the index advance and the same
					// entry is checked on the next tick.
					continue;
				}

				i++;
				// The last entry is applied before the loop ends here.
				if(i >= log.size()) {
					i = 0;
					startTime = System.currentTimeMillis();
					break;
				}
			}catch(Exception e){break;}
		}

		try{
			myMovie.stop();
			// Rewinds the movie to its start.
			myMovie.setTimeValue(0);
			parent.getBack();
		}catch(Exception se){  se.printStackTrace();  }

		isPlaying = false;

		dispose();
		System.gc();

	}


	public static void main(String args[]){
		DanmatsuPlayer dp = null;
		try{
			QTSession.open();
			// A file chooser is offered only when no arguments are given.
			if(args.length == 0){
				URI uri = DanmatsuPlayer.class.getResource("DanmatsuPlayer.class").toURI();
				JFileChooser jfc = new JFileChooser(new File(uri));
				int ret = jfc.showOpenDialog(null);
				if(ret == JFileChooser.CANCEL_OPTION){
					System.exit(0);
				}
				File f = jfc.getSelectedFile();
				String path = f.getAbsolutePath();
				dp = new DanmatsuPlayer(null, path);
				// An out time of Integer.MAX_VALUE means time/1000 never reaches it, so only the
				// end of the log or an exception stops playback.
				dp.play(0, Integer.MAX_VALUE, dp.diff);
			}

		}catch(Exception e){  e.printStackTrace(); System.exit(0);  }


	}
}
