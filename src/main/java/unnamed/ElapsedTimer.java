/*
 * Measures elapsed time that can be scaled by a speed factor and paused, ticking a listener about
 * 30 times a second. start records baseTime and posts a TickRunnable on the handler. Each run adds
 * the scaled wall-clock gap since the previous run to elapsed and reposts itself while the timer
 * is running. stop cancels pending posts, folds elapsed into accumulated and resets elapsed, and
 * getElapsedTime returns the sum of the two.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class ElapsedTimer {
    public interface TickListener{
        void onTick(long elapsed);
    }

    protected volatile boolean running = false;

    /**
     * Integer division gives 33 ms between ticks.
     */
    protected int interval = 1000/30;
    protected TickListener listener;
    protected Handler handler;
    protected boolean handlerDisabled = false;
    protected TickRunnable tickRunnable = new TickRunnable();

    protected long baseTime = 0;

    protected HandlerThread thread;

    protected long elapsed = 0;
    protected long accumulated = 0;  // time carried over from earlier runs
    /**
     * Multiplies real time, so 2 counts twice as fast; a change applies from the next tick.
     */
    protected float speed = 1;



    public ElapsedTimer(boolean useHandler){
        if(useHandler){
            // Handler() binds to the constructing thread's Looper, so that thread must have one.
            handler = new Handler();
        }else{
            handlerDisabled = true;
        }
    }

    public ElapsedTimer(){
        this(true);
    }

    public void setSpeed(float speed){
        this.speed = speed;
    }

    /**
     * Without a handler of the caller's, the ticks run on a HandlerThread of this timer's own,
     * which stop() quits. Time between stop() and start() does not count.
     */
    public void start(){
        if(this.isRunning()){
            return ;
        }
        if(handlerDisabled){
            thread = new HandlerThread("ElapsedTimer");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        baseTime = System.currentTimeMillis();
        // A fresh runnable starts with lastTime at -1, so the first tick measures from the new
        // baseTime and not from the previous run's last tick.
        tickRunnable = new TickRunnable();
        running = true;
        tickRunnable.schedule();
    }


    public void stop(){
        if(!this.isRunning()){
            return ;
        }
        handler.removeCallbacksAndMessages(null);
        if(thread != null){
            thread.quit();
        }
        // Example: a run of 500 ms with accumulated at 0 leaves accumulated at 500, and the next
        // run adds to that.
        accumulated = elapsed + accumulated;

        running = false;
        elapsed = 0;
    }


    public boolean isRunning(){
        return running;
    }

    public long getElapsedTime(){
        return elapsed + accumulated;
    }


    public class TickRunnable implements Runnable{
        protected long currentTime = 0;
        protected long lastTime = -1;
        protected TickRunnable(){

        }

        @Override
        public void run() {
            if(lastTime == -1){
                lastTime = baseTime;
            }
            currentTime = System.currentTimeMillis();
            // Example: a 33 ms gap at speed 2 adds 66; the compound assignment narrows the float
            // back to long, so at speed 0.5 the same gap adds 16.
            elapsed += (currentTime - lastTime)*speed;

            lastTime = currentTime;
            // Reposting before the listener runs means a stop() called inside onTick still removes
            // this post.
            if(ElapsedTimer.this.running){
                schedule();
            }
            if(listener != null){
                listener.onTick(elapsed + accumulated);
            }
        }

        public void schedule(){
            handler.postDelayed(ElapsedTimer.this.tickRunnable, ElapsedTimer.this.interval);
        }
    }
}
