/*
 * Holds one custom permission name as a string constant that code can refer to.
 */
package com.example.hitpool;

public final class Manifest {
    public final static class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
