package com.sylato.util;

/**
 * Header of one chunk in a CustomBuffer: a start code telling its kind, its length, the codec and
 * the stream second it belongs to.
 */
public class CustomBufferHead {
	public int startcode;
	public int length;
	public int nCodecId;
	public long sec;
}
