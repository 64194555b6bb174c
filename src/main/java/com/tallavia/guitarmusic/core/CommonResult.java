package com.tallavia.guitarmusic.core;

/**
 * Reply body of calls whose result nobody reads (comment praise and its cancel).
 */
public class CommonResult {

}
