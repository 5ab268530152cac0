package com.elneren.echo;

public class EchoFrameHeader
{	
	/**
	 * Set by producers; the player never reads it.
	 */
	public int sequence;  ///< the sequence number
	public long timestamp;   ///< reported to the listener when the frame is played
	public int length;         ///< the number of data bytes to play
}
