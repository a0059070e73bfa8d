/*
 * Gives the controllers that implement it Spring exception handlers that turn any failure into a
 * JsonBean response body.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.JsonBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

public interface DesignExceptionHandler {

    static final Logger logger = LoggerFactory.getLogger(DesignExceptionHandler.class);

    /**
     * 统一设计器后端接口 异常返回结果 规范
     *
     * @param e 抛出的异常
     */
    @ExceptionHandler(value = {Exception.class})
    @ResponseBody
    default Object exceptionHandler(Exception e) {
        // Any exception without a more specific handler is logged and returned with code -1 and
        // its message.
        logger.error("api调用接口出错",e);
        return new JsonBean(-1, e.getMessage());
    }

    /**
     * Spring picks the most specific handler, so DesignException comes here instead: it returns
     * code 500 with its msg and logs nothing.
     */
    @ExceptionHandler(value = {DesignException.class})
    @ResponseBody
    default Object exceptionHandler(DesignException e) {
        return new JsonBean(500, e.getMsg());
    }
}
