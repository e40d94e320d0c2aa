/*
 * Handles long presses on the keypad: holding clear empties the whole number and holding 0 appends
 * "+" instead of "0".
 */
package com.velvebex.fullscreencallerid;

import android.view.View;

/**
 * Associated with the button '0' and the 'clear' button on the keypad.
 */
class DialerLongClickListener implements View.OnLongClickListener {

    final DialerActivity dialerActivity;

    DialerLongClickListener(DialerActivity dialerActivity) {
        this.dialerActivity = dialerActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        if (id == R.id.clear) {
            this.dialerActivity.clearDigits();
        } else if (id == R.id.pbtn0) {
            this.dialerActivity.appendDigit("+");
        }
        // Returning true marks every long press as handled, so no ordinary click follows it, even
        // for ids not matched above.
        return true;
    }
}
