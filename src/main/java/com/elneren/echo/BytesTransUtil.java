/*
 * Converts between 16-bit samples and byte pairs, either in a given byte order or in the machine's
 * native order, for single values or whole arrays; one lazily created instance serves all callers.
 */
package com.elneren.echo;

import java.nio.ByteOrder;

public class BytesTransUtil {
	
	private static BytesTransUtil instance = null;
	private String tag = "BytesTransUtil";
	
	private BytesTransUtil(){}
	public static BytesTransUtil getInstance(){
		if(instance == null){
			instance = new BytesTransUtil();
		}
		return instance;
	}
	/**
	 * 按本机字节序将byte[]转换为short
	 * @param b
	 */
	public short bytesToShort(byte[] b) {   
	    return bytesToShort(b, isBigEndian());
	}

	 /** 
     * 按指定字节序将byte[]转换为short
     * @param b 
     * @param isBigEndian 
     */  
    public short bytesToShort(byte[] b, boolean isBigEndian) {   
        // Arrays of 0 to 2 bytes are accepted: an empty array gives 0 and a single byte gives its
        // unsigned value.
        if (b == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (b.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
          
        short s = 0;  
        if (isBigEndian) {  
            for (int i = 0; i < b.length; i++) {  
                s = (short) ((s << 8) | (b[i] & 0xff));
            }           
        } else {  
            // Little-endian reads from the last byte down, so {0x34, 0x12} gives 0x12, then (0x12
            // << 8) | 0x34 = 0x1234; masking with 0xff keeps each byte's sign bits out.
            for (int i = b.length - 1; i >= 0; i--) {  
                s = (short) ((s << 8) | (b[i] & 0xff));   
            }           
        }    
        return s;  
    }    
      
	/**
	 * 写short到byte[]
	 * @param s
	 */
	public byte[] shortToBytes(short s) { 
	    return shortToBytes(s, isBigEndian());   
	}    
    /** 
     * 写short到byte[]
     * @param s
     * @param isBigEndian
     */
    public byte[] shortToBytes(short s, boolean isBigEndian) {    
           byte[] b = new byte[2];   
           // Big-endian fills from the end, so 0x1234 puts 0x34 in b[1] and 0x12 in b[0]; only the
           // low byte is kept at each step.
           if (isBigEndian) {  
               for (int i = b.length - 1; i >= 0; i--) {  
                   b[i] = (byte)(s & 0xff);  
                   s >>= 8;                                
               }  
           } else {  
               for (int i = 0; i < b.length; i++) {  
                   b[i] = (byte)(s & 0xff);  
                   s >>= 8;                                
               }  
           }  
           return b;  
           
    }
    
    /**
	 * 写shorts到byte[]
	 * @param s
	 */
	public byte[] shortsToBytes(short[] s) {
		// Each sample takes two bytes in native order, so 160 shorts become 320 bytes.
		byte[] b = new byte[s.length*2];
		for(int i=0;i< s.length;i++){
			byte[] buf = shortToBytes(s[i]);
			for(int j=0;j<2;j++){
				b[i*2+j] = buf[j];
			}
		}
		return b;
	}
	
	/**
	 * 判断当前的机器是大端还是小端
	 * Big-Endian or Little-Endian
	 */
	public boolean isBigEndian(){
		boolean flag = false;
		// nativeOrder returns one of the two constants, so the result is true only on big-endian
		// machines.
		ByteOrder order = ByteOrder.nativeOrder();
		if(order == ByteOrder.BIG_ENDIAN){
			flag = true;
		}else if(order == ByteOrder.LITTLE_ENDIAN){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 写byte[]到shorts
	 * @param b
	 */
	public short[] bytesToShorts(byte[] b){
		// An odd trailing byte is dropped: 5 bytes give 2 shorts.
		short[] s = new short[b.length/2];
		for(int i=0;i<s.length;i++){
			byte[] buf = new byte[2];
			for(int j=0;j<2;j++){
				buf[j] = b[i*2+j];
			}
			s[i] = bytesToShort(buf);
		}
		return s;
	}
}
