/*
 * Streams queued audio frames to the speaker while capturing the microphone, both as 8 kHz mono
 * 16-bit PCM. It hands recorded audio to a listener after running it through the native echo
 * canceller, using the just-played frame as reference. startPlayback or startPlaybackNormal opens
 * the native echo state and starts a worker thread running RecordEchoTask, which owns the
 * AudioTrack and AudioRecord while the volatile playing flag stays true. stopPlayback clears that
 * flag, joins the thread, then releases the recorder and resets the native state. getInstance
 * hands out one shared instance and release drops it.
 */
package com.elneren.echo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioEchoPlayer 
{
	EchoFrameQueue frameQueue;
	
	/**
	 * Written by callers and read on every pass of the worker loop, hence volatile; clearing it is
	 * the only way the loop ends.
	 */
	private volatile boolean playing = false;
	private Thread playThread = null;
		
	private AudioTrack audioTrack = null;
	
	private int minRecordBuffer = 0;
	private AudioRecord audioRecord = null; //Microphone
	/**
	 * Holds one 160-sample block, which is 320 bytes or 20 ms at 8000 samples per second (160 /
	 * 8000 = 0.02 s), reused for every read.
	 */
	private short[] recordBuffer = null;
	private AudioEchoListener listener;
	private static AudioEchoPlayer instance;
    private AudioManager audioManager;
    private boolean debug;
    /**
     * 0 plays and returns echo-cancelled audio, 1 only plays, 2 skips playback and returns raw
     * microphone audio; the loop reads it on each pass.
     */
    private int mode;
    private int maxVolume;	
	
	/**
	 * Both callbacks run on the worker thread: AudioEchoData gets 320 bytes of recorded or
	 * processed audio per block, and PlayDataTime gets a frame's header timestamp right after that
	 * frame is written to the track.
	 */
	public interface AudioEchoListener{
		public void AudioEchoData(byte[] srcData, int len);
		public void PlayDataTime(long playTime);
		
	}
	
	/**
	 * Caps the music stream at three-fifths of its maximum with integer division done first: a
	 * maximum of 15 gives 15 / 5 * 3 = 9, a maximum of 7 gives 1 * 3 = 3; flag 0 changes the
	 * volume without showing any UI.
	 */
	public AudioEchoPlayer(EchoFrameQueue queue, AudioEchoListener listener,Context context) {
		frameQueue = queue;
		this.listener = listener;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if(audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > (maxVolume / 5 * 3)){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 5 * 3, 0);
		}
		debug = false;
		mode = 0;
	}
	
	/**
	 * Builds the player on the first call; later calls keep the same object and only swap its
	 * queue, listener and audio manager through updateConfig, which also re-applies the volume
	 * cap.
	 */
	public static AudioEchoPlayer getInstance(EchoFrameQueue queue, AudioEchoListener listener,Context context) 
	{
		if(instance == null)
			instance = new AudioEchoPlayer(queue, listener,context);
		else
			instance.updateConfig(queue, listener,context);
		
		return instance;
	}
	
	/**
	 * Creates a streaming track with twice the platform minimum buffer and starts it at once, so
	 * later write calls play immediately; returns false when the size query reports an error, the
	 * constructor rejects the arguments or play throws.
	 */
	private boolean initAudioTrack() 
	{
		if(debug)  Log.d("tag", "初始化AudioTrack");
		boolean ret = false;
		int mMinBufSize = 0;
		mMinBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		System.out.println("--audio, mMinBufSize=" + mMinBufSize);
		if (mMinBufSize == AudioTrack.ERROR_BAD_VALUE || mMinBufSize == AudioTrack.ERROR) {
			return ret;
		}
		try {
			ret = true;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, (mMinBufSize * 2),  AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			ret = false;
			return ret;
		}
		try{
			audioTrack.play();
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}

	/**
	 * Allocates the 160-sample read buffer only when the recorder reached STATE_INITIALIZED; a
	 * false result means recording must not be started.
	 */
	private boolean initRecorder() 
	{	
		boolean ret = false;
		if(debug)  Log.d("tag", "initRecorder");
		minRecordBuffer = AudioRecord.getMinBufferSize(8000,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,minRecordBuffer);
		if(audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) { 
			ret =false;
		}
		else {
			recordBuffer = new short[160]; //320 byte, 20ms raw PCM audio data
			ret = true;
		}
		return ret;
	}	
		
	//Definefor Task
	class RecordEchoTask implements Runnable 
	{
		/**
		 * Runs on the play thread: sets up the track, then the recorder, releasing the track again
		 * if the recorder fails, and loops until playing is cleared.
		 */
		@Override 
		public void run() 
		{	
			if (!initAudioTrack() ) {
				if(debug)  Log.d("tag", "初始化initAudioDev失败");
			}
			else if(!initRecorder())
			{	
				if(debug)  Log.d("tag", "初始化initRecorder失败");
				audioTrack.release();
				audioTrack = null;
			}	
			else
			{			
	        	audioRecord.startRecording(); 
				while(playing)
				{					
					// Frames come out in FIFO order; in mode 2 they are still dequeued but neither
					// played nor used.
					EchoFrame echoFrame = frameQueue.poll(); //from buffer queue 
					if(echoFrame != null && mode != 2){
						// Only header.length bytes of the frame go to the track, and its timestamp
						// is then reported as played.
						audioTrack.write(echoFrame.data, 0, echoFrame.header.length);
						if(listener != null)
						{
							listener.PlayDataTime(echoFrame.header.timestamp);
						}
					}
					// Mode 1 never reads the microphone, so without the 10 ms sleep an empty queue
					// would make the loop spin.
					if (mode == 1 ){
						if(echoFrame == null){
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else 
					{						
						// In modes 0 and 2 the blocking read of one 160-sample block paces the
						// loop; a zero-length read skips all processing for this pass.
						final int ret = audioRecord.read(recordBuffer, 0, 160);
						if (0==ret) {
							// nothing recorded this pass; try again
							continue;
						}
						short[] out1 = new short [160];
						if(debug)  Log.d("", "SHIXEcho.DataEcho ==== start ");
						if(echoFrame != null && mode != 2)
							SHIXEcho.DataEcho(recordBuffer, BytesTransUtil.getInstance().bytesToShorts(echoFrame.data), out1);
						if(debug)  Log.d("", "SHIXEcho.DataEcho ==== end ");
						
						if(out1 != null)
						{
							if(debug)  Log.d("", "AudioRecordData ==== out1.len: "+ out1.length);					
							// Mode 2 always returns the raw block; otherwise the processed block
							// is returned when a frame was played this pass, and the raw block
							// when none was, since out1 then holds only zeros.
							if (mode == 2 ){
								if(listener != null) 
								{					
									byte[] byte_b = BytesTransUtil.getInstance().shortsToBytes(recordBuffer);
									listener.AudioEchoData(byte_b, 320);
									
								}
							}else{
								if(echoFrame != null){
									if(listener != null) 
									{						
										byte[] byte_out = BytesTransUtil.getInstance().shortsToBytes(out1); 
										listener.AudioEchoData(byte_out, byte_out.length);
									}
								} else{
									if(listener != null) 
									{					
										byte[] byte_b = BytesTransUtil.getInstance().shortsToBytes(recordBuffer);
										listener.AudioEchoData(byte_b, 320);
										
									}
								}
							}
						}else
						{
							if(debug)  Log.d("", "AudioRecordData ==== out1.len:====null ");
						}
					
					}
				}
					
				if(debug)  Log.d("tag", "stop/release Audio");
				// The track is released here, but the recorder is only stopped; stopPlayback
				// releases it after join returns.
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
				audioRecord.stop();				
			}
		}
	}
	
	/**
	 * Clearing the shared instance makes the next getInstance build a new player.
	 */
	public void release(){
		AudioEchoPlayer.this.stopPlayback();
		instance = null;
	}

	/**
	 * @param mode 0:播放并对录音做回音消除后回调, 1:仅播放不录音, 2:不播放,直接回调原始录音; 其他值按0处理
	 */
	public boolean startPlayback(int mode) {
		// Any mode outside 0 to 2 becomes 0. The field is set before the playing check, so a call
		// while already running only changes what the loop reads and starts no second thread.
		this.mode = mode;
		if(mode !=0 && mode !=1 && mode !=2 )
			this.mode = 0;
		if(debug)  Log.d("tag", "AudioPlayStart");
        synchronized(this) {
			if(!playing)
			{
				// The 160-sample frame length matches the block the worker reads and passes to
				// DataEcho.
				SHIXEcho.open(0);
				SHIXEcho.openInit(160, 4000, 8000);
				playing = true;
				playThread = new Thread(new RecordEchoTask());
				playThread.start();
			}
        	return true;
        }
	}
	
	public void updateConfig(EchoFrameQueue queue, AudioEchoListener listener,Context context) 
	{		
		frameQueue = queue;
		this.listener = listener;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if(audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > (maxVolume / 5 * 3)){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 5 * 3, 0);
		}
	}

	public boolean isAudioPlaying() {
		if(debug)  Log.d("tag", "isAudioPlaying:" + playing);
		return playing;
	}
	
	public boolean startPlaybackNormal() {
		mode = 0;
		if(debug)  Log.d("tag", "AudioPlayStart");
		synchronized(this) {
			if(!playing) {
					SHIXEcho.open(0);
					SHIXEcho.openInit(160, 4000, 8000);

					playing = true;
					playThread = new Thread(new RecordEchoTask());
					playThread.start();
			}
		}
		return true;
	}
	
	public void stopPlayback() {
		if(debug)  Log.d("tag", "AudioPlayStop");
		synchronized(this) {
        	if(playing && playThread != null) {
        		// Clearing the flag ends the loop after its current pass; join then waits until
        		// the thread has released the track and stopped the recorder, and any exception
        		// from join is ignored.
        		playing = false;
        		try {
        			playThread.join();
        		}
        		catch(Exception ex)
        		{
        		}
        		playThread = null;
    			// Runs after join so the recorder is released only once the worker has stopped
    			// using it.
    			releaseRecord();
        	}
        }
	}
	
	private void releaseRecord() {
		if(debug)  Log.d("tag", "releaseRecord");
		if(audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		SHIXEcho.Reset();
	}

}
