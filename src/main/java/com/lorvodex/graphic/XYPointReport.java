/*
 * Two static hooks that accept a detection point, a load model string and a double delta.
 */
package com.lorvodex.graphic;

public class XYPointReport {
    public static void uploadAIReport(String detectPoint, String loadModel, double delta) {

    }

    public static void uploadProcessReport(String detectPoint, String loadModel, double delta) {

    }
}
