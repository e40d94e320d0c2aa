/*
 * Routes taps on the dialer keypad to DialerActivity by comparing the tapped view's id with the
 * keypad ids. The clear button removes the last character, the digit, star and hash buttons each
 * append their own character, and the call button asks the activity to place the call. A single
 * instance can serve every keypad button, since the view id alone decides the action.
 */
package com.velvebex.fullscreencallerid;

import android.view.View;

/**
 * Used to handle all the keypad's button clicks.
 */
class DialerButtonClickListener implements View.OnClickListener {

    /**
     * Activity whose number entry this listener edits; it is held for as long as the listener
     * lives.
     */
    final DialerActivity dialerActivity;

    DialerButtonClickListener(DialerActivity dialerActivity) {
        this.dialerActivity = dialerActivity;
    }

    @Override
    public void onClick(View view) {
        // Any exception thrown by the activity calls is printed and swallowed, so a click never
        // ends the app with an uncaught error.
        try
        {
            int id = view.getId();
            if (id == R.id.clear)
            {
                this.dialerActivity.deleteLastDigit();
                return;
            }
            // Each matching branch returns at once, so only one action runs per click; for example
            // a tap on pbtnstar appends "*" and stops there.
            if (id == R.id.pbtn0)
            {
                this.dialerActivity.appendDigit("0");
                return;
            }
            if (id == R.id.pbtn1)
            {
                this.dialerActivity.appendDigit("1");
                return;
            }
            if (id == R.id.pbtn2)
            {
                this.dialerActivity.appendDigit("2");
                return;
            }
            if (id == R.id.pbtn3)
            {
                this.dialerActivity.appendDigit("3");
                return;
            }
            if (id == R.id.pbtn4)
            {
                this.dialerActivity.appendDigit("4");
                return;
            }
            if (id == R.id.pbtn5)
            {
                this.dialerActivity.appendDigit("5");
                return;
            }
            if (id == R.id.pbtn6)
            {
                this.dialerActivity.appendDigit("6");
                return;
            }
            if (id == R.id.pbtn7)
            {
                this.dialerActivity.appendDigit("7");
                return;
            }
            if (id == R.id.pbtn8)
            {
                this.dialerActivity.appendDigit("8");
                return;
            }
            if (id == R.id.pbtn9)
            {
                this.dialerActivity.appendDigit("9");
                return;
            }
            if (id == R.id.pbtnstar)
            {
                this.dialerActivity.appendDigit("*");
                return;
            }
            if (id == R.id.pbtnhash)
            {
                this.dialerActivity.appendDigit("#");
                return;
            }
            // An id that matches none of these checks falls through and the click does nothing.
            if (id == R.id.call_button)
            {
                this.dialerActivity.placeCall();
                return;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
