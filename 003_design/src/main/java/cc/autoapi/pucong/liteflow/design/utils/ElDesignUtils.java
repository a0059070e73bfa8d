/*
 * Converts both ways between the designer's graph and a LiteFlow EL string. getEl hands the nodes
 * and relations to Design, which checks them, orders them topologically and walks from the single
 * start node, emitting THEN, WHEN, IF, SWITCH, loop and CATCH pieces and finding where branches
 * meet again by reachability. dealEl2List goes the other way: ElParser turns the text into an Expr
 * tree, and ElReader walks it, creating one design node per distinct id and one relation per
 * predecessor exit. Failures in either direction are thrown as DesignException.
 */
package cc.autoapi.pucong.liteflow.design.utils;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.NodeCodeEnum;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiDesignNode;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiNode;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiNodeRelation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yomahub.liteflow.flow.FlowBus;
import com.yomahub.liteflow.flow.element.Node;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 设计图与 LiteFlow EL 的互相转换
 * <p>
 * 设计json：{"nodeList":[{"id","name","type","scriptLanguage","scriptData"}], "relateList":[{"sourceId","targetId","type"}]}，
 * type 是 NodeCodeEnum 的值，id 是 EL 中的名字。设计只有一个开始节点（没有连线指向它）。
 * 一个节点连出多条普通连线时并行执行（WHEN），这些分支在它们共同到达的第一个节点汇合。
 * <p>
 * 连线的 type（普通连线没有 type）：
 * <ul>
 *     <li>true / false：判断组件（if）条件成立、不成立时的分支，两个分支在汇合节点之后继续，如 IF(x, a, b)</li>
 *     <li>do：循环组件（for、while、iterator）的循环体，如 FOR(f).DO(THEN(b, c))；异常捕获结束节点（catchEnd）连到异常处理</li>
 *     <li>break：循环组件连到打断循环的布尔组件（break），如 .BREAK(br)</li>
 * </ul>
 * 循环组件的普通连线是循环之后的节点。选择组件（switch）的普通连线是它可选的分支，多于一个节点的分支写作
 * THEN(...).id("分支第一个节点")。异常捕获：catch 节点连到受保护的节点，它们连到 catchEnd 节点，
 * catchEnd 的 do 连线是异常处理，普通连线是之后的节点；catchEnd 没有 do 连线时，它之后的节点都是异常处理，
 * 如 CATCH(THEN(a, b)).DO(h)。子流程（process）节点的 id 是 chain id。
 * EL 中组件写作 node("id")，子流程写作 chain id。
 */
public class ElDesignUtils {

    /**
     * Relation type markers; a plain relation has a null type, which targets() matches through
     * Objects.equals.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String DO = "do";
    public static final String BREAK = "break";

    /**
     * EL 还原时没有 DO 的 CATCH 的出口，不是设计中的连线
     */
    private static final String CATCH_WITHOUT_DO = "catchWithoutDo";

    /**
     * 解析设计json
     */
    public static void dealJson2List(String designJson, List<ApiNode> nodes, List<ApiNodeRelation> relations) {
        JsonNode design;
        try {
            // Only JSON syntax errors are caught here; a missing nodeList or relateList simply
            // yields no items, because path() returns a missing node that iterates as empty.
            design = new ObjectMapper().readTree(designJson);
        } catch (JsonProcessingException e) {
            throw new DesignException("设计数据不是正确的json：" + e.getOriginalMessage());
        }
        for (JsonNode item : design.path("nodeList")) {
            ApiNode node = new ApiNode();
            node.setId(text(item, "id"));
            node.setName(text(item, "name"));
            // An unknown or absent type string leaves type null, which the check below rejects
            // after the other fields have been read.
            node.setType(NodeCodeEnum.getItemByValue(text(item, "type")));
            node.setScriptLanguage(text(item, "scriptLanguage"));
            node.setScriptData(text(item, "scriptData"));
            if (node.getType() == null) {
                throw new DesignException("节点类型错误：" + text(item, "type"));
            }
            nodes.add(node);
        }
        for (JsonNode item : design.path("relateList")) {
            // Relations are not checked here; Design later rejects any whose ends are not in the
            // node list.
            relations.add(new ApiNodeRelation(text(item, "sourceId"), text(item, "targetId"), text(item, "type")));
        }
    }

