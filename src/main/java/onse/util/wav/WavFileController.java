package onse.util.wav;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.SequenceInputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.log4j.Logger;

/**
 * Checks WAV inputs, then mixes or concatenates them into a WAVE file. Most failures are logged
 * and returned as false; only UnsupportedAudioFileException reaches the caller.
 */
public class WavFileController {
    private static Logger logger = Logger.getLogger(WavFileController.class);

    // default values when mixing audios are used.
    // these values can be adjusted like this
    // ment file will play 10000 frames off time from the beginning of music
    // music will play on 20000 frames after the end of ment
    // double value is the fading value applied to the music
    private Integer DEFAULT_MENT_DELAY_FRAMES = 10000;
    private Integer DEFAULT_MUSIC_DELAY_FRAMES = 20000;
    private double DEFAULT_FADING_VALUE = 0.00006;

    /**
     * Rejects a null or empty path, a missing path, a directory, or a path whose last three
     * characters are not "wav" in any case. No dot is needed, so "song.WAV" and "songwav" both
     * pass.
     */
    private Boolean isValidFile(String fullFilePath) {
        if (fullFilePath != null && !fullFilePath.isEmpty()) {
            // The extension is checked before the file system is touched.
            if (!fullFilePath.substring(fullFilePath.length() - 3).equalsIgnoreCase(
                    "wav")) {
                logger.error(new StringBuilder("invalid extension : ").append(
                        fullFilePath.substring(fullFilePath.length() - 3)).toString());
                return false;
            }

            File file = new File(fullFilePath);
            if (!file.exists()) {
                logger.error("It dose not exist");
                return false;
            } else {
                if (!file.isFile()) {
                    logger.error("It's not file type");
                    return false;
                }
            }
        } else {
            logger.error("file path is null");
            return false;
        }

        return true;
    }

    /**
     * 
     * @param destFilePath
     *            if not exists this path, it will make directories.
     * @param destFileName
     * @param musicFilePath
     *            must be a WAV type file.
     * @param mentFilePath
     *            must be a WAV type file.
     * @return
     * @throws UnsupportedAudioFileException
     */
    public Boolean mixAudioFiles(String destFilePath, String destFileName,
            String musicFilePath, String mentFilePath) throws UnsupportedAudioFileException {
        // Defaults: the ment starts 10000 frames in, the music plays on 20000 frames after the
        // ment ends, and the fading value is 0.00006.
        return mixAudioFiles(destFilePath, destFileName, musicFilePath, mentFilePath,
                DEFAULT_MENT_DELAY_FRAMES, DEFAULT_MUSIC_DELAY_FRAMES, DEFAULT_FADING_VALUE);
    }

    public Boolean mixAudioFiles(String destFilePath, String destFileName,
            String musicFilePath, String mentFilePath, Integer mentDelayFrames)
            throws UnsupportedAudioFileException {
        // Only the ment delay is overridden; the music delay and fading keep their defaults.
        return mixAudioFiles(destFilePath, destFileName, musicFilePath, mentFilePath,
                mentDelayFrames, DEFAULT_MUSIC_DELAY_FRAMES, DEFAULT_FADING_VALUE);
    }

