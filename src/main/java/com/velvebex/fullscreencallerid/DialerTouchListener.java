/*
 * Lets the number field take touches for cursor placement and selection while keeping the soft
 * keyboard from opening.
 */
package com.velvebex.fullscreencallerid;

import android.view.MotionEvent;
import android.view.View;

/**
 * Used to handle the number entry editText.
 */
class DialerTouchListener implements View.OnTouchListener {

    final DialerActivity dialerActivity;

    DialerTouchListener(DialerActivity dialerActivity) {
        this.dialerActivity = dialerActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int before = this.dialerActivity.numberField.getInputType();
        // Input type 0 is InputType.TYPE_NULL, so the field's own touch handling does not bring up
        // the keyboard; the saved type is restored straight after.
        this.dialerActivity.numberField.setInputType(0);
        this.dialerActivity.numberField.onTouchEvent(motionEvent);
        this.dialerActivity.numberField.setInputType(before);
        // Consuming the event stops it from reaching the field a second time.
        return true;
    }
}