    private static String text(JsonNode item, String field) {
        // Missing fields, JSON null and empty strings all become null, so an empty relation type
        // counts as a plain relation.
        return item.hasNonNull(field) && !item.get(field).asText().isEmpty() ? item.get(field).asText() : null;
    }

    /**
     * 由设计生成 EL
     */
    public static String getEl(List<ApiNode> nodes, List<ApiNodeRelation> relations) {
        // Design throws unless there is exactly one start node and no cycle, so order.get(0) is
        // that start.
        Design design = new Design(nodes, relations);
        // A null stop lets the walk run to the end; for example, a to b to c gives THEN(node("a"),
        // node("b"), node("c")).
        return "THEN(" + String.join(", ", design.sequence(design.order.get(0), null).items) + ")";
    }

    /**
     * 由 EL 还原设计的节点和连线
     */
    public static void dealEl2List(String el, List<ApiNodeRelation> relations, List<ApiDesignNode> designNodes) {
        // Trailing semicolons are dropped, so "THEN(a, b);;" parses as THEN(a, b).
        ElParser parser = new ElParser(el.trim().replaceAll(";+$", ""));
        Expr expr = parser.expr();
        // expr() stops after one complete expression, so any leftover text, such as a second
        // top-level expression, fails at that position.
        if (parser.pos < parser.el.length()) {
            throw new DesignException("EL解析失败，位置：" + parser.pos);
        }
        // The outermost expression starts with no predecessors, so its first node gets no incoming
        // relation and becomes the design's start.
        new ElReader(relations, designNodes).read(expr, new ArrayList<>());
    }

    /**
     * 节点在 EL 中的写法
     */
    private static String ref(ApiNode node) {
        return node.getType() == NodeCodeEnum.PROCESS ? node.getId() : "node(\"" + node.getId() + "\")";
    }

    private static String group(List<String> items) {
        // A single item is used as is; zero or several items are wrapped, so [a, b] becomes
        // THEN(a, b).
        return items.size() == 1 ? items.get(0) : "THEN(" + String.join(", ", items) + ")";
    }

    /**
     * 设计图
     */
    private static class Design {
        /**
         * Keyed by id; a repeated id keeps the later node at the earlier position.
         */
        private final Map<String, ApiNode> nodeMap = new LinkedHashMap<>();
        /**
         * Outgoing relations per source id in input order, which decides what first() picks and
         * the order of WHEN and SWITCH branches.
         */
        private final Map<String, List<ApiNodeRelation>> outMap = new HashMap<>();
        /**
         * 拓扑顺序，第一个是开始节点
         */
        private final List<String> order = new ArrayList<>();

