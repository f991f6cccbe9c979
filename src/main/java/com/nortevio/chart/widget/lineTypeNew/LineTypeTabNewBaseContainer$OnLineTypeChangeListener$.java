/*
 * Declares an empty public class with no declared members.
 */
package com.nortevio.chart.widget.lineTypeNew;

public class LineTypeTabNewBaseContainer$OnLineTypeChangeListener$ {
}
