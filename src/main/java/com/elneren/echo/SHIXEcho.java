/*
 * Static facade that forwards open, init, echo processing and reset calls to EchoNative. The
 * static block loads the Echo library and catches any Throwable, so class setup completes even if
 * loading fails and only a stack trace is printed.
 */
package com.elneren.echo;

public class SHIXEcho 
{
    public static int open(int iMode) { return EchoNative.open(iMode); }
    public static int openInit(int iFrameLength,int iPilotAmplitude,int iLeastInputData) { return EchoNative.openInit(iFrameLength, iPilotAmplitude, iLeastInputData); }
    public static int DataEcho(short[] input1, short input2[], short []out1) { return EchoNative.dataEcho(input1, input2, out1); }
    public static void Reset() { EchoNative.reset(); }
 
    
    static
    {
    	try
        {
    		EchoNative.loadLibrary("Echo");
        }
        catch(Throwable e)
        {
        	e.printStackTrace();
        }
    }
}
