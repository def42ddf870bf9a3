package quicktime.std.movies;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;

/**
 * Stand-in for QuickTime for Java: a movie that decodes nothing but keeps a real clock. Its time
 * runs in units of 1/600 s while started and holds while stopped.
 */
public class Movie{
	static final int SCALE = 600;

	long value;
	long startedAt = -1;

	public static Movie fromFile(OpenMovieFile file) throws QTException{
		return new Movie();
	}

	public synchronized void start() throws QTException{
		if(startedAt < 0){
			startedAt = System.nanoTime();
		}
	}

	public synchronized void stop() throws QTException{
		value = getTime();
		startedAt = -1;
	}

	public synchronized int getTime() throws QTException{
		if(startedAt < 0){
			return (int)value;
		}
		return (int)(value + (System.nanoTime() - startedAt) * SCALE / 1000000000L);
	}

	public int getTimeScale() throws QTException{
		return SCALE;
	}

	public synchronized void setTimeValue(int time) throws QTException{
		value = time;
		if(startedAt >= 0){
			startedAt = System.nanoTime();
		}
	}

	public void disposeQTObject() throws QTException{
		stop();
	}
}
