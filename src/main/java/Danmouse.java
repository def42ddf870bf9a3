/**
 * One log entry: time in ms, and the pointer position in 640x480 space.
 */
class Danmouse{
	long time;
	int x, y;

	Danmouse(long time, int x, int y){
		this.time = time;
		this.x = x;
		this.y = y;
	}
}
