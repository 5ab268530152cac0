package com.sylato.util;

/**
 * One chunk of a CustomBuffer: its header and its bytes.
 */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
