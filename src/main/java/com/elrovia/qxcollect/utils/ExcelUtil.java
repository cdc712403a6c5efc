/*
 * Writes lists of model objects to a single-sheet Excel file through the jxl library. Each write
 * first calls format() to rebuild the shared static cell formats, then creates the workbook,
 * writes a header row from the column names and fills one row per object below it. Column widths
 * grow from the lengths of the header and cell text, and every exception is printed and swallowed,
 * so callers get no error signal.
 */
package com.elrovia.qxcollect.utils;

import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {
	
	private static final String UTF8_ENCODING = "UTF-8";
	/**
	 * Cell formats and fonts shared by every write; they stay null until format() runs, and each
	 * call replaces them.
	 */
	private static WritableCellFormat arial14format = null;
	private static WritableCellFormat arial10format = null;
	private static WritableCellFormat arial12format = null;
	private static WritableFont arial14font = null;
	private static WritableFont arial10font = null;
	private static WritableFont arial12font = null;
	// 单元格的格式设置 字体大小 颜色 对齐方式、背景颜色等...
	private static void format() {
		try {
			// Title style is 14-point bold light blue on a very light yellow fill, and header
			// style is 10-point bold on 25% gray; the format named arial12 holds 10-point plain
			// text for data cells. All three are centred with thin borders on every side.
			arial14font = new WritableFont(WritableFont.ARIAL, 14,
					WritableFont.BOLD);
			arial14font.setColour(Colour.LIGHT_BLUE);
			arial14format = new WritableCellFormat(arial14font);
			arial14format.setAlignment(Alignment.CENTRE);
			arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);

			arial10font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.BOLD);
			arial10format = new WritableCellFormat(arial10font);
			arial10format.setAlignment(Alignment.CENTRE);
			arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
			arial10format.setBackground(Colour.GRAY_25);

			arial12font = new WritableFont(WritableFont.ARIAL, 10);
			arial12format = new WritableCellFormat(arial12font);
			arial12format.setAlignment(Alignment.CENTRE);
			arial12format.setBorder(Border.ALL, BorderLineStyle.THIN);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}
	}

	// 初始化Excel
	private static void initExcel(String fileName, int sheetIndex, String sheetName,String[] colName) {
		format();
		WritableWorkbook workbook = null;
		try {
			File file = new File(fileName);
			// Any existing file is deleted first, so the workbook starts empty.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			workbook = Workbook.createWorkbook(file);
			
			WritableSheet sheet = workbook.createSheet(sheetName, sheetIndex);
			sheet.addCell(new Label(0, 0, fileName, arial14format));
			for (int col = 0; col < colName.length; col++) {
				sheet.addCell(new Label(col, 0, colName[col], arial10format));
				// Short names get more padding: a 4-character name gets width 22, and an
				// 8-character name gets 23.
				if(colName[col].length()<=4){
					sheet.setColumnView(col, colName[col].length()+18);
				}else{
					sheet.setColumnView(col, colName[col].length()+15);
				}
			}
		
			sheet.setRowView(0, 340);
			workbook.write();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static <T> void writeObjListToExcel(String fileName,int sheetIndex, String sheetName,
											   String[] colName, List<T> objList) {
		// A null or empty list writes nothing and leaves the file untouched.
		if (!(objList == null || objList.size() <= 0)) {
			WritableWorkbook workbook = null;
			try {
				format();
				File file = new File(fileName);
				// Unlike initExcel, this does not delete an existing file; createWorkbook writes
				// over it.
				if(!file.exists()){
					file.createNewFile();
				}
				workbook = Workbook.createWorkbook(file);
				WritableSheet sheet = workbook.createSheet(sheetName, sheetIndex);
				sheet.addCell(new Label(0, 0, fileName, arial14format));
				for (int col = 0; col < colName.length; col++) {
					sheet.addCell(new Label(col, 0, colName[col], arial10format));
					if(colName[col].length()<=4){
						sheet.setColumnView(col, colName[col].length()+18);
					}else{
						sheet.setColumnView(col, colName[col].length()+15);
					}
				}
				//设置行高
				sheet.setRowView(0, 340);
				for (int row = 0; row < objList.size(); row++) {
					T obj = objList.get(row);

					List<String> values = new ArrayList<>();
					// TableModel rows always get six cells in a fixed order, whatever colName
					// holds; a flag of 0 becomes no (否) and any other value becomes yes (是).
					if(obj instanceof TableModel){
						TableModel t = (TableModel)obj;
						values.add(t.getName());
						values.add(t.getMcategory());
						values.add(t.getNote());
						values.add((t.getHaslocation()==0)?"否":"是");
						values.add((t.getHasPhoto()==0)?"否":"是");
						values.add((t.getHasFeature()==0)?"否":"是");

					}else if(obj instanceof ObjectDataBean){
						// ObjectDataBean rows get one cell per column name, in colName order,
						// taken from the first child whose name matches; a column with no match
						// gets an empty cell, which keeps later values aligned.
						ObjectDataBean t = (ObjectDataBean)obj;
						for(String name:colName){
							boolean findit = false;
							for(ObjectDataBean d:t.getDatas()){
								if(name.equals(d.getName())){
									values.add(d.getVvalue());
									findit = true;
									break;
								}
							}
							if(!findit){
								values.add("");
							}
						}
					}
					// Objects of any other type leave values empty, so their row gets only a
					// height.
					for (int col = 0; col < values.size(); col++) {
						String text = values.get(col) == null ? "" : values.get(col);
						sheet.addCell(new Label(col, row + 1, text,
								arial12format));
						// A column keeps the width of its longest cell so far.
						int width = text.length() <= 4 ? text.length() + 18 : text.length() + 15;
						// getColumnView reports size in 256ths of a character, so dividing by 256
						// compares it with width in characters. For example, a header width of 22
						// beats a 3-character cell (21) but not a 10-character one (25).
						if (width > sheet.getColumnView(col).getSize() / 256) {
							sheet.setColumnView(col, width);
						}
					}
					sheet.setRowView(row+1, 350);
				}
				workbook.write();
				workbook.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (workbook != null) {
					try {
						workbook.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
