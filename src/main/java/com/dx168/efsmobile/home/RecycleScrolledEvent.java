package com.dx168.efsmobile.home;

/**
 * Bus event telling the home screen that one of its lists was scrolled.
 */
public class RecycleScrolledEvent {
}
