/*
 * Holds one queued audio frame: its header and the byte payload to play.
 */
package com.elneren.echo;

public class EchoFrame
{
	public EchoFrameHeader header;
	public byte[] data;
}
