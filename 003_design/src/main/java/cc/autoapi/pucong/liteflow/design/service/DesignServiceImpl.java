/*
 * Implements the flow designer's service layer over LiteFlow: it reads and writes chain rows and
 * script-node rows in the database described by the rule-source settings, and keeps LiteFlow's
 * in-memory FlowBus in step by reloading one chain, one script or all rules after some writes.
 * Most read methods try a JDBC connection first and, when none can be opened, build the same views
 * from FlowBus instead, while write methods do not fall back. Table and column names come from the
 * static SQLParserVO filled once in the constructor and are spliced into SqlConstant patterns,
 * while values go in as bound parameters. It also issues the designer login token, checks the
 * logged-in user kept in request attributes, and runs a chain with header, query and body maps.
 */
package cc.autoapi.pucong.liteflow.design.service;

import cc.autoapi.pucong.liteflow.design.core.configuration.AuthorizationInterceptor;
import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.core.properties.LiteFlowDesignProperties;
import cc.autoapi.pucong.liteflow.design.mobal.DesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.ExeRunSqlResultPage;
import cc.autoapi.pucong.liteflow.design.mobal.ExeSqlResult;
import cc.autoapi.pucong.liteflow.design.mobal.HeaderDesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.NodeCodeEnum;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainElUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainInsertDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeInsertDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeScriptUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.UserLoginDto;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiDesignNode;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiNode;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiNodeRelation;
import cc.autoapi.pucong.liteflow.design.mobal.vo.BasePageVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.ChainDesignVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.ChainPageVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeScriptVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeTreeVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.SQLParserVO;
import cc.autoapi.pucong.liteflow.design.utils.AESEncryptUtil;
import cc.autoapi.pucong.liteflow.design.utils.Constants;
import cc.autoapi.pucong.liteflow.design.utils.DatabaseUtils;
import cc.autoapi.pucong.liteflow.design.utils.ElDesignUtils;
import cc.autoapi.pucong.liteflow.design.utils.LiteFlowJdbcUtil;
import cc.autoapi.pucong.liteflow.design.utils.SqlConstant;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yomahub.liteflow.core.FlowExecutor;
import com.yomahub.liteflow.enums.NodeTypeEnum;
import com.yomahub.liteflow.enums.ScriptTypeEnum;
import com.yomahub.liteflow.flow.FlowBus;
import com.yomahub.liteflow.flow.LiteflowResponse;
import com.yomahub.liteflow.flow.element.Chain;
import com.yomahub.liteflow.flow.element.Node;
import com.yomahub.liteflow.script.validator.ScriptValidator;
import com.yomahub.liteflow.slot.Slot;
import com.yomahub.liteflow.springboot.LiteflowProperty;
import com.yomahub.liteflow.util.JsonUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Slf4j
public class DesignServiceImpl implements DesignService {

  /**
   * Static, so every instance shares one value; the constructor assigns it only when rule-source
   * ext data is configured. It holds the chain and script table and column names used in every SQL
   * statement and is passed to LiteFlowJdbcUtil.getConn for each connection.
   */
  private static SQLParserVO sqlParserVO;

  private LiteflowProperty liteflowProperty;

  private LiteFlowDesignProperties properties;

  private AuthorizationInterceptor authorizationInterceptor;

  private FlowExecutor flowExecutor;

  /**
   * Fills sqlParserVO from the rule-source ext-data map when that map has entries, otherwise by
   * parsing the ext-data JSON string; when both are set the map wins. If neither yields a value
   * and none was left by an earlier instance, construction fails with DesignException, which is
   * why the other methods use sqlParserVO without a null check.
   */
  public DesignServiceImpl(LiteflowProperty liteflowProperty, LiteFlowDesignProperties properties,
      AuthorizationInterceptor authorizationInterceptor, FlowExecutor flowExecutor) {
    this.liteflowProperty = liteflowProperty;
    this.properties = properties;
    this.flowExecutor = flowExecutor;
    this.authorizationInterceptor = authorizationInterceptor;
    if (MapUtil.isNotEmpty(liteflowProperty.getRuleSourceExtDataMap())) {
      sqlParserVO = BeanUtil
          .toBean(liteflowProperty.getRuleSourceExtDataMap(), SQLParserVO.class, CopyOptions.create());
    } else if (StrUtil.isNotBlank(liteflowProperty.getRuleSourceExtData())) {
      sqlParserVO = JsonUtil.parseObject(liteflowProperty.getRuleSourceExtData(), SQLParserVO.class);
    }
    if (Objects.isNull(sqlParserVO)) {
      throw new DesignException("rule-source-ext-data is empty");
    }
  }


  /**
   * 生成 uuid
   *
   * @return uuid
   */
  @Override
  public String generateUuid() {
    String result = "";
    synchronized (result) {
      result = UUID.randomUUID().toString();
    }
    // The random UUID has 36 characters including four hyphens; removing them leaves 32
    // hexadecimal digits, which is the id written into varchar id columns for chains and scripts.
    return result.replaceAll("-", "");
  }

  /**
   * 获取编排列表
   *
   * @param pageNum
   * @param pageSize
   * @param searchKey
   * @return
   */
  @Override
  public BasePageVo<ChainPageVo> getChainListByPage(int pageNum, int pageSize, String searchKey) {
    // A DesignException from getConn is only logged; conn stays null and the method falls back to
    // the chains currently loaded in FlowBus instead of failing.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    if (conn != null) {
      String chainTableId = properties.getChainTableIdField();
      String chainTableName = sqlParserVO.getChainTableName();
      String chainNameField = sqlParserVO.getChainNameField();
      String chainDescField = sqlParserVO.getChainDescField();
      String chainApplicationNameField = sqlParserVO.getChainApplicationNameField();
      String chainEnableField = sqlParserVO.getChainEnableField();
      // With a search key the keyword pattern is filled with the chain table plus the
      // application-name and chain-name columns; a blank key switches to the plain pattern on the
      // table alone, and then no parameters are bound below.
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_KEYWORD,
          chainTableName, chainApplicationNameField,chainNameField);
      if(StringUtils.isBlank(searchKey)){
        sql=StrUtil.format(
            SqlConstant.SQL_PATTERN,
            chainTableName);
      }
      BasePageVo<ChainPageVo> voBasePageVo = new BasePageVo<>(pageSize, pageNum);
      List<Object> params = new ArrayList<>();
      if (StringUtils.isNotBlank(searchKey)) {
        // The same %key% value is added twice, once for each column the keyword pattern names; for
        // key order both bound values are %order%, so a row matches when either column contains
        // the text.
        params.add("%" + searchKey + "%");
        params.add("%" + searchKey + "%");
      }
      // runSQLByPage receives page number and size and returns a page holding the rows of that
      // page plus total, page count and page numbers, which are copied into the result further
      // down.
      ExeRunSqlResultPage exeRunSqlResultPage = DatabaseUtils.runSQLByPage(pageNum, pageSize,
          sql, params, conn, false);
      // The connection is released as soon as the query has returned; the mapping below works only
      // on the rows already held in memory.
      LiteFlowJdbcUtil.close(conn, null, null);
      BasePageVo<Map<String, Object>> execResultMapPage = exeRunSqlResultPage.getExecResultMapPage();
      List<ChainPageVo> vos = new ArrayList<>();
      BasePageVo<Map<String, Object>> recordPage = exeRunSqlResultPage.getExecResultMapPage();
      List<Map<String, Object>> records = recordPage.getRecords();

