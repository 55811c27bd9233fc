package onse.util.wav;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import onse.util.common.UtilConstants;

import org.apache.log4j.Logger;
import org.tritonus.share.sampled.TConversionTool;

/**
 *
 * 음악과 멘트를 mix 한다. 
 */

public class OnseMixingAudioInputStream extends AudioInputStream
{

	private static Logger logger = Logger.getLogger(OnseMixingAudioInputStream.class);
	
	/** 음악  */
	private AudioInputStream						musicStream				= null;
	/** 멘트 */
	private AudioInputStream						mentStream				= null;
	/** 음악 반복 횟수 */
	private Integer											musicTimes 				= 1;
	
	/**
	 * 부가 정보
	 */
	private long												targetLength			= 0;
	private int													skip							= 0;
	private int													mentStatus				= 0;
	private int[]												musicSample				= null;
	private boolean											readMusic					= true;
	private int													formatChannel			= 0;
	private int													formatFrameSize		= 0;
	private int													formatSampleSize	= 0;
	private boolean											isBigEndian				= false;
	private AudioFormat.Encoding		 		encoding					= null;
	private int													musicPos					= 0;
	private long 												musicLength				= 0L;
	private long 												mentLength				= 0L;
	
	/**
	 * 멘트, 음악 지연 시간
	 */
	private int													mentDelayBytes		= 0;
	private int													musicDelayBytes		= 0;
	/** 페이딩 */
	private double											phi								= 0.0;
	private double											fadingValue				= 0.0;
	
	/**
	 * 초기 작업
	 * @param config
	 */
	private void initAudioInputStream(OnseMixingConfig	config) {
		
		formatChannel				= getFormat().getChannels();
		formatFrameSize			= getFormat().getFrameSize();
		// Bytes per sample of one channel, e.g. a 4-byte stereo frame gives 2.
		formatSampleSize		= formatFrameSize / formatChannel;
		isBigEndian					= getFormat().isBigEndian();
	  encoding 						= getFormat().getEncoding();
	  
	  musicStream					= config.getMusicStream();
	  mentStream					= config.getMentStream();

	  // Config delays are frame counts turned into bytes here, e.g. 100 frames at 4 bytes each
	  // give 400.
	  mentDelayBytes 			= config.getMentDelayBytes() * formatFrameSize;
	  musicDelayBytes 		= config.getMusicDelayBytes() * formatFrameSize;
	  
	  fadingValue					= config.getFadingValue();
	  
	  // Must come last: it needs both streams and both delays already set.
	  calculateTargetLength();

	}
	
	/**
	 * mix 될 pcm data 길이 계산.
	 */
	private void calculateTargetLength() {
		musicLength 						= musicStream.getFrameLength();
		mentLength 							= mentStream.getFrameLength();
		
		// The lengths are frame counts, so the delays go back from bytes to frames.
		long	totalMentLength			= mentLength + (musicDelayBytes + mentDelayBytes) / formatFrameSize;
		
		if(musicLength > totalMentLength) {
			targetLength	= totalMentLength;
		}
		else {
			// musicLength must be positive or this division throws. E.g. total 1200 and music 500
			// give 1200/500+1 = 3 repeats, 1500 frames.
			musicTimes	= (int)(totalMentLength / musicLength) + 1;
			long timesMusicLength	= musicLength * musicTimes;
			logger.debug("musicTimes : " + musicTimes);
			logger.debug("timesMusicLength : " + timesMusicLength);

			if(timesMusicLength > totalMentLength) {
				targetLength	= totalMentLength;
			}
			else {
				targetLength	= timesMusicLength;
			}
		}
		
		// Decoded music is kept here, one entry per channel of each frame, so it can be replayed
		// from memory after the music stream ends.
		musicSample						= new int[(int)musicLength * formatChannel];
		
		logger.debug("musicLength : " + musicLength);
		logger.debug("mentLength : " + mentLength);
		logger.debug("totalMentLength : " + totalMentLength);
		logger.debug("targetLength : " + targetLength);
	}