        Design(List<ApiNode> nodes, List<ApiNodeRelation> relations) {
            nodes.forEach(node -> nodeMap.put(node.getId(), node));
            // Incoming relations of every type are counted, so a node reached only by a true,
            // false, do or break relation is still not a start.
            Map<String, Integer> inDegree = new LinkedHashMap<>();
            nodeMap.keySet().forEach(id -> inDegree.put(id, 0));
            for (ApiNodeRelation relation : relations) {
                if (!nodeMap.containsKey(relation.getSourceId()) || !nodeMap.containsKey(relation.getTargetId())) {
                    throw new DesignException("连线的节点不存在：" + relation.getSourceId() + " -> " + relation.getTargetId());
                }
                outMap.computeIfAbsent(relation.getSourceId(), k -> new ArrayList<>()).add(relation);
                // A duplicate relation counts twice here and is decremented twice in the sort, so
                // the counts stay consistent.
                inDegree.merge(relation.getTargetId(), 1, Integer::sum);
            }
            // No start means every node has an incoming relation, as in a cycle or an empty
            // design; more than one means several unconnected starting points.
            List<String> starts = inDegree.keySet().stream().filter(id -> inDegree.get(id) == 0).collect(Collectors.toList());
            if (starts.size() != 1) {
                throw new DesignException("设计必须有且只有一个开始节点，当前为：" + starts);
            }
            // Kahn's sort: a node is queued once all of its incoming relations have been consumed,
            // so order lists each node after every predecessor.
            Deque<String> queue = new ArrayDeque<>(starts);
            while (!queue.isEmpty()) {
                String id = queue.poll();
                order.add(id);
                for (ApiNodeRelation relation : outMap.getOrDefault(id, List.of())) {
                    if (inDegree.merge(relation.getTargetId(), -1, Integer::sum) == 0) {
                        queue.add(relation.getTargetId());
                    }
                }
            }
            // Nodes on a cycle never drop to in-degree 0 and stay out of order, which this size
            // check detects.
            if (order.size() != nodeMap.size()) {
                throw new DesignException("设计中的连线不能成环");
            }
        }

        /**
         * 从 from 到 stop（不含）的 EL 片段，遇到 catchEnd 节点时停下
         */
        Piece sequence(String from, String stop) {
            Piece piece = new Piece();
            String current = from;
            // Each branch handler returns the node where the walk resumes, usually a join; null
            // ends the walk, and reaching stop ends it without emitting stop, which the caller
            // then handles.
            while (current != null && !current.equals(stop)) {
                ApiNode node = nodeMap.get(current);
                switch (node.getType()) {
                    case CATCH_END:
                        // The catchEnd node emits nothing itself; catchItem reads piece.catchEnd
                        // to find its handler and what follows.
                        piece.catchEnd = current;
                        return piece;
                    case IF:
                        current = ifItem(node, stop, piece.items);
                        break;
                    case SWITCH:
                    case SWITCH_SCRIPT:
                        current = switchItem(node, stop, piece.items);
                        break;
                    case FOR:
                    case FOR_SCRIPT:
                    case WHILE:
                    case ITERATOR:
                        current = loopItem(node, stop, piece.items);
                        break;
                    case CATCH:
                        current = catchItem(node, stop, piece.items);
                        break;
                    default:
                        // Plain components, chains and every other type not listed above are
                        // emitted as a reference and followed along their plain relations.
                        piece.items.add(ref(node));
                        current = next(current, piece.items);
                }
            }
            return piece;
        }

        private String ifItem(ApiNode node, String stop, List<String> items) {
            // Only the first true target and the first false target are used.
            String yes = first(targets(node.getId(), TRUE));
            String no = first(targets(node.getId(), FALSE));
            if (yes == null) {
                throw new DesignException("判断组件缺少 true 连线：" + node.getName());
            }
            // With no false branch there is no join, so the true branch runs to stop and absorbs
            // everything after the IF.
            String join = no == null ? stop : join(List.of(yes, no));
            String item = "IF(" + ref(node) + ", " + group(sequence(yes, join).items);
            // A false relation straight to the join needs no else part: x true to a, x false to c
            // and a to c gives IF(node("x"), node("a")), and the walk resumes at c.
            if (no != null && !no.equals(join)) {
                item += ", " + group(sequence(no, join).items);
            }
            items.add(item + ")");
            return join;
        }

