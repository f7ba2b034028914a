<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>数据字典</title>
<style>table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:2px 6px}tr.sel{background:#def}</style>
</head>
<body>
<h2>数据字典</h2>
<input id="kw" placeholder="编码/名称"> <button onclick="loadDicts()">查询</button>
<table id="dicts"></table>
<p>编码 <input id="ZDMX_BIANH"> 名称 <input id="ZDMX_MINGC">
类型 <select id="ZDMX_LEIX"><option value="0">列表</option><option value="1">树</option><option value="3">脚本</option></select>
脚本(SQL或JSON) <input id="ZDMX_GUANLBM" size="30"> 所属系统 <input id="ZDMX_SUOSXT" size="8">
<button onclick="saveDict()">保存字典</button> <button onclick="editDict({})">新建字典</button></p>
<h3 id="mxtitle">明细</h3>
<table id="mxs"></table>
<p>名称 <input id="ZDZ_MINGC"> 编码 <input id="ZDZ_BIANH"> 值 <input id="ZDZ_ZIDZ" size="30"> 上级 <select id="SYS_PARENTID"></select>
<button onclick="saveMx()">保存明细</button> <button onclick="editMx({})">新建明细</button></p>
<h3>明细树</h3>
<div id="tree"></div>
<script>
var base = '${rc.contextPath}/manager/coredictionary/', dict = {}, mx = {}, mxs = [];
function api(url, method, body, form) {
	var opt = {method: method};
	if (form) { opt.body = new URLSearchParams(body); }
	else if (body) { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body); }
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		if (ret.state !== 'OK') { alert(ret.msg || ret.message || ret.error || '操作失败'); throw ret; }
		return ret;
	});
}
function val(id) { return document.getElementById(id).value; }
function put(id, v) { document.getElementById(id).value = v == null ? '' : v; }
function esc(s) { return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function table(id, rows, cols, onsel, onremove, selId) {
	var t = document.getElementById(id);
	t.innerHTML = '<tr>' + cols.map(function (c) { return '<th>' + c[1] + '</th>'; }).join('') + '<th></th></tr>';
	rows.forEach(function (r) {
		var tr = t.insertRow();
		if (r.RWID === selId) tr.className = 'sel';
		tr.innerHTML = cols.map(function (c) { return '<td>' + esc(r[c[0]]) + '</td>'; }).join('') + '<td><button>删除</button></td>';
		tr.onclick = function () { onsel(r); };
		tr.querySelector('button').onclick = function (e) { e.stopPropagation(); onremove(r); };
	});
}
function loadDicts() {
	api('query', 'POST', {keyvalue: val('kw')}, true).then(function (ret) {
		table('dicts', ret.obj, [['ZDMX_BIANH', '编码'], ['ZDMX_MINGC', '名称'], ['ZDMX_LEIX', '类型'], ['ZDMX_SUOSXT', '所属系统']],
			function (r) { editDict(r); }, removeDict, dict.RWID);
	});
}
function editDict(r) {
	dict = r;
	['ZDMX_BIANH', 'ZDMX_MINGC', 'ZDMX_LEIX', 'ZDMX_GUANLBM', 'ZDMX_SUOSXT'].forEach(function (k) { put(k, r[k]); });
	if (!r.RWID) put('ZDMX_LEIX', '0');
	document.getElementById('mxtitle').textContent = '明细 ' + (r.ZDMX_MINGC || '');
	loadDicts(); loadMx(); editMx({});
}
function saveDict() {
	var d = {RWID: dict.RWID};
	['ZDMX_BIANH', 'ZDMX_MINGC', 'ZDMX_LEIX', 'ZDMX_GUANLBM', 'ZDMX_SUOSXT'].forEach(function (k) { d[k] = val(k); });
	api(d.RWID ? 'modify' : 'add', d.RWID ? 'POST' : 'PUT', d).then(function (ret) { editDict(ret.obj || d); });
}
function removeDict(r) {
	if (confirm('删除字典 ' + r.ZDMX_MINGC + '？')) api('remove', 'DELETE', {id: r.RWID}).then(function () { editDict({}); });
}
function loadMx() {
	mxs = [];
	if (!dict.RWID) { table('mxs', [], [], null, null); document.getElementById('tree').innerHTML = ''; return; }
	api('querymx', 'POST', {ZDZ_DICTIONARYID: dict.RWID}, true).then(function (ret) {
		mxs = ret.obj;
		table('mxs', mxs, [['ZDZ_MINGC', '名称'], ['ZDZ_BIANH', '编码'], ['ZDZ_ZIDZ', '值'], ['SYS_SORT', '排序']], editMx, removeMx, mx.RWID);
		var sel = document.getElementById('SYS_PARENTID');
		sel.innerHTML = '<option value="">（无）</option>' + mxs.map(function (m) { return '<option value="' + m.RWID + '">' + esc(m.ZDZ_MINGC) + '</option>'; }).join('');
		put('SYS_PARENTID', mx.SYS_PARENTID);
	});
	api('querymxtree', 'POST', {ZDZ_DICTIONARYID: dict.RWID}, true).then(function (ret) {
		function level(pid) {
			var kids = ret.obj.filter(function (m) { return (m.SYS_PARENTID || '') === pid; });
			return kids.length ? '<ul>' + kids.map(function (m) { return '<li>' + esc(m.ZDZ_MINGC) + ' (' + m.CHILDCOUNT + ')' + level(m.RWID) + '</li>'; }).join('') + '</ul>' : '';
		}
		document.getElementById('tree').innerHTML = level('');
	});
}
function editMx(r) {
	mx = r;
	['ZDZ_MINGC', 'ZDZ_BIANH', 'ZDZ_ZIDZ', 'SYS_PARENTID'].forEach(function (k) { put(k, r[k]); });
}
function saveMx() {
	var m = {RWID: mx.RWID, ZDZ_DICTIONARYID: dict.RWID};
	['ZDZ_MINGC', 'ZDZ_BIANH', 'ZDZ_ZIDZ', 'SYS_PARENTID'].forEach(function (k) { m[k] = val(k); });
	if (!m.RWID && !m.SYS_PARENTID) delete m.SYS_PARENTID;
	api(m.RWID ? 'modifymx' : 'addmx', m.RWID ? 'POST' : 'PUT', m).then(function () { editMx({}); loadMx(); });
}
function removeMx(r) {
	if (confirm('删除明细 ' + r.ZDZ_MINGC + '？')) api('removemx', 'DELETE', {id: r.RWID}).then(function () { editMx({}); loadMx(); });
}
loadDicts();
</script>
</body>
</html>
