package onse.util.wav;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Inputs for OnseMixingAudioInputStream, which copies every value in its constructor; later
 * changes here do not reach a stream already built.
 */
public class OnseMixingConfig {

	/** 공통 포멧 */
	private AudioFormat 					audioFormat 			= null;
	/** 음악과 멘트의 스트림 */
	private AudioInputStream			musicStream				= null;
	private AudioInputStream			mentStream				= null;
	/** 음악, 멘트 시작 지연 시간 */
	private int												mentDelayBytes		= 0;
	private int												musicDelayBytes		= 0;
	/** 페이딩 값 */
	private double										fadingValue				= 0.0;
	
	/**
	 * 초기 작업
	 * @param	audioFormat 	pcm format
	 * @param	musicStream		음악 스트림 
	 * @param	mentStream		멘트 스트림
	 */
	public OnseMixingConfig(AudioFormat audioFormat, AudioInputStream musicStream, AudioInputStream mentStream) {

		this.audioFormat 		= audioFormat;
		// The streams are kept as given, so any other reader of them moves the position the mixer
		// reads from.
		this.musicStream 		= musicStream;
		this.mentStream			= mentStream;
	}

	/**
	 * @return the musicStream
	 */
	public AudioInputStream getMusicStream() {
		return musicStream;
	}

	/**
	 * @param musicStream the musicStream to set
	 */
	public void setMusicStream(AudioInputStream musicStream) {
		this.musicStream = musicStream;
	}

	/**
	 * @return the mentStream
	 */
	public AudioInputStream getMentStream() {
		return mentStream;
	}

	/**
	 * @param mentStream the mentStream to set
	 */
	public void setMentStream(AudioInputStream mentStream) {
		this.mentStream = mentStream;
	}

	/**
	 * @return the mentDelayBytes
	 */
	public int getMentDelayBytes() {
		return mentDelayBytes;
	}

	/**
	 * @param mentDelayBytes the mentDelayBytes to set
	 */
	public void setMentDelayBytes(int mentDelayBytes) {
		this.mentDelayBytes = mentDelayBytes;
	}

	/**
	 * @return the musicDelayBytes
	 */
	public int getMusicDelayBytes() {
		return musicDelayBytes;
	}

	/**
	 * @param musicDelayBytes the musicDelayBytes to set
	 */
	public void setMusicDelayBytes(int musicDelayBytes) {
		this.musicDelayBytes = musicDelayBytes;
	}

	/**
	 * @return the fadingValue
	 */
	public double getFadingValue() {
		return fadingValue;
	}

	/**
	 * @param fadingValue the fadingValue to set
	 */
	public void setFadingValue(double fadingValue) {
		this.fadingValue = fadingValue;
	}

	/**
	 * @return the audioFormat
	 */
	public AudioFormat getAudioFormat() {
		return audioFormat;
	}

	/**
	 * @param audioFormat the audioFormat to set
	 */
	public void setAudioFormat(AudioFormat audioFormat) {
		this.audioFormat = audioFormat;
	}
	
}