        private String switchItem(ApiNode node, String stop, List<String> items) {
            // Every plain relation of a switch is a branch; with a single branch, join is stop and
            // that branch absorbs the rest of the walk.
            List<String> branches = targets(node.getId(), null);
            String join = branches.size() > 1 ? join(branches) : stop;
            List<String> tos = new ArrayList<>();
            for (String branch : branches) {
                List<String> branchItems = sequence(branch, join).items;
                String first = ref(nodeMap.get(branch));
                // A branch that is only its first node is written bare; otherwise it is tagged
                // with that node's id, so b to c gives THEN(node("b"), node("c")).id("b").
                tos.add(branchItems.size() == 1 && branchItems.get(0).equals(first) ? first
                        : "THEN(" + String.join(", ", branchItems) + ").id(\"" + branch + "\")");
            }
            items.add("SWITCH(" + ref(node) + ").to(" + String.join(", ", tos) + ")");
            return join;
        }

        private String loopItem(ApiNode node, String stop, List<String> items) {
            String body = first(targets(node.getId(), DO));
            String breakNode = first(targets(node.getId(), BREAK));
            if (body == null) {
                throw new DesignException("循环组件缺少 do 连线：" + node.getName());
            }
            // FOR_SCRIPT, like FOR, falls through to the FOR keyword.
            String keyword = node.getType() == NodeCodeEnum.WHILE ? "WHILE" : node.getType() == NodeCodeEnum.ITERATOR ? "ITERATOR" : "FOR";
            // The body runs until it has no further plain relation or reaches stop; the break node
            // is only referenced, not walked.
            String item = keyword + "(" + ref(node) + ").DO(" + group(sequence(body, stop).items) + ")";
            items.add(breakNode == null ? item : item + ".BREAK(" + ref(nodeMap.get(breakNode)) + ")");
            // The loop node's own plain relations are what follows the loop, including a WHEN if
            // there are several.
            return next(node.getId(), items);
        }

        private String catchItem(ApiNode node, String stop, List<String> items) {
            // The catch node itself emits nothing; the protected nodes are walked from its first
            // plain target until a catchEnd stops the walk.
            Piece body = sequence(first(targets(node.getId(), null)), stop);
            if (body.catchEnd == null) {
                throw new DesignException("异常捕获缺少结束节点：" + node.getName());
            }
            String item = "CATCH(" + group(body.items) + ")";
            String handler = first(targets(body.catchEnd, DO));
            if (handler != null) {
                items.add(item + ".DO(" + group(sequence(handler, stop).items) + ")");
                // With a do handler, the walk resumes from catchEnd's plain relations.
                return next(body.catchEnd, items);
            }
            // Without a do relation, everything after catchEnd becomes the handler: catchEnd to h
            // gives CATCH(...).DO(node("h")), and a catchEnd with no outgoing relation gives a
            // bare CATCH.
            Piece rest = sequence(first(targets(body.catchEnd, null)), stop);
            items.add(rest.items.isEmpty() ? item : item + ".DO(" + group(rest.items) + ")");
            // rest.catchEnd is null unless the handler walk stopped at an enclosing catchEnd, in
            // which case the outer sequence meets that node next and stops there.
            return rest.catchEnd;
        }

        /**
         * 节点的普通连线：一条直接到下一节点，多条并行（WHEN）到汇合节点
         */
        private String next(String id, List<String> items) {
            List<String> targets = targets(id, null);
            if (targets.size() < 2) {
                // No plain relation ends the walk; a single one is followed directly.
                return targets.isEmpty() ? null : targets.get(0);
            }
            String join = join(targets);
            // Each branch runs up to the join, and branches that never meet get a null join and
            // run to their ends; a to b and c, both leading to d, gives WHEN(node("b"), node("c"))
            // and resumes at d.
            items.add("WHEN(" + targets.stream().map(target -> group(sequence(target, join).items)).collect(Collectors.joining(", ")) + ")");
            return join;
        }

        private String first(List<String> ids) {
            return ids.isEmpty() ? null : ids.get(0);
        }

        private List<String> targets(String id, String type) {
            // Matches the type exactly, so null picks only plain relations; targets keep the
            // relations' input order.
            return outMap.getOrDefault(id, List.of()).stream().filter(relation -> Objects.equals(relation.getType(), type))
                    .map(ApiNodeRelation::getTargetId).collect(Collectors.toList());
        }

