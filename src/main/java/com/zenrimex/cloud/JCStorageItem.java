package com.zenrimex.cloud;

/**
 * One file upload or download of the account.
 */
public class JCStorageItem {
}
