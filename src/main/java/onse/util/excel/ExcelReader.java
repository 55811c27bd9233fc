/*
 * Loads a spreadsheet into the workbook field, using the older binary reader for "xls" and the XML
 * reader for "xlsx", and then returns its contents as text. readWorksheet checks the sheet index
 * through getWorksheet, then calls readRow for each row from the first to the last, and readRow
 * calls readCell for each cell. Missing rows become empty lists and missing cells become empty
 * strings, so positions stay aligned with the sheet.
 */
package onse.util.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import onse.util.common.UtilConstants;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Class to read an excel file
 */
public class ExcelReader {
	Workbook workbook;
	private static Logger logger = Logger.getLogger(ExcelReader.class);
	
	/**
	 * Constructor
	 * @param fileName
	 * @throws IOException
	 */
	public ExcelReader(String fileName) throws IOException {
		if(fileName == null || fileName.equals("")) {
			throw new IOException("Invalid file name");
		}
		
		// The extension is the text after the last dot, so "a.b.xlsx" gives "xlsx". A name with no
		// dot yields the whole name, which is then rejected.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		FileInputStream is = new FileInputStream(fileName);
		// Both workbooks read the whole stream, so it is closed once they are built.
		try {
			if(extension.equals(UtilConstants.XLS_EXTENSION)) {
				POIFSFileSystem fs = new POIFSFileSystem(is);
				workbook = new HSSFWorkbook(fs);
			} else if(extension.equals(UtilConstants.XLSX_EXTENSION)) {
				workbook = new XSSFWorkbook(is);
			} else {
				throw new IOException("Invalid file extension");
			}
		} finally {
			is.close();
		}

	}
	
	
	/**
	 * The caller passes the bare extension, for example "xlsx", and keeps ownership of the stream,
	 * which this constructor does not close.
	 */
	public ExcelReader(String extension, InputStream is)  throws IOException {
		
		if(extension.equals(UtilConstants.XLS_EXTENSION)) {
			POIFSFileSystem fs = new POIFSFileSystem(is);
			workbook = new HSSFWorkbook(fs);
		} else if(extension.equals(UtilConstants.XLSX_EXTENSION)) {
			workbook = new XSSFWorkbook(is);
		} else {
			throw new IOException("Invalid file extension");
		}
	}

	/**
	 * 엑셀 시트 읽기 
	 * @param sheetIdx
	 * @return
	 * @throws IOException
	 */
	public Sheet getWorksheet(Integer sheetIdx) throws IOException {
		// The index is zero-based, so 2 is rejected for a two-sheet workbook.
		if (workbook.getNumberOfSheets() <= sheetIdx) {
			throw new IOException("Invalid sheetIdx");
		}

		return workbook.getSheetAt(sheetIdx);
	}

	/**
	 * Read worksheet
	 * @param sheetIdx
	 * @return
	 * @throws IOException
	 */
	public ArrayList<ArrayList> readWorksheet( Integer sheetIdx)	throws IOException {
		
		ArrayList<ArrayList> sheetList = new ArrayList<ArrayList>();
		Sheet sheet = getWorksheet(sheetIdx);
		// The bounds are inclusive. If only rows 2 and 5 are used, four lists result, and the
		// entries for rows 3 and 4 are empty.
		for ( int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {
			
			sheetList.add(readRow(sheet, i));
		}
	
		return sheetList;
	}
	
	/**
	 * Read row
	 * @param sheet
	 * @param rowIdx
	 * @return
	 */
	public ArrayList<String> readRow(Sheet sheet, Integer rowIdx)   {
		ArrayList<String> list = new ArrayList<String>();
		Row row = null;
		
		try {
			row = sheet.getRow(rowIdx);
		} catch(NullPointerException e) {
			return list;
		}
		
		// an undefined row comes back as null
		if (row == null) {
			return list;
		}
		
		// getLastCellNum is one past the last cell index, so the loop reaches the final cell.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			Cell cell = null;
			String value = "";
			
			try {
				// An absent cell comes back null, and readCell then throws on it. The catch turns
				// that into "" so later columns keep their positions.
				cell = row.getCell(i);
				value = readCell(cell);
			} catch (NullPointerException e) {
				value = "";
			}
			
			list.add(value);
		}
		
		return list;
		
	}

	/**
	 * Read cell
	 * @param cell
	 * @return
	 * @throws NullPointerException
	 */
	public String readCell( Cell cell)   throws NullPointerException  {
		
		String value = "";
		
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
			// Numbers are concatenated from a double, so 42 reads as "42.0".
			value = cell.getNumericCellValue() + "";
			break;

		case Cell.CELL_TYPE_STRING:
			value = cell.getStringCellValue();
			break;

		case Cell.CELL_TYPE_FORMULA:
			// This gives the formula text, such as "SUM(A1:A3)", not the computed result.
			value = cell.getCellFormula();
			break;

		case Cell.CELL_TYPE_BOOLEAN:
			value = cell.getBooleanCellValue() + "";
			break;
			
		case Cell.CELL_TYPE_ERROR:
			value = cell.getErrorCellValue() + "";
			break;

		// Blank cells and any other type read as "".
		default:
			value = "";
			break;
		}

		return value;
	}
	

}
