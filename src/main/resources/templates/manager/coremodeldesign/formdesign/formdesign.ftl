<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>表单设计</title>
<style>
table { border-collapse: collapse; margin: 4px 0; }
td, th { border: 1px solid #999; padding: 2px 6px; }
tr.sel { background: #cde; }
fieldset { margin: 8px 0; }
</style>
</head>
<body>
<h2 id="title"></h2>
<p id="state"></p>
<fieldset><legend>表单内容（JSON）</legend>
	<textarea id="value" rows="18" cols="120"></textarea><br>
	<button onclick="saveValue()">保存</button>
	<button onclick="checkDataSet()">检查事件配置</button>
	<button onclick="preview()">预览</button>
	<button onclick="cleanAll()">清空（含事件）</button>
	<pre>title 标题；sql 网格数据源；fields [{name, label, value}]；eventid [{MODELE_NAME, submitType: add|edit|del, tableId,
  fieldArry: [{fieldName, fieldType: string|number|date|param|script, fieldVal}], proofArry: [{configFormula, configFormulaVal}]}]；
checkid 提交前校验事件；check 校验事件；tableId 审核表；series 图表序列 SQL；pie 饼图 SQL（列 name, value）；value 取值 SQL。
value 为初始化公式事件的 RWID 时，打开表单时替换为公式结果。</pre>
</fieldset>
<fieldset><legend>事件</legend>
	<div id="events"></div>
	<form id="eventForm" onsubmit="return false">
		名称 <input name="MODELE_NAME"> 编号 <input name="MODELE_ID"> 类型 <select name="MODELE_TYPE">
			<option value="1D81E0451F4E4E2E9A2E511E74F4CB33">事件（校验）</option>
			<option value="04B5397570804B428A3966E28A78D562">初始化公式</option>
			<option value="23FB7A4D0F5B40E1844731C81908F97A">运行时公式</option>
			<option value="371EF01B3FD5439CB6A1899C02CCC685">结束公式</option>
			<option value="5EC3F70CAA5746EEAE248F445CE57FA2">数据源</option>
		</select> 排序 <input name="SYS_SORT" size="4" value="0"><br>
		<textarea name="MODELE_VALUE" rows="5" cols="120" placeholder="Groovy 脚本；初始化公式为 {&quot;formulaText&quot;: &quot;…&quot;}"></textarea>
	</form>
	<button onclick="saveEvent('add')">新增</button>
	<button onclick="saveEvent('modify')">修改</button>
	<button onclick="removeEvent()">删除</button>
</fieldset>
<fieldset><legend>SQL 与公式</legend>
	<textarea id="sql" rows="3" cols="120" placeholder="select ..."></textarea><br>
	<button onclick="sqlColumns()">取 SQL 的列</button>
	<textarea id="formula" rows="3" cols="120" placeholder="Groovy 公式，cxt 可用"></textarea><br>
	<button onclick="checkFormula()">验证公式</button>
	<button onclick="formulaDesc()">公式说明</button>
	<pre id="out"></pre>
</fieldset>
<form id="post" method="post" target="_blank" action="${rc.contextPath}/manager/coremodeldesign/preview"><input type="hidden" name="model"><input type="hidden" name="mofelid"></form>
<script>
var ctx = '${rc.contextPath}', base = ctx + '/manager/coremodeldesign/', evBase = ctx + '/manager/coremodelevent/';
var design = JSON.parse('${model?js_string}'), events = [], event = null;

function show(text) { document.getElementById('state').textContent = text; }
function out(obj) { document.getElementById('out').textContent = typeof obj === 'string' ? obj : JSON.stringify(obj, null, 1); }
function send(method, url, body) {
	var opt = {method: method};
	if (body instanceof URLSearchParams) { opt.body = body; }
	else if (typeof body === 'string') { opt.headers = {'Content-Type': 'text/plain'}; opt.body = body; }
	else if (body !== undefined) { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body); }
	return fetch(url, opt).then(function (r) {
		return r.text().then(function (t) {
			var ret;
			try { ret = JSON.parse(t); } catch (e) { ret = {state: 'ERROR', msg: r.status + ' ' + t}; }
			if (!r.ok) { ret = {state: 'ERROR', msg: r.status + ' ' + (ret.message || ret.error || t)}; }
			show(ret.state + ' ' + (ret.msg || ''));
			if (ret.state !== 'OK') { throw ret; }
			return ret;
		});
	});
}
function formJson() {
	try { return JSON.parse(document.getElementById('value').value || '{}'); } catch (e) { show('表单内容不是 JSON：' + e.message); throw e; }
}
function saveValue() {
	formJson();
	send('POST', base + 'modify', {RWID: design.RWID, MODELD_VALUE: document.getElementById('value').value});
}
function checkDataSet() {
	send('POST', evBase + 'checkdataset', {eventid: formJson().eventid || []});
}
function preview() {
	var f = document.getElementById('post');
	f.model.value = document.getElementById('value').value;
	f.mofelid.value = design.RWID;
	f.submit();
}
function cleanAll() {
	if (!confirm('清空表单内容并删除全部事件？')) { return; }
	send('DELETE', base + 'cleanAll?modelid=' + design.RWID).then(function () { document.getElementById('value').value = ''; loadEvents(); });
}
function loadEvents() {
	return send('POST', evBase + 'query', new URLSearchParams({MODELE_MODELDID: design.RWID})).then(function (ret) {
		events = ret.obj || [];
		event = null;
		var html = '<table><tr><th>RWID</th><th>名称</th><th>编号</th><th>类型</th><th>内容</th>';
		events.forEach(function (e, i) {
			html += '<tr onclick="pick(' + i + ', this)"><td>' + e.RWID + '</td><td>' + (e.MODELE_NAME || '') + '</td><td>' + (e.MODELE_ID || '')
				+ '</td><td>' + (e.MODELE_TYPE || '') + '</td><td>' + String(e.MODELE_VALUE || '').replace(/</g, '&lt;') + '</td>';
		});
		document.getElementById('events').innerHTML = html + '</table>';
	});
}
function pick(i, tr) {
	event = events[i];
	Array.prototype.forEach.call(tr.parentNode.children, function (r) { r.className = r === tr ? 'sel' : ''; });
	Array.prototype.forEach.call(document.getElementById('eventForm').elements, function (e) { e.value = event[e.name] == null ? '' : event[e.name]; });
}
function saveEvent(action) {
	if (action === 'modify' && !event) { return show('请先选择事件'); }
	var v = {MODELE_MODELDID: design.RWID};
	Array.prototype.forEach.call(document.getElementById('eventForm').elements, function (e) { v[e.name] = e.value === '' ? null : e.value; });
	if (action === 'modify') { v.RWID = event.RWID; }
	send(action === 'add' ? 'PUT' : 'POST', evBase + action, v).then(function (ret) {
		loadEvents().then(function () { if (ret.obj) { show('OK 事件 RWID：' + ret.obj); } });
	});
}
function removeEvent() {
	if (!event || !confirm('删除事件 ' + event.MODELE_NAME + '？')) { return; }
	send('DELETE', evBase + 'remove', {RWID: event.RWID}).then(loadEvents);
}
function sqlColumns() {
	send('POST', evBase + 'querySqlC', {sql: document.getElementById('sql').value}).then(function (ret) { out(ret.obj); });
}
function checkFormula() {
	send('POST', base + 'checkFormula', new URLSearchParams({formula: document.getElementById('formula').value})).then(function (ret) { out(ret.obj); });
}
function formulaDesc() {
	send('POST', base + 'queryFormulaDesc').then(function (ret) { out(JSON.parse(ret.obj)); });
}
document.getElementById('title').textContent = '表单设计：' + (design.OBJNAME || design.OBJCODE || '');
send('POST', base + 'queryValue', design.RWID).then(function (ret) { document.getElementById('value').value = ret.obj || ''; });
loadEvents();
</script>
</body>
</html>
