/*
 * Queue order choices: first-in-first-out or last-in-first-out processing.
 */
package cn.ixneto.appring.component.locate.constant;

public enum QueueProcessingType {
    FIFO, LIFO
}
