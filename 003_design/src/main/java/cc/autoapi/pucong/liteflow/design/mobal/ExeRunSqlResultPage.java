/*
 * Carries the outcome of one SQL run as a Serializable value: an optional page of row maps, rows
 * as positional value lists with their field descriptors, a numeric result, an execution time, a
 * message and a status. Both list fields start as empty lists, so their getters return non-null
 * until a setter replaces them. The page, numeric, time, message and status fields start null.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import cc.autoapi.pucong.liteflow.design.mobal.vo.BasePageVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.ResultFiledVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExeRunSqlResultPage implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
	 * later field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike dataList and filedList, this page has no initial value and stays null until
	 * setExecResultMapPage is called.
	 */
	private BasePageVo<Map<String,Object>>execResultMapPage;

	private List<List<Object>> dataList = new ArrayList<>();

	private List<ResultFiledVo> filedList = new ArrayList<>();

	/**
	 * A BigDecimal holds counts or numbers beyond long range without loss, despite the field's
	 * name.
	 */
	private BigDecimal resultInteger;

	private Double execTime;

	private String execMsg;

	private Integer execStatus;

	public BasePageVo<Map<String,Object>> getExecResultMapPage() {
		return execResultMapPage;
	}

	public void setExecResultMapPage(BasePageVo<Map<String,Object>> execResultMapPage) {
		this.execResultMapPage = execResultMapPage;
	}

	public List<List<Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<List<Object>> dataList) {
		this.dataList = dataList;
	}

	public List<ResultFiledVo> getFiledList() {
		return filedList;
	}

	public void setFiledList(List<ResultFiledVo> filedList) {
		this.filedList = filedList;
	}

	public BigDecimal getResultInteger() {
		return resultInteger;
	}

	public void setResultInteger(BigDecimal resultInteger) {
		this.resultInteger = resultInteger;
	}

	public Double getExecTime() {
		return execTime;
	}

	public void setExecTime(Double execTime) {
		this.execTime = execTime;
	}

	public String getExecMsg() {
		return execMsg;
	}

	public void setExecMsg(String execMsg) {
		this.execMsg = execMsg;
	}

	public Integer getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(Integer execStatus) {
		this.execStatus = execStatus;
	}
}
