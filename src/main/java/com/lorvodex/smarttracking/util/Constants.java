/*
 * Groups constant holders by area; the nested classes declare no members.
 */
package com.lorvodex.smarttracking.util;

public class Constants {

    public class Network {


    }

    public class Transactions {


    }

    public class FirstActionTrackerConstants {


    }
}
