/*
 * Unbounded FIFO of echo frames, shared between producers and the echo player's worker, where
 * every access holds the queue's own lock. poll returns null instead of blocking when the queue is
 * empty.
 */
package com.elneren.echo;

import java.util.LinkedList;
import java.util.List;

public class EchoFrameQueue
{
	private List<EchoFrame> frames;
	private static EchoFrameQueue instance;
	
	public static EchoFrameQueue getInstance()
	{
		if(instance == null) 
			instance = new EchoFrameQueue();
		return instance;
	}
	
	public EchoFrameQueue(){
		frames = new LinkedList<EchoFrame>();
	}
		
	public boolean offer(EchoFrame echoFrame) //Push frame in to the FrameQueue
	{
		synchronized(this){
			frames.add(echoFrame);
		}
		return true;
	}
	
	public EchoFrame poll() //Pop frame out of the FrameQueue
	{
		synchronized(this){
			return frames.isEmpty()?null:frames.remove(0);
		}
	}
	
	public void clear() //Clearqueue 
	{
		synchronized(this){
			frames.clear();
		}
	}
}
