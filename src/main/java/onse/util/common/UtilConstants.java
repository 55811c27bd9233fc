/*
 * Holds the fixed values the utilities share. These cover message sizes, protocol type codes,
 * connection states, data type names, the text encoding for speech text, padding modes, date
 * patterns, Excel file settings, database names and announcement status codes. The Excel classes
 * pick their workbook type from the two extension strings, and the writer splits lines on the
 * default delimiter. The date helper parses its compared strings with the default date and time
 * patterns.
 */
package onse.util.common;

/**
 * 공용 상수
 */
public class UtilConstants {
	
	/**
	 * Message 관련 상수 정의
	 */
	public static final Integer MSG_BUFF_SIZE = 1024;
	public static final Integer MSG_HDR_SIZE = 8;
	
	//protocol type
	public static final byte NET_LOGON_REQUEST = 0x01;
	public static final byte NET_LOGON_RESPONSE = 0x02;
	
	/**
	 * Codes can share a value across groups: this equals NET_LOGON_REQUEST, ACG equals
	 * ICB_RET_TTS_PACKET, and EACP equals ICB_REQ_TTS_PACKET, so a type byte alone does not tell
	 * these apart.
	 */
	public static final byte  ICB_NET_LOGON = 0x01;
	public static final byte  VCA_CHECK_REQ = 0x23;
	public static final byte  VCA_CHECK_REP = 0x24;
	public static final byte TTS_CMD_MSG =  0x17;
	public static final byte EXTERNAL_REQUEST =  0x25;
	public static final byte EXTERNAL_RESPONSE =  0x26;
	
	/**
	 * The cast is required because 0xE6 (230) is outside byte range; it is stored as 230 - 256 =
	 * -26, and 0xE7 as -25.
	 */
	public static final byte ICB_ACS_REQ_AUTH = (byte) 0xE6;	
	public static final byte ICB_ACS_REP_AUTH =  (byte) 0xE7;
	public static final byte ICB_REQ_TTS_PACKET =  0x75; //filetable to VIP 안내멘트 상태요청
	public static final byte ICB_RET_TTS_PACKET =  0x76; //VIP -> filetable 안내멘트 상태응답
	
	public static final byte ACG = 0x76;
	public static final byte EACP = 0x75;
	public static final byte TSCP = 0x05;
	
	/**
	 * Both destination values are 0.
	 */
	public static final int DEST_VCA = 0x00; //ONSE
	public static final int EXTRA_SERVER = 0x00;//ONSM not used

	
	// status
	public static final Boolean NOT_CONNECTED = false;
	public static final Boolean CONNECTED = true;
	public static final Integer MSG_TYPE_INDEX = 3;

	// select function option : milli second
	public static final Integer SELECT_MSEC = 10;

	public static final Integer NO_CHECK_SYS_ID = 9999;
	public static final Integer NO_CHECK_MODULE_ID = 9999;
	
	/**
	 * 각종 데이터타입정의
	 */
	public static final  String BYTE_TYPE = "byte";
	public static final  String SHORT_TYPE = "short";
	public static final  String INTEGER_TYPE = "integer";
	public static final  String STRING_TYPE = "string";
	public static final  String ARRAY_TYPE = "array";
	public static final  String DATE_TYPE = "date";
	public static final  String NULL_VALUE_TYPE = "nullValueType";
	public static final String NOT_NULL_VALUE_TYPE = "notNullValueType";

	// TTS 
	public static final String KOREAN_CHARACTER_SET = "EUC-KR";
	public static final Integer MAX_TTS_TEXT_LENGTH = 512;

	// String
	public static int LPAD_MODE = 1;
	public static int RPAD_MODE = 2;
	public static char DEFAULT_PAD_CHAR = ' ';

	// date format
	public static final String DEFAULT_DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String YYYYMMDD = "yyyyMMdd";
	public static final String YYYYMMDDHHMI = "yyyyMMddHHmm";
	
	/**
	 * With no date part, two compared times fall on the same default day, so "000001" against
	 * "235959" gives a positive span and the reverse a negative one.
	 */
	public static final String DEFAULT_TIME_FORMAT = "HHmmss";

	// excel type
	public static final String TEMP_XLSX_FILE_NAME = "temp.xlsx";
	public static final Integer FIRST_TEMP_SHEET = 0;
	/**
	 * ExcelWriter.writeRow passes this to String.split, which drops trailing empty fields, so
	 * "a;b;;" yields two cells.
	 */
	public static final String EXCEL_DEFAULT_DELIMETER = ";";
	/**
	 * Extensions are matched with case-sensitive equals, so a file ending in ".XLSX" is rejected.
	 */
	public static final String XLS_EXTENSION = "xls";
	public static final String XLSX_EXTENSION = "xlsx";

	// Tree 공통 사용 상수
	public static final String HEXES = "0123456789ABCDEF";

	// RDB 공통 사용 상수
	public static final String ORACLE = "oracle";
	public static final String MYSQL = "mysql";
	

	// nanotube module
	public static final String RANDOM_STRING = "01234567890ABCDEFGHIZKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	
	//TTS MENT status : MCV상태체크 응답 status
	public static final Integer MENT_STATUS_BEFORE_READ_MENT = 0;
	public static final Integer MENT_STATUS_READ_MENT = 1;
	public static final Integer MENT_STATUS_READ_DONE = 2;
	
}
