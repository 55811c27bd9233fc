/*
 * Callback contract for the NIO client thread: it is told of connect and disconnect, decodes
 * received bytes, and handles the decoded messages.
 */
package onse.util.net.tcp.client;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import onse.util.net.tcp.vo.OnseMessageVO;

public interface TCPClientCBIF {
	
	public Boolean doResponseWork(ArrayList<OnseMessageVO> list, TCPClientNIO.ClientThread clientThread);
	
	public Boolean disconnected();
	
	public Boolean connected();
	
	public ArrayList<OnseMessageVO> decodeMessage(ByteBuffer message, int dataLength);

}
