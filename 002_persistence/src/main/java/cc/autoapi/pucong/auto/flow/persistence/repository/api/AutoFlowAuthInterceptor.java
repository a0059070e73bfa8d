/*
 * Hook for login checks, reading the current user and logout, with overridable defaults for
 * filtering the API list and execution permission.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.root.entity.UserJwt;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiInfoPo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface AutoFlowAuthInterceptor {


    Boolean checkLogin(String userName, String password);
    Boolean isLogin(HttpServletRequest request);

    UserJwt getLoginUser(HttpServletRequest request);
    void loginOut(HttpServletRequest request);


    /**
     * The default keeps every API, returning the same list unchanged.
     */
    default List<ApiInfoPo> fitterApiList(List<ApiInfoPo> apiInfos){
        return apiInfos;
    }

    /**
     * The default allows every execution.
     */
    default Boolean checkExecPermission(HttpServletRequest request, ApiInfoPo apiInfoPo){
        return true;
    }



}
