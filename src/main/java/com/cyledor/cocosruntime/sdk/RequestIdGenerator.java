/*
 * Cycles ids through 1 to 10000; the first call returns 1 + 2 % 10000 = 3.
 */
package com.cyledor.cocosruntime.sdk;

public final class RequestIdGenerator {
    private static int counter = 1;
    private static int maxId = 10000;

    public static int next() {
        counter++;
        final int _id = 1 + counter % maxId;
        return _id;
    }
}
