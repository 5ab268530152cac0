/*
 * Holds a bounded FIFO of AVFrame objects and drops frames from the head once it holds more than
 * maxFrames. addFrame and pollFrame lock on the same monitor. frameCount mirrors the list size and
 * is read without locking by getFrameCount.
 */
package com.tutk.IOTC;

import java.util.LinkedList;

class FrameQueue
{
	private volatile LinkedList<AVFrame> frames = new LinkedList<AVFrame>();
	private volatile int frameCount = 0;
	private int maxFrames =350;

	public FrameQueue() {

	}

	public int getFrameCount() {
		return frameCount;
	}

	public synchronized void addFrame(AVFrame stFrame) {
	
		// 超过上限时从队首丢帧，丢掉一个P帧后停止
		boolean dropP = (frameCount > maxFrames);
		while (dropP) {
			if (frames.get(0).isIFrame()) {
				System.out.println("drop I frame");
				frames.removeFirst();
				frameCount--;
			} else {
				System.out.println("drop p frame");
				frames.removeFirst();
				frameCount--;
				dropP = false;
			}

			if (frameCount == 0)
				break;
		}

		frames.addLast(stFrame);
		frameCount++;
	}

	/**
	 * This is synchronized, so it does not run alongside addFrame or pollFrame.
	 */
	public synchronized void clear() {
		if(!frames.isEmpty())
			frames.clear();
		frameCount = 0;
	}
	
	public synchronized AVFrame pollFrame() {
	    
	    try{
	        
	    if (frameCount == 0)
			return null;

		boolean dropP = (frameCount > maxFrames);
		
		// 超过上限时跳过P帧，直到取到I帧
		if (dropP && frames != null) {
			AVFrame ret;
			while (true) {
				ret = frames.removeFirst();
				frameCount--;
				if (ret.isIFrame())
					break;
				System.out.println("drop p frame");
			}
			return ret;
		}else if(frames != null)
		{
		    
		    AVFrame ret = frames.removeFirst();
		    frameCount--;
		    return ret;
		}
        }catch(Exception e)
        {	    
        }
	    

		return null;
	}
}
