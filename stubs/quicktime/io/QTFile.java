package quicktime.io;

import java.io.File;

/**
 * Stand-in for QuickTime for Java: a movie file's path.
 */
public class QTFile extends File{
	public QTFile(File file){
		super(file.getPath());
	}
}
