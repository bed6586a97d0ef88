/*
 * Thread subclass whose constructors pass the runnable and optional name straight to Thread.
 */
package com.sollevel.util;

public class iPassThread extends Thread
{

	public iPassThread(Runnable runnable)
	{
		super(runnable);
	}

	public iPassThread(Runnable runnable, String threadName)
	{
		super(runnable, threadName);
	}

	public iPassThread(String threadName)
	{
		super(threadName);
	}

}
