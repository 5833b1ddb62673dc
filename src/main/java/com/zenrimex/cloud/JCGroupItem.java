package com.zenrimex.cloud;

/**
 * One group the account belongs to.
 */
public class JCGroupItem {
}
