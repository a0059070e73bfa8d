/*
 * Mutable page of results; pages is not derived automatically, so a caller sets total first and
 * then copies runPages into pages.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果
 */
@Data
public class BasePageVo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNum;

    private int pageSize;

    private int pages;

    private Long total;

    private List<T> records;

    public BasePageVo(int pageSize, int pageNum) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    /**
     * 按总数和每页条数计算总页数
     */
    public long runPages() {
        // Ceiling division: total 25 with pageSize 10 gives (25 + 9) / 10 = 3; a null total or a
        // pageSize of zero or less gives 0 instead of dividing.
        return pageSize <= 0 || total == null ? 0 : (total + pageSize - 1) / pageSize;
    }
}
