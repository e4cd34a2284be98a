/*
 * Cache level values 0, 1, 3, 7, 10 and 30, each named after its number.
 */
package com.obdera.frame.constant;

public interface CacheLevel {

    int LEVEL0 = 0;
    int LEVEL1 = 1;
    int LEVEL3 = 3;
    int LEVEL7 = 7;
    int LEVEL10 = 10;
    int LEVEL30 = 30;
}
