/*
 * Reads every row of the first sheet of a fixed workbook file through ExcelReader and prints each
 * cell value prefixed by its row index; a second routine fills two large sheets through
 * ExcelWriter, but main calls only the read.
 */
package onse.util.test;

import java.io.IOException;
import java.util.ArrayList;

import onse.util.excel.ExcelReader;
import onse.util.excel.ExcelWriter;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Sheet;

public class TestExcel {

	private static String fileName = "d:/testFile2.xlsx";
	
	private static Logger logger = Logger.getLogger(TestExcel.class);
	
	public static void main(String[] args) throws InterruptedException {
		
		readTest();
	}
	
	private static Boolean writeTest() throws InterruptedException {
		logger.info("invoke write test");
		ExcelWriter excel = null;
		
		try {
			excel = new ExcelWriter(fileName);
		}catch(IOException e) {
			logger.error(e.getMessage());
			logger.error("fail to create ExcelWriter");
			return false;
		}
		
		Sheet firstSheet = excel.createWorksheet("mySheet1");
		// Row 0 holds the titles and data starts at index 1, so the loops write 29,999 and 499,999
		// rows; each row string carries three values separated by ';'.
		excel.writeRow(firstSheet, "title 1;title 2;title 3", 0);
		
		for(int i = 1 ; i < 30000 ; i++)
			excel.writeRow(firstSheet, "testrow1:" + i + ";testrow2:" + i + ";testrow3:" + i, i);
		
		Sheet secondSheet = excel.createWorksheet("mySheet2");
		excel.writeRow(secondSheet, "title 4;title 5;title 6", 0);
		
		for(int i = 1 ; i < 500000 ; i++)
			excel.writeRow(secondSheet, "testrow1:" + i + ";testrow2:" + i + ";testrow3:" + i, i);
			
		excel.closeWorkbook();
		
		logger.info("done. paused");
		Thread.sleep(10000);
		return true;
	}
	
	private static Boolean readTest() throws InterruptedException {
		ExcelReader excel = null;
		Sheet sheet = null;
		try {
			excel = new ExcelReader(fileName);
			sheet = excel.getWorksheet(0);
		}catch(IOException e) {
			logger.error(e.getMessage());
			logger.error("fail to create ExcelReader");
			return false;
		}
		
		// Both bounds come from the sheet and the test is <=, so the last row is printed too.
		for(int i = sheet.getFirstRowNum() ; i <= sheet.getLastRowNum() ; i++) {
			ArrayList<String> list = excel.readRow(sheet, i);
			for(String cellValue : list) {
				System.out.println("[" + i + "]" + cellValue);
			}
		}
		
		logger.info("done. paused");
		Thread.sleep(10000);
		return true;
	}
	
}
