/*
 * Runnable that, when run, posts to the Outgoing activity's handler with a 200 millisecond delay.
 */
package com.velvebex.fullscreencallerid;

class OutgoingDelayTask implements Runnable {

    final Outgoing outgoingActivity;

    OutgoingDelayTask(Outgoing outgoingActivity) {
        this.outgoingActivity = outgoingActivity;
    }

    @Override
    public void run()
    {        
        this.outgoingActivity.handler.postDelayed(null, 200);
    }
}
