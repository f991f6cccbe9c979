package com.github.stephanenicolas.loglifecycle;

/**
 * Stand-in for the loglifecycle annotation (not served by any registry): it marks a class whose
 * lifecycle calls would be logged; nothing here acts on it.
 */
public @interface LogLifeCycle {
}
