/*
 * Exercises the audio utilities. main mixes two WAV files from disk into a generated file name
 * through WavFileController, passing two integers and a small fraction. Two private helpers cover
 * the other utilities: one makes WAV files from text over a TTS connection, the other converts WAV
 * to MP3. Each helper reports failure by returning false.
 */
package onse.util.test;

import it.sauronsoftware.jave.EncoderException;
import it.sauronsoftware.jave.InputFormatException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import onse.util.wav.WavConvertor;
import onse.util.wav.WavFileController;
import onse.util.wav.WavFileCreator;

import org.apache.log4j.Logger;

public class TestWav {

	private static Logger logger = Logger.getLogger(TestWav.class);
	
	/**
	 * Neither exception is caught, so a missing or unreadable audio file ends main.
	 */
	public static void main(String[] args) throws UnsupportedAudioFileException, IOException {

		ArrayList<AudioInputStream> streams = new ArrayList<AudioInputStream>();
		
		AudioInputStream ais = AudioSystem.getAudioInputStream(new File("d:/greeting.wav"));
		streams.add(ais);
		streams.add(AudioSystem.getAudioInputStream(new File("d:/send.wav")));
		
		WavFileController wfc = new WavFileController();
		wfc.mixAudioFiles("d:/mix/test/", WavFileCreator.generateWavFileName(), "d:/send.wav", "d:/greeting.wav", 0, 10000, 0.00004);
		
	}
	
	/**
	 * TTS 서버에 접속 하여 음성 파일을 생성 한다.
	 * @return 성공 여부
	 */
	private static Boolean	waveFileCreatorTest() {
		
		WavFileCreator	creator	= new WavFileCreator();
		
		// connectToTTS returns false on failure, and the helper then stops before any file is
		// made. 15000 is passed along with host and port.
		if(!creator.connectToTTS("172.16.81.76", 13000, 15000)) {
			logger.error("fail to connect to tts server");
			return false;
		}
		
		String	fullFilePath	= creator.makeWavFile("안녕하세요.");
		
		// makeWavFile returns null on failure. The connection is closed before returning false so
		// it is not left open.
		if(fullFilePath == null) {
			logger.error("fail to make wav file");
			creator.disconnect();
			return false;
		}
		logger.info("fullFilePath : " + fullFilePath);
		
		// Reuses the same connection for a second, longer text, so one connection produces several
		// files.
		fullFilePath	= creator.makeWavFile("안녕하세요. 반갑습니다.");
		
		if(fullFilePath == null) {
			logger.error("fail to make wav file");
			creator.disconnect();
			return false;
		}
		logger.info("fullFilePath : " + fullFilePath);
		
		creator.disconnect();
		
		return true;
	}
	
	/**
	 * Returns false after printing the stack trace for any of the three caught exceptions, and
	 * true when the conversion returns normally.
	 */
	private static Boolean	convertWavToMp3(String source, String target) {

		try {
			WavConvertor.convertWavToMp3(source, target);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (InputFormatException e) {
			e.printStackTrace();
			return false;
		} catch (EncoderException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
