package com.zenrimex.cloud;

/**
 * What a query of a conference channel returns.
 */
public class JCMediaChannelQueryInfo {
}
