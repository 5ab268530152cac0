package com.sylato.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded spans of one device's day, as the time line draws them: each span is a start and
 * an end second (UTC seconds).
 */
public class BitMapTimeData {

	public String mDevUid;
	public final List<int[]> spans = new ArrayList<int[]>();

	public BitMapTimeData(String devUid) {
		this.mDevUid = devUid;
	}
}