        /**
         * 各分支都能到达的第一个节点
         */
        private String join(List<String> starts) {
            Set<String> common = null;
            for (String start : starts) {
                // Each start counts as reaching itself, so a branch that points straight at the
                // merge node makes that node the join.
                Set<String> reach = reach(start, new HashSet<>());
                if (common == null) {
                    common = reach;
                } else {
                    common.retainAll(reach);
                }
            }
            // Of the nodes every branch reaches, the earliest in topological order is the first
            // meeting point: reach(b) = {b, d, e} and reach(c) = {c, d, e} give d, and no common
            // node gives null.
            return order.stream().filter(common::contains).findFirst().orElse(null);
        }

        private Set<String> reach(String id, Set<String> reached) {
            // Follows relations of every type, with the set preventing revisits; recursion depth
            // grows with the path length.
            if (reached.add(id)) {
                outMap.getOrDefault(id, List.of()).forEach(relation -> reach(relation.getTargetId(), reached));
            }
            return reached;
        }
    }

    /**
     * EL 片段：条目，以及停在的 catchEnd 节点
     */
    private static class Piece {
        private final List<String> items = new ArrayList<>();
        /**
         * Set only when the walk stopped on a catchEnd node, otherwise null.
         */
        private String catchEnd;
    }

    /**
     * EL 表达式：函数调用（args 不为空）或组件引用
     */
    private static class Expr {
        private String name;
        /**
         * Null for a bare name or string; an empty list for a call such as THEN().
         */
        private List<Expr> args;
        /**
         * Chained .X(...) calls in source order, such as ELSE, ELIF, to, DO, BREAK or id.
         */
        private final List<Expr> calls = new ArrayList<>();
    }

    /**
     * EL 的语法解析：名字、node("id")、函数调用及其后的 .方法(...)
     */
    private static class ElParser {
        private final String el;
        /**
         * Index of the next unread character, shared by every parse method and read by dealEl2List
         * to detect leftover text.
         */
        private int pos;

        ElParser(String el) {
            this.el = el;
        }

        Expr expr() {
            Expr expr = new Expr();
            expr.name = token();
            if (peek('(')) {
                expr.args = args();
                if ("node".equals(expr.name)) {
                    // node("a") collapses to the string expression a, so later code sees the same
                    // Expr as a bare a, and any calls after it attach to that Expr.
                    expr = expr.args.get(0);
                }
            }
            // Each chained call must have parentheses, since args() requires '('.
            while (peek('.')) {
                pos++;
                Expr call = new Expr();
                call.name = token();
                call.args = args();
                expr.calls.add(call);
            }
            return expr;
        }

        private List<Expr> args() {
            expect('(');
            List<Expr> args = new ArrayList<>();
            // Commas between arguments are optional; running out of input fails inside token(), so
            // a missing ')' cannot loop forever.
            while (!peek(')')) {
                args.add(expr());
                if (peek(',')) {
                    pos++;
                }
            }
            expect(')');
            return args;
        }

        private String token() {
            skipSpace();
            int start = pos;
            // Quoted text ends at the next matching quote with no escape handling, and the quotes
            // are stripped from the result.
            if (pos < el.length() && (el.charAt(pos) == '"' || el.charAt(pos) == '\'')) {
                int end = el.indexOf(el.charAt(pos), pos + 1);
                if (end < 0) {
                    throw new DesignException("EL解析失败，字符串没有结束，位置：" + pos);
                }
                pos = end + 1;
                return el.substring(start + 1, end);
            }
            // Unquoted names take letters, digits and underscores only, so a character such as '-'
            // ends the name.
            while (pos < el.length() && (Character.isLetterOrDigit(el.charAt(pos)) || el.charAt(pos) == '_')) {
                pos++;
            }
            if (start == pos) {
                throw new DesignException("EL解析失败，位置：" + pos);
            }
            return el.substring(start, pos);
        }

