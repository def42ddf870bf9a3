package quicktime.io;

import quicktime.QTException;

/**
 * Stand-in for QuickTime for Java: a movie file opened for reading.
 */
public class OpenMovieFile{
	public static OpenMovieFile asRead(QTFile file) throws QTException{
		if(!file.isFile() || !file.canRead()){
			throw new QTException("can't read " + file.getAbsolutePath());
		}
		return new OpenMovieFile();
	}
}
