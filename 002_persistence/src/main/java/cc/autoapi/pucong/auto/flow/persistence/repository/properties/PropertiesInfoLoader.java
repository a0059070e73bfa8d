/*
 * On each context refresh, reads every row of auto_flow_properties_info and copies it into a
 * PropertiesVo. Each PropertiesVo is registered in DataBus under its code.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.properties;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.PropertiesVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.persistence.po.properties.PropertiesInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import java.util.ArrayList;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 启动时把全局参数载入 DataBus，节点参数来源为 2 时读取
 */
@Component
public class PropertiesInfoLoader {

    /**
     * ContextRefreshedEvent can fire more than once, for example with child contexts. Each run
     * re-puts every row, replacing entries with the same code, and removes nothing for codes no
     * longer in the table.
     */
    @EventListener(ContextRefreshedEvent.class)
    public void loadProperties() {
        String sql = "select * from auto_flow_properties_info";
        for (PropertiesInfoPo po : DatabaseUtils.execQueryListSql(new ArrayList<>(), sql, PropertiesInfoPo.class)) {
            PropertiesVo propertiesVo = new PropertiesVo();
            propertiesVo.setUuid(po.getUuid());
            propertiesVo.setPropertiesCode(po.getPropertiesCode());
            propertiesVo.setPropertiesType(po.getPropertiesType());
            propertiesVo.setPropertiesValue(po.getPropertiesValue());
            DataBus.setProperty(propertiesVo);
        }
    }
}
