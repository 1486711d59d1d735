/*
 * Stand-in for the swipe-reveal row library's binder (com.chauthai.swipereveallayout), which no
 * registry serves: keeps each row's open or closed state by id, so a recycled row shows the state
 * of the item it is bound to.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        layout.listener = null;
        layout.setOpened(Boolean.TRUE.equals(openStates.get(id)));
        layout.listener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(boolean opened) {
                openStates.put(id, opened);
            }
        };
    }
}
