// Stand-in for the OPPO push SDK's SubscribeResult: one alias, tag or account the service confirmed.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
