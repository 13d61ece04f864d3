package app.common.ui

import java.util.concurrent.TimeUnit

/** Whole days elapsed since the given time in milliseconds. */
fun daysSince(timeMillis: Long): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timeMillis)
