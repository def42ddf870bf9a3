package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.movies.Movie;

/**
 * Stand-in for QuickTime for Java: the player that a movie's component shows.
 */
public class MoviePlayer{
	public MoviePlayer(Movie movie) throws QTException{
	}
}
