INSERT INTO auto_flow_api_info (uuid, api_name, api_type, api_code, api_status, api_json)
VALUES ('published-greet', 'greet', 'GET', '/greet', 1,
'{"nodeList":[{"uuid":"start","nodeName":"start","nodeType":"apiConfig"},
  {"uuid":"greet","nodeName":"greet","nodeType":"jsScript","nodeScript":"function run(c){ return {text: ''hi '' + c.name}; }"}],
 "relationList":[{"relationType":0,"nodeFromId":"start","nodeToId":"greet"}],
 "paramsList":[
  {"apiNodeId":"start","paramCode":"name","paramType":0,"dateType":1,"paramDataType":0,"paramPosition":1,"needValue":true},
  {"apiNodeId":"greet","paramCode":"name","paramType":0,"dateType":1,"paramDataType":1,"paramValue":"[\"start\",\"start_in_name\"]","needValue":true},
  {"apiNodeId":"greet","paramCode":"text","paramType":1,"dateType":1,"returnValue":true}]}');
