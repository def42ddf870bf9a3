/*
 * Drives replays through one shared menu frame, and once through a player built directly, then
 * reads back where the screen pointer went. Each replay uses a small text file as its movie, with
 * a log beside it whose lines are time,x,y. The pointer is parked at (0,0) first, then sampled
 * every 5 ms until the replay ends. The samples are compared with log points scaled from 640x480
 * to the screen. The frame is built on the event thread before any test runs, so each menu test
 * first overwrites the MOVIE0 and PROP0 settings and then clicks button 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Replays short logs through the menu and the player, and reads back where the pointer went.
 * Needs a display (Xvfb).
 */
public class DanmatsuTest{

	static DanmatsuFrame frame;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openMenu() throws Exception{
		SwingUtilities.invokeAndWait(() -> frame = new DanmatsuFrame());
	}

	@Test
	public void menuButtonReplaysLogAndReturnsToMenu() throws Exception{
		// Four entries 300 ms apart should each show up once, in order, scaled to the screen.
		List<Point> seen = playFromMenu("0,100,100\n300,320,240\n600,600,400\n900,10,400\n", "0, 60, 0");
		assertEquals(Arrays.asList(at(100,100), at(320,240), at(600,400), at(10,400)), seen);
	}

	@Test
	public void inShiftsLogAndOutEndsReplayBeforeLogEnd() throws Exception{
		// in=1: the entries fall at -1000, -400, 300, 700 and 2000 ms; out=1 ends the replay at 1 s.
		List<Point> seen = playFromMenu("0,10,10\n600,100,100\n1300,320,240\n1700,600,400\n3000,10,400\n", "1, 1, 0");
		assertEquals(Arrays.asList(at(100,100), at(320,240), at(600,400)), seen);
		// the movie started at the in point, so it stopped at 2 s (600 units a second)
		assertTrue(frame.dp.myMovie.getTime() >= 2 * 600);
	}

	@Test
	public void spaceStopsReplayAndShowsMenu() throws Exception{
		StringBuilder log = new StringBuilder();
		// Makes 100 entries over 10 s, with x rising from 0 to 495, so the replay would run far
		// past the 3 s bound unless space ends it.
		for(int t = 0; t < 10000; t += 100){
			log.append(t).append(",").append(t / 20).append(",200\n");
		}
		long start = System.currentTimeMillis();
		click(log.toString(), "0, 60, 0");
		Thread.sleep(500);
		// About 0.5 s into the replay, sends a space key press on the event thread to whichever
		// component holds focus.
		SwingUtilities.invokeAndWait(() -> {
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				0, KeyEvent.VK_SPACE, ' '));
		});
		follow(() -> frame.ctrlPanel.isVisible());
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	public void playerReplaysWholeLogAndCloses() throws Exception{
		new Robot().mouseMove(0, 0);
		DanmatsuPlayer player = new DanmatsuPlayer(null, movie("0,100,100\n300,320,240\n600,600,400\n"));
		player.play(0, Integer.MAX_VALUE, player.diff);
		// Samples until the player window is no longer displayable.
		List<Point> seen = follow(() -> !player.isDisplayable());
		assertEquals(Arrays.asList(at(100,100), at(320,240), at(600,400)), seen);
	}

	private List<Point> playFromMenu(String log, String prop) throws Exception{
		click(log, prop);
		return follow(() -> frame.ctrlPanel.isVisible());
	}

	private void click(String log, String prop) throws Exception{
		new Robot().mouseMove(0, 0);
		frame.prop.setProperty("MOVIE0", movie(log));
		frame.prop.setProperty("PROP0", prop);
		SwingUtilities.invokeAndWait(() -> frame.btn[0].doClick());
	}

	private String movie(String log) throws Exception{
		// The rule gives each test a fresh folder, so the fixed name m.mov never clashes between
		// tests.
		File movie = folder.newFile("m.mov");
		Files.writeString(movie.toPath(), "movie");
		// The log's name is the movie's full path with .dlog appended.
		Files.writeString(new File(movie.getPath() + ".dlog").toPath(), log);
		return movie.getPath();
	}

	/** The pointer's positions, away from (0,0) and each once, until the replay has ended. */
	private List<Point> follow(BooleanSupplier ended) throws Exception{
		List<Point> seen = new ArrayList<>();
		// The 10 s cap makes a stuck replay fail instead of hanging the run.
		long limit = System.currentTimeMillis() + 10000;
		boolean last = false;
		while(!last){
			assertTrue("replay did not end", System.currentTimeMillis() < limit);
			// The end condition is read before sampling, so one more sample is taken after it
			// first holds, which catches the final position.
			last = ended.getAsBoolean();
			Point p = MouseInfo.getPointerInfo().getLocation();
			// Skips (0,0), where the pointer was parked, and any repeat of the previous sample, so
			// each position is recorded once.
			if(!p.equals(new Point(0,0)) && (seen.isEmpty() || !p.equals(seen.get(seen.size()-1)))){
				seen.add(p);
			}
			Thread.sleep(5);
		}
		return seen;
	}

	private static Point at(int x, int y){
		int w = Toolkit.getDefaultToolkit().getScreenSize().width;
		int h = Toolkit.getDefaultToolkit().getScreenSize().height;
		// For example, on a 1024x768 screen, (320,240) becomes (512,384); fractions are truncated
		// by the int cast.
		return new Point((int)((float)x / 640f * w), (int)((float)y / 480f * h));
	}
}
