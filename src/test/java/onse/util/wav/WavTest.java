/*
 * Exercises WavFileController mixing and concatenation, WavFileCreator's TTS client and
 * WavConvertor's MP3 output, mostly on WAV files that the wav helper builds in a temporary folder
 * so that every frame's expected sample is known. Results are checked through frame counts and
 * through frame, which decodes one stereo frame back to two signed samples. Further tests cover
 * fading, clipping, rejected paths and the closing of input files. The TTS test talks to
 * ProtocolServerStub in binary mode on a free local port.
 */
package onse.util.wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import onse.util.stubs.ProtocolServerStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tritonus.share.sampled.TConversionTool;

public class WavTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 8000 Hz, 16 bits, two channels, signed and little-endian: four bytes a frame, which both wav
	 * and frame rely on.
	 */
	private static final AudioFormat STEREO = new AudioFormat(8000f, 16, 2, true, false);

	/** a 16-bit stereo WAV whose frame i holds i on the left and -i on the right, times scale */
	private String wav(String name, int frames, int scale) throws Exception {
		byte[] data = new byte[frames * 4];
		for (int i = 0; i < frames; i++) {
			// The cast to short wraps, so frames times scale must stay within 16 bits for the
			// pattern to hold; with scale 30, frame 999 gives 29970.
			short left = (short) (i * scale), right = (short) (-i * scale);
			data[4 * i] = (byte) left;
			data[4 * i + 1] = (byte) (left >> 8);
			data[4 * i + 2] = (byte) right;
			data[4 * i + 3] = (byte) (right >> 8);
		}
		File file = new File(folder.getRoot(), name);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), STEREO, frames),
				AudioFileFormat.Type.WAVE, file);
		return file.getPath();
	}

	private static short[] frame(AudioInputStream stream, int index) throws Exception {
		byte[] data = new byte[(int) stream.getFrameLength() * 4];
		int read = 0;
		// read may return fewer bytes than asked, so the loop keeps reading until the buffer is
		// full or the stream ends.
		for (int n; read < data.length && (n = stream.read(data, read, data.length - read)) > 0;)
			read += n;
		int i = index * 4;
		// The low byte is masked to stay unsigned while the high byte keeps its sign, so the bytes
		// 0x18 and 0xFC give -1000.
		return new short[] { (short) ((data[i] & 0xff) | (data[i + 1] << 8)), (short) ((data[i + 2] & 0xff) | (data[i + 3] << 8)) };
	}

	@Test
	public void mixesMusicAndMentLikeTestWav() throws Exception {
		String music = wav("send.wav", 80000, 0);
		String ment = wav("greeting.wav", 16000, 0);
		File dest = new File(folder.getRoot(), "mix/test");
		// The 80000-frame music does not set the output length; the assertion below ties that
		// length to the ment and the delay instead.
		assertTrue(new WavFileController().mixAudioFiles(dest.getPath(), "out.wav", music, ment, 0, 10000, 0.00004));
		AudioInputStream mixed = AudioSystem.getAudioInputStream(new File(dest, "out.wav"));
		// ment frames plus the music delay of 10000 frames
		assertEquals(16000 + 10000, mixed.getFrameLength());
		assertEquals(2, mixed.getFormat().getChannels());
	}

	@Test
	public void shortMusicReplaysWholeUnderAStereoMent() throws Exception {
		String music = wav("music.wav", 1000, 1);
		String ment = wav("ment.wav", 2000, 0);
		assertTrue(new WavFileController().mixAudioFiles(folder.getRoot().getPath(), "out.wav", music, ment, 0, 0, 0.0));
		File out = new File(folder.getRoot(), "out.wav");
		// the frame on which the music ends is silent, then it plays again from its start
		assertEquals(Arrays.toString(new short[] { 999, -999 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(out), 999)));
		assertEquals(Arrays.toString(new short[] { 0, 0 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(out), 1000)));
		// Music frame 999 lands on output 999 and output 1000 is silent, so music frame 0 comes
		// back at 1001 and output 1501 holds music frame 500.
		assertEquals(Arrays.toString(new short[] { 500, -500 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(out), 1501)));
	}

	@Test
	public void mentDelayIsInFramesAndLoudSumsClip() throws Exception {
		String silence = wav("silence.wav", 2000, 0);
		String ment = wav("ment.wav", 100, 1);
		assertTrue(new WavFileController().mixAudioFiles(folder.getRoot().getPath(), "delayed.wav", silence, ment, 50, 0, 0.0));
		File delayed = new File(folder.getRoot(), "delayed.wav");
		assertEquals(100 + 50, AudioSystem.getAudioInputStream(delayed).getFrameLength());
		// the ment's second frame comes right after the 50 frames of delay and its silent first one
		assertEquals(Arrays.toString(new short[] { 0, 0 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(delayed), 51)));
		assertEquals(Arrays.toString(new short[] { 1, -1 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(delayed), 52)));

		String loud = wav("loud.wav", 1000, 30);
		String loudMent = wav("loudMent.wav", 2000, 30);
		// Both files rise by 30 a frame, so near frame 999 each channel nears full scale and the
		// sum passes 16 bits; the right channel is held at -32768 in the same way.
		assertTrue(new WavFileController().mixAudioFiles(folder.getRoot().getPath(), "loud.wav", loud, loudMent, 0, 0, 0.0));
		// 29970 + 29940 is held at the largest 16-bit sample instead of wrapping round
		assertEquals(Arrays.toString(new short[] { 32767, -32768 }),
				Arrays.toString(frame(AudioSystem.getAudioInputStream(new File(folder.getRoot(), "loud.wav")), 999)));
	}

	@Test
	public void fadingKeepsTheSampleFormat() throws Exception {
		// A-law mono: one byte a sample
		AudioFormat alaw = new AudioFormat(AudioFormat.Encoding.ALAW, 8000f, 8, 1, 1, 8000f, false);
		byte[] music = new byte[4000];
		// Every music sample is the A-law code for a linear 8000, one byte to a mono frame, so the
		// output is read one byte a frame.
		Arrays.fill(music, TConversionTool.linear2alaw((short) 8000));
		File musicFile = new File(folder.getRoot(), "alaw.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(music), alaw, music.length), AudioFileFormat.Type.WAVE, musicFile);
		File mentFile = new File(folder.getRoot(), "alawMent.wav");
		byte[] silence = { TConversionTool.linear2alaw((short) 0), TConversionTool.linear2alaw((short) 0) };
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), alaw, 2), AudioFileFormat.Type.WAVE, mentFile);

		assertTrue(new WavFileController().mixAudioFiles(folder.getRoot().getPath(), "faded.wav", musicFile.getPath(), mentFile.getPath(), 0, 3000, 0.0005));
		AudioInputStream faded = AudioSystem.getAudioInputStream(new File(folder.getRoot(), "faded.wav"));
		byte[] data = new byte[(int) faded.getFrameLength()];
		for (int read = 0, n; read < data.length && (n = faded.read(data, read, data.length - read)) > 0;)
			read += n;
		// the music fades from its level towards silence, never below it
		int last = 8000 + 200;
		// Every 100th sample must be non-negative and no louder than the one checked before it;
		// the 200 above 8000 leaves room at the first check.
		for (int i = 100; i < data.length; i += 100) {
			int sample = TConversionTool.alaw2linear(data[i]);
			assertTrue(i + ": " + sample, sample >= 0 && sample <= last);
			last = sample;
		}
		assertTrue(String.valueOf(last), last < 1000);
	}

	/**
	 * Lists the targets of the process's open file descriptors through /proc/self/fd, so it works
	 * only where that directory exists, as on Linux. A descriptor that closes between listing and
	 * reading throws and is skipped.
	 */
	private static List<String> openFiles() throws Exception {
		List<String> open = new ArrayList<String>();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open.add(Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException closedMeanwhile) {
			}
		}
		return open;
	}

	@Test
	public void mixAndConcatCloseTheirInputs() throws Exception {
		String music = wav("music.wav", 1000, 1);
		String ment = wav("ment.wav", 500, 1);
		WavFileController controller = new WavFileController();
		assertTrue(controller.mixAudioFiles(folder.getRoot().getPath(), "out.wav", music, ment));
		// a destination that is a plain file fails after both inputs are open
		assertFalse(controller.mixAudioFiles(folder.newFile("plain").getPath(), "out.wav", music, ment));
		assertTrue(controller.concatAudioFiles(new File(folder.getRoot(), "ab.wav").getPath(), music, ment));
		List<String> open = openFiles();
		// Neither input path may still be among the open descriptors after a success, a failure
		// and a concatenation.
		assertFalse(open.toString(), open.contains(music) || open.contains(ment));
	}

	@Test
	public void concatenatesTwoFiles() throws Exception {
		String first = wav("a.wav", 1000, 1);
		String second = wav("b.wav", 500, 2);
		File target = new File(folder.getRoot(), "ab.wav");
		assertTrue(new WavFileController().concatAudioFiles(target.getPath(), first, second));
		// 1000 + 500 frames; output frame 1010 is frame 10 of the second file, and its scale 2
		// gives 20 and -20.
		assertEquals(1500, AudioSystem.getAudioInputStream(target).getFrameLength());
		assertEquals(Arrays.toString(new short[] { 20, -20 }), Arrays.toString(frame(AudioSystem.getAudioInputStream(target), 1010)));
	}

	@Test
	public void controllerRejectsBadPaths() throws Exception {
		String good = wav("good.wav", 100, 1);
		File text = folder.newFile("song.mp3");
		WavFileController controller = new WavFileController();
		String dir = folder.getRoot().getPath();
		// Each call fails on one bad input: a .mp3 name, a missing file, an empty path and, for
		// concat, a directory named dir.wav. The last checks show that no output file was left
		// behind.
		assertFalse(controller.mixAudioFiles(dir, "x.wav", text.getPath(), good));
		assertFalse(controller.mixAudioFiles(dir, "x.wav", good, dir + "/missing.wav"));
		assertFalse(controller.mixAudioFiles(dir, "x.wav", good, ""));
		assertFalse(controller.concatAudioFiles(dir + "/y.wav", folder.newFolder("dir.wav").getPath(), good));
		assertFalse(new File(dir, "x.wav").exists());
		assertFalse(new File(dir, "y.wav").exists());
	}

	@Test
	public void asksTtsServerForWavFile() throws Exception {
		ProtocolServerStub server = new ProtocolServerStub(0, ProtocolServerStub.BINARY);
		server.start();
		try {
			WavFileCreator creator = new WavFileCreator();
			assertTrue(creator.connectToTTS("127.0.0.1", server.getPort(), 5000));
			String path = creator.makeWavFile("/tmp/tts", "hello.wav", "hello");
			// The file lands in an eight-digit folder under the given directory; substring(9, 17)
			// below cuts that folder out of the path, after the nine characters of /tmp/tts/.
			assertTrue(path, path.matches("/tmp/tts/\\d{8}/hello\\.wav"));
			assertTrue(creator.makeWavFile("안녕하세요").endsWith(".wav"));
			char[] tooLong = new char[513];
			Arrays.fill(tooLong, 'a');
			assertNull(creator.makeWavFile(new String(tooLong)));
			creator.disconnect();
			// the same creator logs on again after a disconnect
			assertTrue(creator.connectToTTS("127.0.0.1", server.getPort(), 5000));
			assertEquals("/tmp/tts/" + path.substring(9, 17) + "/again.wav", creator.makeWavFile("/tmp/tts", "again.wav", "hello"));
			creator.disconnect();
		} finally {
			server.close();
		}
		// A creator that never connected returns null instead of throwing.
		assertNull(new WavFileCreator().makeWavFile("not connected"));
	}

	@Test
	public void convertsWavToMp3() throws Exception {
		AudioFormat mono = new AudioFormat(8000f, 16, 1, true, false);
		byte[] data = new byte[16000];
		for (int i = 0; i < 8000; i++) {
			// One second of a sine at amplitude 8000: 8000 mono 16-bit samples, two bytes each,
			// low byte first.
			short s = (short) (8000 * Math.sin(i * 0.3));
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		File source = new File(folder.getRoot(), "in.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), mono, 8000), AudioFileFormat.Type.WAVE, source);
		File target = new File(folder.getRoot(), "out.mp3");
		WavConvertor.convertWavToMp3(source.getPath(), target.getPath());

		byte[] mp3 = Files.readAllBytes(target.toPath());
		int pos = 0;
		// An ID3v2 tag, if present, is skipped: its 10-byte header ends with a size held in four
		// bytes of seven bits each, so pos lands on the first MPEG frame.
		if (mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3')
			pos = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f));
		// frame sync and MPEG layer III
		assertEquals(0xFF, mp3[pos] & 0xFF);
		assertEquals(0xE0, mp3[pos + 1] & 0xE0);
		// Bits 2 and 1 of the second header byte hold the layer, and 01 there means Layer III.
		assertEquals(0x01, (mp3[pos + 1] >> 1) & 0x03);

		try {
			// A missing source must raise IllegalArgumentException; the fail call catches a quiet
			// return.
			WavConvertor.convertWavToMp3(new File(folder.getRoot(), "missing.wav").getPath(), target.getPath());
			fail("missing source converted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
