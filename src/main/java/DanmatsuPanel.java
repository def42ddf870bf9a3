/*
 * Plays a QuickTime movie inside the frame while moving the system pointer through positions read
 * from a "<movie>.dlog" file. Each line holds "time,x,y": a time in milliseconds and coordinates
 * in a 640x480 space, which are scaled to the screen. set loads the log and the movie. play shifts
 * the log to the in point and starts a worker thread. The thread polls movie time every 10 ms and
 * applies each entry once it is due. It stops at the out time, at the end of the log, or when loop
 * is cleared; then it stops the movie and calls the frame's getBack on the event thread.
 */
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;

public class DanmatsuPanel extends JPanel implements Runnable{

	boolean win = false;

	Robot robot;
	Vector log;

	Thread thread;
	DanmatsuFrame parent;

	Movie myMovie;
	/**
	 * Milliseconds added to movie time before comparing it with log times; -150 unless play
	 * supplies another value.
	 */
	int diff = -150;
	int inTime, outTime;

	int scrnW, scrnH;

	/**
	 * Log index the worker starts from, set by play.
	 */
	int inHead = 0;

	/**
	 * Cleared by the space key (PanelKeyAdapter) or when the log runs out, which ends the worker
	 * loop.
	 */
	boolean loop = true;


	boolean isPlaying = false;

	long startTime;




	DanmatsuPanel(DanmatsuFrame p){
		parent = p;
		setLayout(null);
		setBackground(Color.black);

		try{
			robot = new Robot();
		}catch(AWTException ae){  ae.printStackTrace();  }
	}


       public void win(boolean win){
                this.win = win;
        }



	public void set(String movie){
		System.out.println(movie);
		// The log path is the bare movie name plus ".dlog", resolved against the working
		// directory, even when win later redirects the movie to the temp folder.
		String log_ = movie  + ".dlog";
		String movie_ = movie;
		Toolkit kit = Toolkit.getDefaultToolkit();
		scrnW = kit.getScreenSize().width;
		scrnH = kit.getScreenSize().height;

		log = new Vector();
		try{
			File input = new File(log_);
			BufferedReader br = new BufferedReader(new FileReader(input));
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
		try{

		// Releases the previous movie before another one is opened.
		if(myMovie != null){
			myMovie.disposeQTObject();
		}

                if(win){
                        movie_ = "C:/WINDOWS/Temp/" + movie_;
                }

		File mov = new File(movie_);
		System.out.println(mov.getAbsolutePath());
			OpenMovieFile omf = OpenMovieFile.asRead(new QTFile(mov));
			myMovie = Movie.fromFile(omf);

			JComponent player = QTFactory.makeQTJComponent(
				new MoviePlayer(myMovie)).asJComponent();

			// 480x360, the same size as the frame.
			int width = 640*3/4;
			int height = 480*3/4;

			removeAll();
			player.setBounds(0,0,width,height);
			add(player);
			validate();
		}catch(Exception e){
			e.printStackTrace();
			System.exit(-1);
		}

	}

	/**
	 * Must follow set for each playback, because log times are shifted in place; a second play
	 * without set would subtract the in point again.
	 */
	public void play(int in, int out, int diff){
		inTime = in;
		outTime = out;
		this.diff = diff;
		loop = true;
		inHead = 0;
		// shift the log so that time 0 is the in point; remember the last entry before it
		for(int i = 0; i<log.size(); i++){
			((Danmouse)log.get(i)).time -= inTime * 1000;
			if(((Danmouse)log.get(i)).time < 0){
				inHead = i;
			}
		}

		thread = new Thread(this);
		thread.start();
	}

	public void run(){


		isPlaying = true;
		startTime = System.currentTimeMillis();


		int i = inHead;


		try{
			// Movie time is in time-scale units; with scale 600 and in point 10 s this seeks to
			// 6000.
			myMovie.setTimeValue(inTime * myMovie.getTimeScale());
			myMovie.start();
			System.out.println("Time Scale = "+myMovie.getTimeScale());
		}catch(Exception e){  e.printStackTrace();  loop = false;  }


		// newPosition is true when a new position is due to be applied.
		boolean newPosition = true;
		int mX = 0, mY = 0;

		int mScrnX = 0, mScrnY = 0;

		int sleeps = 0;

		while(loop){
			try{
				thread.sleep(10);
				sleeps++;

				Danmouse m = (Danmouse)log.get(i);
				// At the first index the pointer starts at the first entry's position.
				if(i == 0){
					mX = m.x;
					mY = m.y;
				}
				// current movie time in milliseconds from the in point, shifted by diff
				int time = (int)(((float)myMovie.getTime() / myMovie.getTimeScale()) *1000f ) + diff - inTime * 1000;
				// Integer division compares whole seconds. With in 10, out 40 and diff -150, movie
				// time 50.2 s gives 50200-150-10000=40050 ms, and 40 >= 40 ends playback.
				if(time/1000 >= outTime){
					System.out.println("OUT TIME: " + time);
					break;
				}
				// At most one entry is consumed per 10 ms tick, so entries spaced closer than that
				// are applied later than their times.
				if(m.time <= time){
					newPosition = true;
					mX = m.x;
					mY = m.y;

					i++;
					// Running past the last entry ends the loop after this tick; newPosition is
					// already true, so the last position is still applied.
					if(i >= log.size()) {
						i = 0;
						startTime = System.currentTimeMillis();
						loop = false;
					}
				}


				// move on a new position, or re-apply the last one every ~10 ticks
				if(newPosition || sleeps > 10){
					// Scales from the 640x480 log space to the screen; x=320 on a 1920-wide screen
					// becomes 960.
					mScrnX = (int)(mX / 640f * scrnW);
					mScrnY = (int)(mY / 480f * scrnH);

					robot.mouseMove(mScrnX, mScrnY);

					newPosition = false;
					sleeps = 0;
                                }


			}catch(Exception e){ break;}
		}

		try{
			myMovie.stop();
			// getBack changes Swing components, so it is queued onto the event thread instead of
			// running on this worker thread.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){  parent.getBack();  }
			});
		}catch(Exception se){  se.printStackTrace();  }

		isPlaying = false;

		System.gc();
	}


	/**
	 * Called when the frame is closed; if no movie was loaded, the resulting exception is printed.
	 */
	public void disposeMovie(){

		try{
			myMovie.stop();
			myMovie.disposeQTObject();
			myMovie = null;
			System.gc();
		}catch(Exception e){  e.printStackTrace();  }

	}



}
