/*
 * Holds one upload limit: a batch size of 20.
 */
package com.drararia.analytics;

/**
 * 配置上报限制参数
 */

public class ReportLimits {

    public final static int MAX_BATCH_SIZE = 20;

}
