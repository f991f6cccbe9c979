package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for NetworkBench's event tracing (performance monitoring, not served by any registry):
 * the enter and exit calls around listeners record nothing.
 */
public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onItemSelectedEnter(View view, int position, Object listener) {
    }

    public static void onItemSelectedExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
