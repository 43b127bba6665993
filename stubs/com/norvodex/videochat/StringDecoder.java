/*
 * Stand-in for the product's hidden-string decoder, which is not part of this project.
 * It decodes nothing: each hidden text is returned still encoded (first argument + last argument),
 * the key unused. Names therefore compare equal only where one call site's value is reused.
 */
package com.norvodex.videochat;

public class StringDecoder {

    public static String decode(String head, String key, String tail) {
        return head + tail;
    }

    public static String a(String head, String key, String tail) {
        return decode(head, key, tail);
    }
}
