import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Space clears loop during a replay. The playback thread sees it at its next 10 ms tick and
 * closes the player.
 */
class PlayerKeyAdapter extends KeyAdapter{
        final DanmatsuPlayer dp;
        PlayerKeyAdapter(DanmatsuPlayer dp){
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
