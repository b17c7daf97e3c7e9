/*
 * Lets the user drag the floating back button over the web view and snaps it to the right edge on
 * release. A press caches the sizes it needs, each move places the button one button height up and
 * left of the finger, and the release clamps, moves and saves the final position through
 * ButtonPositionStore. The return value on release decides whether the gesture counts as a drag or
 * as a tap.
 */
package com.drararia.browser;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final BrowerseActivity activity;
    private int topMargin;
    private int bottomMargin;
    private int buttonHeight;
    private int buttonY;
    private int buttonX;
    int downRawX;
    int downRawY;
    int lastRawX;
    int lastRawY;

    DragTouchListener(BrowerseActivity activity) {
        this.activity = activity;
        // These pixel margins are read once here. topMargin also serves as the gap to the right
        // edge when the button snaps.
        topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.top_margin);
        bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.back_bottom_margin);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored on the activity rather than here because the release branch reads these
                // sizes back from there.
                activity.webViewWidth = activity.webView.getWidth();
                activity.webViewHeight = activity.webView.getHeight();
                // The height is used for both the horizontal and the vertical offsets below.
                buttonHeight = activity.backButton.getHeight();
                buttonY = (int) activity.backButton.getY();
                buttonX = (int) activity.backButton.getX();
                // The last position starts at the press point, so a tap with no move measures zero
                // distance.
                lastRawX = downRawX = (int) event.getRawX();
                lastRawY = downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                //按钮跟随手指移动，坐标减去一个按钮高度
                activity.moveBackButton(new Point(lastRawX - buttonHeight, lastRawY - buttonHeight));
                Log.i("touch",lastRawX+"     "+lastRawY);
                break;
            case MotionEvent.ACTION_UP:
                Point point=new Point();
                int currentX = (int)activity.backButton.getX();
                int currentY = (int)activity.backButton.getY();
                // x always snaps to width - buttonHeight - topMargin. y is clamped to [topMargin,
                // height - buttonHeight - bottomMargin]. For example, width 1080, height 1800,
                // button 150 and margins 30 give x 900 and y at most 1620.
                if(currentY < topMargin){
                    //留出顶部margin
                    point.set(activity.webViewWidth - buttonHeight - topMargin, topMargin);
                }else if(currentY > activity.webViewHeight - buttonHeight - bottomMargin){
                   //留出底部margin
                    point.set(activity.webViewWidth - buttonHeight - topMargin, activity.webViewHeight - buttonHeight - bottomMargin);
                }else{
                    point.set(activity.webViewWidth - buttonHeight-topMargin, currentY);
                }
                // A zero y leaves the button where it is and saves nothing.
                if(point.y != 0){
                    activity.moveBackButton(point);
                    com.drararia.browser.data.ButtonPositionStore.getInstance().saveButtonPosition(point);
                }

                // Compares the press with the last move, not with the release. A press at (500,
                // 800) and a last move at (530, 805) give 30 > 20, so the release is consumed and
                // the view's own touch handling, and with it the click, does not run.
                if (Math.abs(downRawX - lastRawX) > 20 || Math.abs(downRawY - lastRawY) > 20) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
        }

        // False lets the view's own handling run, so presses and short taps still reach it.
        return false;
    }
}
