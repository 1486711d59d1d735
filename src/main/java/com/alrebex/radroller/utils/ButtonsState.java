/*
 * Two constants, GONE and RIGHT_VISIBLE, visible only inside this package.
 */
package com.alrebex.radroller.utils;

enum ButtonsState {
    GONE,
    RIGHT_VISIBLE
}
