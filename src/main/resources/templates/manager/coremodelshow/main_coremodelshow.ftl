<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>动态表单</title>
<style>
table { border-collapse: collapse; margin: 4px 0; }
td, th { border: 1px solid #999; padding: 2px 6px; }
tr.sel { background: #cde; }
.bar { background: #69c; height: 14px; margin: 2px 0; color: #fff; font-size: 11px; }
</style>
</head>
<body>
<!-- 表单 JSON：title, sql(网格数据源), fields[{name,label,value}], eventid[新增/修改/删除事件], checkid(提交前校验事件),
     check(校验事件), tableId(审核用), series(图表序列 SQL), pie(饼图 SQL, 列 name/value), value(取值 SQL) -->
<h2 id="title"></h2>
<p id="state"></p>
<form id="fields" onsubmit="return false"></form>
<p>
	<button onclick="submit('add')">新增</button>
	<button onclick="submit('modify')">修改</button>
	<button onclick="removeRows()">删除</button>
	<button onclick="runCheck()">校验</button>
	<button onclick="confirmRow()">审核</button>
	<button onclick="series()">图表</button>
	<button onclick="pie()">饼图</button>
	<button onclick="sqlValue()">取值</button>
</p>
<p>搜索 <input id="searchValue"> 匹配列 <input id="matchColumn" placeholder="NAME,CODE"> <button onclick="query()">查询</button></p>
<div id="grid"></div>
<div id="chart"></div>
<p>附件 <input type="file" id="upload"><button onclick="upload()">上传</button>
	Excel 导入 <input type="file" id="excel" accept=".xls,.xlsx"><button onclick="importExcel()">导入</button></p>
<pre id="out"></pre>
<script>
var ctx = '${rc.contextPath}', base = ctx + '/manager/coremodelshow/', modelId = '${(id!)?js_string}';
var inline = <#if coreModelDesign??>'${coreModelDesign?js_string}'<#else>null</#if>;
var params = <#if params?? && params?has_content>'${params?js_string}'<#else>null</#if>;
var model = {}, rows = [], row = null;

function show(text) { document.getElementById('state').textContent = text; }
function out(obj) { document.getElementById('out').textContent = JSON.stringify(obj, null, 1); }
function send(url, body) {
	var opt = {method: 'POST'};
	if (body instanceof FormData) { opt.body = body; }
	else { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body || {}); }
	return fetch(url.charAt(0) === '/' ? url : base + url, opt).then(function (r) {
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
// 表单值（空为 null），外加页面参数 params（JSON 对象）
function values() {
	var v = {};
	try { Object.assign(v, params ? JSON.parse(params) : {}); } catch (e) { }
	(model.fields || []).forEach(function (f) { v[f.name] = document.getElementById('f_' + f.name).value || null; });
	return v;
}
function render() {
	document.getElementById('title').textContent = model.title || '';
	var html = '';
	(model.fields || []).forEach(function (f) {
		html += (f.label || f.name) + ' <input id="f_' + f.name + '" value="' + String(f.value == null ? '' : f.value).replace(/"/g, '&quot;') + '"> ';
	});
	document.getElementById('fields').innerHTML = html;
	query();
}
function query() {
	if (!model.sql) { return; }
	var v = values();
	v.sql = model.sql;
	v.searchValue = document.getElementById('searchValue').value;
	v.matchColumn = document.getElementById('matchColumn').value;
	send('query', v).then(function (ret) {
		rows = ret.obj || [];
		row = null;
		var cols = [], html = '<table><tr><th></th>';
		rows.forEach(function (r) { Object.keys(r).forEach(function (c) { if (cols.indexOf(c) < 0) { cols.push(c); } }); });
		cols.forEach(function (c) { html += '<th>' + c + '</th>'; });
		rows.forEach(function (r, i) {
			html += '<tr onclick="pick(' + i + ', this)"><td><input type="checkbox" value="' + i + '" onclick="event.stopPropagation()"></td>';
			cols.forEach(function (c) { html += '<td>' + (r[c] == null ? '' : r[c]) + '</td>'; });
		});
		document.getElementById('grid').innerHTML = html + '</table>';
	});
}
function pick(i, tr) {
	row = rows[i];
	Array.prototype.forEach.call(tr.parentNode.children, function (r) { r.className = r === tr ? 'sel' : ''; });
	(model.fields || []).forEach(function (f) {
		var k = Object.keys(row).filter(function (c) { return c.toUpperCase() === f.name.toUpperCase(); })[0];
		document.getElementById('f_' + f.name).value = k && row[k] != null ? row[k] : '';
	});
}
// 修改时带上所选行的各列（如主键），表单值优先
function submit(action) {
	var v = Object.assign({}, action === 'modify' ? row : null, values());
	v.eventid = model.eventid;
	if (model.checkid) { v.checkid = model.checkid; }
	send(action, v).then(query);
}
function removeRows() {
	var data = [];
	document.querySelectorAll('#grid input:checked').forEach(function (c) { data.push(rows[c.value]); });
	if (!data.length && row) { data.push(row); }
	if (!data.length || !confirm('删除 ' + data.length + ' 行？')) { return; }
	send('delete', {eventid: model.eventid, data: data}).then(query);
}
function runCheck() {
	var v = values();
	v.eventid = model.check;
	send('check', v).then(function (ret) { out(ret.obj); });
}
function confirmRow() {
	if (!row) { return show('请先选择一行'); }
	var v = Object.assign(values(), row);
	v.tbId = model.tableId;
	send('confirm', v).then(query);
}
function series() {
	send('seriedata', Object.assign(values(), {sql: model.series})).then(function (ret) {
		var max = Math.max.apply(null, ret.obj.map(Number).concat([1])), html = '';
		ret.obj.forEach(function (n) { html += '<div class="bar" style="width:' + (300 * Number(n) / max) + 'px">' + n + '</div>'; });
		document.getElementById('chart').innerHTML = html;
	});
}
function pie() {
	send('seriepiedata', Object.assign(values(), {sql: model.pie})).then(function (ret) {
		var sum = ret.obj.reduce(function (s, d) { return s + Number(d.value); }, 0) || 1, html = '';
		ret.obj.forEach(function (d) { html += '<div>' + d.name + '：' + d.value + '（' + Math.round(100 * d.value / sum) + '%）</div>'; });
		document.getElementById('chart').innerHTML = html;
	});
}
function sqlValue() {
	send('querySqlValue', Object.assign(values(), {sql: model.value})).then(function (ret) { out(ret.obj); });
}
function upload() {
	var file = document.getElementById('upload').files[0];
	if (!file) { return show('请选择文件'); }
	var data = new FormData();
	data.append('file', file);
	send('upload', data).then(function (ret) { out(ret.obj); });
}
function importExcel() {
	var file = document.getElementById('excel').files[0];
	if (!file) { return show('请选择 Excel 文件'); }
	var data = new FormData();
	data.append('file', file);
	send(ctx + '/manager/importdata/excelin', data).then(query);
}
if (inline !== null) {
	model = JSON.parse(inline || '{}');
	render();
} else {
	fetch(base + 'queryJson?MODELID=' + encodeURIComponent(modelId)).then(function (r) { return r.json(); }).then(function (ret) {
		model = JSON.parse(ret.obj || '{}');
		render();
	});
}
</script>
</body>
</html>