        private boolean peek(char c) {
            // Whitespace is consumed even when the match fails, which moves pos forward.
            skipSpace();
            return pos < el.length() && el.charAt(pos) == c;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new DesignException("EL解析失败，位置" + pos + "应为：" + c);
            }
            pos++;
        }

        private void skipSpace() {
            while (pos < el.length() && Character.isWhitespace(el.charAt(pos))) {
                pos++;
            }
        }
    }

    /**
     * 把 EL 表达式还原为设计节点和连线
     */
    private static class ElReader {
        private final List<ApiNodeRelation> relations;
        private final List<ApiDesignNode> designNodes;
        /**
         * One design node per id, so an id repeated in the EL gets extra relations rather than a
         * second node.
         */
        private final Map<String, ApiDesignNode> nodeMap = new LinkedHashMap<>();
        /**
         * Numbers the synthetic catch and catchEnd ids in the order the CATCH expressions are met.
         */
        private int catchCount;

        ElReader(List<ApiNodeRelation> relations, List<ApiDesignNode> designNodes) {
            this.relations = relations;
            this.designNodes = designNodes;
        }

        /**
         * @param preds 连到该表达式的节点及连线类型
         * @return 该表达式的出口：后续表达式从这些节点连出
         */
        List<String[]> read(Expr expr, List<String[]> preds) {
            if (expr.args == null) {
                // A bare name or string becomes a node typed from LiteFlow and is the only exit,
                // with a plain relation.
                return from(node(expr.name, preds, null), null);
            }
            switch (expr.name) {
                case "THEN": {
                    // Each argument's exits feed the next argument, so THEN(a, b) links a to b.
                    List<String[]> current = preds;
                    for (Expr arg : expr.args) {
                        current = read(arg, current);
                    }
                    return current;
                }
                case "WHEN": {
                    List<String[]> exits = new ArrayList<>();
                    // Every branch starts from the same predecessors and all branch exits are
                    // collected, so a node after WHEN(a, b) gets relations from both a and b.
                    expr.args.forEach(arg -> exits.addAll(read(arg, preds)));
                    return exits;
                }
                case "IF": {
                    // The condition must be a plain reference; its name becomes a node forced to
                    // type IF.
                    String condition = node(expr.args.get(0).name, preds, NodeCodeEnum.IF);
                    List<String[]> exits = new ArrayList<>(read(expr.args.get(1), from(condition, TRUE)));
                    Expr otherwise = expr.args.size() > 2 ? expr.args.get(2) : null;
                    // IF(x, a).ELIF(y, b).ELSE(c)：ELIF 是前一条件 false 分支上的判断
                    for (Expr call : expr.calls) {
                        if ("ELIF".equals(call.name)) {
                            condition = node(call.args.get(0).name, from(condition, FALSE), NodeCodeEnum.IF);
                            exits.addAll(read(call.args.get(1), from(condition, TRUE)));
                        } else if ("ELSE".equals(call.name)) {
                            otherwise = call.args.get(0);
                        }
                    }
                    // Without an else branch, the last condition's false relation is itself an
                    // exit: THEN(IF(x, a), c) gives x true to a, a to c and x false to c.
                    exits.addAll(otherwise != null ? read(otherwise, from(condition, FALSE)) : from(condition, FALSE));
                    return exits;
                }
                case "SWITCH": {
                    // Only "to" calls are read, each target getting a plain relation from the
                    // switch node; a THEN(...).id(...) target is read as its THEN, and its id call
                    // is ignored.
                    String condition = node(expr.args.get(0).name, preds, NodeCodeEnum.SWITCH);
                    List<String[]> exits = new ArrayList<>();
                    expr.calls.stream().filter(call -> "to".equals(call.name))
                            .forEach(call -> call.args.forEach(arg -> exits.addAll(read(arg, from(condition, null)))));
                    return exits;
                }
                case "FOR":
                case "WHILE":
                case "ITERATOR": {
                    // valueOf maps FOR, WHILE and ITERATOR to the enum constants of the same
                    // names.
                    String loop = node(expr.args.get(0).name, preds, NodeCodeEnum.valueOf(expr.name));
                    for (Expr call : expr.calls) {
                        if ("DO".equals(call.name)) {
                            // The body's exits are dropped, so only the loop node's plain exit
                            // leads to what follows the loop.
                            read(call.args.get(0), from(loop, DO));
                        } else if ("BREAK".equals(call.name)) {
                            // The break node gets a break relation from the loop and is forced to
                            // type BREAK.
                            node(call.args.get(0).name, from(loop, BREAK), NodeCodeEnum.BREAK);
                        }
                    }
                    return from(loop, null);
                }
                case "CATCH": {
                    catchCount++;
                    // The catch and catchEnd nodes are synthetic markers numbered per CATCH, so
                    // the second CATCH gives catch_2 and catchEnd_2; catchEnd receives the body's
                    // exits.
                    String start = node("catch_" + catchCount, preds, NodeCodeEnum.CATCH);
                    String end = node("catchEnd_" + catchCount, read(expr.args.get(0), from(start, null)), NodeCodeEnum.CATCH_END);
                    // Each DO call hangs its handler off catchEnd through a do relation.
                    expr.calls.stream().filter(call -> "DO".equals(call.name)).forEach(call -> read(call.args.get(0), from(end, DO)));
                    // 没有 DO 时 catchEnd 之后的节点会被当作异常处理，之后不能再有节点
                    return from(end, expr.calls.stream().anyMatch(call -> "DO".equals(call.name)) ? null : CATCH_WITHOUT_DO);
                }
                default:
                    throw new DesignException("设计器不支持的EL：" + expr.name);
            }
        }

        /**
         * 从节点以某种连线连出
         */
        private static List<String[]> from(String id, String type) {
            List<String[]> preds = new ArrayList<>();
            // A new list on every call, so callers can add to or iterate it on their own.
            preds.add(new String[]{id, type});
            return preds;
        }

        /**
         * 加入节点（类型为空时取 LiteFlow 中组件的类型）并从 preds 连线到它
         */
        private String node(String id, List<String[]> preds, NodeCodeEnum type) {
            ApiDesignNode designNode = nodeMap.get(id);
            // An explicit type only counts when the id is first seen; later uses keep the first
            // type and name.
            if (designNode == null) {
                // Looks the id up in LiteFlow's FlowBus to copy name, language and script; an id
                // not found there keeps the id itself as its name.
                Node node = FlowBus.getNode(id);
                designNode = new ApiDesignNode();
                designNode.setId(id);
                designNode.setName(node == null || node.getName() == null ? id : node.getName());
                if (node != null) {
                    designNode.setScriptLanguage(node.getLanguage());
                    designNode.setScriptData(node.getScript());
                }
                if (type == null) {
                    // Without an explicit type, the LiteFlow component type decides; failing that,
                    // a registered chain makes it PROCESS, and anything else becomes common.
                    type = node != null ? NodeCodeEnum.findType(node.getType())
                            : FlowBus.getChain(id) != null ? NodeCodeEnum.PROCESS : NodeCodeEnum.common;
                }
                designNode.setType(type);
                nodeMap.put(id, designNode);
                designNodes.add(designNode);
            }
            for (String[] pred : preds) {
                // Anything linked after a CATCH without DO is refused, since getEl would read that
                // node as the handler.
                if (CATCH_WITHOUT_DO.equals(pred[1])) {
                    throw new DesignException("设计器不支持的EL：没有 DO 的 CATCH 之后还有节点 " + id);
                }
                // Relations are added even for an existing node, one per predecessor exit.
                relations.add(new ApiNodeRelation(pred[0], id, pred[1]));
            }
            return id;
        }
    }
}
