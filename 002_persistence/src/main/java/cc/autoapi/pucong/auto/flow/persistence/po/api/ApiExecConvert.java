package cc.autoapi.pucong.auto.flow.persistence.po.api;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

/**
 * <p>@description: convert </p>
 */
@Mapper(componentModel = "spring")
public interface ApiExecConvert {

    /**
     * INSTANCE
     */
    ApiExecConvert INSTANCE = Mappers.getMapper(ApiExecConvert.class);

}
