// Stand-in for com.umeng.analytics.g of Umeng's analytics SDK: the base of a task whose work is a().
package com.umeng.analytics;

public abstract class g {
    public abstract void a();
}
