/*
 * Logon variant with its own sysId, taskId and taskName, which the overridden accessors expose in
 * place of LogonVO's fields. Its encodeMessage returns a bare 23-byte body (sysId, taskId, then
 * the raw taskName bytes) with no length prefix and no frame header.
 */
package onse.util.net.tcp.vo;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class CMLogonVO extends LogonVO{

	private static Logger logger = Logger.getLogger(CMLogonVO.class);
	
	private byte sysId = 0;
	private byte taskId = 0;
	private String taskName = "cmdb_build";

	@Override
	public byte getTaskId() {
		return taskId;
	}
	@Override
	public void setTaskId(byte taskId) {
		this.taskId = taskId;
	}
	public byte getSysId() {
		return sysId;
	}
	public void setSysId(byte sysId) {
		this.sysId = sysId;
	}
	@Override
	public String getTaskName() {
		return taskName;
	}
	@Override
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public ByteBuffer encodeMessage(){
		
		// Two single bytes leave room for 21 taskName bytes; the default "cmdb_build" takes 10,
		// the rest stay zero, and the position is left after the name.
		ByteBuffer request = ByteBuffer.allocate(23);
		
		encoder.setMessage(request, this.sysId);
		encoder.setMessage(request, this.taskId);
		request.put(this.taskName.getBytes());
		
		return request;
		
	}
	
	public ByteBuffer encodeMessage(byte taskId, String taskName){
		
		this.taskId = taskId;
		this.taskName = taskName;
		
		return this.encodeMessage();
		
	}
	
}
