package onse.util.wav;

import it.sauronsoftware.jave.AudioAttributes;
import it.sauronsoftware.jave.EncoderException;
import it.sauronsoftware.jave.EncodingAttributes;
import it.sauronsoftware.jave.IgnoreErrorEncoder;
import it.sauronsoftware.jave.InputFormatException;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Converts a WAV file to MP3 through the ffmpeg that the JAVE package runs.
 */
public class WavConvertor {
	private static Logger logger = Logger.getLogger(WavConvertor.class);

	/**
	 * The plain Encoder throws on ffmpeg's "Stream mapping:" line even when the file is written,
	 * so IgnoreErrorEncoder is used. That one also ignores a missing source, so it is rejected
	 * first.
	 * 
	 * @param source WAV file path
	 * @param target MP3 file path to create
	 */
	public static void convertWavToMp3(String source, String target)
			throws IllegalArgumentException, InputFormatException, EncoderException {
		File sourceFile = new File(source);
		File targetFile = new File(target);

		if (!sourceFile.isFile()) {
			throw new IllegalArgumentException("source file does not exist : " + source);
		}

		AudioAttributes audio = new AudioAttributes();
		audio.setCodec("libmp3lame");

		EncodingAttributes attrs = new EncodingAttributes();
		attrs.setFormat("mp3");
		attrs.setAudioAttributes(audio);

		logger.info("convert " + source + " to " + target);
		new IgnoreErrorEncoder().encode(sourceFile, targetFile, attrs);
	}
}
