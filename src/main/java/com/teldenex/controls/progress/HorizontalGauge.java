/*
 * Holds only an empty static main method, which does nothing.
 */
package com.teldenex.controls.progress;

public class HorizontalGauge {

            public static void main(String args[])
            {
            }

}
