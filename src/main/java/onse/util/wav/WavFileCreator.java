/*
 * Asks a TTS server, over a TCP connection, to render text into a WAV file under a dated
 * directory, and returns the resulting path. connectToTTS must succeed first: it creates the
 * client if needed, connects and sends a logon message. makeWavFile then checks the connection,
 * encodes the path, file name, speech format and text, sends them, and returns the path only when
 * the response result is 0. The client field is the state all methods share; a failed logon, or
 * disconnect on an already closed connection, resets it to null.
 */
package onse.util.wav;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Random;

import onse.util.common.UtilConstants;
import onse.util.date.DateUtil;
import onse.util.net.tcp.client.TCPClientBIO;
import onse.util.net.tcp.vo.LogonVO;
import onse.util.net.tcp.vo.TTSVO;

import org.apache.log4j.Logger;

public class WavFileCreator {
    private static Logger logger = Logger.getLogger(WavFileCreator.class);

    private String destPathPrefix = "/nas/creator/temp/";

    /**
     * Format code sent unchanged in every TTS request made by this instance.
     */
    private byte speechFormat = (byte) 0x0E;

    // should connect to TTS server by calling connectToTTS() method.
    private TCPClientBIO client = null;

    /**
     * Returns true at once if already connected. On an unknown host or a connect failure it
     * returns false but keeps the client object, so a later call retries with it.
     */
    public Boolean connectToTTS(String ttsIp, Integer ttsPort, Integer timeout) {
        if (client == null) {
            client = new TCPClientBIO();
        }

        // nothing to do if the client is already connected.
        if (client.isConnected()) {
            logger.info("client is already connected");
            return true;
        }

        try {
            client.connect(ttsIp, ttsPort, timeout);
        } catch (UnknownHostException e) {
            logger.error(e.getMessage());
            logger.error(new StringBuilder("fail to connect. invalid host. IP : ")
                    .append(ttsIp).append(", port : ").append(ttsPort).toString());
            return false;
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error("fail to connect.");
            return false;
        }

        // send logon message.
        LogonVO request = new LogonVO();
        // The logon carries today's date as YYYYMMDD, an empty string and the client name. If
        // sending fails, the client is disconnected and dropped so the next connectToTTS starts
        // from a new one.
        ByteBuffer message = request.encodeMessage(DateUtil.getDate(UtilConstants.YYYYMMDD),
                "", "WavCreator");

        try {
            client.send(message);
        } catch (IOException e) {
            logger.error(e.getMessage());
            logger.error("fail to logon");
            client.disconnect();
            client = null;
            return false;
        }

        return true;
    }

    public String makeWavFile(String text) {
        String fileName = generateWavFileName();

        return makeWavFile(destPathPrefix, fileName, text);
    }

    public String makeWavFile(String destPathPrefix, String fileName, String text) {
        // check whether client is connected before sending request.
        if (client != null && client.isConnected()) {
            String dateTime = DateUtil.getDate(UtilConstants.DEFAULT_DATE_FORMAT);
            // The first 8 characters of the current date-time string name a day directory, and a
            // slash is always added after the prefix, so the result is prefix + "/" + those 8
            // characters + "/".
            String path = new StringBuilder(String.valueOf(destPathPrefix)).append("/")
                    .append(dateTime.substring(0, 8))
                    .append("/").toString();

            // The limit is checked on the text's byte count in the platform default charset,
            // before any encoding is done.
            if (text.getBytes().length > UtilConstants.MAX_TTS_TEXT_LENGTH) {
                logger.error("text length is too long");
                return null;
            }

            TTSVO request = new TTSVO();
            ByteBuffer message = null;
            TTSVO response = null;
            try {
                message = request.encodeMessage(path, fileName, speechFormat, text);
            } catch (UnsupportedEncodingException e) {
                logger.error(e.getMessage());
                logger.error("unsupported encoding error. fail to encode EUC-KR");
                return null;
            } catch (BufferOverflowException e) {
                logger.error(e.getMessage());
                logger.error("text is too long");
                return null;
            }

            try {
                // The reply is cast to TTSVO. A result of 0 is success; any other code makes this
                // method return null.
                response = (TTSVO) client.send(message);
            } catch (IOException e) {
                logger.error(e.getMessage());
                logger.error("fail to send TTS message");
                return null;
            }

            logger.debug(new StringBuilder("result : ").append(response.getResult()).toString());
            if (response.getResult() != 0) {
                logger.error(new StringBuilder("result code is not success : ")
                        .append(response.getResult()).toString());

                return null;
            }

            // The directory and the file name are joined directly, because path already ends with
            // a slash.
            return new StringBuilder(path).append(fileName).toString();
        } else {
            logger.error("tts server is not connected");
            return null;
        }
    }

    public void disconnect() {
        if (client == null) {
            logger.info("TTS connection is null");
            return;
        }

        if (!client.isConnected()) {
            logger.info("client is already disconnected");
            client = null;
            return;
        }

        // The client stays non-null after disconnecting, so a later connectToTTS reconnects the
        // same object.
        client.disconnect();
    }

    public static String generateWavFileName() {
        String time = DateUtil.getDate(UtilConstants.DEFAULT_TIME_FORMAT);
        Random random = new Random();
        char[] gen = new char[10];
        // Ten characters are drawn from RANDOM_STRING, each uniformly at random. The name is the
        // time, "_", those characters and ".wav".
        for (int i = 0; i < 10; i++) {
            gen[i] = UtilConstants.RANDOM_STRING
                    .charAt(random.nextInt(UtilConstants.RANDOM_STRING.length()));
        }

        return new StringBuilder(time).append("_").append(new String(gen)).append(".wav").toString();
    }

}
