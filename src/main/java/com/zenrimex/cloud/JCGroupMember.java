package com.zenrimex.cloud;

/**
 * One member of a group.
 */
public class JCGroupMember {
    public String userId;
}
