/*
 * Holds the result of one SQL execution as a Serializable value: a numeric result, a generated
 * key, rows both as maps and as positional value lists, field descriptors and an execution time.
 * The three list fields start empty, so callers can read or append without a null check. The
 * numeric result, key and time stay null until set.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import cc.autoapi.pucong.liteflow.design.mobal.vo.ResultFiledVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExeSqlResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private BigDecimal resultInteger;
	/**
	 * Stays null when no key is set, so readers must handle null rather than a default of zero.
	 */
	private Long generatedKey;
	private List<Map<String, Object>> resultList = new ArrayList<>();
	/**
	 * Holds rows as ordered values rather than maps; by the name it goes with filedList.
	 */
	private List<List<Object>> valueList = new ArrayList<>();



	private List<ResultFiledVo> filedList = new ArrayList<>();


	private Double execTime;

	public BigDecimal getResultInteger() {
		return resultInteger;
	}

	public void setResultInteger(BigDecimal resultInteger) {
		this.resultInteger = resultInteger;
	}

	public List<Map<String, Object>> getResultList() {
		return resultList;
	}

	public void setResultList(List<Map<String, Object>> resultList) {
		this.resultList = resultList;
	}

	public List<List<Object>> getValueList() {
		return valueList;
	}

	public void setValueList(List<List<Object>> valueList) {
		this.valueList = valueList;
	}

	public List<ResultFiledVo> getFiledList() {
		return filedList;
	}

	public void setFiledList(List<ResultFiledVo> filedList) {
		this.filedList = filedList;
	}

	public Double getExecTime() {
		return execTime;
	}

	public void setExecTime(Double execTime) {
		this.execTime = execTime;
	}

	public Long getGeneratedKey() {
		return generatedKey;
	}

	public void setGeneratedKey(Long generatedKey) {
		this.generatedKey = generatedKey;
	}
}
