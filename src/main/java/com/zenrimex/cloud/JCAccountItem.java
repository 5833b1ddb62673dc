package com.zenrimex.cloud;

/**
 * The online status of one account, as a status query returns it.
 */
public class JCAccountItem {
}
