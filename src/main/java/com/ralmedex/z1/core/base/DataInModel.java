/*
 * Mutable holder for an Excel import model, with only getters and setters and no checks. It holds
 * table settings as string maps, the columns as DataInModelColumn values keyed by string, a start
 * row, and lists of check rules. Any property may be null until it is set, and the maps and lists
 * are stored and returned as given.
 */
package com.ralmedex.z1.core.base;

import java.util.List;
import java.util.Map;

/**
 * Excel 导入模型：由 Excel 第一个批注单元格中的 JSON 解析而来
 */
public class DataInModel {
	private String TABLESTYPE;
	private Map<String, String> TABLENAMEMAP;
	private Map<String, String> MULTCHECK;
	private Map<String, String> TABLEDEFAULTMAP;
	private String FILENAME;
	private String TREERULES;
	private Map<String, DataInModelColumn> mapColumn;
	/**
	 * Boxed Integer, so it is null until set; callers that unbox it must check it first.
	 */
	private Integer startRow;
	private List<String> checkList;
	private List<String> TOTALCHECKRULE;
	private String EXCELMULTCHECK;

	public String getTABLESTYPE() { return TABLESTYPE; }
	public void setTABLESTYPE(String TABLESTYPE) { this.TABLESTYPE = TABLESTYPE; }
	public Map<String, String> getTABLENAMEMAP() { return TABLENAMEMAP; }
	public void setTABLENAMEMAP(Map<String, String> TABLENAMEMAP) { this.TABLENAMEMAP = TABLENAMEMAP; }
	public Map<String, String> getMULTCHECK() { return MULTCHECK; }
	public void setMULTCHECK(Map<String, String> MULTCHECK) { this.MULTCHECK = MULTCHECK; }
	public Map<String, String> getTABLEDEFAULTMAP() { return TABLEDEFAULTMAP; }
	public void setTABLEDEFAULTMAP(Map<String, String> TABLEDEFAULTMAP) { this.TABLEDEFAULTMAP = TABLEDEFAULTMAP; }
	public String getFILENAME() { return FILENAME; }
	public void setFILENAME(String FILENAME) { this.FILENAME = FILENAME; }
	public String getTREERULES() { return TREERULES; }
	public void setTREERULES(String TREERULES) { this.TREERULES = TREERULES; }
	public Map<String, DataInModelColumn> getMapColumn() { return mapColumn; }
	public void setMapColumn(Map<String, DataInModelColumn> mapColumn) { this.mapColumn = mapColumn; }
	public Integer getStartRow() { return startRow; }
	public void setStartRow(Integer startRow) { this.startRow = startRow; }
	public List<String> getCheckList() { return checkList; }
	public void setCheckList(List<String> checkList) { this.checkList = checkList; }
	public List<String> getTOTALCHECKRULE() { return TOTALCHECKRULE; }
	public void setTOTALCHECKRULE(List<String> TOTALCHECKRULE) { this.TOTALCHECKRULE = TOTALCHECKRULE; }
	public String getEXCELMULTCHECK() { return EXCELMULTCHECK; }
	public void setEXCELMULTCHECK(String EXCELMULTCHECK) { this.EXCELMULTCHECK = EXCELMULTCHECK; }
}
