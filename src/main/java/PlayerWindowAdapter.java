/*
 * After the player window closes, stops and frees its movie and clears the field; any exception is
 * printed, and the steps after the throwing call are skipped.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the player's movie when its window is closed.
 */
class PlayerWindowAdapter extends WindowAdapter{
        final DanmatsuPlayer dp;
        PlayerWindowAdapter(DanmatsuPlayer dp){
                this.dp = dp;
        }


        public void windowClosed(WindowEvent e){
                try{
                        dp.myMovie.stop();
                        dp.myMovie.disposeQTObject();
                        dp.myMovie = null;
                }catch(Exception ex){  ex.printStackTrace();  }
        }
}
