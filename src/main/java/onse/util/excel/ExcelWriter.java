package onse.util.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import onse.util.common.UtilConstants;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 
 * Class to write an excel file
 * 
 */
public class ExcelWriter {
	private static Logger logger = Logger.getLogger(ExcelWriter.class);
	protected Workbook workbook;
	protected FileOutputStream outputStream;
	protected String fileName = "";
	protected String extension = "";

	/**
	 * Constructor
	 * @param fileName
	 * @throws IOException
	 */
	public ExcelWriter(String fileName) throws IOException {
		if(fileName == null || fileName.equals("")) throw new IOException("Invalid file name");
				
		this.extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		if(this.extension.equals(UtilConstants.XLS_EXTENSION)) {
			this.workbook = new HSSFWorkbook();
		} else if(this.extension.equals(UtilConstants.XLSX_EXTENSION)) {
			// Streaming workbook keeping only the last 100 rows in memory; older rows go to
			// temporary files and cannot be created again, so write rows in rising index order.
			this.workbook = new SXSSFWorkbook(100);
			this.fileName = fileName;
		} else {
			throw new IOException("Invalid extension");
		}
		
		// The target file is created or truncated here, before anything is written.
		outputStream = new FileOutputStream(fileName);
	}

	

	/**
	 * Close workbook
	 * @return
	 */
	public Boolean closeWorkbook() {
		// close runs even after a failed write, so a second call has no open stream.
		try {
			this.workbook.write(outputStream);
			this.outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			return false;
		} finally {
			
			try {
				this.outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				logger.error(e.getMessage());
				return false;
			}
			
			// dispose deletes the streaming workbook's temporary files.
			if (extension.equals(UtilConstants.XLSX_EXTENSION)) {
				((SXSSFWorkbook) this.workbook).dispose();
			}
		}

		return true;
	}

	/**
	 * Create workshhet
	 * @param sheetName
	 * @return
	 */
	public Sheet createWorksheet(String sheetName) {
		
		Sheet sheet = null;
		try {
			// Any IllegalArgumentException, a duplicate name among them, retries with "re_"
			// prefixed, so "a" becomes "re_a", then "re_re_a". Characters that a sheet name may
			// not hold become spaces, so "a/b" becomes "re_a b".
			sheet = workbook.createSheet(sheetName);
		} catch (IllegalArgumentException e) {
			String name =new StringBuilder("re_").append(WorkbookUtil.createSafeSheetName(sheetName)).toString();
			logger.debug(new StringBuilder("Sheet name ").append(sheetName).append(" already exist.").toString());
			logger.debug(new StringBuilder("It's transformed to ").append(name).toString());
			return createWorksheet(name);
		}
		
		return sheet;
	}

	/**
	 * Create row
	 * @param sheet
	 * @param rowIdx
	 * @return
	 */
	protected Row createRow(Sheet sheet, Integer rowIdx) {
		return sheet.createRow(rowIdx);
	}

	/**
	 * Write row
	 * @param sheet
	 * @param line
	 * @param delimeter
	 * @param rowIdx
	 * @return
	 */
	public Boolean writeRow(Sheet sheet, String line, String delimeter, Integer rowIdx) {
		Row row = createRow(sheet, rowIdx);
		if (row == null) {
			logger.error("Fail to make row");
			return false;
		}
		// split takes a regular expression, so "|" or "." need escaping; trailing empty fields are
		// dropped, e.g. "a;b;;" gives two cells.
		String[] cells = line.split(delimeter);
		
		if (cells == null) {
			logger.error("Fail to split line");
			return false;
		}
		
		for (int cellIdx = 0; cellIdx < cells.length; cellIdx ++) {
			writeCell(row, cells[cellIdx], cellIdx);
		}
		
		return true;
	}
	

	/**
	 * Write row
	 * @param sheet
	 * @param line
	 * @param rowIdx
	 * @return
	 */
	public Boolean writeRow(Sheet sheet, String line, Integer rowIdx) {
		return writeRow(sheet, line, UtilConstants.EXCEL_DEFAULT_DELIMETER, rowIdx);
	}
	/**
	 * Write row
	 * @param sheet
	 * @param cells
	 * @param rowIdx
	 * @return
	 */
	public Boolean writeRow(Sheet sheet, ArrayList<String> cells, Integer rowIdx) {
		Row row = createRow(sheet, rowIdx);
		if (row == null) {
			logger.error("Fail to make row");
			return false;
		}
				
		for (int i = 0; i < cells.size(); i ++) {
			writeCell(row, cells.get(i), i);
		}
		
		return true;
	}
	
	/**
	 * Write cell to the row
	 * @param row
	 * @param text
	 * @param idx
	 * @return
	 */
	protected Boolean writeCell(Row row, String text, Integer idx) {
		Cell cell = row.createCell(idx);
		// Every value is stored as a text cell, numbers included.
		cell.setCellValue(text);
		return true;
	}

	
}