	/**
	 * 초기 작업
	 * @param config
	 */
	public OnseMixingAudioInputStream(OnseMixingConfig	config) {

		// The wrapped stream is empty and the length unspecified; read and getFrameLength supply
		// the data and length instead.
		super(new ByteArrayInputStream(new byte[0]), config.getAudioFormat(), AudioSystem.NOT_SPECIFIED);

		initAudioInputStream(config);
	}

	/**
	 * 길이 정보 반환
	 */
	@Override
	public long getFrameLength() {
	    return targetLength;
	}
	
	/**
	 *  sample 의 데이터를 integer 형태로 return.
	 */
	private int getSampleData(byte[] inputBuffer, int offset) {
		
		int																											sampleData = 0;
		
		// Handles signed PCM of 1 to 4 bytes, A-law and µ-law; anything else decodes as 0.
		if (encoding.equals(AudioFormat.Encoding.PCM_SIGNED)) {
			switch (formatSampleSize) {
			case 4:
				sampleData = TConversionTool.bytesToInt32(inputBuffer, offset, isBigEndian);
				break;

			case 3:
				sampleData = TConversionTool.bytesToInt24(inputBuffer, offset, isBigEndian);
				break;

			case 2:
				sampleData = TConversionTool.bytesToInt16(inputBuffer, offset, isBigEndian);
				break;

			case 1:
				// One-byte samples are read as signed, -128 to 127.
				sampleData = inputBuffer[offset];
				break;
			}
		} 
		else if (encoding.equals(AudioFormat.Encoding.ALAW)) {
			sampleData = TConversionTool.alaw2linear(inputBuffer[offset]);
		} 
		else if (encoding.equals(AudioFormat.Encoding.ULAW)) {
			sampleData = TConversionTool.ulaw2linear(inputBuffer[offset]);
		}
		
		return sampleData;
	}

