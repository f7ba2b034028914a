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
<h2>表单设计</h2>
<p id="state"></p>
<fieldset><legend>表单</legend>
	<div id="designs"></div>
	<form id="designsForm" onsubmit="return false">
		编号 <input name="OBJCODE"> 名称 <input name="OBJNAME"> 排序 <input name="SYS_SORT" size="4" value="0">
		默认值 <select name="MODELD_DFID"></select> <label><input type="checkbox" name="child"> 作为所选的下级</label>
	</form>
	<button onclick="save('designs', 'add')">新增</button>
	<button onclick="save('designs', 'modify')">修改</button>
	<button onclick="removeRow('designs')">删除</button>
	<button onclick="open2('design')">设计</button>
	<button onclick="open2('preview')">预览</button>
	<button onclick="run()">运行</button>
</fieldset>
<fieldset><legend>默认值（表单模板）</legend>
	<div id="defaults"></div>
	<form id="defaultsForm" onsubmit="return false">
		编号 <input name="OBJCODE"> 名称 <input name="OBJNAME"> 排序 <input name="SYS_SORT" size="4" value="0"><br>
		<textarea name="MODELDE_VALUE" rows="8" cols="100" placeholder='{"title":"","sql":"","fields":[],"eventid":[]}'></textarea>
	</form>
	<button onclick="save('defaults', 'add')">新增</button>
	<button onclick="save('defaults', 'modify')">修改</button>
	<button onclick="removeRow('defaults')">删除</button>
</fieldset>
<form id="post" method="post" target="_blank"><input type="hidden" name="model"><input type="hidden" name="mofelid"></form>
<script>
var ctx = '${rc.contextPath}';
var parts = {
	designs: {url: ctx + '/manager/coremodeldesign/', cols: ['OBJCODE', 'OBJNAME', 'MODELD_DFID', 'SYS_PARENTID', 'SYS_SORT']},
	defaults: {url: ctx + '/manager/coremodeldefault/', cols: ['OBJCODE', 'OBJNAME', 'SYS_SORT']}
};

function show(text) { document.getElementById('state').textContent = text; }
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
function load(name) {
	var p = parts[name];
	return send('POST', p.url + 'query', new URLSearchParams()).then(function (ret) {
		p.rows = ret.obj || [];
		p.row = null;
		var html = '<table><tr>';
		p.cols.forEach(function (c) { html += '<th>' + c + '</th>'; });
		p.rows.forEach(function (r, i) {
			html += '<tr onclick="pick(\'' + name + '\',' + i + ', this)">';
			p.cols.forEach(function (c) { html += '<td>' + (r[c] == null ? '' : r[c]) + '</td>'; });
		});
		document.getElementById(name).innerHTML = html + '</table>';
		if (name === 'defaults') {
			var sel = '<option value="">（无）</option>';
			p.rows.forEach(function (r) { sel += '<option value="' + r.RWID + '">' + r.OBJNAME + '</option>'; });
			document.getElementById('designsForm').MODELD_DFID.innerHTML = sel;
		}
	});
}
function pick(name, i, tr) {
	var p = parts[name], f = document.getElementById(name + 'Form');
	p.row = p.rows[i];
	Array.prototype.forEach.call(tr.parentNode.children, function (r) { r.className = r === tr ? 'sel' : ''; });
	Array.prototype.forEach.call(f.elements, function (e) { if (e.type !== 'checkbox') { e.value = p.row[e.name] == null ? '' : p.row[e.name]; } });
}
function save(name, action) {
	var p = parts[name], f = document.getElementById(name + 'Form'), v = {};
	if (action === 'modify' && !p.row) { return show('请先选择一行'); }
	Array.prototype.forEach.call(f.elements, function (e) { if (e.type !== 'checkbox') { v[e.name] = e.value === '' ? null : e.value; } });
	if (action === 'modify') { v.RWID = p.row.RWID; }
	if (action === 'add' && name === 'defaults') { v.RWID = crypto.randomUUID().replace(/-/g, '').toUpperCase(); }
	if (action === 'add' && name === 'designs' && f.child.checked) {
		if (!p.row) { return show('请先选择上级'); }
		v.SYS_PARENTID = p.row.RWID;
		v.SYS_PARENTS = p.row.SYS_PARENTS;
	}
	send(action === 'add' ? 'PUT' : 'POST', p.url + action, v).then(function () { load(name); });
}
function removeRow(name) {
	var p = parts[name];
	if (!p.row || !confirm('删除 ' + p.row.OBJNAME + '？')) { return; }
	send('DELETE', p.url + 'remove', [p.row.RWID]).then(function () { load(name); });
}
// 设计 / 预览：以表单提交打开新页面
function open2(action) {
	var p = parts.designs, f = document.getElementById('post');
	if (!p.row) { return show('请先选择表单'); }
	f.action = p.url + action;
	if (action === 'design') {
		f.model.value = JSON.stringify(p.row);
		f.submit();
	} else {
		send('POST', p.url + 'queryValue', p.row.RWID).then(function (ret) {
			f.model.value = ret.obj || '';
			f.mofelid.value = p.row.RWID;
			f.submit();
		});
	}
}
function run() {
	if (!parts.designs.row) { return show('请先选择表单'); }
	window.open(ctx + '/manager/coremodelshow/?MODELID=' + parts.designs.row.RWID);
}
load('defaults').then(function () { load('designs'); });
</script>
</body>
</html>
