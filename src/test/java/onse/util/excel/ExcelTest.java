/*
 * Writes a small workbook with ExcelWriter and reads it back with ExcelReader, for both .xls and
 * .xlsx, from a path and from a stream. The write helper uses each form of writeRow and a
 * duplicate sheet name. The second test checks names, extensions and sheet indexes that must be
 * refused.
 */
package onse.util.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the path of the written file so the caller can reopen it; the file sits in the
	 * rule's temporary folder.
	 */
	private String write(String name) throws IOException {
		String path = new File(folder.getRoot(), name).getPath();
		ExcelWriter writer = new ExcelWriter(path);
		Sheet sheet = writer.createWorksheet("data");
		assertTrue(writer.writeRow(sheet, "title 1;title 2;title 3", 0));
		// This row passes its separator explicitly as an escaped pipe, where the title row above
		// uses the default semicolon.
		assertTrue(writer.writeRow(sheet, "a|b", "\\|", 1));
		assertTrue(writer.writeRow(sheet, new ArrayList<String>(Arrays.asList("x", "", "z")), 2));
		// a second sheet of the same name is renamed
		writer.createWorksheet("data");
		assertTrue(writer.closeWorkbook());
		return path;
	}

	@Test
	public void writesAndReadsBackEveryRowOfXlsAndXlsx() throws IOException {
		for (String name : new String[] { "book.xls", "book.xlsx" }) {
			ExcelReader reader = new ExcelReader(write(name));
			ArrayList<ArrayList> rows = reader.readWorksheet(0);
			assertEquals(name, 3, rows.size());
			assertEquals(Arrays.asList("title 1", "title 2", "title 3"), rows.get(0));
			assertEquals(Arrays.asList("a", "b"), rows.get(1));
			assertEquals(Arrays.asList("x", "", "z"), rows.get(2));
			// The duplicate "data" sheet at index 1 gets the re_ prefix.
			assertEquals("re_data", reader.getWorksheet(1).getSheetName());
		}
		ExcelReader fromStream = new ExcelReader("xlsx", new FileInputStream(new File(folder.getRoot(), "book.xlsx")));
		assertEquals(3, fromStream.readWorksheet(0).size());
	}

	@Test
	public void rejectsBadNamesAndSheets() throws IOException {
		// The upper-case extension is refused like the unknown one, and so is an empty name.
		String[] bad = { "", "book.csv", "book.XLS" };
		for (String name : bad) {
			try {
				new ExcelWriter(name.isEmpty() ? name : new File(folder.getRoot(), name).getPath());
				fail("writer took " + name);
			} catch (IOException expected) {
			}
		}
		// a character that sheet names may not hold is made safe instead of retried for ever
		ExcelWriter writer = new ExcelWriter(new File(folder.getRoot(), "safe.xlsx").getPath());
		assertEquals("re_a b", writer.createWorksheet("a/b").getSheetName());
		assertTrue(writer.closeWorkbook());
		File csv = folder.newFile("book.csv");
		try {
			new ExcelReader(csv.getPath());
			fail("reader took a csv");
		} catch (IOException expected) {
		}
		try {
			// The written workbook has only sheets 0 and 1, so asking for index 2 throws.
			new ExcelReader(write("one.xlsx")).getWorksheet(2);
			fail("sheet 2 of 2");
		} catch (IOException expected) {
		}
	}
}
