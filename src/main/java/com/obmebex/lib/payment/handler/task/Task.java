/*
 * Base for a unit of work whose subclasses implement run().
 */
package com.obmebex.lib.payment.handler.task;

/**
 * 任务抽象类。
 */
public abstract class Task {

    public abstract void run();
}
