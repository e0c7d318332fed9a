// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview), which no
// registry serves: fills the menu that a row shows when it is swiped open.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
