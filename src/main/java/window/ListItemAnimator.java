package window;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the app's lists: rows fade out when removed and the rest slide up. Rebinding
 * a row in place (a card's state changing) is not cross-faded, so the row does not flash.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
