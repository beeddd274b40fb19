/*
 * A background loop that waits one second, then wakes every 100 ms to refresh the view's timer.
 * While state is not 1, each wake also posts message 1 to the view's handler. State 1 is idle, and
 * 2 is a one-shot request that drops back to 1 after one post; any other value keeps posting until
 * setState changes it. setRunning(false) ends the loop at its next wake.
 */
package com.fennenix.shuangsheng;

import android.os.Message;

class RefreshHandler implements Runnable {
    private volatile boolean running;
    private TuolajiView view;
    private static int interval = 30;
    private int state;

    public RefreshHandler(TuolajiView view) {
        this.view = view;
        this.running = true;
        this.state = 1;
    }

    public static int getInterval() {
        return interval;
    }

    public void setPending() {
        synchronized(this) {
            // Only idle is raised to 2, so a standing state set through setState is not downgraded
            // to a single redraw.
            if (this.state == 1) {
                this.state = 2;
            }

        }
    }

    public void setState(int state) {
        synchronized(this) {
            this.state = state;
        }
    }

    public void setRunning(boolean b) {
        this.running = b;
    }

    public void setInterval(int value) {
        interval = value;
    }

    @Override
    public void run() {
        long time = 1000L;

        while(true) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException ignored) {
            }

            // running is checked after each sleep, so a stop takes effect within one wait.
            if (!this.running) {
                return;
            }

            this.view.refreshTimer();
            // State 2 requests a single redraw and then falls back to idle
            synchronized(this) {
                if (this.state != 1) {
                    Message m = new Message();
                    m.what = 1;
                    this.view.handler.sendMessage(m);
                    if (this.state == 2) {
                        // setState locks the same monitor again, which Java's reentrant locks
                        // allow.
                        this.setState(1);
                    }
                }
            }

            time = 100L;
        }
    }
}
