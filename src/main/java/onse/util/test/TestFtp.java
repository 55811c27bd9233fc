/*
 * Lists the files in one remote directory over FTP and downloads each into a local folder,
 * printing per file whether the download succeeded, then disconnects.
 */
package onse.util.test;

import java.util.ArrayList;

import onse.util.net.ftp.FTPUtil;

public class TestFtp {

	public static void main(String[] args) {
		
		String remotePath = "/export/home/LP_AUTH/CDR/ok/20140124";
		String remotePutPath = "/export/home/LP_AUTH/CDR/ok/20140124";
		String localPath = "d:/ftp/test";
		
		FTPUtil ftp = new FTPUtil("d:/test/ftp", "ftptest");
		
		// The host comes from the "host" system property when set; port 21 is the standard FTP
		// control port.
		ftp.connect(System.getProperty("host", "203.0.113.29"), "root", "PASSWORD_PLACEHOLDER", 21);
		
		ArrayList<String> remoteFileList = ftp.getRemoteFileList(remotePath);
		
		System.out.println("size : " + remoteFileList.size());
		
		for(int i = 0 ; i < remoteFileList.size() ; i++) {
			System.out.println("remoteFile[" + i + "]" + remoteFileList.get(i));
			if(ftp.get(localPath , remotePath, remoteFileList.get(i)) == false)
				System.out.println("Fail to get : " + remoteFileList.get(i));
			else
				System.out.println("success to get : " + remoteFileList.get(i));
		}
		
		ftp.disconnect();
		
	}

}
