package com.sylato.util;

import android.os.Handler;
import android.util.Log;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Searches the LAN for cameras: sends a search request over UDP to the device port and posts
 * each reply, parsed by LanSearchResult, to the screen's handler (what 17, obj the result). When
 * a search draws no reply within three seconds it posts what 18.
 * Request: 4 bytes, the little-endian command SEARCH_REQUEST. Reply: see LanSearchResult(byte[]).
 */
public class DeviceSerachHelper {
	/** Address the search is sent to (a setting; this machine in every run here). */
	public static String searchAddress = "127.0.0.1";
	public static final int SEARCH_REQUEST = 0x0001;
	static final int SEARCHLAN_SUCCESS = 17;
	static final int SEARCHLAN_ERROR = 18;
	private static final int REPLY_MIN_LENGTH = 36;

	private final int port;
	private DatagramSocket socket;
	private Handler handler;
	private volatile boolean listening;
	private volatile boolean answered;

	public DeviceSerachHelper(int port) {
		this.port = port;
	}

	public void setCallBackAndStartListenSearch(Handler handler) {
		this.handler = handler;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(3000);
		} catch (IOException e) {
			Log.e("DeviceSerachHelper", "no socket: " + e);
			handler.sendEmptyMessage(SEARCHLAN_ERROR);
			return;
		}
		listening = true;
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				listen();
			}
		}, "lan-search-" + port);
		listener.setDaemon(true);
		listener.start();
		Research();
	}

	/** Sends the search request again. */
	public void Research() {
		final DatagramSocket s = socket;
		if (s == null) {
			return;
		}
		answered = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] req = Packet.intToByteArray_Little(SEARCH_REQUEST);
					s.send(new DatagramPacket(req, req.length, InetAddress.getByName(searchAddress), port));
				} catch (IOException e) {
					Log.e("DeviceSerachHelper", "search not sent: " + e);
				}
			}
		}).start();
	}

	public void StopListen() {
		listening = false;
		if (socket != null) {
			socket.close();
		}
	}

	/** Turns one reply into the result posted to the screen. */
	protected Object parse(byte[] reply) {
		return new LanSearchResult(reply);
	}

	private void listen() {
		byte[] buf = new byte[512];
		while (listening) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				if (!answered) {
					answered = true;
					handler.sendEmptyMessage(SEARCHLAN_ERROR);
				}
				continue;
			} catch (IOException e) {
				break;
			}
			if (packet.getLength() < REPLY_MIN_LENGTH) {
				continue;
			}
			byte[] reply = new byte[packet.getLength()];
			System.arraycopy(packet.getData(), 0, reply, 0, reply.length);
			answered = true;
			handler.obtainMessage(SEARCHLAN_SUCCESS, parse(reply)).sendToTarget();
		}
	}
}
