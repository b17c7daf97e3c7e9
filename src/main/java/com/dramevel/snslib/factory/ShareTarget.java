/*
 * Where the Tencent handler sends a share; any value except QQ goes to Qzone.
 */
package com.dramevel.snslib.factory;

public enum ShareTarget {
    QQ,
    QQ_ZONE
}
