package com.elneren.echo;

public class SHIXEcho 
{
    public static native int open(int iMode);
    public static native int openInit(int iFrameLength,int iPilotAmplitude,int iLeastInputData);
    public static native int DataEcho(short[] input1, short input2[], short []out1);
    public static native void Reset();
 
    
    /**
     * A load failure is only printed; any later native call will then throw UnsatisfiedLinkError.
     */
    static
    {
    	try
        {
    		System.loadLibrary("Echo");
        }
        catch(Throwable e)
        {
        	e.printStackTrace();
        }
    }
}
