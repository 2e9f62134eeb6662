/*
 * Plain holder for one log line: the script line number plus text for object, detail, result, time
 * and remark. Text fields start as empty strings rather than null, and the line number starts at
 * 0.
 */
package com.ixvavex.taldevio.gui;

/**
 * 日志中的一条记录（一行）
 */
public class Record {
	/** 脚本行号 */
	private int lineNo;
	/** 对象 */
	private String obj = "";
	/** 详细信息 */
	private String detail = "";
	/** 结果 */
	private String result = "";
	/** 时间 */
	private String time = "";
	/** 备注 */
	private String remark = "";

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