      if (records != null) {
        for (Map<String, Object> record : records) {
          // Columns are looked up by the configured field name lowercased, so the result maps must
          // carry lowercase keys; a row with no value under the id key aborts the whole listing
          // with DesignException, which points at a wrong chain id field setting.
          Object id = record.get(chainTableId.toLowerCase());
          Object chainName = record.get(chainNameField.toLowerCase());
          Object chainApplication = record.get(chainApplicationNameField.toLowerCase());
          Object chainEnable = record.get(chainEnableField.toLowerCase());
          Object chainDesc = record.get(chainDescField.toLowerCase());
          ChainPageVo vo = new ChainPageVo();
          if (id != null) {
            vo.setId(id.toString());
            if (chainName != null) {
              vo.setChainName(chainName.toString());
            }
            if (chainApplication != null) {
              vo.setApplicationName(chainApplication.toString());
            }
            if (chainEnable != null) {
              // The enable column must hold integer text such as 0 or 1; any other text throws
              // NumberFormatException and the listing fails.
              vo.setChainEnable(Integer.parseInt(chainEnable.toString()));
            }
            if (chainDesc != null) {
              vo.setChainDesc(chainDesc.toString());
            }
            vos.add(vo);
          } else {
            throw new DesignException("chainTableId setting error");
          }
        }
      }
      voBasePageVo.setPageSize(execResultMapPage.getPageSize());
      voBasePageVo.setPages(execResultMapPage.getPages());
      voBasePageVo.setTotal(execResultMapPage.getTotal());
      voBasePageVo.setPageNum(execResultMapPage.getPageNum());
      voBasePageVo.setRecords(vos);
      return voBasePageVo;
    } else {
      // Without a database every chain in FlowBus is listed: the map key becomes the name,
      // getChainId the id, the application name is empty and every chain reports enabled (1).
      BasePageVo<ChainPageVo> voBasePageVo = new BasePageVo<>(pageSize, pageNum);
      Map<String, Chain> chainMap = FlowBus.getChainMap();
      Set<String> chainMapKeySet = chainMap.keySet();
      List<String> chainMapKeys = new ArrayList<>(chainMapKeySet);
      // ListUtil.page slices the key list for the requested page; the keys come in the map's
      // key-set order, so the listing is not sorted.
      List<String> results = ListUtil.page(pageNum, pageSize, chainMapKeys);
      List<ChainPageVo> vos = new ArrayList<>();
      for (String key : results) {
        Chain chain = chainMap.get(key);
        String id = chain.getChainId();
        String chainName = key;
        String chainApplication = "";
        Integer chainEnable = 1;

        ChainPageVo vo = new ChainPageVo();
        vo.setId(id);
        vo.setChainName(chainName);
        vo.setApplicationName(chainApplication.toString());
        vo.setChainEnable(chainEnable);
        vos.add(vo);
      }
      voBasePageVo.setPageSize(pageSize);
      // Total is the full chain count, widened to long by adding 0L; runPages is called only after
      // page size, total and page number are set on the same object, and its result is turned into
      // an int through its string form.
      voBasePageVo.setTotal(chainMapKeySet.size() + 0L);
      voBasePageVo.setPageNum(pageNum);
      voBasePageVo.setPages(Integer.parseInt(voBasePageVo.runPages() + ""));

      voBasePageVo.setRecords(vos);
      return voBasePageVo;
    }
  }

  /**
   * 根据id获取相信的chain
   *
   * @param chainId
   * @return
   */
  @Override
  public ChainPageVo getChainInfoById(String chainId) {
    // Reads one chain row by id, or builds the entry from FlowBus when no connection can be
    // opened.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    if (conn != null) {
      String chainTableId = properties.getChainTableIdField();
      String chainTableName = sqlParserVO.getChainTableName();
      String chainNameField = sqlParserVO.getChainNameField();
      String chainApplicationNameField = sqlParserVO.getChainApplicationNameField();
      String chainEnableField = sqlParserVO.getChainEnableField();
      String chainDescField = sqlParserVO.getChainDescField();
      // SQL_PATTERN_ID is filled with the chain table and the id column from the design
      // properties; the id is bound as the given string whatever the column type.
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_ID,
          chainTableName, chainTableId);
      List<Object> params = new ArrayList<>();
      params.add(chainId);
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("执行异常", e);
        throw new DesignException("run error" + e.getMessage());
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }

      List<Map<String, Object>> resultList = exeSqlResult.getResultList();
      ChainPageVo vo = new ChainPageVo();
      // Every returned row is written into the same vo, so with several matches the last one wins;
      // with no match an empty ChainPageVo is returned rather than null.
      for (Map<String, Object> record : resultList) {
        Object id = record.get(chainTableId.toLowerCase());
        Object chainName = record.get(chainNameField.toLowerCase());
        Object chainApplication = record.get(chainApplicationNameField.toLowerCase());
        Object chainEnable = record.get(chainEnableField.toLowerCase());
        Object chainDesc = record.get(chainDescField.toLowerCase());

        if (id != null) {
          vo.setId(id.toString());
          if (chainName != null) {
            vo.setChainName(chainName.toString());
          }
          if (chainApplication != null) {
            vo.setApplicationName(chainApplication.toString());
          }
          if (chainEnable != null) {
            vo.setChainEnable(Integer.parseInt(chainEnable.toString()));
          }
          if (chainDesc != null) {
            vo.setChainDesc(chainDesc.toString());
          }
        } else {
          throw new DesignException("chainTableId setting error");
        }
      }
      return vo;
    } else {
      // FlowBus fallback: the chain is looked up by the given id and that id also serves as its
      // name; the application name is empty and enable is fixed at 1, and the chain must exist in
      // FlowBus.
      Chain chain = FlowBus.getChain(chainId);
      String id = chain.getChainId();
      String chainName = chain.getChainId();
      String chainApplication = "";
      Integer chainEnable = 1;
      ChainPageVo vo = new ChainPageVo();
      vo.setId(id);
      vo.setChainName(chainName);
      vo.setApplicationName(chainApplication.toString());
      vo.setChainEnable(chainEnable);
      return vo;
    }
  }


  /**
   * 新增chain
   *
   * @param dto
   * @return
   */
  @Override
  public Boolean addChain(ChainInsertDto dto) {
    // A blank chain name is rejected before any connection is opened; the description may be null
    // and is inserted as given.
    if (StringUtils.isBlank(dto.getChainName())) {
      throw new DesignException("ChainName can not be bank");
    }
    // applicationName is the entry named applicationName in the ext-data map; every chain row
    // written here and in updateChainById is stamped with it.
    Map<String, String> ruleSourceExtDataMap = liteflowProperty.getRuleSourceExtDataMap();
    String applicationName = ruleSourceExtDataMap.get("applicationName");
    Connection conn = null;
    try {
      // Unlike the read methods, a missing datasource is fatal for writes: the exception is
      // rethrown with a fixed message instead of falling back to FlowBus.
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      throw new DesignException("no liteflow datasource setting");
    }
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String chainNameField = sqlParserVO.getChainNameField();
    String chainApplicationNameField = sqlParserVO.getChainApplicationNameField();
    String chainEnableField = sqlParserVO.getChainEnableField();
    String chainDescField = sqlParserVO.getChainDescField();
    // getTablePkIsNum chooses the insert form: for a numeric key the id column is left out so the
    // database assigns it, while for a varchar key a 32-character id from generateUuid is bound
    // first.
    Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
    if (tablePkIsNum) {
      String sql = StrUtil.format(
          SqlConstant.SQL_INSERT_AUTO,
          chainTableName, chainApplicationNameField, chainNameField, chainEnableField,
          chainDescField);
      List<Object> params = new ArrayList<>();
      params.add(applicationName);
      params.add(dto.getChainName());
      // New chains start disabled: 0 goes into the enable column, so they are not loaded at
      // runtime until updateChainEnableById sets 1.
      params.add(0);
      params.add(dto.getChainDesc());
      DatabaseUtils.execSql(conn, sql, params, false);
    } else {
      String sql = StrUtil.format(
          SqlConstant.SQL_INSERT,
          chainTableName, chainTableIdField, chainApplicationNameField, chainNameField,
          chainEnableField, chainDescField);
      List<Object> params = new ArrayList<>();
      params.add(generateUuid());
      params.add(applicationName);
      params.add(dto.getChainName());
      params.add(0);
      params.add(dto.getChainDesc());
      DatabaseUtils.execSql(conn, sql, params, false);
    }
    LiteFlowJdbcUtil.close(conn, null, null);
    return true;
  }

  /**
   * Reports whether the id column is not varchar, by reading TYPE_NAME from JDBC column metadata
   * for the connection's current catalog and schema. It answers false only when a matching
   * column's type lowercases to varchar; any other type, no matching column, or an SQLException
   * all give true. E.g. VARCHAR gives false, while BIGINT or CHAR give true, and callers then
   * parse the id with Integer.parseInt.
   */
  private Boolean getTablePkIsNum(Connection conn, String tableName, String tableIdField) {
    try {
      DatabaseMetaData databaseMetaData = conn.getMetaData();
      String databaseProductName = databaseMetaData.getDatabaseProductName();
      // When the product name equals exactly h2, table and column names are uppercased before the
      // lookup, because getColumns compares names as stored in the metadata.
      if ("h2".equals(databaseProductName)) {
        tableName = tableName.toUpperCase();
        tableIdField = tableIdField.toUpperCase();
      }
      ResultSet rs = databaseMetaData.getColumns(conn.getCatalog(), conn.getSchema(), tableName,
          tableIdField);
      while (rs.next()) {
        String typeName = rs.getString("TYPE_NAME").toLowerCase();
        if (typeName.equals("varchar")) {
          return false;
        }
      }
      LiteFlowJdbcUtil.close(null, null, rs);
    } catch (SQLException e) {
     log.error("获取表获取主键失败",e);
    }
    return true;
  }

  /**
   * 更新chain
   *
   * @param chainId
   * @param dto
   * @return
   */
  @Override
  public Boolean updateChainById(String chainId, ChainUpdateDto dto) {

    // Both the name and the enable flag are mandatory here; the description may be null and is
    // written as given.
    if (StringUtils.isBlank(dto.getChainName())) {
      throw new DesignException("ChainName can not be bank");
    }
    if (dto.getChainEnable() == null) {
      throw new DesignException("ChainEnable can not be bank");
    }
    Map<String, String> ruleSourceExtDataMap = liteflowProperty.getRuleSourceExtDataMap();
    String applicationName = ruleSourceExtDataMap.get("applicationName");
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      throw new DesignException("no liteflow datasource setting");
    }
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String chainNameField = sqlParserVO.getChainNameField();
    String chainApplicationNameField = sqlParserVO.getChainApplicationNameField();
    String chainEnableField = sqlParserVO.getChainEnableField();
    String chainDescField = sqlParserVO.getChainDescField();
    // Values are appended in the order of the columns passed to SQL_UPDATE: application name,
    // chain name, enable flag, description, and finally the id for the condition column.
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE,
        chainTableName, chainApplicationNameField, chainNameField,
        chainEnableField,
        chainDescField, chainTableIdField);
    List<Object> params = new ArrayList<>();
    params.add(applicationName);
    params.add(dto.getChainName());
    params.add(dto.getChainEnable());
    params.add(dto.getChainDesc());
    Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
    // For a numeric key the id string is parsed with Integer.parseInt, so a non-numeric id or one
    // outside the int range throws NumberFormatException before the update runs.
    if (tablePkIsNum) {
      params.add(Integer.parseInt(chainId));
    } else {
      params.add(chainId);
    }
    // Only the database row changes; FlowBus is not touched, so a loaded chain keeps its current
    // form until something reloads it.
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    return true;
  }

  /**
   * 更新chain 编排列表
   *
   * @param chainId
   * @param dto
   * @return
   */
  @Override
  public Boolean updateChainElById(String chainId, ChainElUpdateDto dto) {
    // Turns the designer's JSON graph into a LiteFlow EL expression, saves the script nodes it
    // contains, stores the EL (and the raw JSON when a design column is configured) on the chain
    // row, then reloads the chain in FlowBus if it is enabled.
    String elData = dto.getElData();
    if (StringUtils.isBlank(elData)) {
      throw new DesignException("ApplicationName can not be bank");
    }
    List<ApiNodeRelation> addRelateList = new ArrayList<>();
    List<ApiNode> addNodeList = new ArrayList<>();
    // dealJson2List fills the two empty lists in place with the nodes and the edges between them;
    // getEl then builds the EL text from both lists, and any failure there is rethrown as
    // DesignException carrying the cause's message.
    ElDesignUtils.dealJson2List(elData, addNodeList, addRelateList);
    String el = null;
    try {
      el = ElDesignUtils.getEl(addNodeList, addRelateList);
    } catch (Exception e) {
      log.error("生成el表达式失败", e);
      throw new DesignException("lite el create fail:" + e.getMessage());
    }

    // Only SCRIPT nodes are persisted, each through addOrUpdateNode with the id it has in the
    // graph. When that id matches no stored script a new row is created, and the returned id is
    // substituted for the graph id in both the JSON and the EL text so both refer to the saved
    // script.
    for (ApiNode apiNode : addNodeList) {
      if (apiNode.getType() == NodeCodeEnum.SCRIPT) {
        String scriptData = apiNode.getScriptData();
        // A script node with blank script text stops the save before the chain row is written,
        // although scripts of nodes earlier in the list have already been stored by then.
        if (StringUtils.isBlank(scriptData)) {
          throw new DesignException("脚本组件 脚本不能为空，组件名称:" + apiNode.getName());
        }
        NodeInsertDto addNode = new NodeInsertDto();
        addNode.setScriptType(apiNode.getType().getValue());
        addNode.setScriptName(apiNode.getName());
        addNode.setScriptLanguage(apiNode.getScriptLanguage());
        String nodeId = addOrUpdateNode(apiNode.getId(), addNode, scriptData);
        elData = elData.replaceAll(apiNode.getId(), nodeId);
        el = el.replaceAll(apiNode.getId(), nodeId);
      }
    }
    // 更新到数据库
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String elDataField = sqlParserVO.getElDataField();
    String designDataField = properties.getDesignDataField();
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        chainTableName, elDataField, chainTableIdField);
    List<Object> params = new ArrayList<>();
    params.add(el);
    // When a design-data column is configured the two-column pattern is used and the JSON is bound
    // after the EL; otherwise only the EL column is set. The id for the condition column is
    // appended last, inside the try below.
    if (StringUtils.isNotBlank(designDataField)) {
      sql = StrUtil.format(
          SqlConstant.SQL_UPDATE_TWO,
          chainTableName, elDataField, designDataField, chainTableIdField);
      params.add(elData);
    }
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
      Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
      if (tablePkIsNum) {
        params.add(Integer.parseInt(chainId));
      } else {
        params.add(chainId);
      }
      DatabaseUtils.execSql(conn, sql, params, false);
    } catch (DesignException e) {
      throw new DesignException("no liteflow datasource setting");
    } finally {
      LiteFlowJdbcUtil.close(conn, null, null);
    }
    // The chain is read back to get its name and enable flag; only an enabled chain (1) is
    // reloaded into FlowBus under its name with the new EL, while a disabled one changes only in
    // the database.
    ChainPageVo chainInfoById = getChainInfoById(chainId);
    if (chainInfoById.getChainEnable() == 1) {
      FlowBus.reloadChain(chainInfoById.getChainName(), el);
    }
    return true;
  }

  /**
   * 获取node 树
   *
   * @return
   */
  @Override
  public List<NodeTreeVo> getAllNodeList(String searchKey) {
    // Builds a fixed two-level palette for the designer: one group entry with id 1 and parent 0,
    // followed by one leaf per listed NodeCodeEnum whose parent is that group, eleven entries in
    // all.
    List<NodeTreeVo> vos = new ArrayList<>();
    NodeTreeVo vo = new NodeTreeVo();
    vo.setId("1");
    vo.setName("基础节点");
    vo.setPid("0");
    vo.setNodeCode(null);
    vo.setNode(false);
    vos.add(vo);
    NodeCodeEnum[] itemArr = {NodeCodeEnum.common, NodeCodeEnum.IF,
        NodeCodeEnum.SWITCH, NodeCodeEnum.FOR, NodeCodeEnum.WHILE, NodeCodeEnum.ITERATOR,
        NodeCodeEnum.PROCESS, NodeCodeEnum.BREAK, NodeCodeEnum.CATCH, NodeCodeEnum.CATCH_END};
    for (NodeCodeEnum nodeCodeEnum : itemArr) {
      NodeTreeVo nodeVo = new NodeTreeVo();
      // Each leaf takes the enum's value as id and its name as label and carries the enum itself
      // as node code; node=true marks leaves, while the group entry has node=false and no code.
      nodeVo.setId(nodeCodeEnum.getValue());
      nodeVo.setName(nodeCodeEnum.getName());
      nodeVo.setPid(vo.getId());
      nodeVo.setNodeCode(nodeCodeEnum);
      nodeVo.setNode(true);
      vos.add(nodeVo);
    }
    return vos;
  }

  /**
   * 根据id获取 编排 el表达式
   *
   * @param chainId
   * @return
   */
  @Override
  public String getChainElById(String chainId) {
    // Returns the stored EL for a chain; when no connection is available or the stored value is
    // blank it returns the EL of the chain loaded in FlowBus, and an empty string when that chain
    // is unknown too.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    String el = "";
    if (conn != null) {
      String chainTableId = properties.getChainTableIdField();
      String chainTableName = sqlParserVO.getChainTableName();
      String elDataField = sqlParserVO.getElDataField();
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_ID,
          chainTableName, chainTableId);
      List<Object> params = new ArrayList<>();
      params.add(chainId);
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("执行异常", e);
        throw new DesignException("run error" + e.getMessage());
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      List<Map<String, Object>> resultList = exeSqlResult.getResultList();

      // The EL column is read by its lowercased name; if several rows match, the last non-null
      // value wins.
      for (Map<String, Object> record : resultList) {
        Object elData = record.get(elDataField.toLowerCase());
        if (elData != null) {
          el = elData.toString();
        }
      }
    }
    if (StringUtils.isBlank(el)) {
      Chain chain = FlowBus.getChain(chainId);
      return chain == null ? el : chain.getEl();
    } else {
      return el;
    }

  }

  /**
   * 根据id 获得chain的json
   *
   * @param chainId
   * @return
   */
  @Override
  public ChainDesignVo getChainDesignJsonById(String chainId) {
    // Builds the designer view of a chain: the saved design JSON plus node and edge lists parsed
    // back out of the EL by dealEl2List.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    if (conn != null) {
      String chainTableId = properties.getChainTableIdField();
      String chainTableName = sqlParserVO.getChainTableName();
      String elDataField = sqlParserVO.getElDataField();
      String designDataField = properties.getDesignDataField();
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_ID,
          chainTableName, chainTableId);
      List<Object> params = new ArrayList<>();
      params.add(chainId);
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("执行异常", e);
        throw new DesignException("run error" + e.getMessage());
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      List<Map<String, Object>> resultList = exeSqlResult.getResultList();
      // Only the first matching row is used; with no matching row get(0) throws
      // IndexOutOfBoundsException.
      Map<String, Object> record = resultList.get(0);
      Object elData = record.get(elDataField.toLowerCase());
      String el = "";
      if (elData != null) {
        el = elData.toString();
      }
      // designDataField is lowercased without a blank check, so this path needs a design column
      // configured; a null column value leaves the design data as an empty string.
      Object designData = record.get(designDataField.toLowerCase());
      String designDataStr = "";
      if (designData != null) {
        designDataStr = designData.toString();
      }
      List<ApiNodeRelation> relateList = new ArrayList<>();
      List<ApiDesignNode> nodeList = new ArrayList<>();
      // A blank EL leaves both lists empty instead of being passed to the parser.
      if (StringUtils.isNotBlank(el)) {
        ElDesignUtils.dealEl2List(el, relateList, nodeList);
      }
      ChainDesignVo vo = new ChainDesignVo();
      vo.setDesignData(designDataStr);
      vo.setNodeList(nodeList);
      vo.setRelateList(relateList);
      return vo;
    } else {
      // FlowBus fallback: there is no saved design JSON, so designData stays unset and the view
      // comes only from the loaded chain's EL; the chain must exist in FlowBus.
      Chain chain = FlowBus.getChain(chainId);
      String el = chain.getEl();
      List<ApiNodeRelation> relateList = new ArrayList<>();
      List<ApiDesignNode> nodeList = new ArrayList<>();
      ElDesignUtils.dealEl2List(el, relateList, nodeList);
      ChainDesignVo vo = new ChainDesignVo();
      vo.setNodeList(nodeList);
      vo.setRelateList(relateList);
      return vo;
    }

  }

  /**
   * 获取当前登录的用户
   *
   * @return
   */
  @Override
  public HeaderDesignUser getLoginUser() {
    // Reads the user from the current request's attributes, so it works only on a thread bound to
    // a Spring web request; it returns null when no user attribute was set for this request.
    HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
        .getRequestAttributes())
        .getRequest();
    Object attribute = request.getAttribute(Constants.ATTRIBUTE_DESIGN_USER);
    if (attribute == null) {
      return null;
    }
    return (HeaderDesignUser) attribute;
  }

  /**
   * 获取脚本列表
   *
   * @param searchKey
   * @return
   */
  @Override
  public List<NodeScriptVo> getScriptNodeList(String searchKey) {
    // Lists script rows whose name or application name contains searchKey; the key is always
    // wrapped in % and bound twice, so an empty key binds %% on both columns.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    if (conn != null) {
      String scriptIdField = sqlParserVO.getScriptIdField();
      Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
      String scriptTableName = sqlParserVO.getScriptTableName();
      String scriptNameField = sqlParserVO.getScriptNameField();
      String scriptApplicationNameField = sqlParserVO.getScriptApplicationNameField();
      String scriptTypeField = sqlParserVO.getScriptTypeField();
      String scriptEnableField = sqlParserVO.getScriptEnableField();
      String scriptLanguageField = sqlParserVO.getScriptLanguageField();
      String scriptDataField = sqlParserVO.getScriptDataField();
      // The keyword pattern gets the name column before the application-name column, the reverse
      // of the chain listing; since both bound values are identical the order has no effect.
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_KEYWORD,
          scriptTableName, scriptNameField, scriptApplicationNameField);
      List<Object> params = new ArrayList<>();
      params.add("%" + searchKey + "%");
      params.add("%" + searchKey + "%");
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("查询数据失败", e);
        throw new DesignException("select error");
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      List<Map<String, Object>> resultList = exeSqlResult.getResultList();

      List<NodeScriptVo> vos = new ArrayList<>();
      // List entries are filled from the row without the script body; getNodeInfoById is the
      // method that returns the script text.
      for (Map<String, Object> record : resultList) {
        Object id = record.get(scriptIdField.toLowerCase());
        Object scriptType = record.get(scriptTypeField.toLowerCase());
        Object scriptLanguage = record.get(scriptLanguageField.toLowerCase());
        Object scriptApplicationName = record.get(scriptApplicationNameField.toLowerCase());
        Object scriptName = record.get(scriptNameField.toLowerCase());
        Object scriptEnable = record.get(scriptEnableField.toLowerCase());
        Object scriptData = record.get(scriptDataField.toLowerCase());

        NodeScriptVo vo = new NodeScriptVo();
        if (id != null) {
          vo.setId(id.toString());
          if (scriptName != null) {
            vo.setScriptName(scriptName.toString());
          }
          if (scriptApplicationName != null) {
            vo.setApplicationName(scriptApplicationName.toString());
          }
          if (scriptType != null) {
            vo.setScriptType(scriptType.toString());
          }
          if (scriptLanguage != null) {
            vo.setScriptLanguage(scriptLanguage.toString());
          }
          if (scriptEnable != null) {
            vo.setScriptEnable(Integer.parseInt(scriptEnable.toString()));
          }
          vos.add(vo);
        } else {
          throw new DesignException("scriptTableId setting error");
        }
      }
      return vos;
    } else {
      // Fallback: only FlowBus nodes of the four script types are listed, each with an empty
      // application name, its type code as script type and enable fixed at 1; searchKey does not
      // filter this path.
      Map<String, Node> nodeMap = FlowBus.getNodeMap();
      Set<String> nodeMapKeySet = nodeMap.keySet();
      List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
      List<NodeScriptVo> vos = new ArrayList<>();
      for (String key : nodeMapKeys) {
        Node node = nodeMap.get(key);
        NodeTypeEnum type = node.getType();
        if (type == NodeTypeEnum.SCRIPT ||
            type == NodeTypeEnum.BOOLEAN_SCRIPT ||
            type == NodeTypeEnum.FOR_SCRIPT ||
            type == NodeTypeEnum.SWITCH_SCRIPT) {
          NodeScriptVo vo = new NodeScriptVo();
          vo.setId(node.getId());
          vo.setScriptName(node.getName());
          vo.setApplicationName("");
          vo.setScriptType(node.getType().getCode());
          vo.setScriptLanguage(node.getLanguage());
          vo.setScriptEnable(1);
          vos.add(vo);
        }
      }
      return vos;
    }
  }

  /**
   * 根据scriptId 设置 不可用
   *
   * @param nodeId
   * @return
   */
  @Override
  public Boolean updateNodeDisableById(String nodeId) {
    // Here the id type comes from the scriptTableIdAutoType setting instead of table metadata:
    // when true, nodeId is parsed with Integer.parseInt and must be numeric.
    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    if (conn == null) {
      throw new DesignException("node datasource set");
    }
    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String scriptEnableField = sqlParserVO.getScriptEnableField();
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        scriptTableName, scriptEnableField, scriptIdField);
    List<Object> params = new ArrayList<>();
    params.add(0);
    if (scriptTableIdAutoType) {
      params.add(Integer.parseInt(nodeId));
    } else {
      params.add(nodeId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    // reloadRule runs after the connection is closed and rebuilds all rules, so the runtime picks
    // up the changed enable flag.
    flowExecutor.reloadRule();
    return true;
  }

  /**
   * 根据scriptId设置可用
   *
   * @param nodeId
   * @return
   */
  @Override
  public Boolean updateNodeEnableById(String nodeId) {
    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    if (conn == null) {
      throw new DesignException("node datasource set");
    }
    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String scriptEnableField = sqlParserVO.getScriptEnableField();
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        scriptTableName, scriptEnableField, scriptIdField);
    List<Object> params = new ArrayList<>();
    params.add(1);
    if (scriptTableIdAutoType) {
      params.add(Integer.parseInt(nodeId));
    } else {
      params.add(nodeId);
    }
    // The close sits in finally, so the connection is released even when execSql throws; in that
    // case the rule reload below is skipped.
    try {
      DatabaseUtils.execSql(conn, sql, params, false);
    } finally {
      LiteFlowJdbcUtil.close(conn, null, null);
    }
    flowExecutor.reloadRule();
    return true;
  }

  /**
   * 用户登录
   *
   * @param dto
   * @param response
   * @return
   */
  @Override
  public HeaderDesignUser login(UserLoginDto dto, HttpServletResponse response) {
    // Credentials go to the authorization interceptor, which supplies the user's id, name and
    // token.
    DesignUser user = authorizationInterceptor.loginCheck(dto.getLoginName(), dto.getPassword());

    Long loginExpire = properties.getLoginExpire();
    // loginExpire is in seconds; e.g. 7200 becomes 7,200,000 ms, so the token expires two hours
    // after the current time.
    long expireMillis = loginExpire * 1000L;
    Date now = new Date();
    Date expireAt = new Date(now.getTime() + expireMillis);
    HeaderDesignUser headerDesignUser =
        new HeaderDesignUser(user.getId(), user.getUsername(), expireAt, user.getToken());
    ObjectMapper objectMapper = new ObjectMapper();
    String userJson = "";
    try {
      // The whole user, including the expiry time, is serialized to JSON and AES-encrypted; that
      // ciphertext replaces the token in the returned object and is sent in the design token
      // header.
      userJson = objectMapper.writeValueAsString(headerDesignUser);
    } catch (JsonProcessingException e) {
      throw new DesignException("生成json失败");
    }
    String encrypt = AESEncryptUtil.encrypt(userJson);
    headerDesignUser.setToken(encrypt);
    response.setHeader(Constants.DESIGN_TOKEN_HEADER, encrypt);
    // 允许Flow-Design-Token请求头
    response.setHeader("Access-Control-Expose-Headers", Constants.DESIGN_TOKEN_HEADER);
    return headerDesignUser;
  }

  @Override
  public Object exec(String chainId, HashMap<String, Object> headerMap, HashMap<String, Object> queryMap,
      HashMap<String, Object> bodyMap) {
    // Looks the chain up in FlowBus by the given id first; when absent, the argument is treated as
    // a database id, the row is read and FlowBus is searched again by the row's chain name.
    Chain chain = FlowBus.getChain(chainId);
    if (chain == null) {
      //根据数据库查询
      ChainPageVo chainInfoById = getChainInfoById(chainId);
      if (chainInfoById != null) {
        String chainName = chainInfoById.getChainName();
        chain = FlowBus.getChain(chainName);
      }

    }
    if (chain == null) {
      throw new DesignException("传入chain id不正确，未查找到数据");
    }
    // The chain receives one map with the keys header, query and body holding the three request
    // maps, and HashMap is given as the context class.
    HashMap<String, Object> map = new HashMap<>(3);
    map.put("header", headerMap);
    map.put("query", queryMap);
    map.put("body", bodyMap);
    LiteflowResponse response = flowExecutor.execute2Resp(chain.getId(), map, HashMap.class);
    // A failed run is logged with its cause and rethrown as DesignException carrying the cause's
    // message.
    if (!response.isSuccess()) {
      Exception cause = response.getCause();
      log.error("chainID:{}.执行失败", chain.getId(), cause);
      throw new DesignException("传入chain id，执行失败：" + cause.getMessage());
    }
    Slot slot = response.getSlot();
    // The result is whatever the chain left as the slot's response data.
    return slot.getResponseData();
  }


  /**
   * 获取普通节点列表
   *
   * @return
   */
  @Override
  public List<NodeVo> getCommonNodeList() {
    // Filters FlowBus nodes to ordinary components, COMMON and plain SCRIPT nodes, and returns
    // only their id and name.
    Map<String, Node> nodeMap = FlowBus.getNodeMap();
    Set<String> nodeMapKeySet = nodeMap.keySet();
    List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : nodeMapKeys) {
      Node node = nodeMap.get(key);
      NodeTypeEnum type = node.getType();
      if (type == NodeTypeEnum.COMMON || type == NodeTypeEnum.SCRIPT) {
        NodeVo vo = new NodeVo();
        vo.setId(node.getId());
        vo.setName(node.getName());
        vos.add(vo);
      }
    }
    return vos;
  }

  /**
   * 获取switch节点列表
   *
   * @return
   */
  @Override
  public List<NodeVo> getSwitchNodeList() {
    // Keeps SWITCH nodes and their script variant SWITCH_SCRIPT.
    Map<String, Node> nodeMap = FlowBus.getNodeMap();
    Set<String> nodeMapKeySet = nodeMap.keySet();
    List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : nodeMapKeys) {
      Node node = nodeMap.get(key);
      NodeTypeEnum type = node.getType();
      if (type == NodeTypeEnum.SWITCH || type == NodeTypeEnum.SWITCH_SCRIPT) {
        NodeVo vo = new NodeVo();
        vo.setId(node.getId());
        vo.setName(node.getName());
        vos.add(vo);
      }
    }
    return vos;
  }

  /**
   * 获取boole节点列表
   *
   * @return
   */
  @Override
  public List<NodeVo> getBooleNodeList() {
    // Keeps BOOLEAN nodes and their script variant BOOLEAN_SCRIPT.
    Map<String, Node> nodeMap = FlowBus.getNodeMap();
    Set<String> nodeMapKeySet = nodeMap.keySet();
    List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : nodeMapKeys) {
      Node node = nodeMap.get(key);
      NodeTypeEnum type = node.getType();
      if (type == NodeTypeEnum.BOOLEAN || type == NodeTypeEnum.BOOLEAN_SCRIPT) {
        NodeVo vo = new NodeVo();
        vo.setId(node.getId());
        vo.setName(node.getName());
        vos.add(vo);
      }
    }
    return vos;
  }

  /**
   * 获取for节点列表
   *
   * @return
   */
  @Override
  public List<NodeVo> getForNodeList() {
    // Keeps FOR nodes and their script variant FOR_SCRIPT.
    Map<String, Node> nodeMap = FlowBus.getNodeMap();
    Set<String> nodeMapKeySet = nodeMap.keySet();
    List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : nodeMapKeys) {
      Node node = nodeMap.get(key);
      NodeTypeEnum type = node.getType();
      if (type == NodeTypeEnum.FOR || type == NodeTypeEnum.FOR_SCRIPT) {
        NodeVo vo = new NodeVo();
        vo.setId(node.getId());
        vo.setName(node.getName());
        vos.add(vo);
      }
    }
    return vos;
  }

  @Override
  public List<NodeVo> getIteratorNodeList() {
    // Keeps ITERATOR nodes only; no script node type is included for this list.
    Map<String, Node> nodeMap = FlowBus.getNodeMap();
    Set<String> nodeMapKeySet = nodeMap.keySet();
    List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : nodeMapKeys) {
      Node node = nodeMap.get(key);
      NodeTypeEnum type = node.getType();
      if (type == NodeTypeEnum.ITERATOR) {
        NodeVo vo = new NodeVo();
        vo.setId(node.getId());
        vo.setName(node.getName());
        vos.add(vo);
      }
    }
    return vos;
  }

  /**
   * 获取by process节点列表
   *
   * @return
   */
  @Override
  public List<NodeVo> getProcessNodeList() {
    // Offers every chain loaded in FlowBus as a sub-process entry, with id from getId and name
    // from getChainId.
    Map<String, Chain> chainMap = FlowBus.getChainMap();
    Set<String> chainMapKeySet = chainMap.keySet();
    List<String> chainMapKeys = new ArrayList<>(chainMapKeySet);
    List<NodeVo> vos = new ArrayList<>();
    for (String key : chainMapKeys) {
      Chain chain = chainMap.get(key);
      NodeVo vo = new NodeVo();
      vo.setId(chain.getId());
      vo.setName(chain.getChainId());
      vos.add(vo);
    }
    return vos;
  }

  /**
   * 根据条件获取chain列表
   *
   * @param searchKey
   * @return
   */
  @Override
  public List<ChainPageVo> getChainList(String searchKey) {
    // Same query and row mapping as getChainListByPage but unpaged: every matching row is
    // returned, and without a connection every FlowBus chain.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }

    if (conn != null) {
      String chainTableId = properties.getChainTableIdField();
      String chainTableName = sqlParserVO.getChainTableName();
      String chainNameField = sqlParserVO.getChainNameField();
      String chainApplicationNameField = sqlParserVO.getChainApplicationNameField();
      String chainEnableField = sqlParserVO.getChainEnableField();
      String chainDescField = sqlParserVO.getChainDescField();
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_KEYWORD,
          chainTableName, chainApplicationNameField,chainNameField);
      if(StringUtils.isBlank(searchKey)){
        sql=StrUtil.format(
            SqlConstant.SQL_PATTERN,
            chainTableName);
      }
      List<Object> params = new ArrayList<>();
      if (StringUtils.isNotBlank(searchKey)) {
        params.add("%" + searchKey + "%");
        params.add("%" + searchKey + "%");
      }
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("执行sql异常", e);
        throw new DesignException("执行sql异常" + e.getMessage());
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      List<ChainPageVo> vos = new ArrayList<>();
      List<Map<String, Object>> records = exeSqlResult.getResultList();
      if (records != null) {
        for (Map<String, Object> record : records) {
          Object id = record.get(chainTableId.toLowerCase());
          Object chainName = record.get(chainNameField.toLowerCase());
          Object chainApplication = record.get(chainApplicationNameField.toLowerCase());
          Object chainEnable = record.get(chainEnableField.toLowerCase());
          Object chainDesc = record.get(chainDescField.toLowerCase());
          ChainPageVo vo = new ChainPageVo();
          if (id != null) {
            vo.setId(id.toString());
            if (chainName != null) {
              vo.setChainName(chainName.toString());
            }
            if (chainApplication != null) {
              vo.setApplicationName(chainApplication.toString());
            }
            if (chainEnable != null) {
              vo.setChainEnable(Integer.parseInt(chainEnable.toString()));
            }
            if (chainDesc != null) {
              vo.setChainDesc(chainDesc.toString());
            }
            vos.add(vo);
          } else {
            throw new DesignException("chainTableId setting error");
          }
        }
      }
      return vos;
    } else {
      Map<String, Chain> chainMap = FlowBus.getChainMap();
      Set<String> chainMapKeySet = chainMap.keySet();
      List<String> chainMapKeys = new ArrayList<>(chainMapKeySet);
      List<ChainPageVo> vos = new ArrayList<>();
      for (String key : chainMapKeys) {
        Chain chain = chainMap.get(key);
        String id = chain.getChainId();
        String chainName = key;
        String chainApplication = "";
        Integer chainEnable = 1;
        ChainPageVo vo = new ChainPageVo();
        vo.setId(id);
        vo.setChainName(chainName);
        vo.setApplicationName(chainApplication.toString());
        vo.setChainEnable(chainEnable);
        vos.add(vo);
      }
      return vos;
    }
  }

  /**
   * 是否需要登录
   *
   * @return
   */
  @Override
  public Boolean needLogin() {
    // Returns the requireLogin setting as configured.
    return properties.getRequireLogin();
  }

  @Override
  public Boolean isLogin() {
    // A user counts as logged in only when the request carries the user attribute and its expiry
    // time is not before now; an expiry exactly equal to now still counts as valid.
    HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
        .getRequestAttributes())
        .getRequest();
    Object attribute = request.getAttribute(Constants.ATTRIBUTE_DESIGN_USER);
    if (attribute == null) {
      return false;
    }
    HeaderDesignUser loginUser = (HeaderDesignUser) attribute;
    Date expireTime = loginUser.getExpireTime();
    if (expireTime.before(new Date())) {
      return false;
    }
    return true;
  }

  @Override
  public Boolean loginOut() {
    HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
        .getRequestAttributes())
        .getRequest();
    // Removes the attribute named by the token header constant from the current request only;
    // nothing is sent to the client.
    request.removeAttribute(Constants.DESIGN_TOKEN_HEADER);
    return true;
  }

  /**
   * 根据id 删除chain
   *
   * @param chainId
   * @return
   */
  @Override
  public Boolean deleteChainById(String chainId) {

    // Deletes the chain row only; FlowBus is left unchanged, so a loaded chain stays in memory
    // until the rules are reloaded.
    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String sql = StrUtil.format(
        SqlConstant.SQL_DELETE,
        chainTableName, chainTableIdField);
    List<Object> params = new ArrayList<>();
    Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
    if (tablePkIsNum) {
      params.add(Integer.parseInt(chainId));
    } else {
      params.add(chainId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    return true;
  }

  /**
   * 根据编排id 设置 chain可用
   *
   * @param chainId
   * @return
   */
  @Override
  public Boolean updateChainEnableById(String chainId) {
    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    if (conn == null) {
      throw new DesignException("node datasource set");
    }
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String chainEnableField = sqlParserVO.getChainEnableField();
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        chainTableName, chainEnableField, chainTableIdField);
    List<Object> params = new ArrayList<>();
    params.add(1);
    Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
    if (tablePkIsNum) {
      params.add(Integer.parseInt(chainId));
    } else {
      params.add(chainId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    // After the enable column is set to 1, all rules are reloaded so the chain becomes available
    // at runtime.
    flowExecutor.reloadRule();
    return true;
  }

  /**
   * 根据h编排id设置 chain不可用
   *
   * @param chainId
   * @return
   */
  @Override
  public Boolean updateChainDisableById(String chainId) {
    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    if (conn == null) {
      throw new DesignException("node datasource set");
    }
    String chainTableIdField = properties.getChainTableIdField();
    String chainTableName = sqlParserVO.getChainTableName();
    String chainEnableField = sqlParserVO.getChainEnableField();
    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        chainTableName, chainEnableField, chainTableIdField);
    List<Object> params = new ArrayList<>();
    params.add(0);
    Boolean tablePkIsNum = getTablePkIsNum(conn, chainTableName, chainTableIdField);
    if (tablePkIsNum) {
      params.add(Integer.parseInt(chainId));
    } else {
      params.add(chainId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    // After the flag is set to 0, the chain is removed from FlowBus by name; getChainInfoById
    // opens its own connection to read that name, which works because the row still exists.
    FlowBus.removeChain(getChainInfoById(chainId).getChainName());
    return true;
  }

  /**
   * 新增node
   *
   * @param dto
   * @return
   */
  @Override
  public String addNode(NodeInsertDto dto) {
    // Creates a disabled script row (enable 0) holding a language-specific starter script, and
    // returns the new id as a string; all three text fields are required.
    if (StringUtils.isBlank(dto.getScriptType())) {
      throw new DesignException("ScriptType can not be bank");
    }
    if (StringUtils.isBlank(dto.getScriptName())) {
      throw new DesignException("ScriptName can not be bank");
    }
    if (StringUtils.isBlank(dto.getScriptLanguage())) {
      throw new DesignException("ScriptLanguage can not be bank");
    }
    Map<String, String> ruleSourceExtDataMap = liteflowProperty.getRuleSourceExtDataMap();
    String applicationName = ruleSourceExtDataMap.get("applicationName");

    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String scriptNameField = sqlParserVO.getScriptNameField();
    String scriptApplicationNameField = sqlParserVO.getScriptApplicationNameField();
    String scriptTypeField = sqlParserVO.getScriptTypeField();
    String scriptEnableField = sqlParserVO.getScriptEnableField();
    String scriptLanguageField = sqlParserVO.getScriptLanguageField();
    String scriptDataField = sqlParserVO.getScriptDataField();
    // scriptTableIdAutoType picks the insert form: true leaves the id to the database and returns
    // the generated key from execSql, false stores and returns a 32-character UUID.
    if (scriptTableIdAutoType) {

      String sql = StrUtil.format(
          SqlConstant.SQL_NODE_INSERT_AUTO,
          scriptTableName, scriptNameField, scriptApplicationNameField, scriptTypeField,
          scriptEnableField,
          scriptLanguageField,
          scriptDataField);
      List<Object> params = new ArrayList<>();
      params.add(dto.getScriptName());
      params.add(applicationName);
      params.add(dto.getScriptType());
      params.add(0);
      params.add(dto.getScriptLanguage());
      // The script column starts with getScriptDefault's template, not a caller's script;
      // addOrUpdateNode writes the real script afterwards.
      params.add(getScriptDefault(dto.getScriptLanguage(), dto.getScriptType()));
      Connection conn = null;
      Long id = null;
      try {
        conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
        ExeSqlResult exeSqlResult = DatabaseUtils.execSql(conn, sql, params, false);
        id = exeSqlResult.getGeneratedKey();
      } catch (DesignException e) {
        throw new DesignException("no liteflow datasource setting");
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      // id is the generated key reported by execSql as a Long; its string form is what later
      // update methods parse with Integer.parseInt.
      return id.toString();
    } else {
      String sql = StrUtil.format(
          SqlConstant.SQL_NODE_INSERT,
          scriptTableName, scriptIdField, scriptNameField, scriptApplicationNameField,
          scriptTypeField,
          scriptEnableField, scriptLanguageField, scriptDataField);
      List<Object> params = new ArrayList<>();
      String id = generateUuid();
      params.add(id);
      params.add(dto.getScriptName());
      params.add(applicationName);
      params.add(dto.getScriptType());
      params.add(0);
      params.add(dto.getScriptLanguage());
      params.add(getScriptDefault(dto.getScriptLanguage(), dto.getScriptType()));

      Connection conn = null;
      try {
        conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
        DatabaseUtils.execSql(conn, sql, params, false);
      } catch (DesignException e) {
        throw new DesignException("no liteflow datasource setting");
      } finally {
        LiteFlowJdbcUtil.close(conn, null, null);
      }
      return id;
    }
  }

  @Override
  public String addOrUpdateNode(String id, NodeInsertDto addNode, String scriptData) {
    NodeScriptVo nodeInfoById = getNodeInfoById(id);
    if (nodeInfoById == null) {
      String generatedKey = addNode(addNode);
      NodeScriptUpdateDto updateScriptDto = new NodeScriptUpdateDto();
      updateScriptDto.setScript(scriptData);
      updateNodeScriptById(generatedKey.toString(), updateScriptDto);
      updateNodeEnableById(generatedKey.toString());
      return generatedKey;
    } else {
      NodeUpdateDto updateDto = new NodeUpdateDto();
      updateDto.setScriptType(addNode.getScriptType());
      updateDto.setScriptName(addNode.getScriptName());
      updateDto.setScriptLanguage(addNode.getScriptLanguage());
      updateNodeById(id, updateDto);
      NodeScriptUpdateDto updateScriptDto = new NodeScriptUpdateDto();
      updateScriptDto.setScript(scriptData);
      updateNodeScriptById(id, updateScriptDto);
      updateNodeEnableById(id);
      return id;
    }
  }

  /**
   * 新增之前的默认值
   *
   * @param scriptLanguage 脚本语言
   * @param scriptType     脚本类型
   * @return
   */
  private String getScriptDefault(String scriptLanguage, String scriptType) {
    // Maps a language name to a two-line placeholder script; names match exactly and
    // case-sensitively, so e.g. Groovy or an unlisted language yields an empty string.
    // scriptLanguage must not be null, since a switch on a null string throws
    // NullPointerException; addNode checks it is non-blank first.
    String content = "";
    switch (scriptLanguage) {
      case "groovy":
        content = "def a = 3\n" +
            "    def b = 2";
        break;
      case "js":
        content = " var a=3;\n" +
            "        var b=2;";
        break;
      case "python":
        content = " a=6\n" +
            "        b=10";
        break;
      case "qlexpress":
        content = "   a=3;\n" +
            "        b=2;";
        break;
      case "lua":
        content = "  local a=6\n" +
            "        local b=10";
        break;
      case "aviator":
        content = "  a = 2;\n" +
            "        b = 3;";
        break;
      case "java":
        content = "int v1 = 2;\n" +
            "            int v2 = 3;";
        break;
      case "kotlin":
        content = "    var a = 2\n" +
            "    var b = 3";
        break;
      default:
        break;

    }
    return content;
  }

  /**
   * 根据id更新组件
   *
   * @param nodeId
   * @param dto
   * @return
   */
  @Override
  public Boolean updateNodeById(String nodeId, NodeUpdateDto dto) {
    // Rewrites name, application name, type and language of a script row and also writes 0 to the
    // enable column, so the node stays disabled until enabled again; nothing is reloaded here.
    if (StringUtils.isBlank(dto.getScriptType())) {
      throw new DesignException("ScriptType can not be bank");
    }
    if (StringUtils.isBlank(dto.getScriptName())) {
      throw new DesignException("ScriptName can not be bank");
    }
    if (StringUtils.isBlank(dto.getScriptLanguage())) {
      throw new DesignException("ScriptLanguage can not be bank");
    }
    Map<String, String> ruleSourceExtDataMap = liteflowProperty.getRuleSourceExtDataMap();
    String applicationName = ruleSourceExtDataMap.get("applicationName");

    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      throw new DesignException("no liteflow datasource setting");
    }
    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String scriptNameField = sqlParserVO.getScriptNameField();
    String scriptApplicationNameField = sqlParserVO.getScriptApplicationNameField();
    String scriptTypeField = sqlParserVO.getScriptTypeField();
    String scriptEnableField = sqlParserVO.getScriptEnableField();
    String scriptLanguageField = sqlParserVO.getScriptLanguageField();

    String sql = StrUtil.format(
        SqlConstant.SQL_NODE_UPDATE,
        scriptTableName, scriptNameField, scriptApplicationNameField, scriptTypeField,
        scriptEnableField,
        scriptLanguageField,
        scriptIdField);
    List<Object> params = new ArrayList<>();
    params.add(dto.getScriptName());
    params.add(applicationName);
    params.add(dto.getScriptType());
    params.add(0);
    params.add(dto.getScriptLanguage());
    if (scriptTableIdAutoType) {
      params.add(Integer.parseInt(nodeId));
    } else {
      params.add(nodeId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    return true;
  }

  /**
   * 根据id 更新组件的脚本
   *
   * @param nodeId
   * @param dto
   * @return
   */
  @Override
  public Boolean updateNodeScriptById(String nodeId, NodeScriptUpdateDto dto) {
    // The node is read first for its language; getEnumByDisplayName maps that name to the type
    // ScriptValidator checks against, and a script that fails validation is rejected before any
    // write.
    if (StringUtils.isBlank(dto.getScript())) {
      throw new DesignException("script can not be bank");
    }

    NodeScriptVo nodeInfoById = getNodeInfoById(nodeId);
    ScriptTypeEnum scriptTypeEnum = ScriptTypeEnum
        .getEnumByDisplayName(nodeInfoById.getScriptLanguage());
    boolean isValid = ScriptValidator.validate(dto.getScript(), scriptTypeEnum);
    if (!isValid) {
      throw new DesignException("脚本验证失败！");
    }
    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String scriptDataField = sqlParserVO.getScriptDataField();

    String sql = StrUtil.format(
        SqlConstant.SQL_UPDATE_ONE,
        scriptTableName, scriptDataField, scriptIdField);
    List<Object> params = new ArrayList<>();
    params.add(dto.getScript());

    if (scriptTableIdAutoType) {
      params.add(Integer.parseInt(nodeId));
    } else {
      params.add(nodeId);
    }
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
      DatabaseUtils.execSql(conn, sql, params, false);
    } catch (DesignException e) {
      throw new DesignException("no liteflow datasource setting");
    } finally {
      LiteFlowJdbcUtil.close(conn, null, null);
    }
    // Only an enabled node (1) has its script hot-reloaded in FlowBus; for a disabled node the new
    // script is only stored.
    if (nodeInfoById.getScriptEnable() == 1) {
      FlowBus.reloadScript(nodeInfoById.getId(), dto.getScript());
    }
    return true;
  }

  /**
   * 根据scriptId删除 node
   *
   * @param nodeId
   * @return
   */
  @Override
  public Boolean deleteNodeById(String nodeId) {

    Connection conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    String scriptIdField = sqlParserVO.getScriptIdField();
    Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
    String scriptTableName = sqlParserVO.getScriptTableName();
    String sql = StrUtil.format(
        SqlConstant.SQL_DELETE,
        scriptTableName, scriptIdField);
    List<Object> params = new ArrayList<>();
    if (scriptTableIdAutoType) {
      params.add(Integer.parseInt(nodeId));
    } else {
      params.add(nodeId);
    }
    DatabaseUtils.execSql(conn, sql, params, false);
    LiteFlowJdbcUtil.close(conn, null, null);
    // Deletes the script row, then reloads all rules so the runtime reflects the removal.
    flowExecutor.reloadRule();
    return true;
  }

  /**
   * 根据nodeId 获取node信息
   *
   * @param nodeId
   * @return
   */
  @Override
  public NodeScriptVo getNodeInfoById(String nodeId) {
    // Returns the first script row with this id, including its script body, or null when no row
    // matches.
    Connection conn = null;
    try {
      conn = LiteFlowJdbcUtil.getConn(sqlParserVO);
    } catch (DesignException e) {
      log.warn("no liteflow datasource setting");
    }
    if (conn != null) {
      String scriptIdField = sqlParserVO.getScriptIdField();
      Boolean scriptTableIdAutoType = properties.getScriptTableIdAutoType();
      String scriptTableName = sqlParserVO.getScriptTableName();
      String scriptNameField = sqlParserVO.getScriptNameField();
      String scriptApplicationNameField = sqlParserVO.getScriptApplicationNameField();
      String scriptTypeField = sqlParserVO.getScriptTypeField();
      String scriptEnableField = sqlParserVO.getScriptEnableField();
      String scriptLanguageField = sqlParserVO.getScriptLanguageField();
      String scriptDataField = sqlParserVO.getScriptDataField();
      String sql = StrUtil.format(
          SqlConstant.SQL_PATTERN_ID,
          scriptTableName, scriptIdField);
      List<Object> params = new ArrayList<>();
      // nodeId is bound as a string here whatever scriptTableIdAutoType says.
      params.add(nodeId);
      ExeSqlResult exeSqlResult = null;
      try {
        exeSqlResult = DatabaseUtils.execQuerySql(params, sql, conn, false);
      } catch (SQLException e) {
        log.error("查询数据失败", e);
        throw new DesignException("select error");
      }
      // The connection is closed right after the query; the rows are then mapped from memory.
      LiteFlowJdbcUtil.close(conn, null, null);
      List<Map<String, Object>> resultList = exeSqlResult.getResultList();
      NodeScriptVo vo = null;
      for (Map<String, Object> record : resultList) {
        vo = new NodeScriptVo();
        Object id = record.get(scriptIdField.toLowerCase());
        Object scriptType = record.get(scriptTypeField.toLowerCase());
        Object scriptLanguage = record.get(scriptLanguageField.toLowerCase());
        Object scriptApplicationName = record.get(scriptApplicationNameField.toLowerCase());
        Object scriptName = record.get(scriptNameField.toLowerCase());
        Object scriptEnable = record.get(scriptEnableField.toLowerCase());
        Object scriptData = record.get(scriptDataField.toLowerCase());

        if (id != null) {
          vo.setId(id.toString());
          if (scriptName != null) {
            vo.setScriptName(scriptName.toString());
          }
          if (scriptApplicationName != null) {
            vo.setApplicationName(scriptApplicationName.toString());
          }
          if (scriptType != null) {
            vo.setScriptType(scriptType.toString());
          }
          if (scriptData != null) {
            vo.setScriptData(scriptData.toString());
          }
          if (scriptLanguage != null) {
            vo.setScriptLanguage(scriptLanguage.toString());
          }
          if (scriptEnable != null) {
            vo.setScriptEnable(Integer.parseInt(scriptEnable.toString()));
          }
          return vo;
        } else {
          throw new DesignException("scriptTableId setting error");
        }
      }
      return null;
    } else {
      // Fallback: scans every FlowBus node for this id and returns it only when it is one of the
      // four script types, with enable fixed at 1; any other type or no match gives null.
      Map<String, Node> nodeMap = FlowBus.getNodeMap();
      Set<String> nodeMapKeySet = nodeMap.keySet();
      List<String> nodeMapKeys = new ArrayList<>(nodeMapKeySet);
      NodeScriptVo vo = null;
      for (String key : nodeMapKeys) {
        Node node = nodeMap.get(key);
        NodeTypeEnum type = node.getType();
        if (nodeId.equals(node.getId())) {
          if (type == NodeTypeEnum.SCRIPT ||
              type == NodeTypeEnum.BOOLEAN_SCRIPT ||
              type == NodeTypeEnum.FOR_SCRIPT ||
              type == NodeTypeEnum.SWITCH_SCRIPT) {
            vo = new NodeScriptVo();
            vo.setId(node.getId());
            vo.setScriptName(node.getName());
            vo.setApplicationName("");
            vo.setScriptType(node.getType().getCode());
            vo.setScriptData(node.getScript());
            vo.setScriptLanguage(node.getLanguage());
            vo.setScriptEnable(1);
          }
        }
      }
      return vo;

    }
  }


}