    /**
     * Both paths are checked before either stream is opened, so a bad second path returns false
     * without reading the first file.
     */
    public Boolean mixAudioFiles(String destFilePath, String destFileName,
            String musicFilePath, String mentFilePath, Integer mentDelayFrames,
            Integer musicDelayFrames, double fadingValue)
            throws UnsupportedAudioFileException {
        AudioInputStream musicStream = null, mentStream = null;

        if (!isValidFile(musicFilePath)) {
            logger.error(new StringBuilder("music file path is invalid : ").append(
                    musicFilePath).toString());
            return false;
        }

        if (!isValidFile(mentFilePath)) {
            logger.error(new StringBuilder("ment file path is invalid : ").append(
                    mentFilePath).toString());
            return false;
        }

        try {
            musicStream = AudioSystem.getAudioInputStream(new File(musicFilePath));
            mentStream = AudioSystem.getAudioInputStream(new File(mentFilePath));
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error("fail to read music or ment file.");
            close(musicStream);
            return false;
        } catch (UnsupportedAudioFileException e) {
            close(musicStream);
            throw e;
        }

        // create audio stream for mixing them.
        OnseMixingConfig config = new OnseMixingConfig(musicStream.getFormat(),
                musicStream, mentStream);
        config.setMentDelayBytes(mentDelayFrames);
        config.setMusicDelayBytes(musicDelayFrames);
        config.setFadingValue(fadingValue);

        OnseMixingAudioInputStream mais = new OnseMixingAudioInputStream(config);

        // The result of mkdirs is ignored. The isDirectory check below catches both a failed
        // creation and an existing plain file at this path.
        File destDir = new File(destFilePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        if (!destDir.isDirectory()) {
            logger.error("destDir is not a directory");
            close(musicStream, mentStream);
            return false;
        }

        // The file name is appended after a "/" exactly as given, so a name with separators ends
        // up in a subpath.
        try {
            // write mixed wav file to destFilePath + "/" + destFileName
            AudioSystem.write(mais, AudioFileFormat.Type.WAVE,
                    new File(destFilePath + "/" + destFileName));
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error(new StringBuilder("fail to write target file. path : ").append(
                    destFilePath).append("/").append(destFileName).toString());
            return false;
        } finally {
            close(musicStream, mentStream);
        }

        // Returns true only after AudioSystem.write has finished without an IOException.
        return true;
    }

    /**
     * 
     * @param targetFilePath
     *            target file path to create.
     * @param sourceFilePath
     *            source file path which must exists and be a existed .wav file.
     * @param concatFilePath
     *            concatenated file path which must exists and a .wav file.
     * @return
     * @throws UnsupportedAudioFileException
     */
    public Boolean concatAudioFiles(String targetFilePath, String sourceFilePath,
            String concatFilePath) throws UnsupportedAudioFileException {
        // Unlike mixing, this creates no directories; the parent of targetFilePath must already
        // exist or the write fails.
        AudioInputStream sourceStream = null, concatStream = null;

        if (!isValidFile(sourceFilePath)) {
            logger.error(new StringBuilder("source file path is invalid : ").append(
                    sourceFilePath).toString());
            return false;
        }

        if (!isValidFile(concatFilePath)) {
            logger.error(new StringBuilder("concat file path is invalid : ").append(
                    concatFilePath).toString());
            return false;
        }

        try {
            sourceStream = AudioSystem.getAudioInputStream(new File(sourceFilePath));
            concatStream = AudioSystem.getAudioInputStream(new File(concatFilePath));
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error("fail to read source or concat file.");
            close(sourceStream);
            return false;
        } catch (UnsupportedAudioFileException e) {
            close(sourceStream);
            throw e;
        }

        // The concat stream's bytes are read in the source stream's format, so both files should
        // share one format.
        AudioInputStream targetStream = concatAudioStream(sourceStream, concatStream);

        try {
            AudioSystem.write(targetStream, AudioFileFormat.Type.WAVE, new File(
                    targetFilePath));
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error(new StringBuilder("fail to write target file. path : ").append(
                    targetFilePath).toString());
            return false;
        } finally {
            close(sourceStream, concatStream);
        }

        return true;
    }

    /**
     * Closes each stream that was opened; a failure to close is only logged.
     */
    private void close(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage());
            }
        }
    }

    public AudioInputStream concatAudioStream(AudioInputStream sourceStream,
            AudioInputStream concatStream) throws UnsupportedAudioFileException {
        // plays both streams in sequence; the frame length is the sum of
        // both inputs, the format is taken from the source stream.
        return new AudioInputStream(new SequenceInputStream(sourceStream, concatStream),
                sourceStream.getFormat(), sourceStream.getFrameLength()
                        + concatStream.getFrameLength());
    }
}
