/*
 * Writes CORS response headers for one designer request; it only sets headers and neither ends nor
 * blocks the request, so the caller decides what happens next.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.utils.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 设计器接口的跨域响应头
 */
public class DesignCorsFilter {

    public void process(HttpServletRequest request, HttpServletResponse response) {
        String origin = request.getHeader("Origin");
        String requestHeaders = request.getHeader("Access-Control-Request-Headers");
        // A blank or absent Origin falls back to the wildcard, while any present Origin is echoed
        // back unchanged.
        response.setHeader("Access-Control-Allow-Origin", StringUtils.isBlank(origin) ? "*" : origin);
        response.setHeader("Access-Control-Allow-Credentials", "true");
        response.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        // The browser's requested header list is echoed back; without one, only the token header
        // is allowed, and the next line exposes that header to scripts.
        response.setHeader("Access-Control-Allow-Headers", StringUtils.isBlank(requestHeaders) ? Constants.DESIGN_TOKEN_HEADER : requestHeaders);
        response.setHeader("Access-Control-Expose-Headers", Constants.DESIGN_TOKEN_HEADER);
    }
}
