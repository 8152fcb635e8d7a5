package com.calsatra.log.core;

/**
 * Request parameters of a Network request; the requests send JSON bodies, so it holds nothing yet.
 */
public class RequestParams {
}
