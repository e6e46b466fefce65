package com.netease.common;

/**
 * Work run once by the TaskScheduler after its delay.
 */
public interface ScheduledTask extends Runnable {
}
