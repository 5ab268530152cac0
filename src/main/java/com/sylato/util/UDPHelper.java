/*
 * Listens on a UDP port in a background thread while holding a Wi-Fi multicast lock. It echoes the
 * first packet whose first byte is 0x5A back to its sender and hands the UID carried in that
 * packet to a Handler. StartListen, StopListen and the thread share the socket and stop flag
 * stored in fields. Bind failures and other errors reach the Handler as a separate message code.
 */
package com.sylato.util;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UDPHelper {


	public Handler mHandler = null;
	public Boolean IsThreadDisable=false;//指示监听线程是否终止

	/**
	 * The lock is static, so each new instance replaces the lock held by all instances.
	 */
	private static WifiManager.MulticastLock lock;
	InetAddress mInetAddress;
	DatagramSocket datagramSocket = null;

	public int port;

	public UDPHelper(int UDPPort,WifiManager manager) {
		port=UDPPort;
		this.lock = manager.createMulticastLock("UDPwifi");

	}

	public static final int HANDLER_MESSAGE_BIND_ERROR = 1;

	public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;




	public void StartListen() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The lock is copied into a local so the finally block releases the same lock this
				// thread acquired.
				final WifiManager.MulticastLock mLock = lock;
				boolean locked = false;
				try{
					//建立Socket连接

					byte[] bytes=new byte[1024];

					try {
						// The socket is created unbound so that address reuse can be enabled
						// before binding.
						datagramSocket = new DatagramSocket(null);
						datagramSocket.setReuseAddress(true);
						datagramSocket.bind(new InetSocketAddress(port));
						Log.e("test","port="+port);
					} catch (Exception e) {
						// fall back to a fixed port; failures here reach the outer handlers
						if (datagramSocket != null) {
							datagramSocket.close();
						}
						// If binding fails, the port field becomes 24240 and the socket binds to
						// 24244 instead; a failure on this second try goes to the outer catches.
						port = 24240;
						datagramSocket = new DatagramSocket(port+4);
						Log.e("test","111eeeeport="+port+e.getLocalizedMessage());

					}
					datagramSocket.setBroadcast(true);
					//设置广播模式，允许发送广播
					DatagramPacket datagramPacket = new DatagramPacket(bytes,bytes.length);
					Log.v("test", "准备接收数据.....1..");
					while(!IsThreadDisable){
						Log.v("test", "准备接收数据....111.2..");

						// The multicast lock is held only while the thread is blocked in receive.
						mLock.acquire();
						locked = true;
						datagramSocket.receive(datagramPacket);  //接收到数据  为终止线程的语句

						mLock.release();
						locked = false;
						// getData returns the packet's own 1024-byte buffer, so the reply below
						// always sends all 1024 bytes.
						bytes = datagramPacket.getData();  //接收到的数据

						Log.v("test","准备接收数据.....2..");
						if(bytes[0] == (byte)0x5A){
							Log.v("test","准备接收数据....3...data[0]="+ bytes[0] + "====="+mHandler);
							if (mHandler != null){
								DatagramPacket udpSend = new DatagramPacket(
										bytes, bytes.length,datagramPacket.getAddress(), 24242 );
								datagramSocket.send( udpSend );
								byte[] re_uid=new byte[20];

								// The UID is taken from bytes 4 to 23 of the packet.
								System.arraycopy(bytes, 4, re_uid, 0, 20);
								Bundle data = new Bundle();
								Message msg = new Message();
								msg.what=HANDLER_MESSAGE_RECEIVE_MSG;

								data.putString("UID", StringUtils.getStringFromByte(re_uid));
								data.putInt("ablitity", 65535);
								msg.setData(data);
								mHandler.sendMessage(msg);
								// The thread stops after the first match; if no Handler is set,
								// matching packets are ignored and listening goes on.
								break;
							}


						}

					}

				} catch(SocketException e){
					// StopListen closing the socket ends a blocked receive with this exception,
					// which is only logged and sends no message.
					Log.e("test","2222eeeeport="+port+e.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure stops the loop and reports HANDLER_MESSAGE_BIND_ERROR.
					IsThreadDisable = true;
					Log.e("test","333eeeeport="+port+e.getLocalizedMessage());
					if (mHandler != null) {
						mHandler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
					}
				}finally{
					// The lock is released here if an exception hit while it was still held during
					// receive.
					if (locked) {
						mLock.release();
					}
					if(datagramSocket != null){//如果套接字不为空，则关闭套接字
						datagramSocket.close();
						Log.e("test","4444444eeeeport="+port);
						datagramSocket = null;
					}
				}
			}
		}).start();//开启线程
	}

	/**
	 * Closing the socket unblocks a pending receive; the flag stops the loop before its next pass.
	 */
	public void StopListen(){
		IsThreadDisable = true;
		if(datagramSocket!=null)
		{
			datagramSocket.close();
			datagramSocket=null;
		}
	}

	public void setCallBack(Handler handler) {
		this.mHandler = handler;
	}

}