	/**
	 * bufferLength byte 만큼 writeBuffer 에 mixing 된 pcm data 를 쓴다.
	 */
	@Override
	public int read(byte[] writeBuffer, int totalOffset, int bufferLength) throws IOException
	{

		int	offset						= 0;
		int	mixedSample[]		= new int[formatChannel];
		// Largest sample value: 16 bits for A-law and µ-law, else the sample size. For 4 bytes the
		// shift wraps to Integer.MIN_VALUE and the subtraction gives Integer.MAX_VALUE.
		int	sampleMax				= encoding.equals(AudioFormat.Encoding.PCM_SIGNED) ? (1 << (formatSampleSize * 8 - 1)) - 1 : Short.MAX_VALUE;

		byte inputBuffer[] = new byte[formatFrameSize];
		// Steps one frame at a time, so bufferLength is expected to be a multiple of
		// formatFrameSize.
		for (int frameBoundary = 0; frameBoundary < bufferLength; frameBoundary += formatFrameSize)
		{
			for (int i = 0; i < formatChannel; i++)
				mixedSample[i] = 0;
			
			// Once the stream has ended, music replays from musicSample and wraps to the start at
			// its end.
			if(!readMusic) {
				if (musicPos >= musicSample.length) {
					musicPos = 0;
                }
				for (int channel = 0; channel < formatChannel; channel++) {
					mixedSample[channel] = musicSample[musicPos];
					musicPos++;
				}
			}
			else if(musicStream.read(inputBuffer, 0, formatFrameSize) != -1) {
				for (int channel = 0; channel < formatChannel; channel++) {
					offset 						= channel * formatSampleSize;
					mixedSample[channel] 	= getSampleData(inputBuffer, offset);
					musicSample[musicPos] 	= mixedSample[channel];
					musicPos++;
				}
			}
			else {
				// The frame on which the music stream ends gets no music sample; replay starts
				// with the next frame.
				readMusic	= false;
			}
			
			// skip rises once per frame, so with mentDelayBytes 400 and 4-byte frames the ment
			// starts after 101 frames.
			if(mentStatus == UtilConstants.MENT_STATUS_BEFORE_READ_MENT) {
				skip++;
				if(skip > mentDelayBytes / formatFrameSize) {
					logger.debug("ment start now");
					mentStatus					= UtilConstants.MENT_STATUS_READ_MENT;
				}
			}
			else if(mentStatus == UtilConstants.MENT_STATUS_READ_MENT) {
				if(mentStream.read(inputBuffer, 0, formatFrameSize) != -1) {
					for(int channel=0; channel<formatChannel; channel++) {

						offset 										= channel * formatSampleSize;
						// The sum is held to the sample range, so loud parts clip instead of wrapping.
						mixedSample[channel] 			= (int) Math.max(-sampleMax - 1L, Math.min(sampleMax,
								(long) mixedSample[channel] + getSampleData(inputBuffer, offset)));
					}
				}
				else {
					logger.info("read ment done");
					mentStatus	= UtilConstants.MENT_STATUS_READ_DONE;
				}
			}
				// Every channel is written, so frames with neither music nor ment come out as
				// zero.
				for (int channel = 0; channel < formatChannel; channel++) {
					
					offset = totalOffset + frameBoundary + (channel * formatSampleSize);
					
					if (encoding.equals(AudioFormat.Encoding.PCM_SIGNED)) {

						switch (formatSampleSize) {
						case 4:
							TConversionTool.intToBytes32(mixedSample[channel], writeBuffer, offset, isBigEndian);
							break;
							
						case 3:
							TConversionTool.intToBytes24(mixedSample[channel], writeBuffer, offset, isBigEndian);
							break;
							
						case 2:
							TConversionTool.intToBytes16(mixedSample[channel], writeBuffer, offset, isBigEndian);
							break;
							
						case 1:
							writeBuffer[offset] = (byte) (mixedSample[channel]);
							break;
						}
						
					} 
					else if (encoding.equals(AudioFormat.Encoding.ALAW)) {
						// A-law conversion takes a short, so the mixed value is first cut to 16
						// bits.
						writeBuffer[offset] 	= TConversionTool.linear2alaw((short)mixedSample[channel]);
					} 
					else if (encoding.equals(AudioFormat.Encoding.ULAW)) {
						writeBuffer[offset] 	= TConversionTool.linear2ulaw(mixedSample[channel]);
					}
				}
		}
		
		// Fading applies from the buffer in which the ment ends and to every buffer after it.
		if(mentStatus == UtilConstants.MENT_STATUS_READ_DONE && fadingValue > 0.0) {
			fading(writeBuffer, totalOffset, bufferLength);
		}
		
		// Always returns bufferLength and never -1; the stream itself never signals its end.
		return bufferLength;
	}
	
	/**
	 * Reads each frame's samples in the stream's own format, scales them by the gain and writes
	 * them back in that format.
	 */
	private void fading(byte[] writeBuffer, int totalOffset, int readByte) {

		int	j					= 0;
		int sample			= 0;
		double gain			= 0.0;
		
		for(int i=totalOffset; i<totalOffset + readByte; i+=formatFrameSize) {
			// phi is a field, so the fade carries over between reads. Adding 0.00004 per frame
			// takes about 39,270 frames to reach π/2, where the gain cos(phi) nears 0.
			if(phi < Math.PI / 2) {
				phi += fadingValue;
			}

			gain	= Math.cos(phi);

			for(j = i; j < i + formatFrameSize; j += formatSampleSize) {
				sample	= (int) (getSampleData(writeBuffer, j) * gain);

				if (encoding.equals(AudioFormat.Encoding.PCM_SIGNED)) {
					switch (formatSampleSize) {
					case 4:
						TConversionTool.intToBytes32(sample, writeBuffer, j, isBigEndian);
						break;
					case 3:
						TConversionTool.intToBytes24(sample, writeBuffer, j, isBigEndian);
						break;
					case 2:
						TConversionTool.intToBytes16(sample, writeBuffer, j, isBigEndian);
						break;
					case 1:
						writeBuffer[j] = (byte) sample;
						break;
					}
				}
				else if (encoding.equals(AudioFormat.Encoding.ALAW)) {
					writeBuffer[j] = TConversionTool.linear2alaw((short) sample);
				}
				else if (encoding.equals(AudioFormat.Encoding.ULAW)) {
					writeBuffer[j] = TConversionTool.linear2ulaw(sample);
				}
			}
		}
	}

}
