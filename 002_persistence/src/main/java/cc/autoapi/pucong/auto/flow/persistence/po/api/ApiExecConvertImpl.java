package cc.autoapi.pucong.auto.flow.persistence.po.api;

import org.springframework.stereotype.Component;

/**
 * <p>@description: interface impl </p>
 */
@Component
public class ApiExecConvertImpl implements ApiExecConvert {

}
