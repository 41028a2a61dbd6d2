/*
 * Base addresses that request code joins with service action names.
 */
package com.telvavik.network;

public class ServerURL {

    public static String URL = "https://www.pharma-portal.example/app/";
    public static String NewUrl = "https://pharma-portal.example/pharma/ws/";
}
