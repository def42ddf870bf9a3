/*
 * Space stops a running DanmatsuPanel playback by clearing its loop flag. The worker thread leaves
 * its loop on its next tick, stops the movie and returns to the button grid.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PanelKeyAdapter extends KeyAdapter{
        final DanmatsuPanel dp;
        PanelKeyAdapter(DanmatsuPanel dp){
                this.dp = dp;
        }


        public void keyPressed(KeyEvent e){
                int keyCode = e.getKeyCode();
                switch(keyCode){
                        case KeyEvent.VK_SPACE:
                                if(dp.isPlaying){
                                        dp.loop = false;
                                }

                                break;
                }
        }
}
